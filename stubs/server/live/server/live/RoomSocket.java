// Stand-in for the live-room server's message socket (a WebSocket at ws://127.0.0.1:<port>/chat, "fNN|" + JSON text frames) on 127.0.0.1.
package server.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps who is connected, as whom (actiontype 1001) and in which room (32002 operation 0 enters,
 * 1 leaves); each frame a client sends also goes to {@link Handler#onFrame}. {@link #push} sends an
 * event to everyone in a room.
 */
public class RoomSocket {

    public interface Handler {
        void onFrame(Client from, JsonObject frame);
    }

    public static class Client {
        public String userId = "";
        public String roomId = "";
        /** the room whose danmu this client hid (32003 ishide 1) */
        public String hiddenChannel = "";
        private final Socket socket;

        Client(Socket socket) {
            this.socket = socket;
        }

        public synchronized void send(String text) {
            try {
                byte[] payload = text.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(0x81);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xff);
                }
                out.write(payload);
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private final Handler handler;
    private final List<Client> clients = new ArrayList<>();
    private ServerSocket server;

    public RoomSocket(Handler handler) {
        this.handler = handler;
    }

    public void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "live-socket");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }, "live-socket-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
        synchronized (clients) {
            for (Client c : clients)
                c.socket.close();
            clients.clear();
        }
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/chat";
    }

    /** The clients now in the room. */
    public List<Client> inRoom(String roomId) {
        List<Client> out = new ArrayList<>();
        synchronized (clients) {
            for (Client c : clients)
                if (c.roomId.equals(roomId))
                    out.add(c);
        }
        return out;
    }

    /** Sends the event (its actiontype set to type) to everyone in the room. */
    public void push(String roomId, int type, JsonObject event) {
        event.addProperty("actiontype", type);
        for (Client c : inRoom(roomId))
            c.send("f00|" + event);
    }

    private void serve(Socket socket) {
        Client client = new Client(socket);
        try {
            InputStream in = socket.getInputStream();
            StringBuilder request = new StringBuilder();
            while (request.indexOf("\r\n\r\n") < 0) {
                int c = in.read();
                if (c < 0)
                    return;
                request.append((char) c);
            }
            Matcher key = Pattern.compile("Sec-WebSocket-Key: *(\\S+)", Pattern.CASE_INSENSITIVE).matcher(request);
            if (!request.toString().startsWith("GET /chat") || !key.find()) {
                socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            synchronized (clients) {
                clients.add(client);
            }
            String text;
            while ((text = readText(in)) != null) {
                int bar = text.indexOf('|');
                JsonObject frame = new JsonParser().parse(text.substring(bar + 1)).getAsJsonObject();
                int type = frame.has("actiontype") ? frame.get("actiontype").getAsInt() : -1;
                if (type == 1001) {
                    client.userId = frame.get("userid").getAsString();
                } else if (type == 32002) {
                    client.roomId = frame.get("operation").getAsInt() == 0 ? frame.get("roomid").getAsString() : "";
                } else if (type == 32003) {
                    client.hiddenChannel = frame.get("ishide").getAsInt() == 1 ? frame.get("chnlid").getAsString() : "";
                }
                handler.onFrame(client, frame);
            }
        } catch (Exception ignored) {
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The next text frame's text (pings answered, other frames skipped); null once closed. */
    private String readText(InputStream in) throws IOException {
        while (true) {
            int first = in.read(), second = in.read();
            if (first < 0 || second < 0 || (first & 0x0f) == 0x8)
                return null;
            long length = second & 0x7f;
            if (length == 126)
                length = (in.read() << 8) | in.read();
            else if (length == 127)
                length = new DataInputStream(in).readLong();
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0)
                new DataInputStream(in).readFully(mask);
            byte[] payload = new byte[(int) length];
            new DataInputStream(in).readFully(payload);
            for (int i = 0; i < payload.length; i++)
                payload[i] ^= mask[i % 4];
            if ((first & 0x0f) == 0x1)
                return new String(payload, StandardCharsets.UTF_8);
        }
    }
}
