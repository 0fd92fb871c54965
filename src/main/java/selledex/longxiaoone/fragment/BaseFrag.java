package selledex.longxiaoone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment that tells its subclass when it becomes visible or hidden to the user: in a
 * ViewPager through setUserVisibleHint, and when shown or hidden by a FragmentTransaction through
 * onHiddenChanged. The callbacks come only once the fragment's view exists, so a subclass may touch
 * its views in them.
 */
public class BaseFrag extends Fragment {

    private boolean isFirstVisible = true;
    private boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            // The pager sets the hint before the view is made; onViewCreated catches up.
            return;
        }
        changeVisible(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() == null) {
            return;
        }
        changeVisible(!hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentVisible = false;
    }

    private void changeVisible(boolean isVisible) {
        if (isVisible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = isVisible;
        if (isVisible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(isVisible);
    }

    /** Called when the fragment becomes visible (true) or stops being visible (false). */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /** Called once, the first time the fragment becomes visible. */
    protected void onFragmentFirstVisible() {
    }
}
