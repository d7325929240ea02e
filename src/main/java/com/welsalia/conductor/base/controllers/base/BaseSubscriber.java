/*
 * Base RxJava subscriber for network calls whose results extend BaseResponse. onStart checks
 * connectivity and shows a loading indicator. Each item then passes through handleResponse, which
 * sends status "0" to onSuccess and anything else to handleFailure. onCompleted or onError close
 * the indicator, and onError also maps network exceptions to toast messages. bindLifecycle
 * supplies the matching transformer: it moves work to an IO thread, delivers on the main thread
 * and ties the stream to the current controller's view lifetime.
 */
package com.welsalia.conductor.base.controllers.base;

import android.app.Activity;
import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.bluelinelabs.conductor.rxlifecycle.ControllerEvent;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.HttpsUtils;
import com.welsalia.platform.util.PopupManager;
import com.welsalia.platform.util.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.EnumSet;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class BaseSubscriber<T extends BaseResponse> extends Subscriber {

    public Activity activity;
    PopupManager progressHelper;

    @Override
    public void onNext(Object response) {
        // Items must be BaseResponse instances; with type erasure this cast is checked against
        // BaseResponse only, not the subclass T.
        handleResponse((T) response);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = BaseApp.getInstance().currentActivity;
        // The helper is fetched before the network check because onCompleted and onError dismiss
        // the loading indicator through it.
        progressHelper = PopupManager.getInstance();
        if (!CommUtils.isNetworkAvailable((Context) activity)) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_no);
            // Without a network the subscription is cancelled before any loading indicator
            // appears, so the request is dropped after the toast.
            unsubscribe();
            return;
        }

        if (shouldShowLoading()) {
            progressHelper.showLoading(activity);
        }
    }

    /**
     * Subclasses return false to run the request without the loading indicator.
     */
    public boolean shouldShowLoading() {
        return true;
    }

    public static <T> Observable.Transformer<T, T> bindLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return applySchedulers(observable);
            }

            public Observable<T> applySchedulers(Observable<T> observable) {
                // The lifecycle binding comes from whichever controller BaseApp holds when compose
                // runs. Once that controller reaches DESTROY_VIEW the stream is cut off, so no
                // result arrives at a destroyed view.
                return observable.subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(BaseApp.getInstance().getRxController().bindUntilEvent(ControllerEvent.DESTROY_VIEW));
            }
        };
    }

    public abstract void onSuccess(T response);

    @Override
    public void onCompleted() {
        progressHelper.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        progressHelper.dismissLoading();
        e.printStackTrace();

        // Timeout and IO errors are matched by subtype, so any IOException not caught earlier
        // shows the no-network message. An error matching no branch shows no toast.
        if (e instanceof SocketTimeoutException) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_time_out);
        } else if (e instanceof IOException) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_no);
        } else if (e.getClass().getName().equals(JSONException.class.getName())) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_error);
        } else if (e instanceof HttpException) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_time_out);
        } else if (e.getClass().getName().equals(ConnectException.class.getName())) {
            progressHelper.showToastRes(activity, com.welsalia.platform.R.string.net_no);
        }
    }

    public void handleResponse(T response) {
        // A null response goes to handleFailure with a null code, which showErrorMessage ignores,
        // so it fails with no message.
        if (response == null || !response.getResponseStatus().equals("0")) {
            handleFailure(response, response == null ? null : response.getResponseStatus());
        } else {
            onSuccess(response);
        }
    }

    protected void handleFailure(T response, String responseCode) {
        showErrorMessage(responseCode);
    }

    protected void showErrorMessage(String errorCode) {
        if (errorCode == null)
            return;

        // These two codes end here with no toast.
        if (ResultCode.SWITCH_RETURN_CODE_B999111.getCode().equals(errorCode) || ResultCode.SWITCH_RETURN_CODE_B999112.getCode().equals(errorCode)) {
            return;
        }

        if (ResultCode.MERCAHNT_CODE_INVALID.getCode().equals(errorCode)) {
            // 网关返回的需要重新登录
            HttpsUtils.goLoginContrllor();
            return;
        }

        ResultCode rCode = null;
        String message;

        // Known codes are found by a linear scan of every ResultCode; an unknown code is shown to
        // the user as the raw code string itself.
        for (ResultCode code : EnumSet.allOf(ResultCode.class)) {
            if (code.getCode().equals(errorCode)) {
                rCode = code;
                break;
            }
        }

        if (rCode != null) {
            message = rCode.getMessage(BaseApp.getInstance().getResources());
        } else {
            message = errorCode;
        }

        ToastUtils.makeText(activity, message, 1, false);
    }

}
