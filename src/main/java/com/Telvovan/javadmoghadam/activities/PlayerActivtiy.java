/*
 * Runs a music player screen: the current track's cover, names and length, a seek bar, transport
 * buttons, and a queue of tracks read from the database in pages. onCreate binds and sizes the
 * views, builds the queue so the tracks after the current one come first, and then starts or
 * signals the playback service. The queue lives in musics, with a held-back head in prev_musics,
 * and the full loaded list is copied into shared storage so change_order_list can rebuild the
 * order when another track is chosen. Item, previous and next taps go through showSplashAd with
 * keys 1, 2 and 3, and onShowInterstitialAd turns the same keys back into those actions.
 */
package com.Telvovan.javadmoghadam.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Telvovan.javadmoghadam.R;
import com.Telvovan.javadmoghadam.adapters.DatabaseAdapter;
import com.Telvovan.javadmoghadam.adapters.PlayersAdapter;
import com.Telvovan.javadmoghadam.utils.AppBarStateChangeListener;
import com.Telvovan.javadmoghadam.utils.MediaPlayerService;
import com.Telvovan.javadmoghadam.utils.Music;
import com.Telvovan.javadmoghadam.utils.ScreenDimens;
import com.Telvovan.javadmoghadam.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pandora.Banner.ad;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Acts as the click listener for every transport button and as the seek bar listener, so user
 * input from both layouts arrives in onClick and the tracking callbacks.
 */
public class PlayerActivtiy extends BaseActivity
        implements View.OnClickListener , SeekBar.OnSeekBarChangeListener{

    private static String TAG = PlayerActivtiy.class.getSimpleName();
    /**
     * The current track. This placeholder is replaced by the intent extra in initial_views, and
     * later by the adapter's selection callback before the ad step.
     */
    private Music music = new Music();
    private DatabaseAdapter database;

    /**
     * Gates paging. It is true only while the last page fetched was full, and it is cleared during
     * a load so that scroll events cannot start a second one.
     */
    private boolean canLoadMore = true;
    private int limit = 20;
    /**
     * Row offset of the last page read. Each step adds limit + 1, so with limit 20 the pages start
     * at 0, 21, 42 and so on.
     */
    private int offset = 0;
    private LinearLayoutManager layoutManager;
    private PlayersAdapter adapter;
    /**
     * Rows shown by the adapter. While a page loads it ends with a null entry that serves as the
     * footer.
     */
    private ArrayList<Music> musics = new ArrayList<>();
    private ArrayList<Music> prev_musics = new ArrayList<>();
    private ScreenDimens dimens;
    /**
     * Scroll metrics refreshed on each call to event_scroll_list and read only there and in its
     * log lines.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Read from a string resource in initial_views. It selects one of the three banner branches in
     * setupBannerAd; any other value leaves both banner views as they are.
     */
    private static String ad_type = "";
    /**
     * Static, so it outlives this activity. The banner setup callback writes it, and setupBannerAd
     * reads it to choose between retrying setup and switching views.
     */
    public static boolean flag_banner = true;

    /**
     * ButterKnife fills these fields at the start of initial_views. Most controls come in expanded
     * and collapsed pairs, which the app bar listener shows one set at a time.
     */
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsing)
    CollapsingToolbarLayout collapsing;
    @BindView(R.id.recycler_player)
    RecyclerView recycler_player;
    @BindView(R.id.toolbar_main)
    Toolbar toolbar_main;
    @BindView(R.id.img_menu)
    ImageView img_menu;
    @BindView(R.id.img_random_expand)
    ImageView img_random_expand;
    @BindView(R.id.img_random_collapsed)
    ImageView img_random_collapsed;
    @BindView(R.id.img_repeat_expand)
    ImageView img_repeat_expand;
    @BindView(R.id.img_repeat_collapsed)
    ImageView img_repeat_collapsed;
    @BindView(R.id.layout_random_expand)
    LinearLayout layout_random_expand;
    @BindView(R.id.layout_random_collapsed)
    LinearLayout layout_random_collapsed;
    @BindView(R.id.layout_menu)
    LinearLayout layout_menu;
    @BindView(R.id.layout_repeat_expand)
    LinearLayout layout_repeat_expand;
    @BindView(R.id.layout_repeat_collapsed)
    LinearLayout layout_repeat_collapsed;
    @BindView(R.id.img_player)
    RoundedImageView img_player;
    @BindView(R.id.layout_seekbar)
    LinearLayout layout_seekbar;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.txt_current_time)
    TextView txt_current_time;
    @BindView(R.id.txt_complete_time)
    TextView txt_complete_time;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.txt_title_player)
    TextView txt_title_player;
    @BindView(R.id.layout_texts_expand)
    LinearLayout layout_texts_expand;
    @BindView(R.id.txt_music_name)
    TextView txt_music_name;
    @BindView(R.id.txt_artist_name)
    TextView txt_artist_name;
    @BindView(R.id.txt_music_name_collapsed)
    TextView txt_music_name_collapsed;
    @BindView(R.id.txt_artist_name_collapsed)
    TextView txt_artist_name_collapsed;
    @BindView(R.id.layout_texts_collapsed)
    LinearLayout layout_texts_collapsed;
    @BindView(R.id.layout_img_player)
    LinearLayout layout_img_player;
    @BindView(R.id.img_divider_player)
    ImageView img_divider_player;
    @BindView(R.id.layout_prev_collapsed)
    LinearLayout layout_prev_collapsed;
    @BindView(R.id.layout_prev_expand)
    LinearLayout layout_prev_expand;
    @BindView(R.id.img_play_pause_collapsed)
    ImageView img_play_pause_collapsed;
    @BindView(R.id.img_play_pause_expand)
    ImageView img_play_pause_expand;
    @BindView(R.id.layout_play_pause_collapsed)
    LinearLayout layout_play_pause_collapsed;
    @BindView(R.id.layout_play_pause_expand)
    LinearLayout layout_play_pause_expand;
    @BindView(R.id.layout_next_collapsed)
    LinearLayout layout_next_collapsed;
    @BindView(R.id.layout_next_expand)
    LinearLayout layout_next_expand;
    @BindView(R.id.layout_player_expand)
    LinearLayout layout_player_expand;
    @BindView(R.id.layout_player_collapsed)
    LinearLayout layout_player_collapsed;
    @BindView(R.id.layout_ad)
    LinearLayout layout_ad;
    @BindView(R.id.standardBanner)
    RelativeLayout bannerContainer;
    @BindView(R.id.pandora_banner)
    ad pandora_banner;


    /**
     * The order matters. initial_views binds the views and reads the intent's track, which
     * initial_recycler needs for its id match, and play_music comes last so that the queue and
     * shared list are stored before playback starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_player);
        initial_views();
        set_listeners();
        initial_recycler();
        play_music();
    }

    private void initial_views() {
        // Must come first, since every later step touches bound fields.
        ButterKnife.bind(this);
        database = DatabaseAdapter.getInstance(this);
        dimens = ScreenDimens.getInstance(this);
        ad_type = getResources().getString(R.string.ad_type);

        // initial_players, the queue build and the id comparisons all read this track, so the
        // extra has to be present.
        music = (Music) getIntent().getSerializableExtra("music");
        // Swaps between the expanded layout (cover, large texts and controls) and the collapsed
        // one (compact texts and controls). IDLE, the in-between state, changes nothing, so the
        // views keep whatever the last full state set.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e("STATE", state.name());
                if (state == State.COLLAPSED) {
                    layout_img_player.setVisibility(View.GONE);
                    layout_texts_expand.setVisibility(View.GONE);
                    layout_player_expand.setVisibility(View.GONE);
                    txt_title_player.setVisibility(View.INVISIBLE);
                    img_divider_player.setVisibility(View.GONE);
                    layout_texts_collapsed.setVisibility(View.VISIBLE);
                    layout_player_collapsed.setVisibility(View.VISIBLE);
                    // A solid color while collapsed keeps the compact controls readable. The
                    // expanded state goes back to transparent.
                    collapsing.setBackgroundColor(getResources()
                            .getColor(R.color.colorPrimary));
                } else if (state == State.EXPANDED) {
                    layout_img_player.setVisibility(View.VISIBLE);
                    layout_texts_expand.setVisibility(View.VISIBLE);
                    layout_player_expand.setVisibility(View.VISIBLE);
                    txt_title_player.setVisibility(View.VISIBLE);
                    img_divider_player.setVisibility(View.VISIBLE);
                    layout_texts_collapsed.setVisibility(View.GONE);
                    layout_player_collapsed.setVisibility(View.GONE);
                    collapsing.setBackgroundColor(getResources()
                            .getColor(android.R.color.transparent));
                } else if (state == State.IDLE) {

                }
            }
        });

        // Each view is positioned by its own top margin inside the collapsing layout. The layout,
        // texts, seek bar and controls sit at 12, 45, 65 and 80 percent of the screen height, and
        // a height of 0 means wrap content.
        set_height_margin(toolbar_main, 0, 0, 0, 0, dimens.getPercentHeight(23));
        set_height_margin(layout_img_player, dimens.getPercentWidth(47), 0, dimens.getPercentHeight(12), 0, dimens.getPercentHeight(3));
        set_height_margin(layout_texts_expand, 0, 0, dimens.getPercentHeight(45), 0, 0);
        set_height_margin(layout_seekbar, 0, 0, dimens.getPercentHeight(65), 0, 0);
        set_height_margin(layout_player_expand, dimens.getPercentWidth(19), 0, dimens.getPercentHeight(80), 0, dimens.getPercentHeight(4));
        set_height_margin(layout_player_collapsed, dimens.getPercentWidth(9), 0, dimens.getPercentHeight(19), 0, 0);

        // Shows the intent's track right away, before the queue is built or the service is bound.
        initial_players(music);

        // The icons are tinted white when the stored flag is set and transparent when it is not,
        // the same mapping the toggle handlers use, so the screen opens in step with the saved
        // state.
        if (shared.get_boolean_value(Utils.key_repeat)) {
            img_repeat_expand.setColorFilter(ContextCompat.getColor(this, R.color.white));
            img_repeat_collapsed.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else {
            img_repeat_expand.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
            img_repeat_collapsed.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }

        if (shared.get_boolean_value(Utils.key_random)) {
            img_random_expand.setColorFilter(ContextCompat.getColor(this, R.color.white));
            img_random_collapsed.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else {
            img_random_expand.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
            img_random_collapsed.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }

        // Load more items when the user scrolls down to the bottom of the content
        nestedScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The last child's measured height minus the viewport height is the largest possible
            // scroll. For example, with content 3000 tall and a viewport of 1200, a load starts
            // once scrollY reaches 1800, and only while the user is scrolling down.
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                        scrollY > oldScrollY) {
                    event_scroll_list();
                }
            }
        });

    }

    /**
     * All clicks go to onClick, where each expanded and collapsed pair shares one case.
     */
    private void set_listeners() {
        layout_ad.setOnClickListener(this);
        layout_menu.setOnClickListener(this);
        layout_random_expand.setOnClickListener(this);
        layout_random_collapsed.setOnClickListener(this);
        layout_prev_expand.setOnClickListener(this);
        layout_prev_collapsed.setOnClickListener(this);
        layout_play_pause_expand.setOnClickListener(this);
        layout_play_pause_collapsed.setOnClickListener(this);
        layout_next_expand.setOnClickListener(this);
        layout_next_collapsed.setOnClickListener(this);
        layout_repeat_expand.setOnClickListener(this);
        layout_repeat_collapsed.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * The new params replace any from the layout file. Width is always MATCH_PARENT, and pin mode
     * keeps the view at its margin position while the bar collapses.
     */
    private void set_height_margin(View view, int height, int margin_left, int margin_top, int margin_right, int margin_bottom) {
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, ((height == 0) ? CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT : height));
        params.setMargins(margin_left, margin_top, margin_right, margin_bottom);
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        view.setLayoutParams(params);
    }

    /**
     * Builds a rotated queue. Tracks after the current one come first, then the tracks up to and
     * including the current one, so the current track plays last. It fetches pages of limit + 1
     * rows, as more_music does, until the current track is among them and some row follows it; a
     * full page means another may exist. Example: with limit 20, 21 rows back and the current
     * track at index 5, musics holds rows 6 to 20 (15 items), and rows 0 to 5 wait in prev_musics.
     */
    private void initial_recycler() {
        boolean flag = false;
        int pos = 0;
        limit = 20;
        offset = 0;
        database.openDatabase();
        ArrayList<Music> main_musics_list = database.getMusics(limit + 1, offset);
        int page_size = main_musics_list.size();
        // The loop stops at the index just after the match. When it reaches the last row without a
        // match and that page was full, it appends the next page and goes on. Example: with limit
        // 20 and the current track at index 30, k = 20 pulls in rows 21 to 41, and the loop ends
        // at k = 31. If no row matches, it keeps fetching until a page comes back short.
        for (int k = 0; k < main_musics_list.size() && (k == 0 || main_musics_list.get(k - 1).getId() != music.getId()); k++) {
            if (k == main_musics_list.size() - 1 && page_size > limit) {
                offset += limit + 1;
                ArrayList<Music> page = database.getMusics(limit + 1, offset);
                page_size = page.size();
                main_musics_list.addAll(page);
            }
        }
        database.closeDatabase();
        if (main_musics_list != null && main_musics_list.size() > 0) {
            // Rows after the match go straight into musics, and pos records the match's index. If
            // nothing matches, musics stays empty and pos stays 0.
            for (int i = 0; i < main_musics_list.size(); i++) {
                if (flag) {
                    musics.add(main_musics_list.get(i));
                } else if (main_musics_list.get(i).getId() == music.getId()) {
                    flag = true;
                    pos = i;
                }
            }
            // canLoadMore is true when the last page fetched was full, so more may exist. In that
            // case the head of the list is held back until the last page has loaded. Otherwise it
            // is appended right away.
            canLoadMore = page_size > limit;
            // j <= pos includes the current track, so it ends the rotation.
            for (int j = 0; j <= pos; j++) {
                if (canLoadMore) {
                    prev_musics.add(main_musics_list.get(j));
                } else
                    musics.add(main_musics_list.get(j));
            }


            layoutManager = new LinearLayoutManager(this);
            // A tapped row becomes the current track, and the request goes through
            // showSplashAd(1). Key 1 in onShowInterstitialAd then calls event_click_item.
            adapter = new PlayersAdapter(this, musics, (result) -> {
                music = result;
                showSplashAd(1);
            });
            // The outer NestedScrollView drives scrolling, and its listener is what triggers
            // paging.
            recycler_player.setNestedScrollingEnabled(false );
            recycler_player.setLayoutManager(layoutManager);
            recycler_player.setAdapter(adapter);
            // Stores the unrotated list and the current index. change_order_list and more_music
            // read the list back from this storage.
            shared.set_int_value(Utils.key_music_index, pos);
            shared.storeMusics(main_musics_list);

        }
    }

    /**
     * Reorders the queue around the chosen track, refreshes the header, then either starts the
     * service or broadcasts a new-track signal through play_music.
     */
    private void event_click_item() {
        change_order_list(music);
        initial_players(music);
        play_music();
    }

    /**
     * canLoadMore is cleared before the footer is added. Further scroll events then cannot queue a
     * second load while this one is pending. more_music sets it again only if a full page came
     * back.
     */
    private void event_scroll_list() {
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
        if (canLoadMore) {
            // Example: 5 visible children, first visible position 15, 20 items in total. 5 + 15 >=
            // 20, so the load starts.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                canLoadMore = false;
                // null item acts as the loading footer
                musics.add(null);
                adapter.notifyItemInserted(musics.size() - 1);

                try {
                    // Posting waits for a layout pass, so the row for the new footer exists before
                    // the scroll target is measured.
                    recycler_player.post(() -> {
                        if (recycler_player != null) {
                            float y = recycler_player.getY() + recycler_player.getChildAt(musics.size() - 1).getY();
                            nestedScroll.smoothScrollTo(0, (int) y);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                more_music();
                Log.e(TAG, "Last Item Wow ! " + visibleItemCount + " " + totalItemCount + " " + pastVisiblesItems);
            } else {
                Log.e(TAG, "Last Item Wow ! \npageIndex: \nvisibleItemCount: " + visibleItemCount + "\ntotalItemCount: " + totalItemCount + "\npastVisiblesItems: " + pastVisiblesItems);
            }
        }
    }

    /**
     * Every page shows all the limit + 1 rows it asked for, so the next one starts after them and
     * again requests limit + 1 rows. Results are applied 2 seconds later on the handler's thread,
     * and the first step is to remove the null footer added by event_scroll_list.
     */
    private void more_music() {
        // Moved forward before the query, so this page starts right after the last one.
        offset += limit + 1;
        database.openDatabase();
        ArrayList<Music> more = database.getMusics(limit + 1, offset);
        database.closeDatabase();
        // The handler uses the looper of the calling thread, here the one running the scroll
        // listener, and the page is applied 2000 ms later.
        new Handler().postDelayed(() -> {
            int last_index = 0;
            // notifyItemRemoved(musics.size()) names the footer's old index, which equals the new
            // size.
            musics.remove(musics.size() - 1);
            adapter.notifyItemRemoved(musics.size());

            if (more != null && more.size() > 0) {

                // If the list ends with the current track, that row is taken off while the page is
                // appended and put back at the end afterwards. This keeps the current track last,
                // as the rotation requires.
                Music last_music = musics.get(musics.size() - 1);

                boolean flag = false;
                if (last_music.getId() == music.getId()) {
                    musics.remove(musics.size() - 1);
                    adapter.notifyItemRemoved(musics.size());
                    flag = true;
                } else {
                    last_index = musics.size() - 1;
                }

                // This loop variable shadows the field music only inside the loop. The check below
                // reads the field again.
                for (Music music : more) {
                    musics.add(music);
                    adapter.notifyItemInserted(musics.size() - 1);
                }

                // A page of limit rows or fewer is the last one. Only then are the deferred head
                // tracks from prev_musics appended, which completes the rotation begun in
                // initial_recycler. change_order_list empties it once it has rebuilt the rotation.
                if (more.size() > limit)
                    canLoadMore = true;
                else {
                    canLoadMore = false;
                    if (prev_musics != null && prev_musics.size() > 0) {
                        for (Music music : prev_musics) {
                            musics.add(music);
                            adapter.notifyItemInserted(musics.size() - 1);
                        }
                    }
                }
                // The current track is added back only when the appended head did not already end
                // with it. Otherwise the row at last_index is refreshed, and last_index stays 0
                // when the current track was taken off.
                if (flag && musics.get(musics.size() - 1).getId() != music.getId()) {
                    musics.add(last_music);
                    adapter.notifyItemInserted(musics.size() - 1);
                } else
                    adapter.notifyItemChanged(last_index);


                // Only the new page is added to the stored list. The held-back head already came
                // from the list stored by initial_recycler.
                ArrayList<Music> main_musics = shared.loadMusics();
                for (Music more_music : more)
                    main_musics.add(more_music);
                shared.storeMusics(main_musics);
            }
        }, 2000);
    }

    /**
     * Rebuilds the visible queue from the stored list, using the same rotation as
     * initial_recycler: tracks after the given one, then from the start up to and including it. If
     * no id matches, pos stays 0 and the list becomes just the first stored track. The adapter
     * refresh is posted to the main looper, because this method is also reached from callbacks
     * outside the UI flow. The head held back in prev_musics is now in the list, so it is dropped.
     */
    private void change_order_list(Music music) {
        ArrayList<Music> new_list = new ArrayList<>();
        ArrayList<Music> musics_shared = shared.loadMusics();
        boolean flag = false;
        int pos = 0;
        for (int i = 0; i < musics_shared.size(); i++) {
            if (flag) {
                new_list.add(musics_shared.get(i));
            } else if (musics_shared.get(i).getId() == music.getId()) {
                flag = true;
                pos = i;
            }
        }
        for (int j = 0; j <= pos; j++)
            new_list.add(musics_shared.get(j));

        try {
            musics.clear();
            musics.addAll(new_list);
            prev_musics.clear();
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.notifyDataSetChanged();
            });
            shared.set_int_value(Utils.key_music_index, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys 1, 2 and 3 are the values passed to showSplashAd by the adapter callback and by the
     * previous and next buttons. Other keys do nothing beyond the base handling.
     */
    @Override
    public void onShowInterstitialAd(int key) {
        super.onShowInterstitialAd(key);
        if (key == 1) {
            event_click_item();
        } else if (key == 2) {
            event_click_prev();
        } else if (key == 3) {
            event_click_next();
        }
    }

    /**
     * On the first call the service is started and bound. startService keeps it running apart from
     * the binding. Later calls send the Broadcast_PLAY_NEW_AUDIO action instead of binding again.
     */
    private void play_music() {
        if (!serviceBound) {
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Both the banner and the receiver are set up on every resume. The receiver is unregistered in
     * onBackPressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupBannerAd();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("Broadcast"));
    }

    /**
     * The ad_type value is compared without regard to case. For "tp", a set flag_banner runs the
     * setup, whose callback picks which of the two banner views to show. A cleared flag empties
     * the container, shows the other view, and sets the flag again so the next resume retries.
     */
    private void setupBannerAd() {

        if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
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
    public void onClick(View view) {
        // Each expanded and collapsed pair shares a case. Previous and next pass through
        // showSplashAd with keys 2 and 3, while play/pause, random and repeat act at once.
        switch (view.getId()) {
            case R.id.layout_ad:
                showSplashBtnAd();
                break;
            case R.id.layout_menu:
                // The popup is anchored to the icon, not to the tapped layout.
                Utils.showPopup(this, img_menu);
                break;
            case R.id.layout_next_collapsed:
            case R.id.layout_next_expand:
                showSplashAd(3);
                break;
            case R.id.layout_play_pause_collapsed:
            case R.id.layout_play_pause_expand:
                event_click_play_pause();
                break;
            case R.id.layout_prev_collapsed:
            case R.id.layout_prev_expand:
                showSplashAd(2);
                break;
            case R.id.layout_random_collapsed:
            case R.id.layout_random_expand:
                event_click_random();
                break;
            case R.id.layout_repeat_collapsed:
            case R.id.layout_repeat_expand:
                event_click_repeate();
                break;

        }
    }

    /**
     * Reads the stored flag, flips it, retints both icons, then saves it. Repeat works the same
     * way with its own key.
     */
    private void event_click_random() {
        boolean flag = !shared.get_boolean_value(Utils.key_random);
        if (flag) {
            img_random_expand.setColorFilter(ContextCompat.getColor(this, R.color.white));
            img_random_collapsed.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else {
            img_random_expand.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
            img_random_collapsed.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }
        shared.set_boolean_value(Utils.key_random, flag);
    }

    /**
     * player comes from the bound service connection. Until it is set, previous and next taps do
     * nothing.
     */
    private void event_click_prev() {
        if (player != null)
            player.skipToPrevious();
    }

    private void event_click_play_pause() {
        try {
            if (player != null) {
                // The icon is chosen from the state before play_pause_player toggles it, so a
                // playing track shows the play icon once it is paused.
                if (player.isPlaying())
                    pauseMedia();
                else
                    playMedia();
                player.play_pause_player();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void event_click_next() {
        if (player != null) {
            // The bar is cleared before the skip, so it starts at 0 for the new track.
            seekbar.setProgress(0);
            player.skipToNext();
        }
    }

    private void event_click_repeate() {
        boolean flag = !shared.get_boolean_value(Utils.key_repeat);
        if (flag) {
            img_repeat_expand.setColorFilter(ContextCompat.getColor(this, R.color.white));
            img_repeat_collapsed.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else {
            img_repeat_expand.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
            img_repeat_collapsed.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }
        shared.set_boolean_value(Utils.key_repeat, flag);
    }

    /**
     * Created with the activity on the main thread, and used only to schedule the time-update
     * task.
     */
    private Handler mHandler = new Handler();

    /**
     * Seeking is applied only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic task so it does not move the thumb back while the user drags.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Progress is a percentage from 0 to 100 and is turned back into a position using the track
     * length; before the service is bound there is no track to seek. Periodic updates resume once
     * the seek is done.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (player != null) {
            int totalDuration = player.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            player.seekTo(currentPosition);
        }
        updateProgressBar();
    }

    /**
     * Starts the chain after 100 ms. From then on the task schedules itself again on each run.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Progress is a percentage to match the bar's max of 100. An exception, including one from a
     * null player, skips the repost, so updates stop until updateProgressBar is called again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                long totalDuration = player.getDuration();
                long currentDuration = player.getCurrentPosition();

                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekbar.setProgress(progress);
                txt_current_time.setText(Utils.split_time(currentDuration));
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets the bar to the 0–100 range, starts the periodic updates, and shows the pause icon.
     */
    @Override
    public void prepared() {
        super.prepared();
        seekbar.setProgress(0);
        seekbar.setMax(100);
        updateProgressBar();
        playMedia();
    }

    /**
     * Rebuilds the queue around the track given through this base-class hook.
     */
    @Override
    public void resetMusicsList(Music music) {
        super.resetMusicsList(music);
        change_order_list(music);
    }

    /**
     * Refreshes the header for the track given through this base-class hook.
     */
    @Override
    public void initial_player_views(Music music) {
        super.initial_player_views(music);
        initial_players(music);
    }

    /**
     * UI changes are posted to the main looper, because this is also reached from service
     * callbacks. Line breaks are removed from the cover and file names so they form valid asset
     * paths.
     */
    private void initial_players(Music music) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                String cover = music.getCover().replace("\n", "").replace("\r", "");
                // Picasso loads the cover from the covers path in the background and scales it to
                // 250 by 250 before showing it.
                Picasso.with(PlayerActivtiy.this)
                        .load(Utils.coversFilePath + cover)
                        .resize(250, 250)
                        .into(img_player);
                txt_music_name.setText(music.getMusic());
                txt_artist_name.setText(music.getArtist());
                txt_music_name_collapsed.setText(music.getMusic());
                txt_artist_name_collapsed.setText(music.getArtist());
                // The elapsed time is reset here, and the total is computed from the track's file.
                txt_current_time.setText("00:00");
                txt_complete_time.setText(Utils.get_duration_music(Utils.music_file_path(music),
                        PlayerActivtiy.this));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the icons: both buttons show pause while playing. Playback itself is controlled
     * through player.
     */
    public void playMedia() {
        try {
            img_play_pause_expand.setImageResource(R.drawable.btn_pause);
            img_play_pause_collapsed.setImageResource(R.drawable.btn_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseMedia() {
        try {
            img_play_pause_expand.setImageResource(R.drawable.btn_play);
            img_play_pause_collapsed.setImageResource(R.drawable.btn_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Unregisters the receiver that onResume registered, before the activity finishes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onBackPressed();
    }

    /**
     * The service plays on after this screen is gone, so its periodic updates are stopped here.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }
}
