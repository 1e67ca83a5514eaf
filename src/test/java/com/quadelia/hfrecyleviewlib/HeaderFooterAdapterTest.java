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

    static class Row extends a_2<String, c_2> {
        @Override
        public int getType(String data) {
            return 100;
        }

        @Override
        public c_2 buildHolder(ViewGroup parent) {
            return new c_2(new TextView(parent.getContext()));
        }

        @Override
        public void bindDataToHolder(c_2 holder, String data, int position) {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        j adapter = new j();
        adapter.e(new View(activity));
        adapter.d(new View(activity));
        adapter.a(Arrays.<m_2>asList(row("a"), row("b")));

        assertEquals(4, adapter.getItemCount());
        assertEquals(2, adapter.a());
        assertEquals(-1, adapter.c(0));
        assertEquals(-1, adapter.c(3));
        assertNull(adapter.b(adapter.c(0)));
        assertEquals("b", ((Row) adapter.b(adapter.c(2))).getData());

        FrameLayout parent = new FrameLayout(activity);
        c_2 holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("b1", ((TextView) holder.itemView).getText().toString());
    }
}
