/*
 * Runs the launch test in-process through JUnit, so the app's main activity starts under
 * Robolectric and its screen is printed to standard output. The test prepares Host before
 * launching, prints the title, prints each list row's number, name, artist and duration, and then
 * reports whether the empty-list text is visible.
 */
package com.Telvovan.javadmoghadam;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as its Android host, from its launcher entry, and prints what
 * the list screen shows. Run by: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when every test passed; any failure makes it 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Host.prepare();
        Activity main = Host.launch().get();
        System.out.println(((TextView) main.findViewById(R.id.txt_title_main)).getText());
        RecyclerView recycler = main.findViewById(R.id.recycler_main);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // If there is no adapter, no rows are printed.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly, so every item prints regardless of what the
            // RecyclerView has laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println(text(row.itemView, R.id.txt_number_music_item) + ". " + text(row.itemView, R.id.txt_name_music_item)
                    + " - " + text(row.itemView, R.id.txt_artist_music_item) + " (" + text(row.itemView, R.id.txt_duration_music_item) + ")");
        }
        boolean empty = main.findViewById(R.id.txt_empty_main).getVisibility() == View.VISIBLE;
        System.out.println(empty ? "Empty list text shown: " + text(main.getWindow().getDecorView(), R.id.txt_empty_main) : "Empty list text hidden");
    }

    /**
     * If the id is missing, this throws a NullPointerException, and if it is not a TextView, a
     * ClassCastException; either one fails the test.
     */
    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }
}
