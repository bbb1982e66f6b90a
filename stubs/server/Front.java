/* Part of the stand-in server (see Server): its port on 127.0.0.1. Each connection carries one
 * request on to the JDK's server behind it, with "Connection: close" (the client opens a new
 * connection for its next request), and a request target that starts with "//" sent as "/...": the
 * object store SDK sends an object's key to an address endpoint as "//key", and the JDK's server
 * refuses such a target. */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class Front {
    private final ServerSocket socket;

    /** Listens at a free port of 127.0.0.1, handing each request on to the server at this address. */
    Front(final InetSocketAddress back, final ExecutorService executor) throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(client, back, executor);
                            }
                        });
                    } catch (IOException | RuntimeException closed) {
                        // stopped
                    }
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    private static void relay(Socket client, InetSocketAddress back, ExecutorService executor) {
        try (Socket c = client; Socket server = new Socket(back.getAddress(), back.getPort())) {
            final InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            final OutputStream toServer = server.getOutputStream();
            toServer.write(rewrite(head).getBytes(StandardCharsets.ISO_8859_1));
            toServer.flush();
            // the body (framed as the client framed it), while the answer comes back
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    pump(in, toServer);
                }
            });
            pump(server.getInputStream(), c.getOutputStream());
        } catch (IOException | RuntimeException ended) {
            // the client or the server went away
        }
    }

    /** The request line and headers up to the blank line, or null when the connection ends first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            last = (last << 8) | b;
            if (last == 0x0d0a0d0a) {
                return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String rewrite(String head) {
        String[] lines = head.split("\r\n");
        String[] request = lines[0].split(" ", 3);
        if (request.length == 3 && request[1].startsWith("//")) {
            request[1] = request[1].replaceFirst("^/+", "/");
        }
        StringBuilder out = new StringBuilder(String.join(" ", request)).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].toLowerCase().startsWith("connection:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static void pump(InputStream from, OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = from.read(buffer)) >= 0) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException ended) {
            // closed
        }
    }
}
