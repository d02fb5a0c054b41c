package unnamed;

import java.util.Date;

/**
 * An article as the reader opens it: built from a feed row, a saved list entry or a launch intent.
 * feedName, when set, is the toolbar title; otherwise source is.
 */
public class NewsArticle {
    public String url;
    public String ampUrl;
    public String source;
    public String feedName;
    /**
     * A CharSequence, so a styled title keeps its spans.
     */
    public CharSequence title;
    public String content;
    public String ampContent;
    public String imageUrl;
    public Date date;
}
