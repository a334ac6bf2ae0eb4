package com.Telvovan.javadmoghadam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.Telvovan.javadmoghadam.activities.BaseActivity;
import com.Telvovan.javadmoghadam.adapters.DatabaseAdapter;
import com.Telvovan.javadmoghadam.utils.MediaPlayerService;
import com.Telvovan.javadmoghadam.utils.ScreenDimens;
import com.Telvovan.javadmoghadam.utils.TapsellManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ir.tapsell.plus.TapsellPlus;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;

/**
 * What an Android device does for the app and Robolectric leaves to its caller: a fresh process
 * and install (no static state, the app's data folder), what the media framework reports for each
 * bundled track (read from the track's own file), launching the activity the app asked for, and
 * running and binding the service it started.
 */
public final class Host {
    /**
     * The app's data folder; databases/data.db under it is the installed copy of the bundled
     * database.
     */
    public static final String DATA_DIR = "/data/data/com.Telvovan.javadmoghadam";
    /** lame made the bundled tracks at a constant 8 kbit/s: 1000 bytes a second. */
    private static final long BYTES_PER_SECOND = 1000;

    /** The app's one service, created at the first activity start after prepare. */
    public static ServiceController<MediaPlayerService> service;

    private Host() {
    }

    public static void prepare() throws Exception {
        // Statics outlive a test in the same JVM; clearing them makes each test start like a fresh
        // process.
        service = null;
        // No Tapsell ad is available until a test turns it on.
        TapsellPlus.adAvailable = false;
        setStatic(BaseActivity.class, "shared", null);
        setStatic(BaseActivity.class, "tapsellManager", null);
        setStatic(BaseActivity.class, "player", null);
        setStatic(BaseActivity.class, "serviceBound", false);
        setStatic(DatabaseAdapter.class, "instance", null);
        setStatic(ScreenDimens.class, "instance", null);
        setStatic(TapsellManager.class, "mInstance", null);
        // Without the installed copy the app copies the bundled database again, as on a first
        // install.
        new File(DATA_DIR, "databases/data.db").delete();
        new File(DATA_DIR).mkdirs();

        // All assets share the APK's descriptor, so tracks differ only by offset; the transform
        // names each source by it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String name : assets.list("musics")) {
            AssetFileDescriptor afd = assets.openFd("musics/" + name);
            DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Bytes to milliseconds: a 10,000-byte track lasts 10,000 * 1000 / 1000 = 10,000 ms,
            // shown as 00:10.
            int duration = (int) (afd.getLength() * 1000 / BYTES_PER_SECOND);
            // Player and metadata retriever learn durations separately, so each gets the same
            // value.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            afd.close();
        }
    }

    /** The app's copy of the bundled database, made as the app makes it, opened to be changed. */
    public static SQLiteDatabase installedDatabase() {
        // Getting the adapter makes the app copy the database first; opening the path before that
        // fails.
        DatabaseAdapter.getInstance(RuntimeEnvironment.getApplication());
        return SQLiteDatabase.openDatabase(DATA_DIR + "/databases/data.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Starts the app from its launcher entry, as the home screen does. */
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Brings up the activity that the given activity asked for last. */
    public static ActivityController<Activity> startNext(Activity from) throws Exception {
        // Robolectric removes the intent it hands back, so each started activity is taken only
        // once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Brings up the activity that the intent names, through its whole start. The app's service is
     * created beforehand so that bindService gets its binder; each start the app asks for runs its
     * start command.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One service per prepare; later screens bind to the same one, as on a device.
        if (service == null) {
            Intent bind = new Intent(app, MediaPlayerService.class);
            service = Robolectric.buildService(MediaPlayerService.class, bind).create();
            // bindService for this component name is answered with the service's own binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().onBind(bind));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in that order.
        ActivityController<Activity> activity = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
        // Runs a start command for every startService the activity asked for, in order.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            service.withIntent(started).startCommand(0, 1);
        // Lets posted work run, the service connection among it, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs what the main looper has due within the next millis milliseconds. */
    public static void idle(long millis) {
        // Moves the looper's clock, so timers and track ends due in that span fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on type itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
