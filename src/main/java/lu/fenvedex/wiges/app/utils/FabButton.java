/*
 * Pulls a floating action button's margins inward by negative dp amounts on API level 21
 * (Lollipop) and below; on those versions its layout params must be RelativeLayout params.
 */
package lu.fenvedex.wiges.app.utils;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabButton {

    public static void adaptMargin(FloatingActionButton button, Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
            // Margins are -6 dp sideways and -10 dp vertically, converted to pixels and truncated
            // to int; newer versions keep their layout margins.
            int marginSmallHorizontally = Float.valueOf(PixelConverter.convertDpToPixel(-6, context)).intValue();
            int marginBigVertically = Float.valueOf(PixelConverter.convertDpToPixel(-10, context)).intValue();
            layoutParams.setMargins(marginSmallHorizontally, marginBigVertically, marginSmallHorizontally, marginBigVertically);
            button.setLayoutParams(layoutParams);
        }
    }

}
