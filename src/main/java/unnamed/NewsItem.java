package unnamed;

import java.util.Date;

/**
 * An article of the score server's answer, read with Gson (date in epoch seconds): the one a
 * popular-article notification is about.
 */
public class NewsItem {

    public String link;
    public CharSequence title;
    public String newsfeed;
    public String feedName;
    public String mobileLink;
    public String imageUrl;
    /**
     * The answer gives epoch seconds, not milliseconds.
     */
    public Date date;
    public int score;
}
