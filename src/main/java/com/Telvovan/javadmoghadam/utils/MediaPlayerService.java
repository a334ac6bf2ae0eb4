/*
 * Runs a single MediaPlayer for the app, both started and bound. A start command or the
 * play-new-audio broadcast plays the track whose index SharedPref holds, read from the bundled
 * assets. The bound screen calls the public controls directly through LocalBinder. Every track
 * change goes through move_to, which stores the new index before playing and then reports the
 * track over a local broadcast. The player is made on the first play, reset on each later one and
 * released in onDestroy. Preparation is asynchronous, so sound starts only in onPrepared, and a
 * finished track chooses its successor by the repeat and random flags.
 */
package com.Telvovan.javadmoghadam.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Telvovan.javadmoghadam.activities.BaseActivity;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the track at the stored musicIndex of the queue that the player screen stores in
 * SharedPref, and tells the screens through the local "Broadcast" action what BaseActivity's
 * receiver handles.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static String TAG = MediaPlayerService.class.getSimpleName();
    /**
     * One binder is returned from every onBind; its getService hands the bound screen this very
     * instance.
     */
    private final IBinder iBinder = new LocalBinder();
    /**
     * Null until the first play and again after onDestroy; play_pause_player, getDuration,
     * getCurrentPosition and seekTo expect a track to have been started first.
     */
    private MediaPlayer mediaPlayer;
    private SharedPref shared;
    /**
     * Chooses the next index when the random flag is on; one instance serves every pick.
     */
    private Random random = new Random();

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    // The player screen sends this when the service is already bound and a new index is stored.
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            play_stored_music();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        shared = new SharedPref(this);
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps the receiver to broadcasts from this
        // app.
        IntentFilter filter = new IntentFilter(BaseActivity.Broadcast_PLAY_NEW_AUDIO);
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(playNewAudio, filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(playNewAudio, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start replays the stored track from its beginning, even when it is the one already
        // playing, because play_stored_music resets the player.
        play_stored_music();
        // Not sticky, so the system does not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudio);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the stored musicIndex of the stored queue and returns that track.
     */
    private Music play_stored_music() {
        // The index is read from SharedPref on every call, so whoever stored it last decides the
        // track: move_to, or the screen before a start or the broadcast.
        Music music = shared.getSongByIndex(shared.loadSongIndex());
        // The first call builds the player with this service as all four listeners. Later calls
        // reset it to the idle state, which setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } else {
            mediaPlayer.reset();
        }
        // The same asset name as the lists show the duration of.
        try {
            // The asset descriptor can point into the packed APK, so its start offset and length
            // select this one file. The descriptor is closed once the data source is set.
            AssetFileDescriptor afd = getAssets().openFd(Utils.music_file_path(music));
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Nothing plays until onPrepared, so duration and position are not yet meaningful when
            // this returns.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            // An unreadable file leaves the player unprepared, and PLAYSTATE without a track lets
            // the screen show that nothing plays.
            send("PLAYSTATE", null);
        }
        // Returned even when opening failed, so move_to still reports the track and the screen
        // still shows its texts.
        return music;
    }

    /**
     * Stores the index, plays that track and tells the screen which one it is now.
     */
    private void move_to(int index) {
        // Stored first, because play_stored_music reads the index back from SharedPref rather than
        // taking it as an argument.
        shared.set_int_value(Utils.key_music_index, index);
        Music music = play_stored_music();
        // Both broadcasts carry the same track; the screen's receiver tells them apart by
        // INTENT_TYPE.
        send("INITIAL_TEXT", music);
        send("RESET_MUSICS_LIST", music);
    }

    private void send(String type, Music music) {
        // The track travels as a Serializable extra and is left out when it is null.
        Intent intent = new Intent("Broadcast");
        intent.putExtra("INTENT_TYPE", type);
        if (music != null)
            intent.putExtra("INTENT_SONG", music);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void skipToNext() {
        int size = shared.loadMusics().size();
        // Wraps past the last track. With 21 tracks, index 20 gives (20 + 1) % 21 = 0.
        move_to((shared.loadSongIndex() + 1) % size);
    }

    public void skipToPrevious() {
        int size = shared.loadMusics().size();
        // Adding size before the modulo keeps the result non-negative, since Java's % keeps the
        // sign of the dividend. From index 0 of 21, (0 - 1 + 21) % 21 = 20, where (0 - 1) % 21
        // would be -1.
        move_to((shared.loadSongIndex() - 1 + size) % size);
    }

    public boolean isPlaying() {
        // Answers false before the first track instead of touching a player that does not exist
        // yet.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play_pause_player() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else
            mediaPlayer.start();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starting here means every play, skip and completion begins sounding by itself. PREPARED
        // is sent only after start.
        mp.start();
        send("PREPARED", null);
    }

    /**
     * Repeat plays the same track again, random any track of the queue, else the next one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat wins when both flags are on. A random pick over 25 tracks is 0 to 24 and may land
        // on the current index again.
        if (shared.get_boolean_value(Utils.key_repeat))
            move_to(shared.loadSongIndex());
        else if (shared.get_boolean_value(Utils.key_random))
            move_to(random.nextInt(shared.loadMusics().size()));
        else
            skipToNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + " " + extra);
        send("PLAYSTATE", null);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and skip to another track.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Built here rather than through send, which only carries a track; PERCENTAGE is the
        // buffered share, from 0 to 100.
        Intent intent = new Intent("Broadcast");
        intent.putExtra("INTENT_TYPE", "SEEKBAR_RESULT");
        intent.putExtra("PERCENTAGE", percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
