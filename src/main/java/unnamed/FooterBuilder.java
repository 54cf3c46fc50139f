package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.module_list.FooterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the footer views of a list item from its footers ({@link FooterBean}), one factory per
 * footer type. The types known to every list are registered once, in {@link #registerType}.
 */
public class FooterBuilder {

    public interface Factory {
        View build(Context context, FooterBean footer, ItemBindContext<?, ?> item);
    }

    private static final Map<String, Factory> FACTORIES = new HashMap<>();

    public static void registerType(String type, Factory factory) {
        if (type != null && factory != null) FACTORIES.put(type, factory);
    }

    static boolean hasType(String type) {
        return type != null && FACTORIES.containsKey(type);
    }

    /** The footer's view, or null for a footer of an unknown type. */
    public View build(Context context, FooterBean footer, ItemBindContext<?, ?> item) {
        if (footer == null) return null;
        Factory factory = FACTORIES.get(footer.getType());
        return factory == null ? null : factory.build(context, footer, item);
    }
}
