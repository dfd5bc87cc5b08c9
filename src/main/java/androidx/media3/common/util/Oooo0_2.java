/*
 * Each call returns a newly constructed platform NotificationChannel built from the caller's id,
 * name and importance, all passed unchanged.
 */
package androidx.media3.common.util;

import android.app.NotificationChannel;

public abstract class Oooo0_2 {

  public static NotificationChannel OooO00o(String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
}
