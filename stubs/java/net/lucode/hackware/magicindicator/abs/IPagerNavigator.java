// Stand-in for the MagicIndicator library (not served by the registries): only the members this app calls.
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks the library's attach and detach calls.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
