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
 * - update.php (asked over https) does its real work from the folder: the newest <version>.apk
 *   under <folder>/www.video-upgrade.example/upgrade/<tover>/ (version in the dotted date form,
 *   with an optional <version>.txt description);
 * - the effect store www.materials.example does its real work from the folder: banbancate1.php
 *   (categories) and banbanfodder1.php (a page of effects, hottest or newest, of one category or
 *   all) answer from the goods listed in <folder>/www.materials.example/goods.txt;
 * - any other path is served from <folder>/<host>/<path>, e.g. the ad image, the APKs and the
 *   effect packages with their previews.
 * - appkey.php answers the device id it is sent with that device's share app keys, from
 *   <folder>/www.video-upgrade.example/appkey/<device id>.txt;
 * - the share platforms (Youku, Tudou, Renren, Sina Weibo, Tencent Weibo) are plain stand-ins of
 *   sign-in services, over http and, started with startTls, https: see the block at the end.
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
        return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), folder);
    }

    /** Starts the server answering every request from handle. */
    static <T extends HttpServer> T serve(T server, File folder) {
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
        if (PLATFORMS.containsKey(host)) {
            platform(exchange, folder, host, path, query);
            return;
        }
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
        } else if (host.equals(UPGRADE_HOST) && path.equals("/app/appkey.php")) {
            send(exchange, 200, appKeys(folder, query.get("deviceid")));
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

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/files");
        start(port, folder);
        startTls(443, folder);
        System.out.println("stub server on ports " + port + " and 443, files in " + folder + ", uploads kept in " + kept);
    }

    // ---- Share platforms: app keys, sign-in, upload and share (the upload dialog) ----------------
    // Plain stand-ins of the platforms' sign-in services. The sign-in page signs in at once for an
    // app key that appkey/*.txt holds and goes back to the app's address with a code (exchanged at
    // /token) or the token itself. Uploads take the file in slices and keep it, once whole and
    // matching its MD5, as kept/<api host>/<video id>.<ext>; a kept video's state is done. Each
    // link shared is kept as a line of kept/<host>/shared.txt. A request with a token the stand-in
    // didn't give is refused.

    static final Map<String, String> PLATFORMS = Map.of("openapi.youku.com", "youku", "upload.youku.com", "youku",
            "api.tudou.com", "tudou", "upload.tudou.com", "tudou", "graph.renren.com", "renn",
            "api.renren.com", "renn", "api.weibo.com", "sina", "open.t.qq.com", "tencent");
    static final char[] TLS_PASSWORD = "stand-in".toCharArray();
    /** Where the stand-ins keep what arrives (emptied by startTls). */
    public static File kept = new File("target/stub-server/kept");
    /** Sign-in codes, access tokens and videos given, each with its platform; running uploads. */
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> videos = new HashMap<>();
    static final Map<String, Upload> uploads = new HashMap<>();

    static class Upload {
        String md5;
        String ext = "";
        long size;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    }

    /**
     * The https side, with a self-signed certificate for the platforms' and the upgrade server's
     * hosts (certificate()).
     */
    public static com.sun.net.httpserver.HttpsServer startTls(int port, File folder) throws Exception {
        File store = new File(kept.getParentFile(), "tls.p12");
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            String hosts = "dns:" + String.join(",dns:", PLATFORMS.keySet()) + ",dns:" + UPGRADE_HOST;
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(TLS_PASSWORD),
                    "-alias", "stand-in", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=stand-in",
                    "-validity", "3650", "-ext", "SAN=" + hosts).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        try (java.util.stream.Stream<java.nio.file.Path> old = Files.walk(kept.toPath())) {
            old.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        } catch (java.nio.file.NoSuchFileException e) {
            // nothing kept yet
        }
        java.security.KeyStore keys = keyStore();
        javax.net.ssl.KeyManagerFactory managers = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, TLS_PASSWORD);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        com.sun.net.httpserver.HttpsServer server = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        return serve(server, folder);
    }

    /** The stand-in's certificate, which a client of its https side trusts. */
    public static java.security.cert.Certificate certificate() throws Exception {
        return keyStore().getCertificate("stand-in");
    }

    static java.security.KeyStore keyStore() throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(new File(kept.getParentFile(), "tls.p12").toPath())) {
            keys.load(in, TLS_PASSWORD);
        }
        return keys;
    }

    /** appkey.php: the key set of the device, one "site key secret redirect-url [app id]" a line. */
    static String appKeys(File folder, String device) throws IOException {
        File file = new File(folder, UPGRADE_HOST + "/appkey/" + device + ".txt");
        if (device == null || !device.matches("[0-9A-Za-z]+") || !file.isFile()) {
            return "{\"error\":1}";
        }
        StringBuilder json = new StringBuilder();
        for (String[] key : keyLines(file)) {
            json.append(json.length() > 0 ? "," : "").append("{\"site\":").append(quote(key[0]))
                    .append(",\"key\":").append(quote(key[1])).append(",\"secret\":").append(quote(key[2]))
                    .append(",\"url\":").append(quote(key[3]))
                    .append(key.length > 4 ? ",\"id\":" + quote(key[4]) : "").append("}");
        }
        return "{\"error\":0,\"data\":[" + json + "]}";
    }

    static List<String[]> keyLines(File file) throws IOException {
        List<String[]> keys = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            String[] key = line.trim().split("\\s+");
            if (key.length >= 4 && !line.startsWith("#")) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** Whether a device's key set holds clientId (an app key, or Renren's app id) for the platform. */
    static boolean knownClient(File folder, String platform, String clientId) throws IOException {
        File[] files = new File(folder, UPGRADE_HOST + "/appkey").listFiles();
        for (File file : files == null ? new File[0] : files) {
            for (String[] key : keyLines(file)) {
                if (key[0].equals(platform) && (key[1].equals(clientId) || key.length > 4 && key[4].equals(clientId))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String give(Map<String, String> given, String platform) {
        String id = java.util.UUID.randomUUID().toString().replace("-", "");
        given.put(id, platform);
        return id;
    }

    static synchronized void platform(HttpExchange exchange, File folder, String host, String path,
            Map<String, String> query) throws IOException {
        String platform = PLATFORMS.get(host);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!path.endsWith("/upload_slice")) {
            query.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        boolean signedIn = platform.equals(tokens.get(query.get("access_token")));
        Upload upload = uploads.get(query.get("upload_token"));
        String refused = "{\"error\":{\"code\":1004,\"type\":\"InvalidToken\"}}";
        String noUpload = "{\"error\":{\"code\":1,\"type\":\"UploadNotFound\"}}";
        if (path.endsWith("/authorize")) {
            String answer = "?error=invalid_client";
            if (knownClient(folder, platform, query.get("client_id"))) {
                answer = "token".equals(query.get("response_type"))
                        ? "#access_token=" + give(tokens, platform) + "&expires_in=86400&openid=" + give(new HashMap<>(), "user")
                        : "?code=" + give(codes, platform);
            }
            exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + answer);
            exchange.sendResponseHeaders(302, -1);
        } else if (path.endsWith("/token")) {
            if (platform.equals(codes.remove(query.get("code")))) {
                send(exchange, 200, "{\"access_token\":\"" + give(tokens, platform) + "\",\"expires_in\":86400}");
            } else {
                send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            }
        } else if (path.endsWith("/uploads/create.json")) {
            if (signedIn) {
                upload = new Upload();
                upload.md5 = query.get("file_md5");
                upload.size = Long.parseLong(query.get("file_size"));
                String uploadToken = java.util.UUID.randomUUID().toString();
                uploads.put(uploadToken, upload);
                send(exchange, 201, "{\"upload_token\":\"" + uploadToken + "\",\"upload_server_uri\":\"upload."
                        + host.substring(host.indexOf('.') + 1) + "\"}");
            } else {
                send(exchange, 400, refused);
            }
        } else if (upload == null && path.contains("/gupload/")) {
            send(exchange, 400, noUpload);
        } else if (path.endsWith("/gupload/create_file")) {
            upload.ext = query.getOrDefault("ext", "");
            send(exchange, 201, "{}");
        } else if (path.endsWith("/gupload/new_slice") || path.endsWith("/gupload/upload_slice")) {
            if (path.endsWith("/upload_slice")) {
                // The slice must follow the bytes taken so far, with its length and MD5.
                if (Long.parseLong(query.get("offset")) != upload.bytes.size() || Integer.parseInt(query.get("length")) != body.length
                        || !md5(body).equals(query.get("hash"))) {
                    send(exchange, 400, "{\"error\":{\"code\":2,\"type\":\"BadSlice\"}}");
                    return;
                }
                upload.bytes.write(body);
            }
            send(exchange, path.endsWith("/new_slice") ? 201 : 200, "{\"slice_task_id\":" + (upload.bytes.size() / 4194304 + 1)
                    + ",\"offset\":" + upload.bytes.size() + ",\"length\":" + Math.min(4194304, upload.size - upload.bytes.size()) + "}");
        } else if (path.endsWith("/gupload/check")) {
            boolean finished = upload.bytes.size() == upload.size;
            send(exchange, 200, "{\"status\":" + (finished ? 1 : 2) + ",\"finished\":" + finished + ",\"upload_server_ip\":\""
                    + host + "\",\"transferred_percent\":" + (upload.size == 0 ? 100 : upload.bytes.size() * 100 / upload.size)
                    + ",\"transferred\":" + upload.bytes.size() + "}");
        } else if (path.endsWith("/uploads/commit.json")) {
            if (!signedIn) {
                send(exchange, 400, refused);
            } else if (upload == null || upload.bytes.size() != upload.size || !md5(upload.bytes.toByteArray()).equals(upload.md5)) {
                send(exchange, 400, noUpload);
            } else {
                String video = give(videos, platform);
                uploads.remove(query.get("upload_token"));
                File file = new File(kept, host + "/" + video + "." + upload.ext);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), upload.bytes.toByteArray());
                send(exchange, 200, "{\"video_id\":\"" + video + "\"}");
            }
        } else if (path.endsWith("/videos/show_basic.json")) {
            String video = query.get("video_id");
            if (platform.equals(videos.get(video))) {
                // Tudou tells the state by number (1: done), Youku by name.
                send(exchange, 200, "{\"id\":\"" + video + "\",\"thumbnail\":\"http://" + host + "/thumbnails/" + video
                        + ".jpg\",\"link\":\"http://" + host + "/videos/" + video + "\",\"state\":\""
                        + (platform.equals("tudou") ? "1" : "normal") + "\"}");
            } else {
                send(exchange, 404, "{\"error\":{\"code\":120020101,\"type\":\"VideoNotFound\"}}");
            }
        } else if (path.endsWith("/share/url/put") || path.endsWith("/statuses/update.json") || path.endsWith("/t/add")) {
            if (signedIn) {
                Map<String, String> shared = new java.util.TreeMap<>(query);
                shared.remove("access_token");
                File file = new File(kept, host + "/shared.txt");
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), shared + "\n", StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.CREATE,
                        java.nio.file.StandardOpenOption.APPEND);
                send(exchange, 200, platform.equals("tencent") ? "{\"ret\":0,\"msg\":\"ok\"}" : "{\"result\":1}");
            } else {
                send(exchange, 403, "{\"error\":\"invalid_token\"}");
            }
        } else {
            send(exchange, 404, "");
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
