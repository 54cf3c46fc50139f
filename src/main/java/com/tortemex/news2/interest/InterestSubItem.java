/*
 * A selectable item view that inflates a layout holding a selection image and a title, stores a
 * tag id and title through bind(), and flips its selected state on each click. When a selection
 * listener is set, each toggle is reported to it as a select or deselect, and bind() reads the
 * starting state from it. The listener must therefore be set before bind() for that state to be
 * restored. Each click is wrapped in instrumentation enter and exit calls.
 */
package com.tortemex.news2.interest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.InterestHandler;

/**
 * 兴趣选择二级分类项.
 */
@NBSInstrumented
public class InterestSubItem extends RelativeLayout implements View.OnClickListener {

    private ImageView selectionView;
    private TextView titleView;

    private String tagId;
    private String tagTitle;

    /**
     * Optional; when null, clicks still toggle the selected state but nothing is reported, and
     * bind() leaves the state as it was.
     */
    private InterestHandler.SelectionListener interestHandlerListener;

    public InterestHandler.SelectionListener getInterestHandlerListener() {
        return interestHandlerListener;
    }

    public void setInterestHandlerListener(InterestHandler.SelectionListener interestHandlerListener) {
        this.interestHandlerListener = interestHandlerListener;
    }

    public InterestSubItem(Context context) {
        this(context, null);
    }

    public InterestSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its parent, so the two children can be looked
        // up right away.
        LayoutInflater.from(context).inflate(R.layout.interest_sub_layout, this);
        selectionView = (ImageView) findViewById(R.id.sub_item_selection_view);
        titleView = (TextView) findViewById(R.id.sub_item_text);
        // 初始化事件
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only this view is registered as a click listener here; the selection-image branch
        // toggles the state without telling the listener.
        if (v == this) {
            setSelected(!isSelected());
            // The exit call is needed before this early return so that every enter call stays
            // paired.
            if (interestHandlerListener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // isSelected() now holds the new state: an unselected item that is clicked becomes
            // selected and triggers onSelected.
            if (isSelected()) {
                interestHandlerListener.onSelected(tagId, tagTitle);
            } else {
                interestHandlerListener.onDeselected(tagId, tagTitle);
            }
        } else if (v.getId() == R.id.sub_item_selection_view) {
            setSelected(!isSelected());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 绑定数据.
     *
     * @param tagId    分类Id
     * @param tagTitle 分类标题
     */
    public void bind(String tagId, String tagTitle) {
        this.tagTitle = tagTitle;
        this.tagId = tagId;
        titleView.setText(tagTitle);
        // Without a listener, a view that is bound a second time keeps its earlier selected state.
        if (interestHandlerListener != null) {
            setSelected(interestHandlerListener.isTagSelected(tagId, tagTitle));
        }
    }
}
