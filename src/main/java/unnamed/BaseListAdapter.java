/*
 * Keeps rows in a never-null list; subclasses pick each position's layout and fill its view, and
 * getView inflates only when no recycled view is offered, then binds every time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses name the layout of a position and bind its
 * view; views are inflated once and reused.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        // A null list becomes an empty one so getCount never fails; the given list is stored as is
        // and the view is told to redraw.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract int getLayoutId(int position);

    protected abstract void bindView(int position, View view);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // getLayoutId is asked only for new views; a recycled view keeps the layout it was
            // made with.
            view = LayoutInflater.from(context).inflate(getLayoutId(position), parent, false);
        }
        bindView(position, view);
        return view;
    }
}
