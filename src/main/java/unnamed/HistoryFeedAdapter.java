/*
 * Supplies the history list to SavedFeedAdapter: its items come from ReadStateManager's history,
 * unmarking clears an article's read state, rows are never drawn as read, and the title, empty
 * text and clear-history texts are this list's resource ids.
 */
package unnamed;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.R;

import java.util.List;

/** The articles opened, the last one first; all of them are read, so none is shown as read. */
public class HistoryFeedAdapter extends SavedFeedAdapter {
    public HistoryFeedAdapter(LannorioRssReaderActivity activity) {
        super(activity);
    }

    @Override
    public List<RssItem> loadItems() {
        return ReadStateManager.get().getHistory();
    }

    @Override
    public void unmark(ReadStateManager stateManager, String link) {
        // Unmarking sets the link's read mark to false instead of removing a saved entry.
        stateManager.markRead(link, Boolean.FALSE);
    }

    @Override
    public boolean highlightRead() {
        return false;
    }

    @Override
    public int getTitle() {
        return R.string.feeds_history_title;
    }

    @Override
    public int getEmptyText() {
        return R.string.No_Articles_ReadYet;
    }

    @Override
    public int[] getClearTexts() {
        // Order: menu item, dialog title, dialog message, toast when done.
        return new int[]{R.string.MenuClearHistory, R.string.MenuClearHistoryDialogTitle, R.string.MenuClearHistoryMessage,
                R.string.MenuClearHistoryToastDone};
    }

    @Override
    public String getName() {
        return "history";
    }
}
