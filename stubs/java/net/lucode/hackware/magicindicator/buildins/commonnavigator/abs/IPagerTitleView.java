// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (MagicIndicator, not served).
// A tab title (a View) told by CommonNavigator how selected it is:
// onSelected/onDeselected when the page changes; while the pager scrolls, onEnter with how far it has
// become the current tab (0..1) and onLeave with how far it has stopped being it (0..1).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
