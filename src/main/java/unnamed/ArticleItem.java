package unnamed;

import java.util.Date;

/**
 * One item of a downloaded feed, as FeedLoadTask parses it. subtitle is the row's source line
 * (the source for a feed of several sources, and the date); summary is plain text, content the
 * item's HTML.
 */
public class ArticleItem {
    public CharSequence title;
    public String link;
    public String ampLink;
    public CharSequence source;
    public Date date;
    public String subtitle;
    public String summary;
    public String content;
    public String ampContent;
    public String imageUrl;

    /**
     * The fields start null, and a getter returns null for anything the parser did not set.
     */
    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAmpContent() {
        return ampContent;
    }
}
