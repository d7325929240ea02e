/*
 * Asks the account service whether the installed version is current, then on the main thread
 * either shows a "latest" toast or an update prompt. The request carries the system type and the
 * current version name, and the call runs on the io scheduler. The caller's showLatest flag
 * controls both the loading indicator and whether the "already latest" case is reported at all, so
 * a silent check only reacts when an update exists. Confirming the prompt hands the file URL to
 * DownloadDialog.
 */
package com.welsalia.platform.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.dialog.DownloadDialog;
import com.welsalia.platform.model.VersionInfo;
import com.welsalia.platform.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 版本检查。服务端返回 isLastest 为 "1" 表示已是最新版本；否则提示更新，
 * isUpdate 为 "1" 时为强制更新(不能取消)，确认后由 DownloadDialog 下载安装包
 */
public class UpdateChecker {

    /**
     * @param showLatest 手动检查时为 true：显示加载框，已是最新版本时也提示
     */
    public void checkForUpdate(final boolean showLatest) {
        Map<String, String> params = new HashMap<>();
        params.put("systemType", "android");
        params.put("versionNo", CommUtils.getVersionName());
        String reqData = ParamUtils.buildParams(params, 0);
        ServiceFactory.getAccountService().checkClientVersion(reqData)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<VersionInfo>() {
                    // The loading indicator appears only for a manual check, so a background check
                    // stays invisible until it finds an update.
                    @Override
                    public boolean shouldShowLoading() {
                        return showLatest;
                    }

                    @Override
                    public void onSuccess(VersionInfo versionInfo) {
                        // Any value other than "1", including null, leads to the update prompt.
                        // The prompt is skipped when the activity is null or finishing.
                        if ("1".equals(versionInfo.getIsLastest())) {
                            if (showLatest && activity != null) {
                                PopupManager.getInstance().showToast(activity,
                                        activity.getString(R.string.cls_update_latest));
                            }
                        } else if (activity != null && !activity.isFinishing()) {
                            showUpdateDialog(activity, versionInfo);
                        }
                    }
                });
    }

    private void showUpdateDialog(final Activity activity, final VersionInfo versionInfo) {
        // With a forced update both the prompt and the download dialog are non-cancelable and no
        // "later" button is added, so the only way forward is the download.
        final boolean forceUpdate = "1".equals(versionInfo.getIsUpdate());
        StringBuilder content = new StringBuilder();
        // The number and the description are joined with a newline only when both are present:
        // "2.1" and "Fixes" give "2.1\nFixes", while a missing number leaves just "Fixes".
        if (!ParamUtils.isEmpty(versionInfo.getVersionNo())) {
            content.append(versionInfo.getVersionNo());
        }
        if (!ParamUtils.isEmpty(versionInfo.getVersionDesc())) {
            if (content.length() > 0) {
                content.append("\n");
            }
            content.append(versionInfo.getVersionDesc());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(R.string.cls_update_title)
                .content(content.toString())
                .cancelable(!forceUpdate)
                .positiveText(R.string.cls_update_now)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The prompt is dismissed before the download dialog opens, and the
                        // download dialog takes the same cancelable rule as the prompt.
                        DownloadDialog downloadDialog = new DownloadDialog(activity, versionInfo.getFileUrl());
                        downloadDialog.setCancelable(!forceUpdate);
                        downloadDialog.show();
                    }
                });
        if (!forceUpdate) {
            builder.negativeText(R.string.cls_update_later)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }
        builder.show();
    }
}
