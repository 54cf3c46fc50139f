package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.util.dislikedialog.DisLikeViewFlipper;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The negative feedback ("not interested") entry of a card: build() shows the target view and
 * makes a tap on it open the dislike dialog, whose page (a DisLikeViewFlipper) lists the reasons
 * (an ad's from the ad dislike reasons the main screen keeps, an item's from the client
 * configuration). Picking a reason sends the feedback to the server, and the card's list is told
 * through the channel's callback (view id, position, item) so that it can drop the item.
 */
public class NegativeFeedbackBuilder {

    /** Joins the ad dislike reasons the main screen stores (IfengTabMainActivity). */
    private static final String AD_REASON_SEPARATOR = "1q2w3e6y7u8i";

    private final Context context;
    private ItemPresenter.ActionCallback callback;
    private View anchor;
    private View container;
    private View target;
    private int position;
    private Channel channel;
    private ItemData data;

    private NegativeFeedbackBuilder(Context context) {
        this.context = context;
    }

    public static NegativeFeedbackBuilder create(Context context) {
        return new NegativeFeedbackBuilder(context);
    }

    public NegativeFeedbackBuilder setCallback(ItemPresenter.ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The view the dialog belongs to (the card). */
    public NegativeFeedbackBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public NegativeFeedbackBuilder setContainer(View container) {
        this.container = container;
        return this;
    }

    public NegativeFeedbackBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public NegativeFeedbackBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public NegativeFeedbackBuilder setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public NegativeFeedbackBuilder setData(ItemData data) {
        this.data = data;
        return this;
    }

    /** Without a context, a target or an item nothing is bound and the container is hidden. */
    public void build() {
        final ChannelItemBean item = ChannelItemConverter.toChannelItemBean(data);
        if (context == null || target == null || item == null) {
            ActivityUtil.setVisibility(container, View.GONE);
            return;
        }
        ActivityUtil.setVisibility(container, View.VISIBLE);
        target.setVisibility(View.VISIBLE);
        target.setOnClickListener(v -> showDialog(item));
    }

    /** The reasons offered for the item: ads' and items' lists differ; none gives one plain reason. */
    List<String> reasons(ChannelItemBean item) {
        List<String> reasons = new ArrayList<>();
        if (item.isAd()) {
            String joined = context.getSharedPreferences("dayofyear", Context.MODE_PRIVATE).getString("advert_negative_feedback_reason", "");
            if (!TextUtils.isEmpty(joined)) {
                Collections.addAll(reasons, joined.split(AD_REASON_SEPARATOR));
            }
        } else if (AppConfig.defaultBackReasons != null) {
            for (AdDislikeReasonBean reason : AppConfig.defaultBackReasons) {
                if (reason != null && !TextUtils.isEmpty(reason.getValue())) {
                    reasons.add(reason.getValue());
                }
            }
        }
        if (reasons.isEmpty()) {
            reasons.add(context.getString(R.string.share_item_dislike));
        }
        return reasons;
    }

    private void showDialog(final ChannelItemBean item) {
        final Dialog dialog = new Dialog(anchor != null ? anchor.getContext() : context);
        LinearLayout root = new LinearLayout(dialog.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(dialog.getContext());
        title.setText(R.string.dislike_dialog_title);
        root.addView(title);
        DisLikeViewFlipper flipper = new DisLikeViewFlipper(dialog.getContext());
        root.addView(flipper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout page = new LinearLayout(dialog.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        for (final String reason : reasons(item)) {
            TextView option = new TextView(dialog.getContext());
            option.setText(reason);
            option.setOnClickListener(v -> {
                dialog.dismiss();
                onReasonChosen(item, reason);
            });
            page.addView(option);
        }
        List<View> pages = new ArrayList<>();
        pages.add(page);
        try {
            flipper.setItems(pages, null);
        } catch (Exception e) {
            return;
        }
        dialog.setContentView(root);
        dialog.show();
    }

    private void onReasonChosen(ChannelItemBean item, String reason) {
        StatisticUtil.sendNegativeFeedback(item, reason);
        ToastUtil.show(context, R.string.share_dislike_done);
        if (callback != null) {
            callback.actionCallback(target.getId(), position, item);
        }
    }
}
