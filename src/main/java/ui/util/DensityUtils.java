/*
 * Converts dp to pixels using the display density, adding 0.5 before truncation to round; for
 * example, 10 dp at density 2.75 gives 28.
 */
package ui.util;

public abstract class DensityUtils {

  public static int dipToPx(android.content.Context context, double dpValue) {
    return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + 0.5d);
  }
}
