package com.briverex.party.pingyao.bean.assets;

import java.util.List;

/**
 * The personal-centre menu read from the asset mycenter_menu.json; an item's id picks its page.
 */
public class MyCenterMenu {

    private List<MyCenterMenuItem> menu;

    public List<MyCenterMenuItem> getMenu() {
        return menu;
    }

    public static class MyCenterMenuItem {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
