/*
 * Subclasses supply getView and read rows from items; each add or replace notifies the list once,
 * after the change.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over items that arrive in pages: a first page, newer ones on top, older ones below. */
public abstract class ItemListAdapter<Item> extends BaseAdapter {

    protected final Context context;
    protected final List<Item> items = new ArrayList<>();

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list itself, so changes made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(Collection<? extends Item> first) {
        items.clear();
        items.addAll(first);
        notifyDataSetChanged();
    }

    public void addNewer(Collection<? extends Item> newer) {
        items.addAll(0, newer);
        notifyDataSetChanged();
    }

    public void addOlder(Collection<? extends Item> older) {
        items.addAll(older);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so prepending shifts them: after addNewer with two items, the row
        // that had id 0 has id 2.
        return position;
    }
}
