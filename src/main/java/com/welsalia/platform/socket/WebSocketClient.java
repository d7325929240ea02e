/*
 * Wraps the Java-WebSocket client behind a small listener interface: connect builds a library
 * client whose five callbacks forward straight to WebSocketListener, and disconnect closes it. For
 * wss URIs the socket comes from the HTTP client's SSL socket factory, and a failure creating it
 * is reported through onError instead of connecting. The library client exists only after connect,
 * so a disconnect before any connect does nothing.
 */
package com.welsalia.platform.socket;

import com.welsalia.conductor.base.controllers.base.BaseApp;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 推送长连接(Java-WebSocket). wss 地址使用应用网络请求同一个 SSLSocketFactory.
 * 回调在连接线程中执行.
 */
public class WebSocketClient {

    public interface WebSocketListener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final WebSocketListener listener;
    private final Map<String, String> extraHeaders;
    /**
     * Null until connect runs; each connect call replaces it with a new library client.
     */
    private org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri, WebSocketListener listener, Map<String, String> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void connect() {
        // The protocol draft is RFC 6455, the extra headers go into the opening handshake, and the
        // last argument is the library's connect-timeout value.
        client = new org.java_websocket.client.WebSocketClient(uri, new Draft_6455(), extraHeaders, 0) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the bytes remaining in the buffer into a fresh array, so the
                // listener gets an array it owns, independent of the library's buffer.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The library's remote flag, which tells whether the server or this side closed,
                // is not passed on to the listener.
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        };
        // The scheme test ignores case, so WSS and wss are both treated as secure.
        if ("wss".equalsIgnoreCase(uri.getScheme())) {
            try {
                // createSocket() with no arguments returns a socket that is not yet connected; the
                // library connects it itself during connect().
                client.setSocket(BaseApp.getInstance().getHttpClient().sslSocketFactory().createSocket());
            } catch (IOException e) {
                listener.onError(e);
                // Returns without connecting, so after an SSL socket failure the only signal to
                // the caller is the onError callback.
                return;
            }
        }
        // Starts the library's connection; the class comment notes that callbacks run on the
        // connection thread.
        client.connect();
    }

    public void disconnect() {
        // Guards against disconnect being called before connect.
        if (client != null) {
            client.close();
        }
    }
}
