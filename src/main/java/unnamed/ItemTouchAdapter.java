package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter side of an ItemTouchHelper callback: rows moved by a drag and rows swiped away.
 */
public interface ItemTouchAdapter {

    /**
     * A dragged row is over another row; called before the move is accepted.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * The row at this position was swiped away.
     */
    void onItemDismiss(int position);

    /**
     * The move was accepted: the dragged row now takes the target's position.
     */
    void onItemMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPosition,
                     RecyclerView.ViewHolder target, int toPosition, int x, int y);
}
