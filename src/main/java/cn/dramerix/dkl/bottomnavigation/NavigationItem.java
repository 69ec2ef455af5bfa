package cn.dramerix.dkl.bottomnavigation;

import android.content.Context;

/**
 * One tab of the BottomNavigationBar: its active and inactive icons, its title and an optional
 * badge. The title is a string or a string resource.
 */
public class NavigationItem {
    final int iconResource;
    int inactiveIconResource;
    private String title;
    private int titleResource;
    BadgeBuilder badgeItem;

    public NavigationItem(int iconResource, String title) {
        this.iconResource = iconResource;
        this.inactiveIconResource = iconResource;
        this.title = title;
    }

    public NavigationItem(int iconResource, int titleResource) {
        this.iconResource = iconResource;
        this.inactiveIconResource = iconResource;
        this.titleResource = titleResource;
    }

    public NavigationItem setInactiveIconResource(int inactiveIconResource) {
        this.inactiveIconResource = inactiveIconResource;
        return this;
    }

    public NavigationItem setBadgeItem(BadgeBuilder badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }

    String getTitle(Context context) {
        return title != null ? title : context.getString(titleResource);
    }
}
