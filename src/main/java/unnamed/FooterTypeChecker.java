/*
 * Walks an item's footers and appends a built view to the wrapper for each one whose type has a
 * registered FooterBuilder factory.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.bean.module_list.FooterBean;

import java.util.List;

/** Adds the footers of an item whose types are supported to the item's footer wrapper. */
public class FooterTypeChecker {

    private final LinearLayout wrapper;
    private final ItemBindContext<?, ?> item;
    private final FooterBuilder builder;

    public FooterTypeChecker(LinearLayout wrapper, ItemBindContext<?, ?> item, FooterBuilder builder) {
        this.wrapper = wrapper;
        this.item = item;
        this.builder = builder;
    }

    /**
     * Whether a type is supported depends only on what was registered through
     * FooterBuilder.registerType.
     */
    public static boolean isSupported(String type) {
        return FooterBuilder.hasType(type);
    }

    public void check() {
        // If any collaborator or the item's data is null, nothing is added.
        if (wrapper == null || item == null || item.data == null || builder == null) return;
        List<FooterBean> footers = item.data.getItemFooters();
        if (footers == null) return;
        for (FooterBean footer : footers) {
            // Null footers and footers of unregistered types are skipped before anything is built.
            if (footer == null || !isSupported(footer.getType())) continue;
            View view = builder.build(wrapper.getContext(), footer, item);
            // Views are appended to whatever the wrapper already holds, and a null view from a
            // factory is skipped.
            if (view != null) wrapper.addView(view);
        }
    }
}
