// Stand-in for Amazon S3 object storage: path-style PUT /bucket/key (as the AWS SDK sends it) kept in memory and served back on GET, on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S3Server {
    private final HttpServer server;
    public final String baseUrl;
    /** Stored objects by "bucket/key", and their content types. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final Map<String, String> contentTypes = new ConcurrentHashMap<>();

    private S3Server(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static S3Server start(int port) {
        try {
            return new S3Server(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The object stored under bucket/key, or null. */
    public byte[] get(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** The GET URL of an object. */
    public String url(String bucket, String key) {
        return baseUrl + bucket + "/" + key;
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1), method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (method.equals("PUT")) {
            String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
            if (ex.getRequestHeaders().containsKey("x-amz-decoded-content-length") || (enc != null && enc.contains("aws-chunked"))) body = unchunk(body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objects.put(name, body);
            contentTypes.put(name, type == null ? "application/octet-stream" : type);
            // The ETag here is the bare lowercase hex MD5, while S3 sends it wrapped in double
            // quotes; no bucket has to exist first either, where S3 answers NoSuchBucket.
            ex.getResponseHeaders().set("ETag", md5(body));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] data = objects.get(name);
        // Every method other than PUT, GET and HEAD, DELETE included, gets 405 here, while S3
        // deletes the object and answers 204.
        if (data == null || !(method.equals("GET") || method.equals("HEAD"))) {
            BackendServer.send(ex, data == null ? 404 : 405, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                    + (data == null ? "NoSuchKey" : "MethodNotAllowed") + "</Code><Key>" + name + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("ETag", md5(data));
        ex.getResponseHeaders().set("Content-Type", contentTypes.get(name));
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", "" + data.length);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else BackendServer.send(ex, 200, contentTypes.get(name), data);
    }

    /** The payload of an aws-chunked body: "hexsize;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            // Chunk signatures after the semicolon are skipped and never verified, unlike S3,
            // which rejects a chunk whose signature does not match.
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
