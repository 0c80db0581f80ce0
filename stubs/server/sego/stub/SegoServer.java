// A stand-in for the Sego app's own web server, which cannot be had.
// It was written from the calls the app (com.lanleria.sego) makes and the replies it reads,
// for running and testing the app on this machine. It is not the real server.
//
// Run:  java stubs/server/sego/stub/SegoServer.java PORT DATA_FOLDER
// The app's base URL is then http://127.0.0.1:PORT/ and every call sits at the root (l2.php etc.).
// All state lives in DATA_FOLDER: users.properties, emails.properties, codes.properties,
// texts/<user>/, feedback/<user>/, uf/<user>/<box>/<name> (box 1 phone, 2 PC, 3 tablet,
// 4 everywhere) and parts/<user>/<box>/ for chunks of a file that is still being sent.
package sego.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;

public class SegoServer {
    /** afn.php answers "1" (over the limit) when a user has more waiting files than this. */
    static final int FILE_LIMIT = 50;
    static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    static final String TEXT = "text/plain; charset=UTF-8";
    static final String USERS = "users.properties";
    static final String EMAILS = "emails.properties";
    static final String CODES = "codes.properties";

    final File dataDir;
    final SecureRandom random = new SecureRandom();

    SegoServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        dataDir.mkdirs();
        SegoServer sego = new SegoServer(dataDir);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", sego::handle);
        // Several requests at once, as a web server serves them: a download the app leaves unread holds no other call
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java SegoServer.java PORT DATA_FOLDER");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Sego stand-in server on http://127.0.0.1:"
                + server.getAddress().getPort() + "/ with data in " + args[1]);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (ex.getRequestURI().getPath().equals("/downfp.php")) download(ex, get(q, "f"));
            else answer(ex, ex.getRequestURI().getPath(), q, body);
        } catch (IOException | RuntimeException e) {
            System.err.println("SegoServer: " + ex.getRequestURI() + ": " + e);
            send(ex, 500, TEXT, "server error");
        } finally {
            ex.close();
        }
    }

    synchronized void answer(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String u = get(q, "u");
        switch (path) {
            case "/l2.php": send(ex, login(get(q, "un"), get(q, "p"), get(q, "c"))); break;
            case "/gtp.php": send(ex, addUserText(u, get(q, "p"), get(q, "t"), "texts")); break;
            case "/feed.php": send(ex, addUserText(u, get(q, "p"), get(q, "t"), "feedback")); break;
            case "/hp.php": send(ex, 200, "text/html; charset=UTF-8", textPage(u)); break;
            case "/cp.php": send(ex, clearTexts(u)); break;
            case "/gfp.php": send(ex, upload(q, ex.getRequestHeaders().getFirst("Content-Type"), body)); break;
            case "/afn.php": send(ex, countFiles(u) > FILE_LIMIT ? "1" : "0"); break;
            case "/gfc.php": send(ex, fileCode(u, get(q, "fn"))); break;
            case "/ac.php": send(ex, activate(get(q, "c"))); break;
            case "/fl.php": send(ex, listFiles(u, get(q, "c"), get(q, "t"))); break;
            case "/dfp.php": send(ex, deleteFile(u, get(q, "f"), get(q, "c"), get(q, "t"))); break;
            case "/cf.php": send(ex, clearFiles(u, get(q, "c"), get(q, "t"))); break;
            case "/gem.php": send(ex, getEmail(u, get(q, "p"))); break;
            case "/sem.php": send(ex, setEmail(u, get(q, "p"), get(q, "e"))); break;
            default: send(ex, 404, TEXT, "not found");
        }
    }

    // ---- calls ----

    String login(String un, String p, String c) throws IOException {
        if (!plain(un) || p.isEmpty() || !c.equals(String.valueOf(581 * (un.charAt(0) + p.charAt(0))))) return "3";
        Properties users = load(USERS);
        String known = users.getProperty(un);
        if (known == null) {
            users.setProperty(un, p);
            save(users, USERS);
            return "4";
        }
        return known.equals(p) ? "1" : "0";
    }

    String addUserText(String u, String p, String t, String folder) throws IOException {
        if (!goodLogin(u, p)) return "0";
        addText(folder, u, restoreSchemes(t));
        return "1";
    }

    String textPage(String u) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>S</title>"
                + "<style>p{white-space:pre-wrap}</style></head><body>\n");
        File[] texts = plain(u) ? files(new File(dataDir, "texts/" + u)) : new File[0];
        for (int i = texts.length - 1; i >= 0; i--) {
            String text = new String(Files.readAllBytes(texts[i].toPath()), StandardCharsets.UTF_8);
            html.append("<p>").append(escapeHtml(text)).append("</p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    String clearTexts(String u) {
        if (!plain(u)) return "0";
        for (File f : files(new File(dataDir, "texts/" + u))) f.delete();
        return "1";
    }

    String upload(Map<String, String> q, String contentType, byte[] body) throws IOException {
        String u = get(q, "u");
        if (!goodLogin(u, get(q, "p"))) return "0";
        byte[] data = filePart(contentType, body);
        if (data == null) return "0";
        if (get(q, "t").equals("1")) {
            addText("texts", u, restoreSchemes(new String(data, StandardCharsets.UTF_8)));
            return "1";
        }
        String box = get(q, "tw");
        String fn = get(q, "fn");
        if (!isBox(box) || !plain(fn)) return "0";
        File boxDir = new File(dataDir, "uf/" + u + "/" + box);
        if (!q.containsKey("bf")) {
            write(new File(boxDir, fn), data);
            return "1";
        }
        // A chunk: fn is "<name>-<i>", bf the index of the last chunk.
        int dash = fn.lastIndexOf('-');
        int last = toInt(get(q, "bf"));
        int index = dash > 0 ? toInt(fn.substring(dash + 1)) : -1;
        if (index < 0 || last < 0 || index > last) return "0";
        File partsDir = new File(dataDir, "parts/" + u + "/" + box);
        write(new File(partsDir, fn), data);
        if (index < last) return "1";
        String name = fn.substring(0, dash);
        for (int i = 0; i <= last; i++) if (!new File(partsDir, name + "-" + i).isFile()) return "0";
        boxDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(boxDir, name))) {
            for (int i = 0; i <= last; i++) Files.copy(new File(partsDir, name + "-" + i).toPath(), out);
        }
        for (int i = 0; i <= last; i++) new File(partsDir, name + "-" + i).delete();
        return "1";
    }

    int countFiles(String u) {
        int count = 0;
        for (int box = 1; box <= 4 && plain(u); box++) count += files(new File(dataDir, "uf/" + u + "/" + box)).length;
        return count;
    }

    String fileCode(String u, String fn) throws IOException {
        if (!plain(u) || !plain(fn)) return "0";
        Properties codes = load(CODES);
        String target = u + "/" + fn;
        for (String code : codes.stringPropertyNames()) if (codes.getProperty(code).equals(target)) return code;
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            code = sb.toString();
        } while (codes.containsKey(code));
        codes.setProperty(code, target);
        save(codes, CODES);
        return code;
    }

    String activate(String c) throws IOException {
        String target = load(CODES).getProperty(c.trim().toUpperCase(Locale.ROOT));
        if (target == null) return "2";
        int slash = target.indexOf('/');
        String u = target.substring(0, slash), name = target.substring(slash + 1);
        if (!new File(dataDir, "uf/" + u + "/4/" + name).isFile()) return "1";
        return "0-uf/" + u + "/4/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    String listFiles(String u, String c, String t) {
        File boxDir = inboxDir(u, c, t);
        if (boxDir == null) return "e";
        File[] list = files(boxDir);
        if (list.length == 0) return "0";
        StringBuilder names = new StringBuilder("OK");
        for (int i = 0; i < list.length; i++) names.append(i == 0 ? "" : ";").append(list[i].getName());
        return names.toString();
    }

    String deleteFile(String u, String f, String c, String t) {
        File boxDir = inboxDir(u, c, t);
        if (boxDir == null) return "e";
        return plain(f) && new File(boxDir, f).isFile() && new File(boxDir, f).delete() ? "1" : "0";
    }

    String clearFiles(String u, String c, String t) {
        File boxDir = inboxDir(u, c, t);
        if (boxDir == null) return "e";
        for (File f : files(boxDir)) f.delete();
        return "1";
    }

    void download(HttpExchange ex, String f) throws IOException {
        File uf = new File(dataDir, "uf").getCanonicalFile();
        File file = new File(dataDir, f).getCanonicalFile();
        if (!file.getPath().startsWith(uf.getPath() + File.separator) || !file.isFile()) {
            send(ex, 404, TEXT, "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        Files.copy(file.toPath(), ex.getResponseBody());
    }

    String getEmail(String u, String p) throws IOException {
        if (!goodLogin(u, p)) return "0";
        String email = load(EMAILS).getProperty(u, "");
        return email.isEmpty() ? "0" : "em:" + email;
    }

    String setEmail(String u, String p, String e) throws IOException {
        if (!goodLogin(u, p)) return "0";
        Properties emails = load(EMAILS);
        emails.setProperty(u, e);
        save(emails, EMAILS);
        return "1";
    }

    // ---- helpers ----

    boolean goodLogin(String u, String p) throws IOException {
        String known = load(USERS).getProperty(u);
        return known != null && known.equals(p);
    }

    /** The phone (1) or tablet (3) inbox of u, or null when the check value c is wrong. */
    File inboxDir(String u, String c, String t) {
        if (!plain(u) || !c.equals(String.valueOf(18512 * u.charAt(0)))) return null;
        return new File(dataDir, "uf/" + u + "/" + (t.equals("1") ? "3" : "1"));
    }

    void addText(String folder, String u, String text) throws IOException {
        File dir = new File(dataDir, folder + "/" + u);
        String name = String.format("%06d.txt", files(dir).length + 1);
        write(new File(dir, name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the multipart part named "uploadedfile", or null when there is none. */
    static byte[] filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length;
            int dataAt = indexOf(body, headerEnd, headersAt);
            if (dataAt < 0) return null;
            String headers = new String(body, headersAt, dataAt - headersAt, StandardCharsets.ISO_8859_1);
            dataAt += headerEnd.length;
            int end = indexOf(body, nextDelimiter, dataAt);
            if (end < 0) return null;
            if (headers.contains("name=\"uploadedfile\"")) return Arrays.copyOfRange(body, dataAt, end);
            start = end + 2;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String get(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    /** Puts back the URL schemes the app replaced with tokens before sending a text. */
    static String restoreSchemes(String text) {
        return text.replace("SeGo1167", "http://").replace("SeGo581", "ftp://").replace("SeGo1976", "https://");
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A user or file name that stays one plain name inside its folder. */
    static boolean plain(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    static boolean isBox(String box) {
        return box.matches("[1-4]");
    }

    static int toInt(String s) {
        return s.matches("[0-9]{1,9}") ? Integer.parseInt(s) : -1;
    }

    /** The regular files of dir sorted by name; empty when dir does not exist. */
    static File[] files(File dir) {
        File[] list = dir.listFiles(File::isFile);
        if (list == null) return new File[0];
        Arrays.sort(list);
        return list;
    }

    static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** Loads a properties file of the data folder (UTF-8); empty when it does not exist yet. */
    Properties load(String name) throws IOException {
        Properties p = new Properties();
        File file = new File(dataDir, name);
        if (file.isFile()) {
            try (Reader in = Files.newBufferedReader(file.toPath())) { p.load(in); }
        }
        return p;
    }

    void save(Properties p, String name) throws IOException {
        try (Writer out = Files.newBufferedWriter(new File(dataDir, name).toPath())) { p.store(out, null); }
    }

    static void send(HttpExchange ex, String text) throws IOException {
        send(ex, 200, TEXT, text);
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
