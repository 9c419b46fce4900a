// Stand-in for a TXB alarm gateway (a device, not served): answers the app's UDP protocol
// (unnamed.TxbUdpClient) on loopback and keeps the sub-devices it has learnt.
package homeca.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Start: {@code java -cp <classes> homeca.server.TxbGateway [port]} (default 8302), then run the app with
 * -Dhomeca.txb.host=127.0.0.1 -Dhomeca.txb.port=PORT. Requests are 41 bytes: "XXXCID", 28 cmd, 29 type, 30 number,
 * 31-40 the gateway's id (last 10 characters of its uid). cmd 1 learns the sub-device (answer cmd 1), cmd 2 frees a
 * slot and cmd 0x10 all slots (both answered as cmd 5, type 0xFF for all), 0x55 is echoed. Answers go to the sender,
 * byte 7 = 2.
 */
public final class TxbGateway {
    private final DatagramSocket socket;
    /** Learnt sub-devices ("type:number") by gateway id. */
    private final Map<String, Set<String>> learnt = new LinkedHashMap<>();

    private TxbGateway(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "txb-gateway");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a gateway on loopback; port 0 picks a free port. */
    public static TxbGateway start(int port) throws SocketException {
        return new TxbGateway(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The sub-devices the gateway with this id has learnt, as "type:number". */
    public synchronized Set<String> devices(String id) {
        return new LinkedHashSet<>(slots(id));
    }

    public void stop() {
        socket.close();
    }

    private Set<String> slots(String id) {
        Set<String> s = learnt.get(id);
        if (s == null) {
            s = new LinkedHashSet<>();
            learnt.put(id, s);
        }
        return s;
    }

    private void serve() {
        byte[] buf = new byte[100];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                return;
            }
            if (in.getLength() < 41 || !new String(buf, 0, 6).equals("XXXCID")) {
                continue;
            }
            byte[] out = new byte[41];
            System.arraycopy(buf, 0, out, 0, 41);
            out[6] = 0x01;
            out[7] = 0x02;
            String id = new String(buf, 31, 10);
            String slot = (buf[29] & 0xff) + ":" + (buf[30] & 0xff);
            synchronized (this) {
                switch (buf[28]) {
                case 0x01:
                    slots(id).add(slot);
                    break;
                case 0x02:
                    slots(id).remove(slot);
                    out[28] = 0x05;
                    break;
                case 0x10:
                    slots(id).clear();
                    out[28] = 0x05;
                    out[29] = (byte) 0xff;
                    out[30] = (byte) 0xff;
                    break;
                case 0x55:
                    break;
                default:
                    continue;
                }
            }
            try {
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        TxbGateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 8302);
        System.out.println("TXB gateway stand-in on udp 127.0.0.1:" + g.port() + " (app: -Dhomeca.txb.host=127.0.0.1 -Dhomeca.txb.port=" + g.port() + ")");
        synchronized (g) {
            try {
                g.wait();
            } catch (InterruptedException e) {
                // ends
            }
        }
    }
}
