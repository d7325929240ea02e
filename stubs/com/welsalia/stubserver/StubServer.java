/*
 * Stand-in for the merchant server and its push socket (the real ones can't be had here): a small
 * working replacement on okhttp's MockWebServer, over HTTPS with its own certificate, speaking the
 * app's own protocol (see StubCodec) and answering from an in-memory state (StubState). Each area
 * adds its endpoints with route(...) (see LoginEndpoints).
 */
package com.welsalia.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {

    public static final int DEFAULT_PORT = 8443;
    public static final String DEFAULT_DIR = "target/stub-server";
    private static final String KEYSTORE = "stub-server.p12";
    private static final String STORE_PASSWORD = "stubserver";
    private static final String SOCKET_PATH = "X-Socket-Path";
    private static final String STATE = "state.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final java.util.logging.Logger SERVER_LOG =
            java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    private final StubState state = new StubState();
    private final StubCodec codec;
    private final String certPem;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, RawEndpoint> rawRoutes = new ConcurrentHashMap<String, RawEndpoint>();
    private final Map<String, WebSocketListener> socketRoutes = new LinkedHashMap<String, WebSocketListener>();
    private final List<WebSocket> openSockets = new CopyOnWriteArrayList<WebSocket>();
    private final Map<WebSocket, String> socketPaths = new ConcurrentHashMap<WebSocket, String>();

    private StubServer(File dir, boolean keepState) throws Exception {
        if (keepState) {
            state.keepIn(new File(dir, STATE));
        }
        SSLContext sslContext = sslContext(dir);
        this.certPem = pem(loadKeyStore(new File(dir, KEYSTORE)).getCertificate("stub"));
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // RsaUtils works in 117/128 byte blocks: a 1024 bit key
        kpg.initialize(1024);
        KeyPair rsa = kpg.generateKeyPair();
        this.codec = new StubCodec(state, rsa);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.useHttps(sslContext.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.this.dispatch(request);
            }
        });
        LoginEndpoints.register(this);
        SplashImages.register(this);
        CollectEndpoints.register(this);
        TransactionEndpoints.register(this);
        HomeEndpoints.register(this);
        SettleEndpoints.register(this);
        UsersEndpoints.register(this);
        SettingsEndpoints.register(this);
        MessageEndpoints.register(this);
        routeSocket("order/", new PushSocket());
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port. dir holds the keystore and the
     * state (users' changes and sessions), read at start and saved after each request.
     */
    public static StubServer start(File dir, int port) throws Exception {
        return start(dir, port, true);
    }

    /** keepState false: a fresh state, nothing read or saved (the keystore still lives in dir). */
    public static StubServer start(File dir, int port, boolean keepState) throws Exception {
        StubServer s = new StubServer(dir == null ? new File(DEFAULT_DIR) : dir, keepState);
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        SettingsEndpoints.offerFromSettings(s);
        return s;
    }

    /** A free port, the default folder, a fresh state (for tests). */
    public static StubServer start() throws Exception {
        return start(new File(DEFAULT_DIR), 0, false);
    }

    /** Paths starting with prefix are answered as they are, not in the app's format (files, pages). */
    public void routeRaw(String prefix, RawEndpoint endpoint) {
        rawRoutes.put(prefix, endpoint);
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Paths starting with prefix are upgraded to a web socket handled by listener. */
    public void routeSocket(String prefix, WebSocketListener listener) {
        synchronized (socketRoutes) {
            socketRoutes.put(prefix, listener);
        }
    }

    public StubState state() {
        return state;
    }

    public StubCodec codec() {
        return codec;
    }

    public int port() {
        return server.getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + server.getPort() + "/";
    }

    public String pushUrl() {
        return "wss://localhost:" + server.getPort() + "/";
    }

    public String certPem() {
        return certPem;
    }

    public String rsaPublicKeyText() {
        return codec.publicKeyText();
    }

    /** Push sockets that are open now, with the path each was opened on. */
    public Map<WebSocket, String> openSockets() {
        Map<WebSocket, String> m = new LinkedHashMap<WebSocket, String>();
        for (WebSocket ws : openSockets) {
            String p = socketPaths.get(ws);
            if (p != null) {
                m.put(ws, p);
            }
        }
        return m;
    }

    public Properties settings() {
        Properties p = new Properties();
        p.setProperty("welsalia.baseUrl", baseUrl());
        p.setProperty("welsalia.pushUrl", pushUrl());
        p.setProperty("welsalia.cert", certPem());
        p.setProperty("welsalia.rsaPublicKey", rsaPublicKeyText());
        return p;
    }

    public void applyToSystemProperties() {
        Properties p = settings();
        for (String name : p.stringPropertyNames()) {
            System.setProperty(name, p.getProperty(name));
        }
    }

    public void writeSettings(File file) throws IOException {
        file.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(file), UTF8);
        try {
            settings().store(w, "merchant server stand-in");
        } finally {
            w.close();
        }
    }

    public void shutdown() throws IOException {
        for (WebSocket ws : openSockets) {
            ws.close(1001, "server shutdown");
        }
        server.shutdown();
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            synchronized (socketRoutes) {
                for (Map.Entry<String, WebSocketListener> e : socketRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        // the socket's response carries only these headers, not the request's path
                        return new MockResponse().setHeader(SOCKET_PATH, path).withWebSocketUpgrade(e.getValue());
                    }
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        for (Map.Entry<String, RawEndpoint> e : rawRoutes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue().handle(path, request);
            }
        }
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            System.out.println("[stub-server] no endpoint " + path);
            return new MockResponse().setResponseCode(404).setBody("not found: " + path);
        }
        StubCall call;
        try {
            call = codec.read(path, request);
        } catch (Exception e) {
            System.out.println("[stub-server] " + path + ": unreadable request: " + e);
            return codec.plain(StubCall.PARAM_ERROR);
        }
        try {
            endpoint.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            call.fail(StubCall.SERVER_ERROR);
        }
        System.out.println("[stub-server] " + path + " -> " + call.status());
        state.save();
        return codec.write(call);
    }

    /** Keeps the push sockets that the app opens, so that a pay result can be sent on them. */
    private class PushSocket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            openSockets.add(webSocket);
            socketPaths.put(webSocket, response.header(SOCKET_PATH, ""));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
            forget(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            openSockets.remove(webSocket);
            socketPaths.remove(webSocket);
        }
    }

    private static SSLContext sslContext(File dir) throws Exception {
        File store = new File(dir, KEYSTORE);
        if (!store.isFile()) {
            makeKeyStore(store);
        }
        KeyStore ks = loadKeyStore(store);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void makeKeyStore(File store) throws Exception {
        store.getAbsoluteFile().getParentFile().mkdirs();
        File keytool = new File(System.getProperty("java.home"), "bin/keytool");
        List<String> cmd = new ArrayList<String>();
        cmd.add(keytool.isFile() ? keytool.getPath() : "keytool");
        Collections.addAll(cmd, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getAbsolutePath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-noprompt");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        StringBuilder out = new StringBuilder();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.append(new String(buf, 0, n, UTF8));
        }
        if (p.waitFor() != 0 || !store.isFile()) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static KeyStore loadKeyStore(File store) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        try {
            ks.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return ks;
    }

    private static String pem(Certificate cert) throws Exception {
        String b64 = java.util.Base64.getMimeEncoder(64, "\n".getBytes(UTF8)).encodeToString(cert.getEncoded());
        return "-----BEGIN CERTIFICATE-----\n" + b64 + "\n-----END CERTIFICATE-----\n";
    }

    public void printAccounts() {
        System.out.println("[stub-server] demo accounts:");
        for (StubState.Merchant m : state.merchants.values()) {
            for (StubState.User u : m.users.values()) {
                System.out.println("  merchant " + m.merchantId + " (" + m.merchantName + ")  user " + u.userId
                        + "  password " + u.password + "  position " + u.position + "  mobile " + u.mobile);
            }
        }
    }

    /** README command: starts on the given port (default 8443), writes the settings and runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DIR);
        final StubServer s = start(dir, port);
        File settings = new File(dir, "settings.properties");
        s.writeSettings(settings);
        System.out.println("[stub-server] listening on 127.0.0.1:" + s.port());
        System.out.println("welsalia.baseUrl=" + s.baseUrl());
        System.out.println("welsalia.pushUrl=" + s.pushUrl());
        System.out.println("welsalia.rsaPublicKey=" + s.rsaPublicKeyText());
        System.out.println("welsalia.cert=\n" + s.certPem());
        System.out.println("[stub-server] settings written to " + settings.getAbsolutePath());
        s.printAccounts();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    s.shutdown();
                } catch (IOException ignored) {
                }
            }
        });
        Thread.currentThread().join();
    }
}
