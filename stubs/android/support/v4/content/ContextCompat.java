/*
 * Stand-in for the Android support library's ContextCompat (served only as an .aar, which a plain
 * Maven build can't use). It hands on to the framework.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
