package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user touches a row's drag handle, so the list can start dragging that row.
 */
public interface DragStartListener {

    /**
     * Receives the holder of the row whose drag handle was touched.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
