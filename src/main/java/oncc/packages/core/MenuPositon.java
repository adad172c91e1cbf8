/*
 * Pairs a top-menu type with an integer position, both set by the constructor and read back
 * through getters.
 */
package oncc.packages.core;

import oncc.packages.custom_view.TopMenu;

public class MenuPositon {

    TopMenu.MenuType menuType;
    int position;

    public MenuPositon(TopMenu.MenuType menuType, int position) {
        this.menuType = menuType;
        this.position = position;
    }

    public TopMenu.MenuType getMenuType() {
        return menuType;
    }

    public int getPosition() {
        return position;
    }
}
