/*
 * Shows a list of Music rows read from DatabaseAdapter in pages of 20 and adds further pages as
 * the user scrolls to the end. Tapping a row stores it in music and calls showSplashAd(1). The
 * base class finishes its ad flow and calls onShowInterstitialAd(1), which opens PlayerActivtiy
 * with that row. Each resume sets up the banner for the current ad_type and registers the player
 * broadcast receiver. On destroy the receiver is unregistered and a bound player service is
 * unbound and stopped. The back button first shows an exit dialog; cancelling it lets a second
 * back press within five seconds exit directly.
 */
package com.Telvovan.javadmoghadam.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Telvovan.javadmoghadam.R;
import com.Telvovan.javadmoghadam.adapters.DatabaseAdapter;
import com.Telvovan.javadmoghadam.adapters.MusicsAdapter;
import com.Telvovan.javadmoghadam.interfaces.IMusicListener;
import com.Telvovan.javadmoghadam.utils.ExitDialog;
import com.Telvovan.javadmoghadam.utils.Music;
import com.Telvovan.javadmoghadam.utils.Utils;
import com.pandora.Banner.ad;
import com.pandora.Pandora;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * This class's own copy of the ad_type resource, since BaseActivity's field is private; read
     * by setupBannerAd and exitApp.
     */
    private static String ad_type = "";
    private ArrayList<Music> musics = new ArrayList<>();
    private DatabaseAdapter database;
    private LinearLayoutManager layoutManager;
    private MusicsAdapter adapter;
    private int limit = 20;
    /**
     * Row offset of the next page to read, moved forward by limit each time a page loads.
     */
    private int offset = 0;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Cleared while a page is loading and whenever the last page returned fewer than limit rows.
     */
    private boolean canLoadMore = true;
    private boolean isExitEnable = false;
    private Music music = new Music();
    /**
     * Static, so the result of the last "tp" banner attempt carries into the next resume and the
     * next MainActivity instance.
     */
    public static boolean flag_banner = true;

    //views
    @BindView(R.id.txt_title_main)
    TextView txt_title;
    @BindView(R.id.txt_empty_main)
    TextView txt_empty;
    @BindView(R.id.recycler_main)
    RecyclerView recycler;
    @BindView(R.id.layout_ad)
    LinearLayout layout_ad;
    @BindView(R.id.layout_menu)
    LinearLayout layout_menu;
    @BindView(R.id.img_menu)
    ImageView img_menu;
    @BindView(R.id.standardBanner)
    RelativeLayout bannerContainer;
    @BindView(R.id.pandora_banner)
    ad pandora_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        // Each new MainActivity starts the "tp" rotation at the app list step.
        tp_ad_step = 0;
        initial_views();
        initial_recycler();
    }

    private void initial_views() {
        ButterKnife.bind(this);
        database = DatabaseAdapter.getInstance(this);
        ad_type = getResources().getString(R.string.ad_type);
        // Storing 3 means the next showSplashAd computes 4, so the first item tap goes straight to
        // the ad path.
        shared.set_int_value(Utils.key_counter_show_interstial_ad, 3);

        layout_ad.setOnClickListener(this);
        layout_menu.setOnClickListener(this);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only while scrolling down; canLoadMore is cleared while a page
                // loads, which blocks re-entry.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Example: with 20 rows, 6 on screen and the first visible at position 14,
                        // 6 + 14 = 20 ≥ 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            canLoadMore = false;
                            Log.e(TAG, "... Last Item Wow !");

                            initial_more();
                        }
                    }
                }
            }
        });
    }

    private void initial_recycler() {
        limit = 20;
        offset = 0;

        database.openDatabase();
        // Opens and closes the database around each read, as initial_more does too.
        musics = database.getMusics(limit, offset);
        database.closeDatabase();

        if (musics != null && musics.size() > 0) {
            layoutManager = new LinearLayoutManager(this);
            recycler.setLayoutManager(layoutManager);
            adapter = new MusicsAdapter(this, musics, new IMusicListener() {
                @Override
                public void onClickItem(Music music) {
                    MainActivity.this.music = music;
                    showSplashAd(1);
                }
            });
            recycler.setAdapter(adapter);

            // A first page shorter than limit means there is nothing more to page in.
            canLoadMore = musics.size() >= limit;
            txt_empty.setVisibility(View.GONE);

        } else {
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    private void initial_more() {
        // A null row is appended as the last adapter item while the next page is pending, and
        // removed before the real rows are added.
        musics.add(null);
        adapter.notifyItemInserted(musics.size() - 1);

        // Runs after 2000 ms on a Handler for the current thread, so the list changes happen on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                offset += limit;

                database.openDatabase();
                ArrayList<Music> more_musics = database.getMusics(limit, offset);
                database.closeDatabase();

                musics.remove(musics.size() - 1);
                // After the remove, musics.size() equals the index the null row held, which is the
                // position reported as removed.
                adapter.notifyItemRemoved(musics.size());
                // Index of the last real row before the new rows are appended; it is refreshed by
                // notifyItemChanged after the loop.
                int last_index = musics.size() - 1;

                if (more_musics != null && more_musics.size() > 0) {
                    for (Music music : more_musics) {
                        musics.add(music);
                        adapter.notifyItemInserted(musics.size() - 1);
                    }
                    canLoadMore = more_musics.size() >= limit;

                } else {
                    // With an empty result canLoadMore stays false, so scrolling never triggers
                    // another load.
                    canLoadMore = false;
                }
                adapter.notifyItemChanged(last_index);
            }
        }, 2000);
    }

    @Override
    public void onShowInterstitialAd(int key) {
        super.onShowInterstitialAd(key);

        // Only key 1 (an item tap) opens the player; the -1 used by the ad button leads to no
        // further action.
        if (key == 1) {
            Intent intent = new Intent(this, PlayerActivtiy.class);
            intent.putExtra("music", music);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_ad:
                showSplashBtnAd();
                break;

            case R.id.layout_menu:
                Utils.showPopup(this, img_menu);
                break;
        }
    }

    private void setupBannerAd() {

        if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {

            // On success the callback gets flag true and the Pandora banner is shown; on false the
            // container is shown. A stored false makes the next resume take the else branch, which
            // shows the Pandora banner and sets the flag back to true, so the next resume tries
            // the setup again.
            if (flag_banner) {
                Utils.setup_tp_banner(this, bannerContainer, flag -> {
                    flag_banner = flag;
                    if (flag) {
                        pandora_banner.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        pandora_banner.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                try {
                    bannerContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bannerContainer.setVisibility(View.GONE);
                pandora_banner.setVisibility(View.VISIBLE);
                flag_banner = true;
            }

        } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
            pandora_banner.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            Utils.setup_t_banner(this, bannerContainer);

        } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
            bannerContainer.setVisibility(View.GONE);
            pandora_banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setupBannerAd();
        // Listens for the "Broadcast" action; the receiver is unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("Broadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        // Only while bound: unbinds, stops the service through the static player, clears the
        // static state and stores an empty music list.
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.stopSelf();
            player = null;
            serviceBound = false;
            shared.storeMusics(new ArrayList<Music>());
        }
    }

    @Override
    public void onBackPressed() {
        // True only during the five seconds after the exit dialog was cancelled.
        if (isExitEnable)
            exitApp();
        else
            showExitDialog();
    }

    private void showExitDialog() {
        ExitDialog alertDialog = new ExitDialog(this, () -> exitApp());
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isExitEnable = true;
                new Handler().postDelayed(() -> isExitEnable = false, 5000);
            }
        });
        alertDialog.show();
    }

    public void exitApp() {
        // Lets the system handle back first, then shows the Pandora end splash for "tp" and "p".
        super.onBackPressed();

        if (ad_type.toLowerCase().equalsIgnoreCase("tp") || ad_type.toLowerCase().equalsIgnoreCase("p")) {
            Pandora.get().displayEndSplash();
        }
    }
}
