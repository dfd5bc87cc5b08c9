/*
 * Tells whether a Context is still usable by checking the Activity behind it, unwrapping at most
 * one ContextWrapper level.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public abstract class ActivityUtils {
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper cw = (ContextWrapper) context;
            if (cw.getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) cw.getBaseContext());
            }
        }
        // Application contexts, and wrappers whose direct base is not an Activity, fall through
        // here and count as alive.
        return true;
    }

    public static boolean isActivityDestroyed(Activity context) {
        if (context == null) {
            return true;
        }
        return context.isFinishing() || context.isDestroyed();
    }
}
