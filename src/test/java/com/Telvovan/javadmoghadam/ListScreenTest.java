/*
 * Robolectric tests of the launch list. Each test resets process state through Host.prepare,
 * starts the app from its launcher entry and checks the main RecyclerView against the bundled
 * database. The tests cover the first page and its row texts, an empty table, paging on scroll
 * with its loading row, and a tap that opens the player while the interstitial counter fires.
 */
package com.Telvovan.javadmoghadam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Telvovan.javadmoghadam.activities.BaseActivity;
import com.Telvovan.javadmoghadam.activities.PlayerActivtiy;
import com.Telvovan.javadmoghadam.utils.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 1-3: the list from the bundled database, its paging, and a tap opening the player. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    @Before
    public void setUp() throws Exception {
        // Clears the statics left by the last test and deletes the installed database copy, so
        // each test starts as a new install.
        Host.prepare();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launchListsFirstPageOfBundledDatabase() throws Exception {
        Activity main = Host.launch().get();
        RecyclerView list = main.findViewById(R.id.recycler_main);

        // The first page holds 20 of the table's 25 rows, and no loading row is present yet.
        assertEquals(20, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // Position 2 is the third row, and its number text is 1-based: 3.
        assertEquals("3", text(row, R.id.txt_number_music_item));
        assertEquals("Track 03", text(row, R.id.txt_name_music_item));
        assertEquals("Artist C", text(row, R.id.txt_artist_music_item));
        // track03.mp3 is 10 s long.
        assertEquals("00:10", text(row, R.id.txt_duration_music_item));
        assertEquals(View.GONE, main.findViewById(R.id.txt_empty_main).getVisibility());
    }

    @Test
    public void emptyTableShowsEmptyText() throws Exception {
        SQLiteDatabase db = Host.installedDatabase();
        // Emptied before launch, so the app's first query returns no rows.
        db.delete("music", null, null);
        db.close();

        Activity main = Host.launch().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empty_main).getVisibility());
        // With no rows, no adapter is set at all, rather than an empty one.
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_main)).getAdapter());
    }

    @Test
    public void scrollingToLastRowLoadsNextPageAfterLoadingRow() throws Exception {
        Activity main = Host.launch().get();
        RecyclerView list = main.findViewById(R.id.recycler_main);

        // Scrolls far past the end so the last row comes into view and asks for the next page.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the scroll there are 20 rows plus one loading row at position 20, with view
        // type 2.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(20));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s the loading row has given way to the 5 remaining rows, 20 + 5 = 25, and
        // position 20 is an ordinary row of type 1.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(20));

        // The last page was short, so a further scroll loads nothing more.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensPlayerWithThatTrackThroughTheAdCounter() throws Exception {
        Activity main = Host.launch().get();
        RecyclerView list = main.findViewById(R.id.recycler_main);

        // Row 1 is the track with id 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivtiy.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((Music) next.getSerializableExtra("music")).getId());
        // The seeded counter reached the threshold, so the ad ran and the counter restarted.
        assertEquals(0, BaseActivity.shared.get_int_value("counterShowInterstialAd"));
        // The rotation has moved from step 0 to step 1.
        assertEquals(1, BaseActivity.tp_ad_step);
    }
}
