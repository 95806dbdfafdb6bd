package lu.fenvedex.wiges.app.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The band behind the toolbar, in the app's colours.
 */
public class WigesGradient {

    public static Drawable getDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF1565C0, 0xFF26A69A});
    }
}
