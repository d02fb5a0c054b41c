package unnamed;

import java.util.ArrayList;

/**
 * The feeds shown as tabs (null until the activity loads them) and the server that relative feed
 * and image urls are resolved against.
 */
public class FeedStore {
    public ArrayList<PlacementWrapper> feeds;
    /**
     * Taken from the config once, when the store is made; a later change of the server url does
     * not reach it.
     */
    public String baseUrl;
    public int screenWidth;
    public int thumbnailSize;

    public FeedStore() {
        baseUrl = AdConfigManager.get().getServerUrl();
    }
}
