package unnamed;

import android.view.View;

/** What a row of an article list reports: its position in the list and, for toggles, the new mark. */
public interface NewsActionListener {
    /**
     * position is the row's position in the list, not an index in any item list.
     */
    void onItemClick(View view, int position);

    // "Read" from the row's popup menu
    void onReadClick(int position);

    // the row's share button
    void onShareClick(View view, int position);

    // "Share" from the row's popup menu
    void onShareSelected(int position);

    /**
     * mark is the new state: true stars the row, false unstars it.
     */
    void setStarred(int position, boolean mark);

    void setReadLater(int position, boolean mark);
}
