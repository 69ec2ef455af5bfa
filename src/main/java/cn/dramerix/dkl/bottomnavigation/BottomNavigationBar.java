/*
 * Builds a horizontal tab row from NavigationItem data. addItem only stores items; initialise
 * turns them into views, and showSelected repaints them whenever the selection changes. The items
 * and tabs lists run in parallel, so index i of one matches index i of the other. selectedPosition
 * records the last painted tab, which lets selectTab tell a new choice from a repeated one.
 * clearAll empties the views, both lists and the selection, so the bar can be rebuilt with another
 * initialise.
 */
package cn.dramerix.dkl.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. The selected tab shows its icon and title in ACTIVE_COLOR, the others their
 * inactive icon and INACTIVE_COLOR. A tap or selectTab changes the selection and tells the
 * listener.
 */
public class BottomNavigationBar extends LinearLayout {
    public static final int ACTIVE_COLOR = 0xFF1E88E5;
    public static final int INACTIVE_COLOR = 0xFF757575;

    private final List<NavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Defaults to 0, so initialise paints the first tab as selected unless told otherwise.
     */
    private int firstSelectedPosition;
    /**
     * -1 means nothing is painted yet; the first selectTab then sends onTabSelected without an
     * onTabUnselected.
     */
    private int selectedPosition = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * The listener and firstSelectedPosition survive the clear.
     */
    public void clearAll() {
        removeAllViews();
        items.clear();
        tabs.clear();
        selectedPosition = -1;
    }

    public BottomNavigationBar addItem(NavigationItem item) {
        // No view is made here; initialise builds a tab for every stored item, so items added
        // later need clearAll and a new initialise.
        items.add(item);
        return this;
    }

    /**
     * Only the fixed mode, every tab with its title, is drawn.
     */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    /**
     * Builds the tabs and selects the first position without telling the listener.
     */
    public void initialise() {
        // Sizes are in dp and scaled by the density; at density 2.0 the 24 dp icon becomes 48 px
        // and the 6 dp padding 12 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            NavigationItem item = items.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            column.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            // The icon is child 0 and the title child 1 of the column; showSelected finds them by
            // these indexes.
            column.addView(new ImageView(getContext()), new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle(getContext()));
            title.setTextSize(12);
            column.addView(title);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            tab.addView(column, new FrameLayout.LayoutParams(-1, -2));
            if (item.badgeItem != null) {
                // The badge is added after the column, so it is drawn above it.
                tab.addView(badge(item.badgeItem, density));
            }
            // The index is copied into a final local so that each click listener keeps its own
            // position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            tabs.add(tab);
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(tab, new LayoutParams(0, -2, 1));
        }
        // showSelected only repaints, so the listener is not called here.
        showSelected(firstSelectedPosition);
    }

    private View badge(BadgeBuilder badge, float density) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(badge.shape);
        dot.setColor(getResources().getColor(badge.colorResource));
        View view = new View(getContext());
        view.setBackground(dot);
        // The size is cut to whole pixels: a 7 dp dot at density 1.5 is 10.5, stored as 10 px.
        int size = (int) (badge.size * density);
        // The dot is anchored to the tab's top-right corner, and the margins push it inward from
        // there.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.setMargins((int) (badge.marginLeft * density), (int) (badge.marginTop * density),
                (int) (badge.marginRight * density), (int) (badge.marginBottom * density));
        view.setLayoutParams(params);
        return view;
    }

    public void selectTab(int position) {
        int previous = selectedPosition;
        showSelected(position);
        if (tabSelectedListener == null) {
            return;
        }
        // Tapping the tab that is already selected sends only onTabReselected.
        if (previous == position) {
            tabSelectedListener.onTabReselected(position);
        } else {
            if (previous >= 0) {
                tabSelectedListener.onTabUnselected(previous);
            }
            tabSelectedListener.onTabSelected(position);
        }
    }

    private void showSelected(int position) {
        // A position outside the tabs paints every tab inactive but is still stored as the
        // selection.
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            NavigationItem item = items.get(i);
            LinearLayout column = (LinearLayout) ((FrameLayout) tabs.get(i)).getChildAt(0);
            ((ImageView) column.getChildAt(0)).setImageResource(i == position ? item.iconResource : item.inactiveIconResource);
            ((TextView) column.getChildAt(1)).setTextColor(i == position ? ACTIVE_COLOR : INACTIVE_COLOR);
        }
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
