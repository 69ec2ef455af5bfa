package cn.dramerix.dkl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class StatusBarHelper {
    private View contentView;
    private int statusBarHeight;
    private int visibleHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * No reference is kept. The instance lives on through the layout listener registered on the
     * content view.
     */
    public static void attach(Activity activity) {
        new StatusBarHelper(activity);
    }

    private StatusBarHelper(Activity activity) {
        // The first child of android.R.id.content is the activity's own layout. That container
        // must be a FrameLayout.
        FrameLayout parentLayout = activity.findViewById(android.R.id.content);
        contentView = parentLayout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        statusBarHeight = getStatusBarHeight(activity);
    }

    // Shrinks the content to the visible area when more than a quarter of the screen is covered (e.g. by the soft keyboard)
    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // The field starts at 0, so the first layout pass always sets a height. Later passes act
        // only when the visible height changes.
        if (visibleHeight != this.visibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // E.g. root 1920 and visible 1000 give a difference of 920, which is over 480, so the
            // content is clamped to 1000.
            if (heightDifference > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightDifference;
            } else {
                contentParams.height = rootViewHeight - statusBarHeight;
            }
            contentView.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private int getStatusBarHeight(Context context) {
        // Stays 0 when the system dimension is missing, which makes the fallback height the root's.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
