/*
 * Holds a badge dot's look in package-visible fields that BottomNavigationBar reads when it draws
 * a tab. Each setter returns the same builder for chaining, and build returns it unchanged.
 */
package cn.dramerix.dkl.bottomnavigation;

import android.graphics.drawable.GradientDrawable;

/**
 * A dot drawn on a tab's corner: colour, size in dp, shape and margins in dp.
 */
public class BadgeBuilder {
    public static final int DEFAULT_SHAPE = GradientDrawable.OVAL;

    /**
     * This is a resource id, not a colour value; BottomNavigationBar resolves it through
     * getResources().getColor.
     */
    int colorResource;
    /**
     * One value serves as both width and height, in dp.
     */
    int size;
    int shape = DEFAULT_SHAPE;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;

    public BadgeBuilder setColorResource(int colorResource) {
        this.colorResource = colorResource;
        return this;
    }

    public BadgeBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public BadgeBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    /**
     * The order is left, top, right, bottom, in dp; each value is multiplied by the display
     * density when drawn.
     */
    public BadgeBuilder setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public BadgeBuilder build() {
        return this;
    }
}
