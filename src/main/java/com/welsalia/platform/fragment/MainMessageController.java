/*
 * Shows the message tab: two rows that open the announcement list and the notice list, each with
 * an unread-count badge. refreshMessageCount fetches the counts from the message service. It runs
 * on every attach, on a MapCallback result and on a REFRESH_COUNT_MESSAGE posted to the shared
 * handler. The per-type counts fill the badges, and their sum goes to the MainController listener.
 * The latest unread announcement is fetched only in initData while AppState.announcementPending is
 * set, and it is shown in a dialog that receives the same handler.
 */
package com.welsalia.platform.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.controllers.AnnounceController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.NoticeController;
import com.welsalia.platform.dialog.DialogHelper;
import com.welsalia.platform.model.AnnouncementInfo;
import com.welsalia.platform.model.MessageInfo;
import com.welsalia.platform.model.MessageListInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class MainMessageController extends BaseController implements View.OnClickListener,MapCallback {
    @BindView(R.id.ll_message_announce)
    LinearLayout ll_message_announce;
    @BindView(R.id.ll_message_notice)
    LinearLayout ll_message_notice;
    @BindView(R.id.tv_announce_msgcount)
    TextView tv_announce_msgcount;
    @BindView(R.id.tv_notice_msgcount)
    TextView tv_notice_msgcount;
    /**
     * Parent controller, assigned in onAttach and used by onClick to push the list screens, so
     * clicks rely on an earlier attach.
     */
    private MainController mainController;
    private TextView msgCountView;
    /**
     * Message code the handler answers by re-querying unread counts.
     */
    public static final int REFRESH_COUNT_MESSAGE=1003;

    /**
     * Receives the summed unread total, or onUnreadCleared when parsing fails. It may stay null,
     * and every use checks for that.
     */
    MainController.MessageCountListener countListener;
    @Override
    protected void initViews(@NonNull View view) {
        // RETAIN_DETACH keeps the view when the controller detaches, so the bound fields and the
        // listeners set here survive switching away and back.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        ll_message_announce.setOnClickListener(this);
        ll_message_notice.setOnClickListener(this);
        msgCountView=(TextView)activity.findViewById(R.id.tv_main_msgcount);
    }

    public void setCountListener(MainController.MessageCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    protected void initData() {
        // The flag is cleared as soon as the request is issued, not when it succeeds, so a failed
        // fetch is not retried on a later initData.
        if(AppState.announcementPending){
            fetchAnnouncements();
            AppState.announcementPending=false;
        }

    }
    /**
     * Built without a Looper argument, so it dispatches on the thread that constructs the
     * controller. It is passed to the announcement dialog and exposed by getHandler, so other code
     * can trigger a count refresh by sending REFRESH_COUNT_MESSAGE; other message codes are
     * ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_COUNT_MESSAGE:
                    refreshMessageCount();
                break;
            }
        }
    };
    public Handler getHandler(){
        return handler;
    }

    private void fetchAnnouncements() {
        String params = ParamUtils.buildParams(new HashMap<>(), 0);
        // The request is tied to the controller lifecycle through bindLifecycle and runs without a
        // loading indicator.
        ServiceFactory.getMessageService()
                .getLastUnreadAnnouncement(params)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    protected void handleFailure(BaseResponse response, String msg) {
                        onAnnouncementFailed((AnnouncementInfo) response, msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        showAnnouncement((AnnouncementInfo) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    public void showAnnouncement(AnnouncementInfo info) {
                        // A response status of "0" is the only case that opens the dialog; any
                        // other status is dropped without feedback.
                        if ("0".equals(info.getResponseStatus())) {
                            DialogHelper.showAnnouncementDialog(activity, info.getAnnouncementTitle(), info.getAnnouncementDate(), info.getAnnouncementDetail(),handler);
                        }
                    }

                    protected void onAnnouncementFailed(AnnouncementInfo response, String msg) {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onClick(View view) {
        // Taps inside the CommUtils debounce window are ignored, so a quick double tap cannot push
        // two list screens.
        if (CommUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_message_announce:
                mainController.pushController2(new AnnounceController());
                break;
            case R.id.ll_message_notice:
                mainController.pushController2(new NoticeController());
                break;
        }
    }

    @Override
    public void onResult(Map map) {
        // Any MapCallback result, whatever the map holds, triggers a fresh count query.
        refreshMessageCount();
    }

    public void refreshMessageCount(){
        String params = ParamUtils.buildParams(new HashMap<>(), 0);
        ServiceFactory.getMessageService()
                .getMessageList(params)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {


                    @Override
                    public void onSuccess(BaseResponse response) {
                        updateMessageCounts( (MessageListInfo) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    // Walks every entry, adds its unread count to the total and updates the badge
                    // that matches its type: "1" is the announcement badge, "2" the notice badge,
                    // and other types only add to the total. A count of 0 or less hides the badge
                    // but keeps its space. Above 99, the badge is shown with empty text; otherwise
                    // it shows the number. Example: entries (type 1, 5) and (type 2, 120) give an
                    // announcement badge of "5", a visible but empty notice badge and a total of
                    // 125.
                    public void updateMessageCounts(MessageListInfo messageListInfo) {
                        try {
                            int totalcount = 0;
                            for (MessageInfo entity : messageListInfo.getList()) {

                                totalcount += Integer.valueOf(entity.getUnreadMsgNo());
                                if (entity.getMsgType().equals("1")) {
                                    // The response can arrive after unbind has set the badge
                                    // fields to null, hence these checks.
                                    if (tv_announce_msgcount != null) {
                                        if (entity.getUnreadMsgNo() <= 0) {
                                            tv_announce_msgcount.setVisibility(View.INVISIBLE);
                                        } else {
                                            tv_announce_msgcount.setVisibility(View.VISIBLE);
                                            if (entity.getUnreadMsgNo() > 99)
                                                tv_announce_msgcount.setText("");
                                            else
                                                tv_announce_msgcount.setText(String.valueOf(entity.getUnreadMsgNo()));
                                        }
                                    }
                                } else if (entity.getMsgType().equals("2")) {
                                    if (tv_notice_msgcount != null) {
                                        if (entity.getUnreadMsgNo() <= 0) {
                                            tv_notice_msgcount.setVisibility(View.INVISIBLE);
                                        } else {
                                            tv_notice_msgcount.setVisibility(View.VISIBLE);
                                            if (entity.getUnreadMsgNo() > 99)
                                                tv_notice_msgcount.setText("");
                                            else
                                                tv_notice_msgcount.setText(String.valueOf(entity.getUnreadMsgNo()));
                                        }
                                    }
                                }
                            }
                            if(countListener!=null)
                                countListener.onUnreadCountChanged(totalcount);
                        } catch (NumberFormatException nfe) {
                            if(countListener!=null)
                                countListener.onUnreadCleared();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler,changeType);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        ViewUtils.adjustTitle(toolbar);
        // The cast throws unless the parent is a MainController. The reference is taken before
        // super.onAttach and refreshed on every attach.
        mainController = (MainController) getParentController();
        super.onAttach(view);
        // Re-querying on every attach updates the badges when the user comes back from the
        // announcement or notice list.
        refreshMessageCount();
    }


}
