/*
 * Base for Conductor controllers hosted in MainActivity. onCreateView inflates the subclass
 * layout, binds views, takes the activity's toolbar and title view, resets them, and only then
 * calls initViews and initData, so subclasses can use those fields there. The controller registers
 * itself with BaseApp both on view creation and on activity resume, so the one registered is the
 * last to do either. The toast and loading helpers all forward to the shared PopupManager
 * instance. The binding made in onCreateView is released in onDestroyView.
 */
package com.welsalia.platform.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.rxlifecycle.RxController;
import com.welsalia.conductor.base.util.StatusBarUtils;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.PopupManager;
import com.welsalia.platform.util.ViewUtils;

/**
  * @desc ownBase
 */
public abstract class BaseController extends RxController {

    /**
     * Same object as the activity's toolbar, so every controller edits one shared view; each
     * onCreateView resets its menu, icon and click listener.
     */
    public Toolbar toolbar;
    public TextView titleView;
    /**
     * Set in onCreateView, so the toast and loading helpers must not be called before the first
     * view is created.
     */
    PopupManager dialogHelper;
    public MainActivity activity;
    private Unbinder unbinder;

    public BaseController() {
    }

    public BaseController(Bundle args) {
        super(args);
    }

    @Override
    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Throws ClassCastException if the controller is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
        // 清除禁止截屏标志
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        dialogHelper = PopupManager.getInstance();
        toolbar = activity.toolbar;
        titleView = activity.titleView;
        // Drops menu items left by the previously shown controller, since the toolbar is shared.
        toolbar.getMenu().clear();
        BaseApp.getInstance().setRxController(this);
        toolbar.setNavigationIcon(R.drawable.back);
        // Only when no title was ever set; setTitle also hides titleView and applies the blue
        // background.
        if (toolbar.getTitle() == null) {
            setTitle(" ");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one controller left, a pop would empty the router, so the whole task goes
                // to the background instead.
                if (getRouter().getBackstack().size() == 1) {
                    activity.moveTaskToBack(true);
                } else {
                    getRouter().handleBack();
                }
            }
        });
        // Runs every time a view is created. When the status bar is not translucent, the visible
        // toolbar is offset by -48 through ViewUtils.adjustTitle.
        if (!CommUtils.isStatusBarTranslucent(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48f);
        }
        // Called after all shared fields are set, and initViews before initData.
        initViews(view);
        initData();
        return view;
    }


    public void setTitle(String title) {
        titleView.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.bule);
        toolbar.setTitle(title);
    }

    /**
     * Resolves the string, then goes through the String overload.
     */
    public void setTitle(int res) {
        titleView.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.bule);
        setTitle(activity.getString(res));
    }

    /**
     * Clears the toolbar's own title and shows the text in titleView in black; white and 80 are
     * passed to StatusBarUtils.setColor.
     */
    public void setDarkTitle(int res) {
        StatusBarUtils.setColor(activity, getResources().getColor(R.color.white),80);
        toolbar.setTitle("");
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(activity.getString(res));
        titleView.setTextColor(Color.BLACK);
    }


    protected abstract void initViews(@NonNull View view);

    protected abstract void initData();
	
	protected abstract int getLayoutId();


    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }


    @Override
    protected void onActivityResumed(Activity activity) {
        // Puts this controller back as BaseApp's current one on return to the activity, even if
        // another controller registered meanwhile.
        BaseApp.getInstance().setRxController(this);
        super.onActivityResumed(activity);
    }
	
	
    /**
     * 通用弹出框 时间较长
     */
    public void showLongToast(String content) {
        // Passes true as isCenter, so this goes to showLoadingDialog rather than to the
        // one-argument showToast.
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

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        // Dismissed on detach so a loading popup does not outlive this screen.
        dialogHelper.dismissLoading();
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
    public void showToast(String content) {
        dialogHelper.showToast(activity, content);
    }

    /**
     * showToast 通用弹出框
     */
    public void showToastRes(int res) {
        dialogHelper.showToastRes(activity, res);
    }

    /**
     * 取消弹出的toast框
     */
    public void cancelToast() {
        dialogHelper.cancelToast();
    }



    public void pushController2(BaseController controller) {
        // Pushes with the default change handlers.
        getRouter().pushController(RouterTransaction.with(controller));
    }

    /**
     * Puts the new controller in place of this one, the top of the backstack. (Conductor 2.1.5's
     * popController of a controller below the top brings the one under it back over the top.)
     */
    public void replaceController(BaseController controller) {
        getRouter().replaceTopController(RouterTransaction.with(controller));
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // onCreateView binds again on the next view; unbinding an already cleared binding throws
        // IllegalStateException, as the view binding shows.
        unbinder.unbind();
        unbinder = null;
    }

}
