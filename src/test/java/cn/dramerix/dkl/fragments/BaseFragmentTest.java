/*
 * Tests of the BaseFragment helpers and StatusBarHelper. These run without the test server. Page
 * inflates the web layout and lets a test switch interceptsExit. Child is a StatusBarAware
 * fragment that always claims the exit, and MainActivityTest reuses it. The tests check the
 * status-bar padding, toasts, handleExit with a child present, and the content height that
 * StatusBarHelper fits below the status bar.
 */
package cn.dramerix.dkl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.utils.StatusBarHelper;
import cn.dramerix.dkl.utils.fragment.StatusBarAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        /**
         * This is returned by interceptsExit and is false unless a test sets it.
         */
        boolean intercepts;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_webview, container, false);
        }

        @Override
        public boolean interceptsExit() {
            return intercepts;
        }
    }

    public static class Child extends Fragment implements StatusBarAware {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public boolean handleExit() {
            return true;
        }
    }

    /**
     * This reads the platform dimen status_bar_height, the value both status-bar tests compare
     * against.
     */
    private int statusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return view.getResources().getDimensionPixelSize(id);
    }

    @Test
    public void helpers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View root = page.getView();
        page.applyStatusBarPadding(root);
        // A zero height would make the equality below pass trivially, so it is ruled out first.
        assertTrue(statusBarHeight(root) > 0);
        assertEquals(statusBarHeight(root), root.findViewById(R.id.loaner_dummy).getLayoutParams().height);

        page.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The child fragment needs a container id, so the root gets a fresh one.
        root.setId(View.generateViewId());
        page.getChildFragmentManager().beginTransaction().add(root.getId(), new Child()).commitNow();
        // Child claims the exit, yet the page still returns false; only intercepts turns the
        // page's answer to true.
        assertFalse(page.handleExit());
        page.intercepts = true;
        assertTrue(page.handleExit());
    }

    @Test
    public void statusBarHelperFitsTheContentBelowTheStatusBar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        StatusBarHelper.attach(activity);
        // The global layout is dispatched by hand so that any listener added by
        // StatusBarHelper.attach runs.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // The content must be the root height minus the status bar height.
        assertEquals(content.getRootView().getHeight() - statusBarHeight(content), content.getLayoutParams().height);
    }
}
