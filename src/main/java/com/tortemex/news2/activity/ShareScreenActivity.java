package com.tortemex.news2.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.widget.IfengTop;

import unnamed.ScreenshotSharer;
import unnamed.ShareTextUtil;

/**
 * Shares a piece of text as a picture: the card of the {@link ShareTextUtil#EXTRA_SCREEN_CARD} extra
 * with its title and text in two editors. The top bar's back closes the page; its right button
 * ({@link ShareScreenActivity$1}) locks the editors, captures the card and shares the picture.
 */
public class ShareScreenActivity extends AppCompatActivity implements ScreenshotSharer.Listener {

    View shareContentView;
    Editor titleEditor;
    Editor contentEditor;
    ShareScreenCardBean shareItem;
    String shareTitle;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareItem = (ShareScreenCardBean) getIntent().getSerializableExtra(ShareTextUtil.EXTRA_SCREEN_CARD);
        if (shareItem != null) {
            shareTitle = shareItem.shareTitle;
            shareUrl = shareItem.shareUrl;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        IfengTop top = new IfengTop(this);
        top.setTextContent(getTitle());
        top.setLeftImageSource(R.drawable.gray_back);
        top.setRightImageSource(R.drawable.white_share);
        top.setRightButtonVisible(View.VISIBLE);
        top.setOnTopClickListener(new ShareScreenActivity$1(this));
        page.addView(top);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        titleEditor = new Editor(this);
        titleEditor.setText(shareTitle);
        contentEditor = new Editor(this);
        contentEditor.setText(shareItem != null ? shareItem.shareDesc : null);
        card.addView(titleEditor);
        card.addView(contentEditor);
        shareContentView = card;
        page.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(page);
    }

    void closePage() {
        finish();
    }

    /** The editors, locked for the capture, can be edited again. */
    @Override
    public void onScreenshotShared(boolean success) {
        titleEditor.setEditable(true);
        contentEditor.setEditable(true);
    }

    /** A text editor that can be locked while the card is captured. */
    static class Editor extends AppCompatEditText {

        Editor(Context context) {
            super(context);
        }

        void setEditable(boolean editable) {
            setFocusable(editable);
            setFocusableInTouchMode(editable);
            setCursorVisible(editable);
            if (!editable) {
                clearFocus();
            }
        }
    }
}
