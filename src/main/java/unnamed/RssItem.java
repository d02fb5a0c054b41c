package unnamed;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * A saved article in the Realm: starred, marked read later (flagged) or opened (history). The id
 * is the article's link. ReadStateManager writes these objects.
 */
public class RssItem implements RealmModel {
    /**
     * The field names are used as query strings in ReadStateManager ("id", "isRead", "readDate"
     * and others). Renaming a field breaks those queries.
     */
    String id;
    String ampLink;
    String title;
    String summary;
    String description;
    String imageUrl;
    String source;
    String feedName;
    Date pubDate;
    Date readDate;
    Boolean isRead;
    Boolean isStarred;
    Boolean isReadLater;

    /** The Realm the items are kept in, or null when it could not be opened. */
    public static Realm getRealm() {
        // Null when the Realm could not be opened.
        return ReadStateManager.get().realm;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return id;
    }

    public String getAmpLink() {
        return ampLink;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public String getFeedName() {
        return feedName;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public Boolean isStarred() {
        // Null when the mark was never set.
        return isStarred;
    }

    /** Marked read later. */
    public Boolean isFlagged() {
        // Null when the mark was never set.
        return isReadLater;
    }
}
