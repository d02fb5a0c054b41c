/*
 * Supplies SavedFeedAdapter with the starred list: items whose isStarred mark is set, newest
 * publication date first. It also gives the page's title, its empty text and the four texts of its
 * clear option.
 */
package unnamed;

import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.R;

import java.util.List;

/** The starred articles. */
public class StarredFeedAdapter extends SavedFeedAdapter {
    public StarredFeedAdapter(LannorioRssReaderActivity activity) {
        super(activity);
    }

    @Override
    public List<RssItem> loadItems() {
        return ReadStateManager.get().getStarred();
    }

    @Override
    public void unmark(ReadStateManager stateManager, String link) {
        // Clearing sets only the starred mark to false, so read-later and history marks survive;
        // an item with no mark left is deleted.
        stateManager.markStarred(link, Boolean.FALSE);
    }

    @Override
    public int getTitle() {
        return R.string.feeds_starred_title;
    }

    @Override
    public int getEmptyText() {
        return R.string.No_Articles_Starred;
    }

    @Override
    public int[] getClearTexts() {
        return new int[]{R.string.MenuClearFavorite, R.string.MenuClearFavoriteDialogTitle, R.string.MenuClearFavoriteMessage,
                R.string.MenuClearFavoriteToastDone};
    }

    @Override
    public String getName() {
        return "starred";
    }
}
