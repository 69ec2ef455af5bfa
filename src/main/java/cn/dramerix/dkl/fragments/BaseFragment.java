/*
 * Base fragment that captures a Context when attached and fetches the AccountManager and
 * InfoManager singletons in onCreate. It also offers a single reusable toast, padding for a
 * status-bar placeholder view, and an opt-in exit hook. Subclasses override initInfoManager or
 * interceptsExit to change those steps.
 */
package cn.dramerix.dkl.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dramerix.dkl.R;
import cn.dramerix.sdk.manager.AccountManager;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.dkl.utils.fragment.ExitGuard;
import cn.dramerix.dkl.utils.fragment.StatusBarAware;

public class BaseFragment extends Fragment implements StatusBarAware {

    public Context               context;
    public InfoManager         infoManager;
    public AccountManager           accountManager;

    private Toast                toast;

    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Covers the case where onCreate runs with no context set by either onAttach overload.
        if (context == null) {
            context = getActivity();
        }
        accountManager = AccountManager.getInstance(getContext());
        initInfoManager();
    }

    public void initInfoManager() {
        infoManager = InfoManager.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload always overwrites, while the Activity overload only fills an empty field.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (context == null) {
            context = activity;
        }
    }

    public void showToast(String text) {
        // Reusing one Toast means rapid calls replace the text rather than queueing several
        // toasts.
        if(toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void applyStatusBarPadding(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View dummy = rootView.findViewById(R.id.loaner_dummy);
            if (dummy != null) {
                // The status bar height is looked up from the platform's own dimension resource.
                // If it isn't found, -1 is kept.
                int statusHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusHeight = -1;
                if (statusHeightResId > 0) {
                    statusHeight = context.getResources().getDimensionPixelSize(statusHeightResId);
                }
                ViewGroup.LayoutParams params = dummy.getLayoutParams();
                // The status bar height is added to the placeholder's declared height. For
                // example, 0 plus a 63 px bar gives 63.
                params.height = statusHeight + params.height;
                dummy.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean handleExit() {
        // Short-circuits, so ExitGuard is consulted only when a subclass makes interceptsExit
        // return true.
        return interceptsExit() && ExitGuard.handle(this);
    }

    public boolean interceptsExit() {
        return false;
    }
}
