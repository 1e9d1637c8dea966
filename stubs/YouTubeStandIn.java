/*
 * Stand-in for YouTube's servers, for running utils.IOUtil and utils.VideoParser on a machine that
 * cannot reach them. It is the HTTP proxy that the main's JVM is pointed at: plain requests come
 * with their absolute URL, https ones as CONNECT, answered with TLS on the same socket. It answers
 * gdata.youtube.com's /feeds/api/videos (JSON-C), www.youtube.com's /get_video_info and
 * /videoplayback from the videos in its data file (id, title, itags: one video a line).
 * Usage: java stubs/YouTubeStandIn.java <keystore.p12> <password> <videos.txt>; prints its port.
 */

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Serves three paths on a loopback port, which it prints, from a tab-separated video list loaded
 * at start; lines without exactly three fields are skipped. Each connection runs on its own thread
 * and carries one request. A CONNECT gets a 200 line, and then the same socket is wrapped in
 * server-side TLS from the PKCS12 store before the inner request is read. get_video_info gives
 * each itag a sig from signature, and videoplayback checks for that same hash and a listed itag.
 * Only URLs built from get_video_info plus that sig get data; anything else gets a 403 or 404.
 */
public class YouTubeStandIn {

    /** id -> {title, itags} */
    private static final Map<String, String[]> videos = new LinkedHashMap<>();
    private static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[2]))) {
            String[] f = line.split("\t");
            if (f.length == 3) {
                videos.put(f[0], new String[] {f[1], f[2]});
            }
        }
        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();

        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.out.println(server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    /** One request a connection; a CONNECT carries one request inside TLS. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            String[] request = readRequestLine(s.getInputStream());
            if (request[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                try (Socket secure = tls.createSocket(s, null, true)) {
                    answer(readRequestLine(secure.getInputStream())[1], secure.getOutputStream());
                }
            } else {
                answer(request[1], s.getOutputStream());
            }
        } catch (Exception e) {
            System.err.println("stand-in: " + e);
        }
    }

    /** Reads the request's head and returns its method and target. */
    private static String[] readRequestLine(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
    }

    private static void answer(String target, OutputStream out) throws Exception {
        URI uri = new URI(target);
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        switch (uri.getPath()) {
            case "/feeds/api/videos":
                send(out, 200, "application/json; charset=UTF-8", search(query).getBytes(StandardCharsets.UTF_8));
                break;
            case "/get_video_info":
                send(out, 200, "application/x-www-form-urlencoded", videoInfo(query.get("video_id")).getBytes(StandardCharsets.UTF_8));
                break;
            case "/videoplayback":
                String id = query.get("id");
                String itag = query.get("itag");
                if (videos.containsKey(id) && List.of(videos.get(id)[1].split(",")).contains(itag)
                        && signature(id, itag).equals(query.get("signature"))) {
                    send(out, 200, type(itag).split(";")[0], stream(id, itag));
                } else {
                    send(out, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.US_ASCII));
                }
                break;
            default:
                send(out, 404, "text/plain", "Not Found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws Exception {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 403 ? " Forbidden" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** JSON-C of the videos whose title holds every word of q, ignoring case. */
    private static String search(Map<String, String> query) {
        String[] words = query.getOrDefault("q", "").toLowerCase().split("\\s+");
        int max = Integer.parseInt(query.getOrDefault("max-results", "25"));
        List<String> items = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, String[]> v : videos.entrySet()) {
            String title = v.getValue()[0];
            boolean match = true;
            for (String w : words) {
                match &= title.toLowerCase().contains(w);
            }
            if (match && total++ < max) {
                items.add("{\"id\":\"" + json(v.getKey()) + "\",\"title\":\"" + json(title) + "\"}");
            }
        }
        return "{\"apiVersion\":\"2.1\",\"data\":{\"totalItems\":" + total + ",\"startIndex\":1,\"itemsPerPage\":" + max
                + ",\"items\":[" + String.join(",", items) + "]}}";
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The query string that get_video_info gives, its streams in url_encoded_fmt_stream_map. */
    private static String videoInfo(String id) throws Exception {
        String[] video = videos.get(id);
        if (video == null) {
            return "status=fail&errorcode=100&reason=" + encode("This video does not exist.");
        }
        List<String> streams = new ArrayList<>();
        for (String itag : video[1].split(",")) {
            String url = "http://www.youtube.com/videoplayback?id=" + id + "&itag=" + itag;
            streams.add("itag=" + itag + "&url=" + encode(url) + "&quality=" + quality(itag)
                    + "&sig=" + signature(id, itag) + "&type=" + encode(type(itag)));
        }
        return "status=ok&video_id=" + id + "&title=" + encode(video[0])
                + "&url_encoded_fmt_stream_map=" + encode(String.join(",", streams));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String quality(String itag) {
        switch (itag) {
            case "37": return "hd1080";
            case "22": case "45": return "hd720";
            case "18": case "34": case "43": return "medium";
            default: return "small";
        }
    }

    private static String type(String itag) {
        switch (itag) {
            case "18": case "22": case "37": return "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"";
            case "43": case "45": return "video/webm; codecs=\"vp8.0, vorbis\"";
            case "5": case "34": return "video/x-flv";
            default: return "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"";
        }
    }

    /** SHA-1 of id and itag, a letter A-P for each half byte: no digits, so no resolution shows in it. */
    private static String signature(String id, String itag) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((id + "/" + itag).getBytes(StandardCharsets.UTF_8))) {
            sb.append((char) ('A' + ((b >> 4) & 15))).append((char) ('A' + (b & 15)));
        }
        return sb.toString();
    }

    /** A few KB made from id and itag: no real video. */
    private static byte[] stream(String id, String itag) {
        String line = id + " itag " + itag + " " + type(itag) + "\n";
        return line.repeat(4096 / line.length() + 1).getBytes(StandardCharsets.UTF_8);
    }
}
