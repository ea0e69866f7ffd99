/*
 * Tests that the menu adapter shows each item's drawable and label in its row and reports the
 * tapped row's position with its item. The items go into a real RecyclerView that is measured and
 * laid out by hand, so the adapter creates the rows and the test can click them.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.model.ValueHolder;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest extends RobolectricHost {

    @Test
    public void rowsShowTheirIconAndLabelAndReportTheirIndex() {
        ArrayList<ValueHolder> items = new ArrayList<>();
        for (int icon : new int[] {R.drawable.apps_locked, R.drawable.apps_unlocked, R.drawable.icon_locker}) {
            ValueHolder item = new ValueHolder();
            item.setValue(icon);
            // Labels come from the list size before adding, so they run "item 0" to "item 2" in
            // step with the positions.
            item.setLabel("item " + items.size());
            items.add(item);
        }
        final ArrayList<String> clicks = new ArrayList<>();
        MenuAdapter adapter = new MenuAdapter(items);
        adapter.setOnItemClickListener(new MenuAdapter.OnMenuItemClickListener() {
            public void onMenuItemClick(int position, ValueHolder item) {
                clicks.add(position + ":" + item.getLabel());
            }
        });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Without a measure and layout pass the RecyclerView creates no children; 480 by 800 is
        // enough room for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(2);
        assertEquals("item 2", ((TextView) row.findViewById(R.id.txt_menu)).getText().toString());
        assertEquals(R.drawable.icon_locker, shadowOf(row.findViewById(R.id.img_menu).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.lin_root).performClick();
        list.getChildAt(0).findViewById(R.id.lin_root).performClick();
        // Clicks are recorded in the order made, each with its own position and label.
        assertEquals("[2:item 2, 0:item 0]", clicks.toString());
    }
}
