package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the header views of a list item (drawn above its content). A presenter adds a
 * {@link Part} for each kind of header its cards show; a part answers null when the item has no
 * such header.
 */
public class HeaderBuilder {

    public interface Part {
        View build(Context context, ItemBindContext<?, ?> item);
    }

    private final List<Part> parts = new ArrayList<>();

    public HeaderBuilder add(Part part) {
        if (part != null) parts.add(part);
        return this;
    }

    /** The header views of the item, in the order the parts were added. */
    public List<View> build(Context context, ItemBindContext<?, ?> item) {
        List<View> views = new ArrayList<>();
        for (Part part : parts) {
            View view = part.build(context, item);
            if (view != null) views.add(view);
        }
        return views;
    }
}
