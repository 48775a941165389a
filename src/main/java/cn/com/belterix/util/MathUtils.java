package cn.com.belterix.util;

import android.content.Context;

public class MathUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive results to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static double degree2Radians(int degree) {
        return degree * Math.PI / 180;
    }
}
