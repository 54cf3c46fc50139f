package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.tortemex.news2.bean.BottomNavBean;

import java.util.List;

/**
 * Whether the bottom tabs of the client configuration can be used: two to five tabs, each of a
 * type the main screen knows. The icons are those of each tab's type, by position.
 */
public final class BottomNavUtil {

    private static final java.util.Set<String> TYPES = new java.util.HashSet<>(java.util.Arrays.asList(
            "tabnews", "tabvideo", "mine", "live", "find", "channel", "svideoplay"));

    private BottomNavUtil() {
    }

    public static boolean loadIcons(List<BottomNavBean> list, SparseArray<Drawable> drawables) {
        drawables.clear();
        if (list == null || list.size() < 2 || list.size() > 5) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            BottomNavBean bean = list.get(i);
            if (bean == null || !TYPES.contains(bean.getNavType())) {
                drawables.clear();
                return false;
            }
            drawables.put(i, SkinTabIconHelper.INSTANCE.getTabIcon(bean.getNavType(), false));
        }
        return true;
    }
}
