/*
 * Collects settings through chained setters, several of them aliases of one another, and create()
 * applies them to a new Dialog in one pass: content layout first, then flags, texts and click
 * handlers, which are looked up by id in that layout.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Builds a dialog from a layout. The layout may hold a {@code dialog_title} and a {@code dialog_message}
 * text view, which receive the title and message, and a {@code dialog_positive} and a {@code dialog_negative}
 * view: a click on one reports {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}
 * to its listener and closes the dialog. {@link #setNegativeText} labels the negative view.
 */
public class DialogBuilder {

    private final Context context;
    /**
     * 0 means no layout: create() then sets no content view, so no text or button views are found
     * and the texts and listeners have no effect.
     */
    private int layout;
    /**
     * 0 means the platform's default dialog theme.
     */
    private int style;
    /**
     * Both default to true, so back presses and outside touches close the dialog unless turned
     * off.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private DialogBuilder(Context context) {
        this.context = context;
    }

    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder from(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public DialogBuilder layout(int layout) {
        return setLayout(layout);
    }

    public DialogBuilder setContentLayout(int layout) {
        return setLayout(layout);
    }

    public DialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public DialogBuilder onConfirm(DialogInterface.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public DialogBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Each call makes a new Dialog, so one builder can yield several separate dialogs.
     */
    public Dialog build() {
        return create();
    }

    public Dialog create() {
        final Dialog dialog = style != 0 ? new Dialog(context, style) : new Dialog(context);
        if (layout != 0) {
            // Must come before the lookups below, since findViewById searches this content.
            dialog.setContentView(layout);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setText(dialog, R.id.dialog_title, title);
        setText(dialog, R.id.dialog_message, message);
        // The negative view gets a label only if it is a TextView; nothing here labels the
        // positive view, so its text comes from the layout.
        setText(dialog, R.id.dialog_negative, negativeText);
        onClick(dialog, R.id.dialog_positive, positiveListener, DialogInterface.BUTTON_POSITIVE);
        onClick(dialog, R.id.dialog_negative, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private static void setText(Dialog dialog, int id, CharSequence text) {
        View view = dialog.findViewById(id);
        // A null or empty text leaves the layout's own text in place.
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }

    private static void onClick(final Dialog dialog, int id, final DialogInterface.OnClickListener listener, final int which) {
        View view = dialog.findViewById(id);
        // A missing view is skipped; a present view gets a handler even without a listener, so a
        // click on it still dismisses the dialog.
        if (view != null) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still showing.
                dialog.dismiss();
            });
        }
    }
}
