/*
 * Stand-in for the servers the program talks to (not rebuilt): the splash ad server
 * www.video-editor.example and the upgrade / pay / login server www.video-upgrade.example.
 * A hosts file given to the JVM (stubs/server/hosts, -Djdk.net.hosts.file) points those hosts at
 * this machine, so the program's own URLs stay. Run it alone with
 *   java stubs/server/StubServer.java [port] [files folder]
 * or start it from a test with StubServer.start(port, folder).
 *
 * - the ad server is a plain stand-in: active.php always offers the image ad.png from the folder;
 * - arpay.php (pay status) always answers unpaid ("100"); androidcheck.php (login) always refuses;
 * - update.php does its real work from the folder: the newest <version>.apk under
 *   <folder>/www.video-upgrade.example/upgrade/<tover>/ (version in the dotted date form, with an
 *   optional <version>.txt description);
 * - the effect store www.materials.example does its real work from the folder: banbancate1.php
 *   (categories) and banbanfodder1.php (a page of effects, hottest or newest, of one category or
 *   all) answer from the goods listed in <folder>/www.materials.example/goods.txt;
 * - any other path is served from <folder>/<host>/<path>, e.g. the ad image, the APKs and the
 *   effect packages with their previews.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final String AD_HOST = "www.video-editor.example";
    static final String UPGRADE_HOST = "www.video-upgrade.example";

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, File folder) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (host.equals(AD_HOST) && path.equals("/active.php")) {
            send(exchange, 200, "{\"result\":0,\"time\":2,\"url\":\"http://" + AD_HOST + "/\",\"img\":\"http://"
                    + AD_HOST + "/ad.png\"}");
        } else if (host.equals(UPGRADE_HOST) && path.equals("/arpay.php")) {
            send(exchange, 200, "100");
        } else if (host.equals(UPGRADE_HOST) && path.equals("/androidcheck.php")) {
            send(exchange, 200, "102");
        } else if (host.equals(UPGRADE_HOST) && path.equals("/app/update.php")) {
            send(exchange, 200, newestVersion(folder, query.get("tover")));
        } else if (host.equals(MATERIALS_HOST) && path.equals("/banbancate1.php")) {
            send(exchange, 200, materialCategories(folder, query));
        } else if (host.equals(MATERIALS_HOST) && path.equals("/banbanfodder1.php")) {
            send(exchange, 200, materialPage(folder, query));
        } else if (host.equals(MATERIALS_HOST) && exchange.getRequestMethod().equals("HEAD")) {
            // The length of an effect package, without the package.
            File file = new File(new File(folder, host), path);
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, -1);
        } else {
            File file = new File(new File(folder, host), path);
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                send(exchange, 404, "");
            }
        }
    }

    /** The update.php answer for the newest APK under upgrade/<tover>/, or error 1 when none. */
    static String newestVersion(File folder, String tover) throws IOException {
        String dir = "upgrade/" + ("full".equals(tover) ? "full" : "trial") + "/";
        File[] apks = new File(folder, UPGRADE_HOST + "/" + dir)
                .listFiles((parent, name) -> name.matches("\\d+\\.\\d+\\.\\d+\\.apk"));
        File newest = null;
        if (apks != null) {
            for (File apk : apks) {
                if (newest == null || dateNumber(apk) > dateNumber(newest)) {
                    newest = apk;
                }
            }
        }
        if (newest == null) {
            return "{\"error\":1}";
        }
        String version = newest.getName().replaceFirst("\\.apk$", "");
        File text = new File(newest.getParentFile(), version + ".txt");
        String description = text.isFile() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim() : version;
        return "{\"error\":0,\"apk_url\":\"http://" + UPGRADE_HOST + "/" + dir + newest.getName() + "\",\"apk_len\":" + newest.length() + ",\"description\":" + quote(description)
                + ",\"version_code\":" + dateNumber(newest) + ",\"version_name\":\"" + version + "\",\"last_appkeytime\":0}";
    }

    static final String MATERIALS_HOST = "www.materials.example";
    static final int MATERIALS_PAGE_SIZE = 3;

    /** The goods of one fodder (effect type) in goods.txt: {id, fodder, category, downloads, file}. */
    static List<String[]> materials(File folder, String fodder) throws IOException {
        List<String[]> goods = new ArrayList<>();
        for (String line : Files.readAllLines(new File(folder, MATERIALS_HOST + "/goods.txt").toPath())) {
            String[] item = line.trim().split("\\s+");
            if (item.length == 5 && !line.startsWith("#") && item[1].equals(fodder)) {
                goods.add(item);
            }
        }
        return goods;
    }

    /** "All", then each category of the fodder, each with the URL of its first page. */
    static String materialCategories(File folder, Map<String, String> query) throws IOException {
        String fodder = query.get("fodder");
        String order = query.containsKey("newst") ? "newst=1" : "ren=1";
        String list = "http://" + MATERIALS_HOST + "/banbanfodder1.php?act=info&fodder=" + fodder;
        StringBuilder json = new StringBuilder("[{\"name\":\"All\",\"url\":" + quote(list + "&page=1&" + order) + "}");
        List<String> names = new ArrayList<>();
        for (String[] item : materials(folder, fodder)) {
            if (!names.contains(item[2])) {
                names.add(item[2]);
                json.append(",{\"name\":").append(quote(item[2])).append(",\"url\":")
                        .append(quote(list + "&cate=" + item[2] + "&page=1&" + order)).append("}");
            }
        }
        return json.append("]").toString();
    }

    /**
     * One page of the fodder's goods (of the category cate, if given), the newest first (newst=1)
     * or the most downloaded; past the last page an empty list.
     */
    static String materialPage(File folder, Map<String, String> query) throws IOException {
        List<String[]> goods = materials(folder, query.get("fodder"));
        goods.removeIf(item -> query.containsKey("cate") && !item[2].equals(query.get("cate")));
        Comparator<String[]> newest = Comparator.comparing(item -> -Integer.parseInt(item[0]));
        Comparator<String[]> hottest = Comparator.comparing(item -> -Integer.parseInt(item[3]));
        goods.sort(query.containsKey("newst") ? newest : hottest.thenComparing(newest));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        StringBuilder json = new StringBuilder("[");
        for (int i = Math.max(0, (page - 1) * MATERIALS_PAGE_SIZE); i < Math.min(goods.size(), page * MATERIALS_PAGE_SIZE); i++) {
            String[] item = goods.get(i);
            File file = new File(folder, MATERIALS_HOST + "/" + item[4]);
            String base = item[4].replaceFirst("\\.[^.]*$", "");
            String preview = base + (new File(folder, MATERIALS_HOST + "/" + base + ".gif").isFile() ? ".gif" : ".png");
            json.append(json.length() > 1 ? "," : "").append("{\"goods_id\":").append(item[0])
                    .append(",\"goods_name\":").append(quote(file.getName().replaceFirst("\\.[^.]*$", "")))
                    .append(",\"goods_thumb\":").append(quote("http://" + MATERIALS_HOST + "/" + preview))
                    .append(",\"goods_down_url\":").append(quote("http://" + MATERIALS_HOST + "/" + item[4]))
                    .append(",\"shu\":").append(item[3]).append(",\"fileSize\":\"").append(file.length()).append("\"}");
        }
        return json.append("]").toString();
    }

    static int dateNumber(File apk) {
        String[] parts = apk.getName().split("\\.");
        return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/files");
        start(port, folder);
        System.out.println("stub server on port " + port + ", files in " + folder);
    }
}
