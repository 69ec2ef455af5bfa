package cn.dramerix.dkl.utils.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the shown fragments, topmost first: the first visible fragment whose
 * StatusBarAware.handleExit returns true takes it.
 */
public class ExitGuard {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Offers the press to the fragment's own child fragments.
     */
    public static boolean handle(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                        && fragment instanceof StatusBarAware && ((StatusBarAware) fragment).handleExit()) {
                    return true;
                }
            }
        }
        return false;
    }
}
