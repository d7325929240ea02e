package com.welsalia.platform.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.controllers.AnnounceController;
import com.welsalia.platform.controllers.NoticeController;
import com.welsalia.platform.model.MessageInfo;
import com.welsalia.platform.model.MessageListInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息列表：公告和通知两项，各自显示未读条数。公告、通知页面返回时通过 reload 刷新条数
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_message_announce)
    LinearLayout ll_message_announce;
    @BindView(R.id.ll_message_notice)
    LinearLayout ll_message_notice;
    @BindView(R.id.tv_announce_msgcount)
    TextView tv_announce_msgcount;
    @BindView(R.id.tv_notice_msgcount)
    TextView tv_notice_msgcount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initViews() {
        ll_message_announce.setOnClickListener(this);
        ll_message_notice.setOnClickListener(this);
        loadMessageCount();
    }

    @Override
    public void onClick(View view) {
        if (CommUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_message_announce:
                pushController3(new AnnounceController(this));
                break;
            case R.id.ll_message_notice:
                pushController3(new NoticeController(this));
                break;
        }
    }

    /**
     * Called by the announcement and notice screens on back; the counts are loaded again.
     */
    public void reload(Map map) {
        loadMessageCount();
    }

    private void loadMessageCount() {
        String params = ParamUtils.buildParams(new HashMap<>(), 0);
        ServiceFactory.getMessageService()
                .getMessageList(params)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        showMessageCount((MessageListInfo) response);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    public void showMessageCount(MessageListInfo messageListInfo) {
                        for (MessageInfo entity : messageListInfo.getList()) {
                            if ("1".equals(entity.getMsgType())) {
                                showCount(tv_announce_msgcount, entity.getUnreadMsgNo());
                            } else if ("2".equals(entity.getMsgType())) {
                                showCount(tv_notice_msgcount, entity.getUnreadMsgNo());
                            }
                        }
                    }
                });
    }

    /**
     * 0 or less hides the count; above 99 the mark shows without a number.
     */
    private void showCount(TextView countView, int count) {
        if (countView == null) {
            return;
        }
        if (count <= 0) {
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(count > 99 ? "" : String.valueOf(count));
        }
    }
}
