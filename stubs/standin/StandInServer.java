// Stand-in for the app's server, which is not part of this project and can't be had, and for the Facebook
// Graph and Twitter hosts that the app signs in to. One small server, in memory (Store), on this machine:
// plain HTTP on 127.0.0.1:80 for the app's data host (android-services.storyhub.example), its sign-in host
// (services.newsapp.example) and the Graph host (graph.facebook.com), and HTTPS on 127.0.0.1:443 for
// api.twitter.com and the app's two hosts, with a self-signed certificate that keytool makes on the first start
// (target/standin-tls.p12). The sign-in and the account calls are taken over HTTPS only.
// It answers by the Host header; the names reach it through the client's hosts file (for a JVM:
// -Djdk.net.hosts.file). AppHosts serves the app's contract, SignInHosts the Facebook and Twitter calls.
//
// Start it (as root, for the ports) with:
//   mvn -q compile org.codehaus.mojo:exec-maven-plugin:3.6.4:java -Dexec.mainClass=standin.StandInServer
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.mail.BodyPart;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public static final String DATA_HOST = "android-services.storyhub.example";
    public static final String AUTH_HOST = "services.newsapp.example";
    public static final String GRAPH_HOST = "graph.facebook.com";
    public static final String TWITTER_HOST = "api.twitter.com";
    private static final String KEYSTORE = "target/standin-tls.p12";
    private static final String KEYSTORE_PASSWORD = "standin";

    private static StandInServer running;

    /** The data served; a new Store starts afresh. */
    public volatile Store store = new Store();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1: http://" + DATA_HOST + ", http://" + AUTH_HOST + ", http://"
            + GRAPH_HOST + " (port 80), https://" + TWITTER_HOST + ", https://" + DATA_HOST + ", https://" + AUTH_HOST
            + " (port 443)");
    }

    /** Starts the server, once in a JVM, and returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    private StandInServer() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Store data = store;
            synchronized (data) {
                if (request.host.equals(DATA_HOST) || request.host.equals(AUTH_HOST)) {
                    reply = AppHosts.handle(data, request);
                } else if (request.host.equals(GRAPH_HOST)) {
                    reply = SignInHosts.graph(data, request);
                } else if (request.host.equals(TWITTER_HOST)) {
                    reply = SignInHosts.twitter(data, request);
                } else {
                    reply = Reply.text(404, "text/plain", "No such host: " + request.host);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", e.toString());
        }
        try {
            exchange.getResponseHeaders().putAll(reply.headers);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } finally {
            exchange.close();
        }
    }

    /** The certificate for api.twitter.com and the app's two hosts, made by keytool when there is none yet. */
    public static SSLContext tls() throws Exception {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                TWITTER_HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + TWITTER_HOST,
                "-ext", "SAN=dns:" + TWITTER_HOST + ",dns:" + DATA_HOST + ",dns:" + AUTH_HOST, "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + file);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** A request: its host (without the port), path, parameters of the query and the form, and uploaded files. */
    public static class Request {
        public final String method;
        public final boolean secure;
        public final String host;
        public final String path;
        public final Headers headers;
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final List<Store.Upload> files = new ArrayList<Store.Upload>();

        Request(HttpExchange exchange) throws Exception {
            headers = exchange.getRequestHeaders();
            String host = headers.getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            secure = exchange instanceof HttpsExchange;
            addForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(body, type));
                for (int i = 0; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    byte[] content = part.getInputStream().readAllBytes();
                    if (part.getFileName() != null) {
                        Store.Upload file = new Store.Upload();
                        file.name = part.getFileName();
                        file.bytes = content;
                        files.add(file);
                    } else {
                        String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
                        add(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            } else if (body.length > 0) {
                addForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void addForm(String form) {
            if (form != null && !form.isEmpty()) {
                for (String pair : form.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    add(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
                }
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, key -> new ArrayList<String>()).add(value);
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        public String cookie(String name) {
            for (String header : headers.getOrDefault("Cookie", new ArrayList<String>())) {
                for (String pair : header.split(";")) {
                    String[] keyValue = pair.trim().split("=", 2);
                    if (keyValue[0].equals(name) && keyValue.length == 2) {
                        return keyValue[1];
                    }
                }
            }
            return null;
        }

        /** The user and password of an HTTP Basic Authorization header, or null. */
        public String[] basicAuth() {
            String header = headers.getFirst("Authorization");
            if (header == null || !header.startsWith("Basic ")) {
                return null;
            }
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.split(":", 2);
        }

        static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** A response: status, headers and body. */
    public static class Reply {
        public final int status;
        public final Headers headers = new Headers();
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.add("Content-Type", contentType);
        }

        static Reply text(int status, String contentType, String body) {
            return new Reply(status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.add(name, value);
            return this;
        }
    }
}
