// Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator): the
// position lookup that indicators use while scrolling.
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public final class FragmentContainerHelper {
    private FragmentContainerHelper() {
    }

    /**
     * The position of page index; past either end of the list, a position one title width further
     * on, so an indicator can scroll out smoothly.
     */
    public static PositionData getImitativePositionData(List<PositionData> list, int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        PositionData edge = index < 0 ? list.get(0) : list.get(list.size() - 1);
        int steps = index < 0 ? index : index - list.size() + 1;
        int shift = steps * edge.width();
        PositionData result = new PositionData();
        result.left = edge.left + shift;
        result.right = edge.right + shift;
        result.top = edge.top;
        result.bottom = edge.bottom;
        result.contentLeft = edge.contentLeft + shift;
        result.contentRight = edge.contentRight + shift;
        result.contentTop = edge.contentTop;
        result.contentBottom = edge.contentBottom;
        return result;
    }
}
