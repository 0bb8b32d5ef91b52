/*
 * Stands in for the firmware update server, which can't be had here. A small HTTP server on
 * 127.0.0.1 only: for the path the app asks it answers the patch description that O2MobilePatch
 * reads, built from the zip files of the folder it is given, and it serves those files.
 *
 * A zip whose name starts with "bootloader" is a bootloader patch, one whose name starts with
 * "app" or "firmware" an application patch; the version is the first dotted number in the name
 * (bootloader_1.0.1.zip, app_1.2.0.zip). With several of a kind, the highest version is offered.
 *
 *     java stubs/test/java/com/evvelor/plusebito2CN/update/UpdateServer.java <folder> [port]
 *
 * then run the app with -Dupdate.url=<the URL it prints>. Tests call start(folder, 0) and stop().
 */
package com.evvelor.plusebito2CN.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer {

    /** The path the app asks for the patch description. */
    public static final String PATH = "/update/snoreo2/beta";
    private static final String FILES = "/files/";
    private static final Pattern VERSION = Pattern.compile("\\d+(?:\\.\\d+)+");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor;

    private UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "update-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext(PATH, this::describe);
        server.createContext(FILES, this::serve);
        server.start();
    }

    /** Starts serving the given folder; port 0 takes a free one. */
    public static UpdateServer start(File folder, int port) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("not a folder: " + folder);
        }
        return new UpdateServer(folder, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to give the app as update.url. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void describe(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        File firmware = newest("app", "firmware");
        File bootloader = newest("bootloader", null);
        if (firmware == null || bootloader == null) {
            send(exchange, 404, "text/plain", "the folder needs an app_<version>.zip and a bootloader_<version>.zip");
            return;
        }
        String json = "{\"firmware\":" + patch(firmware) + ",\"bootloader\":" + patch(bootloader) + "}";
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    private String patch(File zip) throws UnsupportedEncodingException {
        String locate = "http://127.0.0.1:" + port() + FILES
                + URLEncoder.encode(zip.getName(), "UTF-8").replace("+", "%20");
        return "{\"version\":\"" + version(zip.getName()) + "\",\"fileLocate\":\"" + locate + "\"}";
    }

    /** The zip of the highest version whose name starts with one of the prefixes, or null. */
    private File newest(String prefix, String otherPrefix) {
        File best = null;
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            boolean kind = name.startsWith(prefix) || (otherPrefix != null && name.startsWith(otherPrefix));
            if (!file.isFile() || !kind || !name.endsWith(".zip") || version(name) == null) {
                continue;
            }
            if (best == null || compare(version(name), version(best.getName())) > 0) {
                best = file;
            }
        }
        return best;
    }

    private static String version(String name) {
        Matcher matcher = VERSION.matcher(name);
        return matcher.find() ? matcher.group() : null;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** Sends a zip of the folder, from the start of a "bytes=N-" range when one is asked. */
    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        File file = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            from = Long.parseLong(matcher.group(1));
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", "range not satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            long skipped = 0;
            while (skipped < from) {
                skipped += in.skip(from - skipped);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java UpdateServer.java <folder of patch zips> [port]");
            System.exit(2);
        }
        UpdateServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Update server stand-in serving " + server.folder.getAbsolutePath());
        System.out.println("Start the app with -Dupdate.url=" + server.url());
    }
}
