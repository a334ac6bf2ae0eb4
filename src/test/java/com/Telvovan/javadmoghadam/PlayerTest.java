/*
 * Robolectric tests of the player screen together with the real MediaPlayerService, bound through
 * Host. Each test launches the app, taps a list row to reach the player, then works the buttons,
 * seek bar, queue list, app bar or back key. It checks the screen's texts, the service's player
 * and what SharedPref stores. Track lengths come from the bundled file sizes that Host registers
 * with ShadowMediaPlayer, and idle moves the main looper's clock so playback time passes and
 * tracks end. Track n sits at stored index n - 1.
 */
package com.Telvovan.javadmoghadam;

import static com.Telvovan.javadmoghadam.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.Telvovan.javadmoghadam.activities.BaseActivity;
import com.Telvovan.javadmoghadam.activities.PlayerActivtiy;
import com.Telvovan.javadmoghadam.utils.MediaPlayerService;
import com.Telvovan.javadmoghadam.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Jobs 4-11 and 15: the player screen and the service behind it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Controllers are kept so tests can drive lifecycles; screen is the cast player activity, so
     * its seek bar callbacks can be called.
     */
    private ActivityController<Activity> main;
    private ActivityController<Activity> playerScreen;
    private PlayerActivtiy screen;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /** Launches the app and taps the list row at position, as a user does. */
    private MediaPlayerService open(int position) throws Exception {
        main = Host.launch();
        RecyclerView list = main.get().findViewById(R.id.recycler_main);
        // The tap stores the queue and index; Host.startNext then builds the player screen and
        // runs the service's start command, so a track is already loaded on return.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        playerScreen = Host.startNext(main.get());
        screen = (PlayerActivtiy) playerScreen.get();
        // The static that the screen fills once bound; it is null before the binding arrives.
        return BaseActivity.player;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Clicks post their work, so idle(0) runs everything due now before the caller asserts.
        idle(0);
    }

    private RecyclerView queue() {
        return screen.findViewById(R.id.recycler_player);
    }

    private String queueRow(int position) {
        return queueRow(position, R.id.txt_name_music_item);
    }

    private String queueRow(int position, int id) {
        RecyclerView queue = queue();
        // Binds a fresh holder of view type 1 instead of finding a laid-out row, so rows scrolled
        // out of view can be read too.
        RecyclerView.ViewHolder row = queue.getAdapter().createViewHolder(queue, 1);
        queue.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private int drawableOf(int id) {
        // Gives the drawable resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String playing() {
        // The loaded track's duration in the mm:ss form the screen uses for times.
        return Utils.split_time(BaseActivity.player.getDuration());
    }

    @Test
    public void playerShowsTrackAndQueueAndPlaysThroughService() throws Exception {
        MediaPlayerService player = open(1);

        // The screen holds the service instance itself.
        assertSame(Host.service.get(), player);
        assertEquals("Track 02", text(R.id.txt_music_name));
        assertEquals("Artist B", text(R.id.txt_artist_name_collapsed));
        assertEquals("00:03", text(R.id.txt_complete_time));
        assertTrue(player.isPlaying());
        assertEquals("00:03", playing());
        // Tracks after the current one; tracks 1 and 2 wait until the last page is loaded.
        assertEquals(19, queue().getAdapter().getItemCount());
        assertEquals("Track 03", queueRow(0));
        assertEquals("Track 21", queueRow(18));

        idle(1500);
        // Both readings match one elapsed second of the three-second track: 00:01, and 1000 * 100
        // / 3000 = 33.
        assertEquals("00:01", text(R.id.txt_current_time));
        assertEquals(33, ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void fileNamesStoredWithALineBreakStillShowTheirDuration() throws Exception {
        SQLiteDatabase db = Host.installedDatabase();
        // Appends CR LF to the file names of tracks 2 and 3 in the installed copy, so duration
        // lookup and playback must cope with a trailing line break.
        db.execSQL("UPDATE music SET file = file || ? WHERE id IN (2, 3)", new Object[]{"\r\n"});
        db.close();
        open(1);

        View row = ((RecyclerView) main.get().findViewById(R.id.recycler_main)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("00:03", ((TextView) row.findViewById(R.id.txt_duration_music_item)).getText().toString());
        assertEquals("00:03", text(R.id.txt_complete_time));
        assertEquals("00:03", playing());
        // Queue row 0 is track 3, also altered, yet it is still read as 10 s.
        assertEquals("00:10", queueRow(0, R.id.txt_duration_music_item));
    }

    @Test
    public void playPauseButtonsToggleServiceAndIcon() throws Exception {
        MediaPlayerService player = open(0);
        assertEquals(R.drawable.btn_pause, drawableOf(R.id.img_play_pause_expand));

        // The expanded and collapsed bars share one state, so a click on either sets the icons of
        // both.
        click(R.id.layout_play_pause_expand);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.btn_play, drawableOf(R.id.img_play_pause_collapsed));

        click(R.id.layout_play_pause_collapsed);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.btn_pause, drawableOf(R.id.img_play_pause_expand));
    }

    @Test
    public void nextAndPreviousMoveServiceAndScreen() throws Exception {
        open(1);

        click(R.id.layout_next_expand);
        assertEquals("Track 03", text(R.id.txt_music_name));
        assertEquals("Track 04", queueRow(0));
        assertEquals("00:10", playing());
        // Index 2 is the third track; the service stores it before playing.
        assertEquals(2, BaseActivity.shared.loadSongIndex());

        click(R.id.layout_prev_collapsed);
        click(R.id.layout_prev_expand);
        // Two steps back from track 3 reach track 1, read this time from the collapsed bar.
        assertEquals("Track 01", text(R.id.txt_music_name_collapsed));
        assertEquals("Track 02", queueRow(0));
        assertEquals("00:09", playing());
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsOfTheQueue() throws Exception {
        open(0);

        // The stored queue holds 21 tracks at this point, so previous from index 0 gives (0 - 1 +
        // 21) % 21 = 20.
        click(R.id.layout_prev_expand);
        assertEquals("Track 21", text(R.id.txt_music_name));
        assertEquals(20, BaseActivity.shared.loadSongIndex());

        click(R.id.layout_next_expand);
        assertEquals("Track 01", text(R.id.txt_music_name));
        assertEquals(0, BaseActivity.shared.loadSongIndex());
    }

    @Test
    public void trackThePlayerCannotOpenShowsItsTextsWithThePlayIcon() throws Exception {
        open(1);
        AssetFileDescriptor afd = screen.getAssets().openFd("musics/track03.mp3");
        // Registers an IOException for track 3's data source, keyed the same way as Host's
        // descriptor transform, so loading that track fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), new IOException("unreadable"));

        click(R.id.layout_next_expand);

        // The track is still reported, so the names change, while PLAYSTATE brings back the play
        // icon.
        assertEquals("Track 03", text(R.id.txt_music_name));
        assertFalse(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.btn_play, drawableOf(R.id.img_play_pause_expand));
    }

    @Test
    public void seekBarSeeksThePlayer() throws Exception {
        MediaPlayerService player = open(2);
        SeekBar seekbar = screen.findViewById(R.id.seekbar);

        seekbar.setProgress(50);
        // setProgress alone does not seek; the screen seeks when the touch ends.
        screen.onStopTrackingTouch(seekbar);
        idle(0);

        // Half of the 10 whole seconds of track 3.
        assertEquals(5000, player.getCurrentPosition());
    }

    @Test
    public void seekBarDraggedBeforeTheServiceIsBoundIsDropped() throws Exception {
        main = Host.launch();
        ((RecyclerView) main.get().findViewById(R.id.recycler_main)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Created, while its connection to the service is still on its way.
        ActivityController<PlayerActivtiy> next = Robolectric.buildActivity(PlayerActivtiy.class, shadowOf(main.get()).getNextStartedActivity()).create();
        screen = next.get();
        // Still null, because the bind has not been delivered yet.
        assertNull(BaseActivity.player);
        SeekBar seekbar = screen.findViewById(R.id.seekbar);

        screen.onStartTrackingTouch(seekbar);
        seekbar.setProgress(50);
        // A whole drag happens while unbound and must not reach the service.
        screen.onStopTrackingTouch(seekbar);
        next.start().postCreate(null).resume().visible();
        // The start command runs only after the screen is visible, as Host would have done it.
        Host.service.startCommand(0, 1);
        idle(0);

        assertTrue(BaseActivity.player.isPlaying());
        // Position 0 shows that the earlier drag was dropped, not replayed.
        assertEquals(0, BaseActivity.player.getCurrentPosition());
    }

    @Test
    public void repeatIsStoredTintedAndReplaysTheTrackAtItsEnd() throws Exception {
        open(1);

        // The expanded button was clicked, yet the collapsed icon carries the white tint too.
        click(R.id.layout_repeat_expand);
        assertTrue(BaseActivity.shared.get_boolean_value("repeat"));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) screen.findViewById(R.id.img_repeat_collapsed)).getColorFilter());

        // 3.5 s passes the end of the three-second track 2; with repeat on it plays track 2 again
        // and the index stays 1.
        idle(3500);
        assertEquals("Track 02", text(R.id.txt_music_name));
        assertEquals(1, BaseActivity.shared.loadSongIndex());
        assertTrue(BaseActivity.player.isPlaying());

        click(R.id.layout_repeat_collapsed);
        assertFalse(BaseActivity.shared.get_boolean_value("repeat"));
        // With repeat off, the next end moves on to track 3.
        idle(3500);
        assertEquals("Track 03", text(R.id.txt_music_name));
    }

    @Test
    public void randomIsStoredAndPicksAnyTrackAtTheEnd() throws Exception {
        open(1);
        click(R.id.layout_random_expand);
        assertTrue(BaseActivity.shared.get_boolean_value("random"));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) screen.findViewById(R.id.img_random_expand)).getColorFilter());

        // In order, track 2 would be followed by 3, 4, ...; ten random picks in a row
        // that all follow the order are as good as impossible.
        int inOrder = 0;
        for (int i = 0; i < 10; i++) {
            int before = BaseActivity.shared.loadSongIndex();
            // Waiting the current track's length plus 100 ms ends one track per loop.
            idle(BaseActivity.player.getDuration() + 100);
            int after = BaseActivity.shared.loadSongIndex();
            // The shown name follows the stored index: index i is Track i + 1.
            assertEquals("Track " + String.format("%02d", after + 1), text(R.id.txt_music_name));
            // Uses % 21 because the stored queue holds 21 tracks here, so index 20 is followed in
            // order by 0.
            if (after == (before + 1) % 21) inOrder++;
        }
        assertNotEquals(10, inOrder);
    }

    @Test
    public void tappingQueueRowPlaysThatTrackAndRotatesQueue() throws Exception {
        open(1);

        // Row 2 of the queue below track 2 is track 5, at index 4.
        queue().findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(0);

        assertEquals("Track 05", text(R.id.txt_music_name));
        assertEquals(4, BaseActivity.shared.loadSongIndex());
        assertEquals("00:11", playing());
        // After a queue tap all 21 stored tracks are shown, rotated: tracks 6 onward first,
        // wrapping round to track 5 last.
        assertEquals(21, queue().getAdapter().getItemCount());
        assertEquals("Track 06", queueRow(0));
        assertEquals("Track 05", queueRow(20));
    }

    @Test
    public void scrollingQueueToBottomLoadsTheRestThenTheHeldBackHead() throws Exception {
        open(1);
        NestedScrollView scroll = screen.findViewById(R.id.nestedScroll);

        scroll.scrollTo(0, 100000);
        idle(0);
        // Right after the scroll, 19 rows plus a loading row.
        assertEquals(20, queue().getAdapter().getItemCount());
        idle(2000);

        // After the page with tracks 22 to 25 arrives, the held-back tracks 1 and 2 follow at the
        // end: 19 + 4 + 2 = 25.
        assertEquals(25, queue().getAdapter().getItemCount());
        assertEquals("Track 22", queueRow(19));
        assertEquals("Track 25", queueRow(22));
        assertEquals("Track 01", queueRow(23));
        assertEquals("Track 02", queueRow(24));
        // The stored queue grows to match.
        assertEquals(25, BaseActivity.shared.loadMusics().size());
    }

    @Test
    public void queuePageOfExactlyLimitRowsIsTheLastAndBringsTheHeldBackHead() throws Exception {
        SQLiteDatabase db = Host.installedDatabase();
        // Tracks 26-41: the queue's second page then holds 20 rows, one short of a full page.
        db.execSQL("INSERT INTO music SELECT id + 25, file, cover, 'Track ' || (id + 25), artist FROM music WHERE id <= 16");
        db.close();
        open(1);

        ((NestedScrollView) screen.findViewById(R.id.nestedScroll)).scrollTo(0, 100000);
        idle(2000);

        // 19 + 20 + 2 = 41: the page of 20 counts as the last, so the held-back head is appended.
        assertEquals(41, queue().getAdapter().getItemCount());
        assertEquals("Track 41", queueRow(38));
        assertEquals("Track 01", queueRow(39));
        assertEquals("Track 02", queueRow(40));
    }

    /** Launches the app, scrolls its list to its second page and taps the row at position. */
    private void openFromSecondPage(int position) throws Exception {
        main = Host.launch();
        RecyclerView list = main.get().findViewById(R.id.recycler_main);
        // Scrolling and waiting 2 s makes the list load its second page.
        list.scrollBy(0, 100000);
        idle(2000);
        // The row is scrolled into view first so it has a holder to click.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        screen = (PlayerActivtiy) Host.startNext(main.get()).get();
    }

    @Test
    public void trackTappedOnTheListsSecondPagePlaysThatTrack() throws Exception {
        openFromSecondPage(21);

        assertEquals("Track 22", text(R.id.txt_music_name));
        // The stored queue and index agree with what the screen shows.
        assertEquals("Track 22", BaseActivity.shared.loadMusics().get(BaseActivity.shared.loadSongIndex()).getMusic());
        // The loaded track's duration matches the total time shown.
        assertEquals(text(R.id.txt_complete_time), playing());
        // Both pages were fetched, so nothing is held back: tracks 23-25, then 1-22.
        assertEquals(25, queue().getAdapter().getItemCount());
        assertEquals("Track 23", queueRow(0));
        assertEquals("Track 22", queueRow(24));
    }

    @Test
    public void trackEndingTheQueuesFirstPageHasTheOtherTracksBelowIt() throws Exception {
        openFromSecondPage(20);

        assertEquals("Track 21", text(R.id.txt_music_name));
        assertEquals(25, queue().getAdapter().getItemCount());
        assertEquals("Track 22", queueRow(0));
        assertEquals("Track 21", queueRow(24));
    }

    @Test
    public void queueLoadedAfterAQueueTapHoldsEachTrackOnce() throws Exception {
        open(2);
        // From track 3, tapping queue row 0 plays track 4; the rest is then loaded below it.
        queue().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);

        ((NestedScrollView) screen.findViewById(R.id.nestedScroll)).scrollTo(0, 100000);
        idle(2000);

        Set<String> names = new HashSet<>();
        for (int i = 0; i < queue().getAdapter().getItemCount(); i++)
            names.add(queueRow(i));
        assertEquals(25, queue().getAdapter().getItemCount());
        assertEquals(25, names.size());
        // No track appears twice, and the current track 4 ends the queue.
        assertEquals("Track 04", queueRow(24));
    }

    @Test
    public void collapsingAppBarSwapsPlayerBars() throws Exception {
        open(0);
        AppBarLayout appbar = screen.findViewById(R.id.appbar);

        // Collapses without animation; idle lets the offset listener report the new state, which
        // swaps in the collapsed bar.
        appbar.setExpanded(false, false);
        idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_player_collapsed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_player_expand).getVisibility());

        appbar.setExpanded(true, false);
        idle(100);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_player_collapsed).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_player_expand).getVisibility());
    }

    @Test
    public void backReturnsToListAndLeavingListStopsServiceAndClearsQueue() throws Exception {
        open(0);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back only marks the screen as finishing; the controller carries it through destroy.
        playerScreen.pause().stop().destroy();
        idle(2000);
        // The closed screen's time stays as it was left; the track plays on.
        assertEquals("00:00", text(R.id.txt_current_time));
        assertTrue(BaseActivity.player.isPlaying());
        // The service has not stopped itself.
        assertFalse(shadowOf(Host.service.get()).isStoppedBySelf());

        // Destroying the list screen as well is what ends playback.
        main.pause().stop().destroy();

        assertTrue(shadowOf(Host.service.get()).isStoppedBySelf());
        assertNull(BaseActivity.player);
        // The static player is cleared and the stored queue emptied.
        assertEquals(0, BaseActivity.shared.loadMusics().size());
    }
}
