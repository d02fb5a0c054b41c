package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Told each time a PreCachingLayoutManager has completed a layout. */
public interface PreCacheListener {
    /**
     * Called once for each completed layout pass, with that pass's state.
     */
    void onLayoutCompleted(RecyclerView.State state);
}
