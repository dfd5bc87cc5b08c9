// Stand-in for MagicIndicator's PositionData (net.lucode.hackware.magicindicator): where one
// title sits in the navigator, and where its content (the text) sits.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left, top, right, bottom;
    public int contentLeft, contentTop, contentRight, contentBottom;

    public int width() {
        return right - left;
    }
}
