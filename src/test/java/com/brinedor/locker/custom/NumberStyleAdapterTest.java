/*
 * Checks that the number-style adapter lists every style in the catalog and loads each icon from
 * the app's assets through its drawee controller. It also checks that the selected row's
 * background takes the theme color while the other rows stay transparent. Rows are recycled
 * through convertView, so the highlight has to be set on every getView call, not only on fresh
 * rows.
 */
package com.brinedor.locker.custom;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.lockscreen.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NumberStyleAdapterTest extends RobolectricHost {

    /**
     * Reads the color of a row's selection layer, and throws ClassCastException if that background
     * is not a plain color drawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.bg_selected).getBackground()).getColor();
    }

    @Test
    public void listsTheEightStylesWithTheirIconsAndHighlightsTheSelectedRowOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        NumberStyleAdapter adapter = new NumberStyleAdapter(app, NumberStyleCatalog.getInstance().styles);
        adapter.setSelectedPosition(1);
        assertEquals(8, adapter.getCount());
        View first = adapter.getView(0, null, list);
        // The controller's string form includes its image URI, so the asset path can be checked
        // without loading the image.
        String image = String.valueOf(((SimpleDraweeView) first.findViewById(R.id.img_style)).getController());
        assertTrue(image, image.contains("uri=asset:///password/icon_08.png"));
        // Color 0 is fully transparent, which is what an unselected row should show.
        assertEquals(0, background(first));
        View second = adapter.getView(1, first, list);
        assertEquals(app.getResources().getColor(R.color.theme_bg_color), background(second));
        assertEquals(0, background(adapter.getView(2, second, list)));

        // In the list, the highlight fills the selected row's full height.
        list.setAdapter(adapter);
        // Rows only have real heights after a layout pass, so the highlight's height can be
        // compared with its row's height only here.
        View row = AppLockTestSupport.layOut(list).getChildAt(1);
        assertTrue(row.getHeight() > 0);
        assertEquals(row.getHeight(), row.findViewById(R.id.bg_selected).getHeight());
    }
}
