// Stand-in for the MagicIndicator library (not served by the registries): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A view drawn under the titles; CommonNavigator adds it when the adapter gives one. */
public interface IPagerIndicator {
}
