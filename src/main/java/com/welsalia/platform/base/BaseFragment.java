/*
 * Base for support fragments hosted in MainActivity: it supplies the activity, its toolbar and the
 * PopupManager, and can put off inflating the real layout. With lazy loading off, the default,
 * onCreateView inflates getLayoutId, binds and calls initViews at once. With it on and the
 * fragment not yet visible, a placeholder with a progress view is returned, and a later
 * setUserVisibleHint(true) inflates the real layout into it. viewInflated ensures initViews runs
 * once per view creation.
 */
package com.welsalia.platform.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.util.PopupManager;

import java.lang.reflect.Field;

/**
 *用于封装fragment通用功能的基类
 */
public abstract class BaseFragment extends Fragment {
    public MainActivity activity;
    protected Toolbar toolbar;
    protected PopupManager dialogHelper;
    private boolean viewInflated;
    /**
     * Null until the real layout is inflated, so findViewById returns null while the placeholder
     * is shown.
     */
    public View contentView = null;
    public View progressView = null;
    FrameLayout contentLayout;
    /**
     * Holds the last visibility hint, which can arrive before onCreateView, so a fragment already
     * visible skips the placeholder.
     */
    boolean userVisible;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        toolbar = activity.toolbar;
        dialogHelper = PopupManager.getInstance();
        // Lazy path: resets viewInflated so a recreated view gets its real layout again once
        // visible.
        if (isLazyLoadEnabled() && !userVisible) {
            viewInflated = false;
            contentLayout = (FrameLayout) inflater.inflate(R.layout.base_layout, null);
            progressView = contentLayout.findViewById(R.id.progress);
            return contentLayout;
        }
        viewInflated = true;
        // No parent is given, so the layout_ attributes on the layout's root are ignored.
        contentView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, contentView);
        initViews();
        return contentView;
    }


    public void pushController3(BaseController controller) {
        activity.router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler()));
    }


    /**
     * Subclasses return true to turn on lazy inflation.
     */
    protected boolean isLazyLoadEnabled() {
        return false;
    }


    /**
     * 通用toast
     */
    public void showToast(String content) {
        dialogHelper.showToast(activity, content);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Inflates only on becoming visible, only once per view, and only while added; a false
        // hint just records userVisible.
        if (isVisibleToUser && !viewInflated && isLazyLoadEnabled() && isAdded()) {
            progressView.setVisibility(View.GONE);
            viewInflated = true;
            contentView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
            contentLayout.addView(contentView);
            // Binds against contentLayout, which now holds the new content.
            ButterKnife.bind(this, contentLayout);
            initViews();
        }
    }

    /**
     * findViewById方法
     */
    public View findViewById(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }


    /**
     * 通用弹出框 时间较长
     */
    public void showLongToast(String content) {
        showToast(content, true);
    }

    /**
     * 通用弹出框
     *
     * @param isCenter 是否浮动在中间
     */
    public void showToast(String content, Boolean isCenter) {
        dialogHelper.showLoadingDialog(activity, content, isCenter);
    }

    /**
     * 屏蔽弹出框
     */
    public void dismissLoading() {
        dialogHelper.dismissLoading();
    }

    public void showLoading() {
        dialogHelper.showLoading(activity);
    }

    /**
     * showToast 通用弹出框
     */
    public void showToastRes(int resourseId) {
        dialogHelper.showToastRes(activity, resourseId);
    }

    public void cancelToast() {
        dialogHelper.cancelToast();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading popup when the fragment pauses.
        dismissLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the private child fragment manager field through reflection, so a fragment
        // attached again gets a fresh one; if Fragment has no such field, detach fails with a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
