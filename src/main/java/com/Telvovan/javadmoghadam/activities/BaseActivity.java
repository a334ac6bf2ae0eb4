/*
 * Routes ad requests according to the ad_type string resource, then calls the
 * onShowInterstitialAd(key) hook so the subclass can continue with the action that asked for the
 * ad. A counter kept in SharedPref throttles item-triggered ads, while static fields (shared,
 * tapsellManager, tp_ad_step, show_end_splash, player, serviceBound) are shared by every activity
 * built on this class. It also holds a ServiceConnection and a BroadcastReceiver that pass media
 * player events to empty hook methods for subclasses to override. onCreate must run before any ad
 * method, because it fills ad_type and creates shared and tapsellManager on first use.
 */
package com.Telvovan.javadmoghadam.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.Telvovan.javadmoghadam.R;
import com.Telvovan.javadmoghadam.utils.MediaPlayerService;
import com.Telvovan.javadmoghadam.utils.Music;
import com.Telvovan.javadmoghadam.utils.SharedPref;
import com.Telvovan.javadmoghadam.utils.TapsellManager;
import com.Telvovan.javadmoghadam.utils.Utils;
import com.pandora.Pandora;

public class BaseActivity extends AppCompatActivity {

    private static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Flag that show_p_inner_ad flips on each call; static, so the alternation carries over across
     * activities.
     */
    public static boolean show_end_splash = true;
    /**
     * Position in the "tp" rotation: 0 shows the app list, 1 the end splash and 2 a Tapsell ad.
     */
    public static int tp_ad_step = 0;
    private String ad_type = "";
    public static SharedPref shared;
    public static TapsellManager tapsellManager;

    //player
    public static MediaPlayerService player;
    /**
     * Static, so it matches the static player and is seen by every activity.
     */
    static boolean serviceBound = false;
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.Telvovan.javadmoghadam.PlayNewAudio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad_type = getResources().getString(R.string.ad_type);
        if (shared == null)
            shared = new SharedPref(this);
        if (tapsellManager == null)
            tapsellManager = TapsellManager.getInstance(this);
    }

    public void showSplashAd(int key) {
        // Trace: a stored 0 gives count 1, which is stored and the hook runs with no ad. A stored
        // 2 gives count 3 and takes the ad path. If ad_type matches none of the three values,
        // nothing is stored and the hook is not called.
        int count = shared.get_int_value(Utils.key_counter_show_interstial_ad);
        count++;

        if (count >= 3) {

            if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
                show_tp_inner_ad(key);
            } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
                show_t_inner_ad(key);
            } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
                show_p_inner_ad(key);
                // For "p" the counter is reset here; "tp" resets it inside show_tp_inner_ad and
                // "t" only when the ad is closed.
                shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);
            }
        } else {
            shared.set_int_value(Utils.key_counter_show_interstial_ad, count);
            onShowInterstitialAd(key);
        }
    }

    public void showSplashBtnAd() {

        // Unlike showSplashAd this has no counter, so every button press takes the ad path; -1 is
        // the key for button presses.
        if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
            show_tp_btn_ad();
        } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
            show_t_inner_ad(-1);
        } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
            show_p_inner_ad(-1);
        }
    }

    private void show_tp_inner_ad(int key) {

        try {
            // Each branch calls the hook before the Pandora display, so the subclass action runs
            // whether or not the display succeeds.
            if (tp_ad_step == 0) {
                tp_ad_step = 1;
                onShowInterstitialAd(key);
                Pandora.get().displayAppList();

            } else if (tp_ad_step == 1) {
                tp_ad_step = 2;
                onShowInterstitialAd(key);
                Pandora.get().displayEndSplash();

            } else if (tp_ad_step == 2) {
                // Step 2 waits for the listener: closing the ad resets to 0, and a failed load
                // shows the app list instead and moves to step 1.
                tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        tp_ad_step = 0;
                        onShowInterstitialAd(key);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        tp_ad_step = 1;
                        onShowInterstitialAd(key);
                        Pandora.get().displayAppList();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            onShowInterstitialAd(key);
        }
        // Runs right after the calls above, before any Tapsell callback, so the counter is zeroed
        // even while an ad is still pending.
        shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);
    }

    /**
     * Follows the same three-step rotation as show_tp_inner_ad with key -1, but leaves the
     * interstitial counter alone.
     */
    private void show_tp_btn_ad() {

        try {
            if (tp_ad_step == 0) {
                tp_ad_step = 1;
                onShowInterstitialAd(-1);
                Pandora.get().displayAppList();

            } else if (tp_ad_step == 1) {
                tp_ad_step = 2;
                onShowInterstitialAd(-1);
                Pandora.get().displayEndSplash();

            } else if (tp_ad_step == 2) {

                tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        tp_ad_step = 0;
                        onShowInterstitialAd(-1);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        tp_ad_step = 1;
                        onShowInterstitialAd(-1);
                        Pandora.get().displayAppList();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            onShowInterstitialAd(-1);
        }
    }

    private void show_t_inner_ad(int key) {

        tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
            @Override
            public void onAdClosed() {
                // Reset only on close. After a failed load the stored count stays at its last
                // value, so the next item tap reaches 3 again and retries the ad.
                shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);
                onShowInterstitialAd(key);
                Log.e(TAG, "tapsell_inner_ad, onAdClosed!");
            }

            @Override
            public void onAdNotLoaded() {
                onShowInterstitialAd(key);
                Log.e(TAG, "tapsell_inner_ad, onAdNotLoaded!");
            }
        });
    }

    /**
     * Alternates between end splash and app list on each call through the static
     * show_end_splash, shared by all activities.
     */
    private void show_p_inner_ad(int key) {
        // The hook runs before the display, the same order as in the "tp" path.
        onShowInterstitialAd(key);
        if (show_end_splash)
            Pandora.get().displayEndSplash();
        else
            Pandora.get().displayAppList();
        show_end_splash = !show_end_splash;
    }

    //region player

    // Binding this Client to the AudioPlayer Service
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // Stored in the static player so any activity on this base can reach the service.
            player = binder.getService();
            serviceBound = true;

            Log.e(TAG, "Service Bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Dispatches on the "INTENT_TYPE" extra to the hook methods below; a PLAYSTATE message calls
     * pauseMedia.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String intentType = intent.getStringExtra("INTENT_TYPE");

            if (intentType.equalsIgnoreCase("SEEKBAR_RESULT")) {
                // A missing PERCENTAGE extra falls back to 0.
                int percentage = intent.getIntExtra("PERCENTAGE", 0);
                updateSeekbarSecondaryProgress(percentage);

            } else if (intentType.equalsIgnoreCase("PREPARED")) {
                prepared();

            } else if (intentType.equalsIgnoreCase("PLAYSTATE")) {
                pauseMedia();

            } else if (intentType.equalsIgnoreCase("INITIAL_TEXT")) {
                initial_player_views((Music) intent.getSerializableExtra("INTENT_SONG"));

            } else if (intentType.equalsIgnoreCase("RESET_MUSICS_LIST")) {
                resetMusicsList((Music) intent.getSerializableExtra("INTENT_SONG"));
            }
        }
    };

    /**
     * The hooks from here down are empty; subclasses override the ones they need.
     */
    public void updateSeekbarSecondaryProgress(int percentage) {

    }

    public void prepared() {
    }

    public void pauseMedia() {

    }

    public void initial_player_views(Music music) {

    }

    public void resetMusicsList(Music music) {

    }
    //endregion

    public void onShowInterstitialAd(int key) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under "ServiceState" and read back in onRestoreInstanceState, which yields false
        // if the key is absent.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }
}
