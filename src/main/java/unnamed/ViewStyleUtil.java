package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text sizes that follow the user's font-size setting ("font_size_setting", a scale such as
 * 1.0 or 1.23) and player sizes that follow the screen width (16:9).
 */
public class ViewStyleUtil {

    static final float TITLE_SP = 17f;
    static final float SUBTITLE_SP = 13f;
    static final float META_SP = 12f;
    static final float SMALL_SP = 11f;

    /** The user's font scale; 1 when unset or unreadable. */
    static float fontScale(Context context) {
        try {
            float scale = Float.parseFloat(PreferenceUtil.getString(context, "font_size_setting", "1.0"));
            return scale > 0 ? scale : 1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    private static void size(TextView view, float sp) {
        if (view != null) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp * fontScale(view.getContext()));
    }

    public static void applyTitleFontSize(TextView view) {
        size(view, TITLE_SP);
    }

    public static void applyTitleStyle(TextView view) {
        size(view, TITLE_SP);
    }

    public static void applyTextStyle(TextView view) {
        size(view, TITLE_SP);
    }

    public static void applySubtitleFontSize(TextView view) {
        size(view, SUBTITLE_SP);
    }

    public static void applyMetaStyle(TextView view) {
        size(view, META_SP);
    }

    public static void setStyle(TextView view) {
        size(view, META_SP);
    }

    public static void applyDurationStyle(TextView view) {
        size(view, SMALL_SP);
    }

    public static void applyLabelStyle(TextView view) {
        size(view, SMALL_SP);
    }

    /** Makes the player as wide as its parent allows and 9/16 of that high. */
    public static void adjustPlayerSize(View player) {
        if (player == null) return;
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        if (lp == null) return;
        int width = ScreenUtil.getScreenWidth(player.getContext());
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            width -= ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
        }
        lp.width = width;
        lp.height = width * 9 / 16;
        player.setLayoutParams(lp);
    }

    public static void applyPlayerStyle(View player) {
        adjustPlayerSize(player);
    }

    public static void adaptVideoView(View player) {
        adjustPlayerSize(player);
    }

    public static void adjustPlayer(View player) {
        adjustPlayerSize(player);
    }

    /** Right-image rows: the image takes a third of the screen width at 3:2, the text the rest. */
    public static void applyLayoutStyle(View left, View right, View image) {
        if (image == null) return;
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        if (lp == null) return;
        lp.width = ScreenUtil.getScreenWidth(image.getContext()) / 3;
        lp.height = lp.width * 2 / 3;
        image.setLayoutParams(lp);
    }

    /** The mark is shown only over a shown thumbnail. */
    public static void adjustIconLayout(View content, View mark, View thumbnail) {
        if (mark == null) return;
        mark.setVisibility(thumbnail != null && thumbnail.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
