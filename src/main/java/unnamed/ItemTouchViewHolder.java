package unnamed;

/**
 * A row that shows when it is picked up by a drag and when it is let go.
 */
public interface ItemTouchViewHolder {

    /**
     * Called when a drag picks this row up.
     */
    void onItemSelected();

    /**
     * Called when the row is let go, to undo what onItemSelected showed.
     */
    void onItemClear();
}
