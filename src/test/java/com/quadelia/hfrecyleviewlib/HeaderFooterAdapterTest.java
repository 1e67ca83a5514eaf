/*
 * Checks, under Robolectric, how MultiTypeAdapter lays out one header, two data rows and a footer.
 * It tests the count of adapter positions, the mapping from adapter position to data position, and
 * the bind of a row through its own DataItem. Row is a minimal DataItem: a bare TextView holder
 * whose bind writes the data followed by the position it is given, so the bound text shows which
 * position the adapter passes on.
 */
package com.quadelia.hfrecyleviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    static class Row extends DataItem<String, RecyclerViewHolder> {
        @Override
        public int getType(String data) {
            // Every Row reports the same fixed type, so asking the adapter for the type at a row
            // position and building from it goes through Row.buildHolder.
            return 100;
        }

        @Override
        public RecyclerViewHolder buildHolder(ViewGroup parent) {
            return new RecyclerViewHolder(new TextView(parent.getContext()));
        }

        /**
         * Appending the position makes the passed index visible: "b" at adapter position 2 reads
         * back as "b1", so bind receives the data position, not the adapter position.
         */
        @Override
        public void bindDataToHolder(RecyclerViewHolder holder, String data, int position) {
            ((TextView) holder.itemView).setText(data + position);
        }
    }

    private static Row row(String data) {
        Row row = new Row();
        row.setData(data);
        return row;
    }

    /**
     * The feeds' item clicks report adapter positions: they map past the header to the row's
     * item, and the header and footer map to no item. Each row binds itself.
     */
    @Test
    public void adapterPositionsMapPastTheHeader() {
        // A real activity supplies the Context for the header, footer and row views; setup() runs
        // it through its start-up lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.addHeader(new View(activity));
        adapter.setFooter(new View(activity));
        adapter.setData(Arrays.<MultiTypeItem>asList(row("a"), row("b")));

        // One header plus two rows plus one footer gives 4 adapter positions, of which 2 are data.
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, adapter.getDataCount());
        assertEquals(-1, adapter.toDataPosition(0));
        assertEquals(-1, adapter.toDataPosition(3));
        // The header's -1 is expected to give null from getItem, not an exception.
        assertNull(adapter.getItem(adapter.toDataPosition(0)));
        // Adapter position 2 minus the one header gives data position 1, the second row "b".
        assertEquals("b", ((Row) adapter.getItem(adapter.toDataPosition(2))).getData());

        FrameLayout parent = new FrameLayout(activity);
        RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("b1", ((TextView) holder.itemView).getText().toString());
    }
}
