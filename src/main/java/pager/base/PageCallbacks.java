/*
 * Receives a list of page position data when the pages change, plus the pager's scroll-state,
 * scroll-offset and selection events.
 */
package pager.base;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public interface PageCallbacks {
    void onPagesChanged(List<PositionData> pages);
    void onPageScrollStateChanged(int state);
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
}
