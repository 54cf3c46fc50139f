/*
 * Builds a chat-only live match page in code: a title row, a hidden unread-count row, a frame
 * hosting SportLiveNewForChatFragment, and an input bar with a send button. onCreate reads the
 * match id and title from the launching intent, and send and share later use them.
 * showCommentInput stores a reply target in replyUid and replyName. send() copies that target into
 * the posted form and then clears it. Posting runs on one shared background thread, so the UI
 * thread does not wait on the network.
 */
package com.tortemex.news2.sport_live_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.HttpClientFactory;
import unnamed.LogUtil;
import unnamed.ShareDialog;
import unnamed.UrlConfig;
import unnamed.UserSession;

/**
 * A sports live page in its plain form: the match of the "extra.com.ifeng.news2.id" extra (its
 * title from "extra.com.ifeng.news2.title"), its chat tab ({@link SportLiveNewForChatFragment}, tab
 * index 1; the live-text tab, index 0, is not part of this form) with the count of new messages,
 * and an input that sends a message, or a reply to a message's writer, to the match's chat.
 */
public class SportLiveNewActivity extends AppCompatActivity {

    /**
     * Static, so one thread serves every instance: sends run one at a time in the order they were
     * queued, off the main thread.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    /** The match shown. */
    public static class MatchInfo {
        private final String title;

        MatchInfo(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Null when the intent lacks the extra; it is then put as a null "matchid" value and passed as
     * the share id.
     */
    String matchId;
    MatchInfo matchInfo;
    private TextView unreadView;
    private EditText input;
    /**
     * A non-null replyUid makes the next send a reply; showCommentInput sets it, and send() resets
     * it after building each form.
     */
    private String replyUid;
    private String replyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchId = getIntent().getStringExtra("extra.com.ifeng.news2.id");
        matchInfo = new MatchInfo(getIntent().getStringExtra("extra.com.ifeng.news2.title"));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(matchInfo.getTitle());
        page.addView(title);
        unreadView = new TextView(this);
        unreadView.setVisibility(View.GONE);
        page.addView(unreadView);
        FrameLayout chat = new FrameLayout(this);
        // The fragment transaction below adds by container id, so the frame needs an id.
        chat.setId(View.generateViewId());
        // Height 0 with weight 1 lets the chat take whatever height the title, unread row and
        // input bar leave.
        page.addView(chat, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        input.setHint(R.string.sport_live_chat_hint);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText(R.string.sport_live_chat_send);
        send.setOnClickListener(v -> send());
        bar.addView(send);
        page.addView(bar);
        setContentView(page);
        // Only on first creation: with a saved state the fragment manager already holds the chat
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns, rather than on a later
            // main-thread pass.
            getSupportFragmentManager().beginTransaction().add(chat.getId(), new SportLiveNewForChatFragment()).commitNow();
        }
    }

    /** The chat is the only tab of this form. */
    public int getCurrentTab() {
        return 1;
    }

    public void setUnreadChatCount(int count) {
        unreadView.setText(getString(R.string.sport_live_chat_unread, count));
        // A count of 0 or less hides the row; 3 shows it with the formatted text.
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the input, as a reply to the writer when one is given. */
    public void showCommentInput(String uid, String uname) {
        replyUid = uid;
        replyName = uname;
        // A null or empty name goes back to the plain hint, which is how send() ends a reply;
        // otherwise the hint names the writer.
        input.setHint(TextUtils.isEmpty(uname) ? getString(R.string.sport_live_chat_hint) : getString(R.string.sport_live_chat_reply_hint, uname));
        input.requestFocus();
    }

    /** Offers the match's title and a message's text to the share targets. */
    public void share(String title, String content, String imageUrl, BaseShareUtil.ArticleType articleType) {
        // A single image URL is wrapped in a one-item list, and null stays null; the match id and
        // the sportslive page type go along for statistics.
        new ShareDialog(this, null, null, title, content, imageUrl != null ? Collections.singletonList(imageUrl) : null,
                matchId, StatisticUtil.StatisticPageType.sportslive, articleType, null, null, null, null, null, null, false, null)
                .show(this);
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Text of only spaces trims to empty: nothing is sent and any reply target is kept.
        if (text.isEmpty()) {
            return;
        }
        final Map<String, String> form = new HashMap<>();
        form.put("matchid", matchId);
        form.put("type", "post");
        form.put("content", text);
        String uid = UserSession.getInstance().getString("uid");
        // uid and nickname are added only for a signed-in user; otherwise the message goes without
        // them.
        if (!TextUtils.isEmpty(uid)) {
            form.put("uid", uid);
            form.put("uname", UserSession.getInstance().getString("nickname"));
        }
        if (replyUid != null) {
            form.put("replyuid", replyUid);
            form.put("replyname", replyName);
        }
        // The input and reply target are reset before the post is queued; the form already holds
        // their values, and a failed post does not restore the text.
        input.setText("");
        showCommentInput(null, null);
        SENDER.execute(() -> {
            try {
                HttpClientFactory.getInstance().post(UrlConfig.SPORT_LIVE_BASE_URL + "ChatAPI.php", form);
            } catch (Exception e) {
                // A failed post is only logged; the page gets no report of it.
                LogUtil.error("SportLive", "send: " + e.getMessage());
            }
        });
    }
}
