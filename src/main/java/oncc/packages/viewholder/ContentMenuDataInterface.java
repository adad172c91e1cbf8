/*
 * Declares one getter through which implementers supply a TopMenu.MenuItemData.
 */
package oncc.packages.viewholder;

import oncc.packages.custom_view.TopMenu;

public interface ContentMenuDataInterface {
    TopMenu.MenuItemData getMenuData();
}
