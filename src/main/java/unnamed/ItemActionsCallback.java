package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An article list's adapter as its rows see it: the context their popup menus open in, the
 * listener their actions go to, and markRead for a row that was opened.
 */
public abstract class ItemActionsCallback extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Null until setActionListener is called.
     */
    public NewsActionListener listener;

    public void setActionListener(NewsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes an index in the adapter's items; an adapter with extra rows, such as ads, maps it to a
     * list position itself.
     */
    public abstract void markRead(int position);
}
