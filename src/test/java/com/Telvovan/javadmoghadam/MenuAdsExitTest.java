/*
 * Robolectric tests of the main screen's menu popup, store links, ad paths and exit dialog, each
 * on a freshly launched app. TapsellPlus.adAvailable decides whether Tapsell has an ad to give.
 * Every message logged under the tag "Pandora", such as displayAppList or displayEndSplash, is
 * read back as the record of those ads. The tests seed or read the shared int
 * counterShowInterstialAd and the static BaseActivity.tp_ad_step, and they set the private ad_type
 * fields by reflection to choose where ads come from.
 */
package com.Telvovan.javadmoghadam;

import static com.Telvovan.javadmoghadam.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Telvovan.javadmoghadam.activities.BaseActivity;
import com.Telvovan.javadmoghadam.activities.MainActivity;
import com.Telvovan.javadmoghadam.utils.ExitDialog;
import com.Telvovan.javadmoghadam.utils.Utils;

import ir.tapsell.plus.TapsellPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12-14: the menu popup, the ads on both screens and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuAdsExitTest {
    /**
     * Must equal the application id, because every store link is checked against it.
     */
    private static final String PKG = "com.Telvovan.javadmoghadam";
    private Application app;
    /**
     * Launched afresh in setUp; tests drive its pause and resume through this controller.
     */
    private ActivityController<Activity> main;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        main = Host.launch();
    }

    /**
     * Writes a declared field of type, even a private one; pass null as target for a static field.
     */
    private static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Returns the messages in the order they were logged, so list position tells which ad came
     * first.
     */
    private List<String> pandora() {
        List<String> shown = new ArrayList<>();
        ShadowLog.getLogsForTag("Pandora").forEach(item -> shown.add(item.msg));
        return shown;
    }

    /**
     * Consumes the next started activity, so successive calls read successive starts.
     */
    private Uri nextStartedUri() {
        return shadowOf(app).getNextStartedActivity().getData();
    }

    /** A device with a web browser and, when storeApp is given, that store's app. */
    private void install(String storeApp, String scheme) {
        // With checkActivities on, a start that nothing resolves throws, so every link must find a
        // registered handler: the browser takes https and a store app takes its own scheme.
        shadowOf(app).checkActivities(true);
        register(new ComponentName("browser", "Browser"), "https");
        if (storeApp != null)
            register(new ComponentName(storeApp, storeApp + ".Details"), scheme);
    }

    private void register(ComponentName activity, String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so each fake
        // handler declares it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private String nowPlaying(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_music_name)).getText().toString();
    }

    @Test
    public void menuOpensRatePageOfMarketTypeAndPrivacyLink() {
        main.get().findViewById(R.id.layout_menu).performClick();
        // The popup is not part of the activity's layout, so its content is reached through the
        // latest PopupWindow.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.layout_rate).performClick();
        // market_type is "c": Cafe Bazaar's app.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("bazaar://details?id=" + PKG, rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        main.get().findViewById(R.id.layout_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_privacy).performClick();
        // The privacy item opens the link held in resources.
        assertEquals(Uri.parse(app.getString(R.string.privacy_link)), nextStartedUri());
        // Choosing an item also closes the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void storesFallBackToTheirWebPagesWithoutTheirApp() {
        // Only a browser is installed, so each store link falls back to its https page. Each call
        // starts one activity, which nextStartedUri then consumes in turn.
        install(null, null);
        Utils.openGooglePlay(main.get());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + PKG), nextStartedUri());
        Utils.openAppRating(main.get());
        assertEquals(Uri.parse("https://cafebazaar.ir/app/" + PKG), nextStartedUri());
        Utils.openMyketRate(main.get());
        assertEquals(Uri.parse("https://myket.ir/app/" + PKG), nextStartedUri());
    }

    @Test
    public void storesOpenInTheirAppWhenInstalled() {
        // With the store app present, the intent resolves to it and its component names that
        // package.
        install("com.android.vending", "market");
        Utils.openGooglePlay(main.get());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        assertEquals("market://details?id=" + PKG, play.getDataString());

        // Adds to the registrations already made, giving the myket scheme a handler.
        install("ir.mservices.market", "myket");
        Utils.openMyketRate(main.get());
        assertEquals(Uri.parse("myket://comment?id=" + PKG), nextStartedUri());
    }

    @Test
    public void trackTapsRunAdCounterAndTpRotation() throws Exception {
        RecyclerView list = main.get().findViewById(R.id.recycler_main);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The seeded counter makes the first tap an ad: step 0 of the rotation, the app list.
        assertEquals(List.of("displayAppList"), pandora());
        Activity screen = Host.startNext(main.get()).get();

        // Below the threshold the counter only counts and the track changes at once.
        screen.findViewById(R.id.layout_next_expand).performClick();
        screen.findViewById(R.id.layout_next_expand).performClick();
        // The track change is posted, so idle(0) runs what is due now before the texts are read.
        idle(0);
        assertEquals(2, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        assertEquals("Track 03", nowPlaying(screen));
        // Still only the first ad's message: the two taps below the threshold showed none.
        assertEquals(1, pandora().size());

        // The third reaches it: step 1, the end splash; the counter restarts.
        screen.findViewById(R.id.layout_next_expand).performClick();
        idle(0);
        assertEquals("Track 04", nowPlaying(screen));
        assertEquals("displayEndSplash", pandora().get(1));
        assertEquals(0, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        assertEquals(2, BaseActivity.tp_ad_step);

        // Step 2 tries Tapsell; with no ad it falls back to the app list and goes on at step 1.
        BaseActivity.shared.set_int_value("counterShowInterstialAd", 2);
        screen.findViewById(R.id.layout_prev_expand).performClick();
        idle(0);
        // Previous from track 4 goes back to track 3 once the fallback ad has run.
        assertEquals("Track 03", nowPlaying(screen));
        assertEquals("displayAppList", pandora().get(2));
        assertEquals(1, BaseActivity.tp_ad_step);

        // With a Tapsell ad, closing it runs the action and restarts the rotation.
        BaseActivity.tp_ad_step = 2;
        TapsellPlus.adAvailable = true;
        BaseActivity.shared.set_int_value("counterShowInterstialAd", 2);
        screen.findViewById(R.id.layout_prev_expand).performClick();
        idle(0);
        // The action ran only when the Tapsell ad closed, taking the screen from track 3 back to
        // track 2.
        assertEquals("Track 02", nowPlaying(screen));
        assertEquals(0, BaseActivity.tp_ad_step);
        // Still three Pandora messages, since the Tapsell ad adds none.
        assertEquals(3, pandora().size());
    }

    @Test
    public void tapsellOnlyKeepsCounterUntilAnAdCloses() throws Exception {
        // The instance field on this activity is set to "t", the Tapsell-only mode.
        setField(main.get(), BaseActivity.class, "ad_type", "t");
        RecyclerView list = main.get().findViewById(R.id.recycler_main);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // No Tapsell ad is available, so none closes and the counter keeps its value; the player
        // still starts.
        assertEquals(3, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        assertTrue(shadowOf(main.get()).getNextStartedActivity() != null);

        TapsellPlus.adAvailable = true;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Now an ad exists, and its closing resets the counter to 0.
        assertEquals(0, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        assertTrue(shadowOf(main.get()).getNextStartedActivity() != null);
        // In this mode no Pandora ad is used as a fallback.
        assertTrue(pandora().isEmpty());
    }

    @Test
    public void pandoraOnlyAlternatesEndSplashAndAppList() throws Exception {
        setField(main.get(), BaseActivity.class, "ad_type", "p");
        // The order of the two ads depends on the static show_end_splash left by earlier runs, so
        // the expected order is read from it first.
        boolean first = BaseActivity.show_end_splash;
        RecyclerView list = main.get().findViewById(R.id.recycler_main);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Seeding the counter at 2 makes the next tap reach the threshold again.
        BaseActivity.shared.set_int_value("counterShowInterstialAd", 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(first ? List.of("displayEndSplash", "displayAppList") : List.of("displayAppList", "displayEndSplash"), pandora());
        // After two ads the flag is back where it started.
        assertEquals(first, BaseActivity.show_end_splash);
        assertEquals(0, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        assertTrue(shadowOf(main.get()).getNextStartedActivity() != null);
    }

    @Test
    public void adButtonShowsAdWithoutTheCounter() {
        main.get().findViewById(R.id.layout_ad).performClick();

        assertEquals(List.of("displayAppList"), pandora());
        // The ad button leaves the counter at its seeded value.
        assertEquals(3, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        // It also starts no activity.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void bannersFollowAdTypeAndTapsellsAnswer() throws Exception {
        View tapsell = main.get().findViewById(R.id.standardBanner);
        View pandora = main.get().findViewById(R.id.pandora_banner);
        // "tp" with no Tapsell banner: Pandora's shows.
        assertEquals(View.VISIBLE, pandora.getVisibility());
        assertEquals(View.GONE, tapsell.getVisibility());

        TapsellPlus.adAvailable = true;
        // Pause then resume reloads the banners, this time with a Tapsell banner available.
        main.pause().resume();
        assertEquals(View.GONE, pandora.getVisibility());
        assertEquals(View.VISIBLE, tapsell.getVisibility());
        // After a Tapsell banner the next resume shows Pandora's.
        main.pause().resume();
        assertEquals(View.VISIBLE, pandora.getVisibility());
        assertEquals(View.GONE, tapsell.getVisibility());

        // Here ad_type is a static field of MainActivity, set with a null target; the next resume
        // follows it.
        setField(null, MainActivity.class, "ad_type", "t");
        main.pause().resume();
        assertEquals(View.VISIBLE, tapsell.getVisibility());
        assertEquals(View.GONE, pandora.getVisibility());
        setField(null, MainActivity.class, "ad_type", "p");
        main.pause().resume();
        assertEquals(View.GONE, tapsell.getVisibility());
        assertEquals(View.VISIBLE, pandora.getVisibility());
    }

    @Test
    public void backAsksAndYesExitsWithEndSplash() {
        // The first back only asks; nothing finishes until the user answers.
        main.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertFalse(main.get().isFinishing());

        dialog.findViewById(R.id.btn_exit_yes).performClick();

        // Yes dismisses the dialog, finishes the activity and shows the end splash ad.
        assertTrue(main.get().isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("displayEndSplash"), pandora());
    }

    @Test
    public void noOpensFiveSecondWindowInWhichBackExits() {
        main.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_no).performClick();
        // Exactly 5000 ms after "no" the window has closed, so this back shows a new dialog
        // instead of exiting.
        idle(5000);
        main.get().onBackPressed();
        assertFalse(main.get().isFinishing());

        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        second.findViewById(R.id.btn_exit_no).performClick();
        // 4000 ms is still inside the window, so this back finishes the activity without asking.
        idle(4000);
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }
}
