package lu.fenvedex.wiges.app.utils;

import android.content.Context;

public class PixelConverter {

    /** For example 8 dp on a density of 2.0 gives 16 px. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
