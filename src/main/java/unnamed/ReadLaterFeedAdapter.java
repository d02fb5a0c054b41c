/*
 * Supplies SavedFeedAdapter with the read-later list: items whose isReadLater mark is set, newest
 * publication date first. It also gives the page's title, its empty text and the four texts of its
 * clear option.
 */
package unnamed;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.R;

import java.util.List;

/** The articles marked to read later. */
public class ReadLaterFeedAdapter extends SavedFeedAdapter {
    public ReadLaterFeedAdapter(LannorioRssReaderActivity activity) {
        super(activity);
    }

    @Override
    public List<RssItem> loadItems() {
        return ReadStateManager.get().getReadLater();
    }

    @Override
    public void unmark(ReadStateManager stateManager, String link) {
        // Clearing sets only this mark to false, and ReadStateManager deletes the item once no
        // mark is left on it.
        stateManager.markReadLater(link, Boolean.FALSE);
    }

    @Override
    public int getTitle() {
        return R.string.feeds_read_later_title;
    }

    @Override
    public int getEmptyText() {
        return R.string.No_Articles_ReadLater;
    }

    @Override
    public int[] getClearTexts() {
        return new int[]{R.string.MenuClearReadLater, R.string.MenuClearReadLaterDialogTitle, R.string.MenuClearReadLaterMessage,
                R.string.MenuClearReadLaterToastDone};
    }

    @Override
    public String getName() {
        return "read_later";
    }
}
