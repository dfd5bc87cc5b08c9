package pager.base;

import java.util.List;

/**
 * Receives page list changes plus scroll and selection events.
 */
public interface PageCallbacks {
    void onPagesChanged(List pages);
    void onPageScrollStateChanged(int state);
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
}
