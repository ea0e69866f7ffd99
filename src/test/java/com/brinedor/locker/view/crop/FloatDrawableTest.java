/*
 * Draws FloatDrawable onto a real bitmap and checks single pixels. The pixels checked lie on the
 * frame, on its third lines, inside a cell and at the corner handles.
 */
package com.brinedor.locker.view.crop;

import static org.junit.Assert.*;

import android.graphics.*;

import com.brinedor.locker.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatDrawableTest extends RobolectricHost {

    @Test
    public void drawsTheFrameAndThirdsOnTheGivenRectWithHandlesAtItsCorners() {
        FloatDrawable frame = new FloatDrawable(RuntimeEnvironment.getApplication());
        // the corner handles are 20 px: the bounds grow by 10 on each side
        frame.setBounds(new Rect(100, 100, 400, 400));
        assertEquals(new Rect(90, 90, 410, 410), frame.getBounds());

        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        // For the 300 px square at 100, the edges lie at x 100 and y 400 and the third lines at
        // 200 and 300. A point between lines, such as (150, 250), stays fully transparent.
        assertTrue(Color.alpha(bitmap.getPixel(100, 250)) > 128);
        assertTrue(Color.alpha(bitmap.getPixel(250, 400)) > 128);
        assertTrue(Color.alpha(bitmap.getPixel(200, 250)) > 0);
        assertTrue(Color.alpha(bitmap.getPixel(250, 300)) > 0);
        assertEquals(0, bitmap.getPixel(150, 250));
        // The handles paint solid white just inside the corners, while (92, 92), which is inside
        // the grown bounds, is left blank.
        assertEquals(Color.WHITE, bitmap.getPixel(110, 110));
        assertEquals(Color.WHITE, bitmap.getPixel(390, 390));
        assertEquals(0, bitmap.getPixel(92, 92));
    }
}
