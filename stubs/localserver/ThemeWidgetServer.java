/*
 * Stand-in for the app's outside web services (the keyword-suggest service and the new-theme
 * service), which can't be reached here. A small HTTP server for this machine only:
 *   /suggest?q=<word>&hl=<lang>  answers ["<word>", [words of the word list that start with it]]
 *   /new_widget                  answers {"Register_time": "...", "Package": "..."} for the newest
 *                                entry of the theme list
 * Tests and runs point the services' host at 127.0.0.1 (src/test/config/hosts).
 * Start it by hand from the project root (org.json comes from android-all, hence compile scope):
 *   mvn -q compile && mvn -q exec:java -Dexec.mainClass=localserver.ThemeWidgetServer \
 *       -Dexec.classpathScope=compile -Dexec.args=<port>
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ThemeWidgetServer {

    public static final int DEFAULT_PORT = 80;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer mServer;
    private final List<String> mWords;
    private final List<String[]> mThemes;
    private int mSuggestRequests;
    private int mNewWidgetRequests;

    /**
     * @param wordsFile one suggest word a line
     * @param themesFile one theme app a line: register time, a tab, package name
     */
    public ThemeWidgetServer(int port, File wordsFile, File themesFile) throws IOException {
        mWords = readLines(wordsFile);
        mThemes = new ArrayList<String[]>();
        for (String line : readLines(themesFile)) {
            mThemes.add(line.split("\t", 2));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/suggest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (ThemeWidgetServer.this) {
                    mSuggestRequests++;
                }
                String query = queryParameter(exchange.getRequestURI().getRawQuery(), "q");
                JSONArray words = new JSONArray();
                for (String word : mWords) {
                    if (query.length() > 0 && word.startsWith(query)) {
                        words.put(word);
                    }
                }
                answer(exchange, new JSONArray().put(query).put(words).toString());
            }
        });
        mServer.createContext("/new_widget", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (ThemeWidgetServer.this) {
                    mNewWidgetRequests++;
                }
                String[] newest = null;
                for (String[] theme : mThemes) {
                    if (newest == null || theme[0].compareTo(newest[0]) > 0) {
                        newest = theme;
                    }
                }
                if (newest == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                try {
                    answer(exchange, new JSONObject().put("Register_time", newest[0])
                            .put("Package", newest[1]).toString());
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    public static ThemeWidgetServer startDefault(int port) throws IOException {
        ThemeWidgetServer server = new ThemeWidgetServer(port,
                new File("stubs/data/suggest_words.txt"), new File("stubs/data/new_themes.txt"));
        server.start();
        return server;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** How many suggest requests the server has answered. */
    public synchronized int getSuggestRequestCount() {
        return mSuggestRequests;
    }

    /** How many new-theme requests the server has answered. */
    public synchronized int getNewWidgetRequestCount() {
        return mNewWidgetRequests;
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), UTF8)) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static String queryParameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        startDefault(port);
        System.out.println("ThemeWidgetServer listening on 127.0.0.1:" + port);
    }
}
