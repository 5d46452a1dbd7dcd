package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.lbt.ClassGroupSetActivity;
import com.telvorix.lbt.util.StringUtils;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class PrivateChatActivity extends FragmentActivity {
    /**
     * Parsed from the last path segment of the Intent data, upper-cased; for example a URI ending
     * in /group yields GROUP.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId; //对方id
    private String mTargetIds;
    private String mTitle;

    private LinearLayout backButton;
    private TextView titleView;
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sub_private_chat);
        backButton = (LinearLayout) findViewById(R.id.common_title_btnBack);
        titleView = (TextView) findViewById(R.id.common_title_tvCenter);
        rightButton = (ImageView) findViewById(R.id.common_title_btn2);

        // Must run after the findViewById calls, because handleIntent sets text and listeners on
        // those views.
        handleIntent((getIntent()));
    }

    /**
     * 从Intent中读取会话参数
     */
    private void handleIntent(Intent intent) {
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mTitle = intent.getData().getQueryParameter("title");
        // valueOf needs the exact enum name, so the segment is upper-cased with Locale.US to avoid
        // locale-specific case rules. A segment that matches no type makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        // With a blank title, the layout's own center title text is kept.
        if (!StringUtils.isBlank(mTitle)) {
            titleView.setText(mTitle);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (Conversation.ConversationType.GROUP == mConversationType) { //群组聊天
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.nav_btn_group);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("groupName", mTitle);
                    intent.putExtra("groupId", mTargetId);
                    intent.setClass(PrivateChatActivity.this, ClassGroupSetActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
        showConversation(mConversationType, mTargetId);
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType
     * @param mTargetId
     */
    private void showConversation(Conversation.ConversationType mConversationType, String mTargetId) {
        // The fragment is declared in the layout, so it is looked up rather than created; setUri
        // tells it which conversation to show.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The add and commit run only when the fragment is not already attached, so it is never
        // added twice.
        if (!fragment.isAdded()) {
            transaction.add(R.id.conversation, fragment);
            transaction.commit();
        }
    }
}
