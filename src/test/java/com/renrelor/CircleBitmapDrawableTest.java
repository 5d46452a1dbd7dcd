/*
 * Checks that CircleBitmapDrawable cuts a solid blue 40 by 40 bitmap to a circle when it is drawn
 * into a transparent bitmap of the same size.
 */
package com.renrelor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.renrelor.widget.CircleBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** CircleBitmapDrawable draws its bitmap cut to a circle. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleBitmapDrawableTest {

    @Test
    public void drawsTheBitmapAsACircle() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        CircleBitmapDrawable drawable = new CircleBitmapDrawable(
                RuntimeEnvironment.getApplication().getResources(), source);
        Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);

        drawable.draw(new Canvas(target));

        // With bounds of 40 by 40, the circle has centre (20,20) and radius 20. The point (20,3)
        // lies 17 from the centre and is blue. The corners (1,1) and (38,38) lie about 26.9 and
        // 25.5 away and stay transparent.
        assertEquals(Color.BLUE, target.getPixel(20, 20));
        assertEquals(Color.BLUE, target.getPixel(20, 3));
        assertEquals(Color.TRANSPARENT, target.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, target.getPixel(38, 38));
    }
}
