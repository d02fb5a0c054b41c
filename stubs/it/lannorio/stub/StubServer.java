package it.lannorio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the app's own server (the address in preference "server_url"), for the tests and the
 * start harness: a JDK HTTP server on a local port. It keeps the RSS of the feeds that the app's
 * feed arrays name as files in stubs/it/lannorio/stub/feeds (each file names its feed address in
 * atom:link rel="self") with their images in feeds/img, and computes every answer from them:
 * <ul>
 * <li>GET /feedapp?url=&lt;feed address&gt;: that feed's RSS (404 for a feed it does not keep);</li>
 * <li>GET /mr?f=&lt;feed address&gt;&amp;f=...: the newest items of those feeds merged, newest first,
 * each with a source element naming its feed;</li>
 * <li>GET /img/&lt;name&gt;: an image the feeds' items point at.</li>
 * </ul>
 * Other stand-ins add their endpoints to EXTRA_HANDLERS (one line each in the static block below)
 * before the server starts.
 */
public class StubServer {
    public static final Map<String, HttpHandler> EXTRA_HANDLERS = new LinkedHashMap<>();

    static {
        // endpoints of other stand-ins, one line each: EXTRA_HANDLERS.put("/path", new TheirHandler());
        EXTRA_HANDLERS.put("/config", new ConfigHandler());
        NotificationEndpoints.register(EXTRA_HANDLERS);
    }

    /** How many items /mr answers with at most. */
    public static final int MOST_RECENT_ITEMS = 30;

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on the loopback interface; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feedapp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String address = parameters(exchange, "url").isEmpty() ? null : parameters(exchange, "url").get(0);
                Feed feed = address == null ? null : loadFeeds().get(address);
                if (feed == null) {
                    send(exchange, 404, "text/plain", ("no feed " + address).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/rss+xml; charset=utf-8", Files.readAllBytes(feed.file.toPath()));
                }
            }
        });
        server.createContext("/mr", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "application/rss+xml; charset=utf-8", mostRecent(parameters(exchange, "f")));
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/img/".length());
                File[] images = new File(feedsDir(), "img").listFiles();
                for (File image : images == null ? new File[0] : images) {
                    if (image.getName().equals(name)) {
                        send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                        return;
                    }
                }
                send(exchange, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            }
        });
        for (Map.Entry<String, HttpHandler> extra : EXTRA_HANDLERS.entrySet()) {
            server.createContext(extra.getKey(), extra.getValue());
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor);
    }

    /** The server's address, without a trailing slash: what preference "server_url" takes. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The folder of the feed files: stubs/it/lannorio/stub/feeds under the project (the working directory). */
    public static File feedsDir() {
        return new File(System.getProperty("user.dir"), "stubs/it/lannorio/stub/feeds");
    }

    /** One feed file: its address, its title and its items in file order. */
    public static class Feed {
        public String address;
        public String title;
        public File file;
        public Document document;
        public List<Item> items = new ArrayList<>();
    }

    /** One item of a feed file. element is the item as it stands in the file. */
    public static class Item {
        public Feed feed;
        public String title;
        public String link;
        public Date date;
        public String imageUrl;
        public String ampLink;
        public Element element;
    }

    /** The feed files, read now, by feed address. */
    public static Map<String, Feed> loadFeeds() throws IOException {
        Map<String, Feed> feeds = new LinkedHashMap<>();
        File[] files = feedsDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().endsWith(".xml")) {
                continue;
            }
            Feed feed = new Feed();
            feed.file = file;
            try {
                feed.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            } catch (Exception e) {
                throw new IOException("unreadable feed file " + file, e);
            }
            Element channel = (Element) feed.document.getElementsByTagName("channel").item(0);
            feed.title = text(channel, "title");
            NodeList links = channel.getElementsByTagName("atom:link");
            for (int i = 0; i < links.getLength(); i++) {
                Element link = (Element) links.item(i);
                if ("self".equals(link.getAttribute("rel"))) {
                    feed.address = link.getAttribute("href");
                }
            }
            NodeList items = channel.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                Item item = new Item();
                item.feed = feed;
                item.element = element;
                item.title = text(element, "title");
                item.link = text(element, "link");
                item.ampLink = text(element, "amplink");
                item.date = parseDate(text(element, "pubDate"));
                NodeList enclosures = element.getElementsByTagName("enclosure");
                item.imageUrl = enclosures.getLength() > 0 ? ((Element) enclosures.item(0)).getAttribute("url") : null;
                feed.items.add(item);
            }
            feeds.put(feed.address, feed);
        }
        return feeds;
    }

    /** The RSS of the newest items of the feeds at these addresses, newest first. */
    public static byte[] mostRecent(List<String> addresses) throws IOException {
        Map<String, Feed> feeds = loadFeeds();
        List<Item> items = new ArrayList<>();
        for (String address : addresses) {
            Feed feed = feeds.get(address);
            if (feed != null) {
                items.addAll(feed.items);
            }
        }
        items.sort((a, b) -> Long.compare(time(b), time(a)));
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rss = document.createElement("rss");
            rss.setAttribute("version", "2.0");
            rss.setAttribute("xmlns:content", "http://purl.org/rss/1.0/modules/content/");
            document.appendChild(rss);
            Element channel = document.createElement("channel");
            rss.appendChild(channel);
            Element title = document.createElement("title");
            title.setTextContent("Most recent");
            channel.appendChild(title);
            for (Item item : items.subList(0, Math.min(MOST_RECENT_ITEMS, items.size()))) {
                Element copy = (Element) document.importNode(item.element, true);
                Element source = document.createElement("source");
                source.setAttribute("url", item.feed.address);
                source.setTextContent(item.feed.title);
                copy.appendChild(source);
                channel.appendChild(copy);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException("cannot merge feeds", e);
        }
    }

    /** The decoded values of a query parameter, in order. */
    public static List<String> parameters(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                values.add(URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return node.getTextContent().trim();
            }
        }
        return null;
    }

    private static Date parseDate(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long time(Item item) {
        return item.date == null ? 0L : item.date.getTime();
    }
}
