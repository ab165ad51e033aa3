/*
 * Stand-in for the product's server, which can't be had here: its HTTPS listener, a small HTTP/1.1 server over
 * the JDK's SSLServerSocket (one request per connection, "Connection: close").
 * Not com.sun.net.httpserver: that one writes every response header name as "Set-cookie", and the app's
 * OgConnection reads headerFields["Set-Cookie"] from the JDK's HttpsURLConnection, whose map is case-sensitive,
 * so it would never see the session cookie. Here header names go out as written.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

final class HttpsListener {
    /** Answers one request; returns nothing, the exchange holds the response. */
    interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    /** One request and its response. */
    static final class Exchange {
        final String method;
        final String path;
        final String rawQuery;
        private final Map<String, List<String>> requestHeaders;
        private final byte[] requestBody;
        private final List<String[]> responseHeaders = new ArrayList<>();
        private int status;
        private byte[] responseBody;
        /** Whether the TLS client sent a certificate that the server trusts. */
        boolean clientCertificate;

        Exchange(String method, String path, String rawQuery, Map<String, List<String>> requestHeaders, byte[] requestBody) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.requestHeaders = requestHeaders;
            this.requestBody = requestBody;
        }

        String header(String name) {
            List<String> values = requestHeaders.get(name.toLowerCase(Locale.ROOT));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> headers(String name) {
            List<String> values = requestHeaders.get(name.toLowerCase(Locale.ROOT));
            return values == null ? new ArrayList<>() : values;
        }

        String body() {
            return new String(requestBody, StandardCharsets.UTF_8);
        }

        void addResponseHeader(String name, String value) {
            responseHeaders.add(new String[]{name, value});
        }

        void respond(int status, byte[] body) {
            this.status = status;
            this.responseBody = body;
        }
    }

    private static final int MAX_HEAD = 64 * 1024;
    private static final int MAX_BODY = 16 * 1024 * 1024;

    private final ServerSocket serverSocket;
    private final ExecutorService executor;
    private final Handler handler;

    HttpsListener(SSLContext context, int port, boolean wantClientAuth, Handler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // Asks every client for a certificate; one that sends none still connects, and the handler answers it
        ((SSLServerSocket) serverSocket).setWantClientAuth(wantClientAuth);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-server");
            thread.setDaemon(true);
            return thread;
        });
        executor.execute(this::acceptLoop);
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (SocketException e) {
                return; // closed by stop()
            } catch (IOException | RuntimeException e) {
                // one failed accept; go on
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Exchange exchange;
            try {
                exchange = read(in);
            } catch (IllegalArgumentException e) {
                write(out, 400, List.of(), ("{\"error\":\"bad_request\",\"message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (exchange == null) {
                return;
            }
            try {
                exchange.clientCertificate = ((SSLSocket) s).getSession().getPeerCertificates().length > 0;
            } catch (SSLPeerUnverifiedException e) {
                exchange.clientCertificate = false;
            }
            handler.handle(exchange);
            write(out, exchange.status == 0 ? 500 : exchange.status, exchange.responseHeaders,
                    exchange.responseBody == null ? new byte[0] : exchange.responseBody);
        } catch (IOException | RuntimeException e) {
            // the client went away or the TLS handshake failed: nothing to answer
        }
    }

    /** Reads one request: request line, headers, and a body by Content-Length. */
    private static Exchange read(InputStream in) throws IOException {
        String head = readHead(in);
        if (head == null) {
            return null;
        }
        String[] lines = head.split("\r\n");
        String[] requestLine = lines[0].split(" ");
        if (requestLine.length != 3 || !requestLine[2].startsWith("HTTP/1.")) {
            throw new IllegalArgumentException("bad request line");
        }
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("bad header line");
            }
            headers.computeIfAbsent(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                    .add(lines[i].substring(colon + 1).trim());
        }
        byte[] body;
        List<String> length = headers.get("content-length");
        if (length != null) {
            int n;
            try {
                n = Integer.parseInt(length.get(0));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad Content-Length");
            }
            if (n < 0 || n > MAX_BODY) {
                throw new IllegalArgumentException("bad Content-Length");
            }
            // The body is read only by Content-Length, so a request sent with Transfer-Encoding:
            // chunked and no Content-Length gets an empty body in this stub, while an HTTP/1.1
            // server must decode chunked request bodies.
            body = in.readNBytes(n);
            if (body.length != n) {
                throw new IOException("body cut short");
            }
        } else {
            body = new byte[0];
        }
        String target = requestLine[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? null : target.substring(q + 1);
        return new Exchange(requestLine[0], path, query, headers, body);
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b < 0) {
                if (head.size() == 0) {
                    return null;
                }
                throw new IOException("request head cut short");
            }
            head.write(b);
            if (head.size() > MAX_HEAD) {
                throw new IllegalArgumentException("request head too long");
            }
            // the head ends with CR LF CR LF
            byte[] bytes = b == '\n' && head.size() >= 4 ? head.toByteArray() : null;
            if (bytes != null && bytes[bytes.length - 4] == '\r' && bytes[bytes.length - 3] == '\n' && bytes[bytes.length - 2] == '\r') {
                return new String(bytes, 0, bytes.length - 4, StandardCharsets.ISO_8859_1);
            }
        }
    }

    private static void write(OutputStream out, int status, List<String[]> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        for (String[] header : headers) {
            head.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 202: return "Accepted";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }
}
