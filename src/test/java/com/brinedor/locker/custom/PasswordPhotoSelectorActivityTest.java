/*
 * Drives the photo picker for a custom password style. Three images are put in the media store,
 * the picker is opened asking for two, and taps on grid cells add photos to the selection or take
 * them out. Pressing next with the wrong count only shows a toast. With the right count it starts
 * the custom password editor with the chosen URIs in tap order and the style id. It then finishes
 * with RESULT_OK once the editor reports that the photo was saved.
 */
package com.brinedor.locker.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PasswordPhotoSelectorActivityTest extends RobolectricHost {

    /**
     * Goes through performItemClick with the adapter's view so the grid's item listener runs as it
     * would for a real tap; the position also serves as the row id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void exactlyTheStylesPhotoCountGoesOnToTheCustomPasswordEditor() {
        // The media store stamps each photo's DATE_ADDED itself, so the grid's order is read off the grid.
        for (int i = 0; i < 3; i++) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        // The picker reads external images, so the read permission is granted before the activity
        // is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PasswordPhotoSelectorActivity.class)
                .putExtra("SelectedComposeInfoImageCount", 2).putExtra("SelectedStyleId", 30004);
        PasswordPhotoSelectorActivity activity = Robolectric.buildActivity(PasswordPhotoSelectorActivity.class, start).setup().get();
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(R.id.ly_fg_root)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());

        tap(grid, 0);
        activity.findViewById(R.id.next_btn).performClick();
        // One photo out of two is not enough, so the toast names the required count and no editor
        // starts.
        assertEquals("Please select 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping 2, then 0 again, then 1 leaves cells 2 and 1 selected, and the list sent on
        // keeps that tap order rather than grid order.
        tap(grid, 2);
        tap(grid, 0); // a second tap takes a photo out again
        tap(grid, 1);
        activity.findViewById(R.id.next_btn).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomPasswordActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(grid.getAdapter().getItem(2).toString(), grid.getAdapter().getItem(1).toString()),
                editor.getStringArrayListExtra("SelectedImageUriStrings"));
        assertEquals(30004, editor.getIntExtra("SelectedStyleId", 0));
        assertFalse("the picker waits for the editor", activity.isFinishing());
        // The editor's answer with SavePhoto set to true lets the picker finish and pass RESULT_OK
        // back to its own caller.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("SavePhoto", true));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
