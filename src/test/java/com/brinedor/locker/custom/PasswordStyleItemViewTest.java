/*
 * Checks one item of the password style list. It badges the style whose id equals the stored
 * current password type and tags its thumbnail with the style's icon address. When the thumbnail
 * is tapped it passes the exact model object to the listener.
 */
package com.brinedor.locker.custom;

import static org.junit.Assert.*;

import android.view.View;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.prefs.*;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PasswordStyleItemViewTest extends RobolectricHost {

    @Test
    public void badgesTheStyleInUseAndHandsATappedStyleToItsListener() {
        // Type 1 is stored as current, so only a model with styleId 1 should carry the badge.
        PrefsHelper.putInt(AppKeys.appLockCurrentPasswordType, 1);
        PasswordStyleItemView item = new PasswordStyleItemView(RuntimeEnvironment.getApplication());
        final PasswordStyleModel[] picked = new PasswordStyleModel[1];
        item.setItemLisener(new PasswordStyleItemView.ItemListener() {
            public void onItemSelected(PasswordStyleModel styleModel) {
                picked[0] = styleModel;
            }
        });
        PasswordStyleModel pattern = new PasswordStyleModel();
        pattern.styleId = 1;
        pattern.icon = "asset:///password/icon_02.png";
        item.setModel(pattern);
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_use).getVisibility());
        assertEquals(pattern.icon, item.findViewById(R.id.img_thumb).getTag(R.id.image_loader_url));
        item.findViewById(R.id.img_thumb).performClick();
        assertSame(pattern, picked[0]);

        // styleId keeps its default of 0, which differs from the stored 1, so the same item has to
        // hide the badge after setModel.
        PasswordStyleModel number = new PasswordStyleModel();
        number.icon = "asset:///password/icon_01.png";
        item.setModel(number);
        assertEquals(View.GONE, item.findViewById(R.id.img_use).getVisibility());
    }
}
