/*
 * Callback contract for a page's start and end plus the pager's scroll-state, scroll-offset and
 * selection events.
 */
package page.listener;

public interface PageListener {

  void onPageStart();

  void onPageEnd();

  void onPageScrollStateChanged(int state);


  /**
   * 滑动过程中回调
   */
  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  /**
   * 显示了之后回调
   */
  void onPageSelected(int position);


}
