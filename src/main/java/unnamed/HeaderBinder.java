package unnamed;

import android.view.View;
import android.widget.LinearLayout;

/** Fills an item's header wrapper with the views its presenter's HeaderBuilder makes; an item with none hides the wrapper. */
public class HeaderBinder {

    private final LinearLayout wrapper;
    private final ItemBindContext<?, ?> item;
    private final HeaderBuilder builder;

    public HeaderBinder(LinearLayout wrapper, ItemBindContext<?, ?> item, HeaderBuilder builder) {
        this.wrapper = wrapper;
        this.item = item;
        this.builder = builder;
    }

    public void bind() {
        if (wrapper == null || item == null || builder == null) return;
        for (View view : builder.build(wrapper.getContext(), item)) {
            wrapper.addView(view);
        }
        wrapper.setVisibility(wrapper.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
