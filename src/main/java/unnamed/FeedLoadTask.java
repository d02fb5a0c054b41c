/*
 * run resolves the feed address with UrlUtils against the configured server and downloads it with
 * AdConfigManager's HTTP client. It then hands the stream to parse, which fills a
 * PlacementDetails. finishItem derives each item's summary, content and subtitle, and parseDate
 * tries the known date formats in turn. run blocks on the network call and, on success or on any
 * Exception, sends exactly one message to the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one feed (its url relative to the app's server or absolute), parses its RSS items and
 * posts the result to the handler as message 169 with a PlacementDetails. When the download or
 * the parsing fails, the result holds one item whose title is errorMessage and whose summary says
 * what failed.
 */
public class FeedLoadTask implements Runnable {
    public static final int MESSAGE_FEED_LOADED = 169;
    /**
     * Patterns are tried in order and the first that parses wins. With Locale.US, English day and
     * month names parse whatever the device's language.
     */
    public static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    public String url;
    public Context context;
    public int position;
    public String errorMessage;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Handler handler;

    public FeedLoadTask(String url, Context context, int position, String errorMessage, SwipeRefreshLayout swipeRefreshLayout,
            Handler handler) {
        this.url = url;
        this.context = context;
        this.position = position;
        this.errorMessage = errorMessage;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.handler = handler;
    }

    @Override
    public void run() {
        PlacementDetails details = new PlacementDetails();
        details.position = position;
        details.feed = url;
        details.swipeRefreshLayout = swipeRefreshLayout;
        AdConfigManager config = AdConfigManager.get();
        String address = UrlUtils.buildUrl(url, config.getServerUrl());
        try {
            Request request = new Request.Builder().url(address).build();
            // try-with-resources closes the response and its body, even when parsing throws.
            try (Response response = config.getHttpClient(context).newCall(request).execute()) {
                // Turning a non-2xx status into an exception sends it down the same error path as
                // network and parse failures.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                parse(response.body().byteStream(), details);
            }
        } catch (Exception e) {
            AdLogger.error("FeedLoadTask", "Feed not loaded: " + address, e);
            // Items parsed before a failure are discarded, so on error the result holds only the
            // error item.
            details.items.clear();
            details.multiSource = false;
            ArticleItem item = new ArticleItem();
            item.title = errorMessage;
            // The exception's message may be null, which leaves the summary null.
            item.summary = e.getMessage();
            details.items.add(item);
        }
        handler.sendMessage(handler.obtainMessage(MESSAGE_FEED_LOADED, details));
    }

    /** Reads the RSS items of stream into details (RSS 2.0 with the content, media and dc extensions). */
    public static void parse(InputStream stream, PlacementDetails details) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // prefixed names as they stand (content:encoded, media:content, dc:date)
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the document itself.
        parser.setInput(stream, null);
        ArticleItem item = null;
        String description = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // name is null for text events, so comparisons use "item".equals(name), never
            // name.equals.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("item".equals(name)) {
                    item = new ArticleItem();
                    description = null;
                } else if (item != null) {
                    switch (name) {
                        case "title":
                            item.title = parser.nextText().trim();
                            break;
                        case "link":
                            item.link = parser.nextText().trim();
                            break;
                        case "amplink":
                            item.ampLink = parser.nextText().trim();
                            break;
                        case "description":
                            // The raw description is kept and processed only at the item's end, so
                            // it works whether content:encoded comes before or after it.
                            description = parser.nextText();
                            break;
                        case "content:encoded":
                            item.content = parser.nextText();
                            break;
                        case "pubDate":
                        case "dc:date":
                            item.date = parseDate(parser.nextText().trim());
                            break;
                        case "source":
                            item.source = parser.nextText().trim();
                            details.multiSource = true;
                            break;
                        case "enclosure":
                        case "media:content":
                        case "media:thumbnail":
                            String type = parser.getAttributeValue(null, "type");
                            // Only the first image-typed or untyped enclosure or media tag is
                            // used. Later ones do not overwrite it.
                            if (item.imageUrl == null && (type == null || type.startsWith("image/"))) {
                                item.imageUrl = parser.getAttributeValue(null, "url");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                finishItem(item, description, details.multiSource);
                details.items.add(item);
                item = null;
            }
        }
    }

    public static void finishItem(ArticleItem item, String description, boolean multiSource) {
        if (description != null) {
            // Image tags are removed before the HTML is turned into plain text, so the summary
            // keeps only the text.
            item.summary = Html.fromHtml(description.replaceAll("(?is)<img[^>]*>", "")).toString().trim();
            // Without content:encoded, the raw description HTML serves as the content.
            if (item.content == null) {
                item.content = description;
            }
        }
        if (item.date != null) {
            // The date is formatted in the device's locale, medium date and short time. With
            // multiSource and a source of "Agency", the subtitle is "Agency - " followed by the
            // date.
            String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(item.date);
            item.subtitle = multiSource && item.source != null ? item.source + " - " + date : date;
        }
    }

    public static Date parseDate(String text) {
        for (String format : DATE_FORMATS) {
            try {
                // A new formatter is made for each attempt, since SimpleDateFormat is not
                // thread-safe.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        // null leaves the item undated, and finishItem then gives it no subtitle.
        return null;
    }
}
