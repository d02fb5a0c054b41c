/*
 * LinearLayoutManager that asks RecyclerView to lay out extra space beyond the visible area, so
 * items are built before they scroll into view. It also forwards each completed layout pass to an
 * optional PreCacheListener.
 */
package it.lannorio.newsengine;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.PreCacheListener;

public class PreCachingLayoutManager extends LinearLayoutManager {
    public Context context;
    public PreCacheListener preCacheListener;
    /**
     * A value of -1 or 0 means unset, and getExtraLayoutSpace then falls back to 600.
     */
    public int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public void setPreCacheListener(PreCacheListener preCacheListener) {
        this.preCacheListener = preCacheListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (preCacheListener != null) {
            preCacheListener.onLayoutCompleted(state);
        }
    }

    /**
     * A positive field wins, e.g. 1200 returns 1200, while -1 or 0 returns 600; the value is in
     * pixels.
     */
    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {

        if (extraLayoutSpace > 0)
            return extraLayoutSpace;
        return 600;
    }

}
