/*
 * Base for pager pages: it copies the visibility hint into isVisible, calls lazyLoad each time the
 * page becomes visible, and calls onInvisible each time it is hidden.
 */
package hf.lskj.com.carstockcount.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager中的页面基类:页面可见时才加载(lazyLoad),不可见时回调onInvisible
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Runs on every show, not once. With FragmentPagerAdapter it can also run before
            // onCreateView.
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
