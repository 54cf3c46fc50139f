/*
 * Puts the account bean and the report flag in the arguments and keeps the followed button only in
 * a field. The dialog's message carries the account name; yes calls cancelFollow and no just
 * closes. cancelFollow asks the subscription manager to cancel by id and type. Only its success
 * callback hides the button, shows a toast and, when the flag is set, sends a btnunsub statistic
 * with the channel page type.
 */
package com.tortemex.news2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddSubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.SubscriptionManager;
import unnamed.ToastUtil;

/**
 * Asks whether to unfollow the account of a card's "followed" button. On yes the subscription is
 * cancelled on the server; once it is, the followed button goes away and, when the card asks for
 * it, the unfollow is counted (btnunsub).
 */
public class CancelFollowDialogFragment extends DialogFragment {

    private static final String EXTRA_BEAN = "subscribe_bean";
    private static final String EXTRA_REPORT = "report_unsubscribe";

    /**
     * Not part of the arguments, so it is null in an instance not made by newInstance; the success
     * path then skips hiding the button and the toast.
     */
    private View followedButton;

    public static CancelFollowDialogFragment newInstance(View followedButton, AddSubscribeBean bean, boolean reportUnsubscribe) {
        CancelFollowDialogFragment fragment = new CancelFollowDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BEAN, bean);
        args.putBoolean(EXTRA_REPORT, reportUnsubscribe);
        fragment.setArguments(args);
        fragment.followedButton = followedButton;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AddSubscribeBean bean = (AddSubscribeBean) requireArguments().getSerializable(EXTRA_BEAN);
        final boolean report = requireArguments().getBoolean(EXTRA_REPORT);
        // A missing bean or name shows an empty name in the message.
        String name = bean == null || bean.getName() == null ? "" : bean.getName();
        return new AlertDialog.Builder(requireActivity())
                .setMessage(getString(R.string.cancel_follow_message, name))
                .setPositiveButton(R.string.cancel_follow_confirm, (dialog, which) -> cancelFollow(bean, report))
                .setNegativeButton(R.string.cancel_follow_keep, null)
                .create();
    }

    private void cancelFollow(final AddSubscribeBean bean, final boolean report) {
        // Without a bean there is no id or type to cancel, so yes does nothing.
        if (bean == null) {
            return;
        }
        final View button = followedButton;
        SubscriptionManager.cancelSubscription(bean.getId(), bean.getType(), new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSuccess() {
                // The toast needs the button's context, so both steps are skipped when there is no
                // button.
                if (button != null) {
                    button.setVisibility(View.GONE);
                    ToastUtil.show(button.getContext(), R.string.cancel_follow_done);
                }
                if (report) {
                    ActionStatistic.newActionStatistic()
                            .addId(bean.getId())
                            .addPty(StatisticUtil.StatisticPageType.ch.toString())
                            .addType(StatisticUtil.StatisticRecordAction.btnunsub)
                            .start();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
