/*
 * Shows a full-screen dialog whose only visible content is a prompt image that opens a link when
 * tapped and a close button. Callers must pass in the bitmap and the ActivityBean through the
 * setters before the view is created. Each time the dialog is shown, it adds one to the bean's
 * display count, stamps the current time, and saves the bean to shared preferences. On dismissal
 * it recycles the bitmap and drops the bean. Leaving the screen (onStop) dismisses the dialog.
 */
package cn.dramerix.dkl.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.dkl.model.ActivityBean;
import cn.dramerix.dkl.utils.SharedPrefsHelper;

public class ActivityFragment extends DialogFragment {
    private ActivityBean activityBean;
    /**
     * Set through setBitmap. onCreateView reads it to size the image, and releaseResources
     * recycles it, so the caller must not draw it again after the dialog closes.
     */
    private Bitmap bitmap; 

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background leaves only the inflated layout visible.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // The listeners are installed in onStart, so each start replaces the earlier pair. The
            // bean must already be set here, because recordDisplay dereferences it.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    recordDisplay(activityBean);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseResources();
                }
            });
        }

        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the dialog window is created without a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View ll = inflater.inflate(R.layout.activity_propmt, container, false);
        ll.findViewById(R.id.activity_prompt_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        ImageView im = ll.findViewById(R.id.activity_prompt_img);
        // The cast requires the host to be MainActivity. The bean passed is whichever one is held
        // when the image is tapped.
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((MainActivity) getActivity()).openActivityLink(activityBean);
            }
        });
        if (bitmap != null) {
            im.setImageBitmap(bitmap);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            ViewGroup.LayoutParams layoutParams = im.getLayoutParams();
            Point point = new Point();
            display.getSize(point);
            // The width is the screen width less 30 px, and the height keeps the bitmap's aspect
            // ratio. For example, a 1080 px screen and a 600x800 bitmap give 1050 wide and
            // 1050*800/600 = 1400 high; multiplying first keeps integer division exact enough.
            layoutParams.width = point.x - 30;
            layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
            im.setLayoutParams(layoutParams);
        }
        return ll;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The state may already be saved by this point, and a plain dismiss() would then throw
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setActivityBean(ActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    /**
     * The updated bean is written under the "activities" key, so display counts and the last
     * display time survive restarts.
     */
    private void recordDisplay(ActivityBean activityBean) {
        activityBean.setDisplayedTimes(activityBean.getDisplayedTimes() + 1);
        activityBean.setLastDisplayTime(System.currentTimeMillis());
        SharedPrefsHelper.putValue(getActivity(), "activities", activityBean);
    }

    /**
     * isRecycled guards against recycling twice if dismiss fires more than once.
     */
    private void releaseResources() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        activityBean = null;
    }
}
