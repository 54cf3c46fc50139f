/*
 * Holds state for red-dot badges. Valued live messages are kept in an in-memory static list that
 * lasts only as long as the process. Flags for whether the "me" badge was shown or read, and the
 * last system-message show time, are saved in the red_dot_record preferences file. A helper also
 * tells whether an avatar URL is one of two fixed default images.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserMsgListItem;

import java.util.ArrayList;

public class RedDotManager {
    /**
     * Only items that report themselves as valued live messages are added; nothing here ever
     * removes them.
     */
    private static ArrayList<UserMsgListItem> valuedLiveMessages;

    static {
        valuedLiveMessages = new ArrayList<>();
    }

    public static void addValuedLiveMessage(UserMsgListItem item) {
        if (item != null && item.isValuedLiveMessage()) {
            valuedLiveMessages.add(item);
        }
    }

    public static boolean hasValuedLiveMessages() {
        return !valuedLiveMessages.isEmpty();
    }

    /**
     * 判断头像地址是否为默认头像
     *
     * @param img 头像地址
     */
    public static boolean isDefaultAvatar(String img) {
        return "https://images.example/vusercenter/images/default_user_pic.gif".equals(img)
            || "https://images.example/vusercenter/images/default_headPortrait_1.jpg".equals(img);
    }

    // 记录"我"按钮的小红点是否有展示
    public static void setMeRedDotShowed(boolean showed) {
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("me_red_dot_showed_record", showed)
            .apply();
    }

    public static boolean isMeRedDotShowed() {
        return IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
            .getBoolean("me_red_dot_showed_record", false);
    }

    public static void setMeRedDotRead(boolean isRead) {
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("me_red_dot_is_read", isRead)
                .apply();
    }

    public static boolean isMeRedDotRead() {
        return IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .getBoolean("me_red_dot_is_read", false);
    }

    public static void setSysMsgShowTime(long showTime) {
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .edit()
                .putLong("sys_msg_show_time", showTime)
                .apply();
    }

    /**
     * Times are in milliseconds, and the later of the default-preferences entry time and the
     * stored show time is used, with missing values read as 0. Integer division counts whole
     * minutes, so a 16-minute gap (960000 ms) gives true and exactly 15 minutes gives false.
     */
    public static boolean isSysMsgTimeout(long now) {
        long entryTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0);
        long showTime = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .getLong("sys_msg_show_time", 0);
        long time = Math.max(entryTime, showTime);
        return (now - time) / (1000 * 60) > 15;
    }
}
