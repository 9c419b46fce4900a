/*
 * Exchanges fixed-layout UDP datagrams with devices on the local network. The constructor binds a
 * local port and starts the receive loop. sendBytes broadcasts a 41-byte packet made of a 28-byte
 * header, a command, type and number, and the last ten uid bytes. receiveLoop filters replies by
 * header and command and rebroadcasts accepted ones as an Intent. set_uid must be called before
 * sendBytes, and release stops the loop by clearing running and closing the shared socket.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TxbUdpClient {
    @RootContext
    Context context;
    private String uid;

    public String get_uid() {
        return uid;
    }

    public void set_uid(String uid) {
        this.uid = uid;
        // Requires a uid of at least 10 characters; its last 10 fill bytes 31 to 40 of each sent
        // packet, so they must encode to exactly 10 bytes.
        String temp=this.uid.substring(this.uid.length()-10);
        uidBytes=temp.getBytes();
    }
    private int port = Integer.getInteger("homeca.txb.localport", 4321);
    private DatagramSocket socket;
    private InetSocketAddress broadcastAddress;
    private boolean running=true;
    byte[] uidBytes;

    TxbUdpClient() {
        broadcastAddress = new InetSocketAddress(System.getProperty("homeca.txb.host", "255.255.255.255"), Integer.getInteger("homeca.txb.port", 8302));
        try {
            socket = new DatagramSocket(port);
            // When the instance is TxbUdpClient_, this call reaches its override, so the blocking
            // loop runs on a background executor instead of inside the constructor.
            receiveLoop();
        } catch (SocketException e) {
            e.printStackTrace();
        }

    }

    private static final byte[] packetHeader = new byte[]{
            'X', 'X', 'X', 'C', 'I', 'D', 0x01, 0x01, 'S', '8', '8', '8', '8', '0', '2', '0', '2', '0', '2', '1', 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00
    };

    @Background
    void receiveLoop() {
        byte[] buf=new byte[100];
        DatagramPacket packet=new DatagramPacket(buf,buf.length);
        while(running){
            try {
                socket.receive(packet);
                new StringBuilder("txbReceiveB:").append(HexUtils.dumpHex(packet.getData()));
                // Bytes 0 to 30 are read below, so shorter datagrams are ignored.
                if(packet.getLength()<31)
                    continue;
                byte[] data=packet.getData();
                boolean isRespone=true;
                // Only header bytes 0 to 6 are compared here; byte 7 is checked separately.
                for(int i=0;i<7;i++)
                {
                    if(packetHeader[i]!=data[i])
                    {
                        isRespone=false;
                        break;
                    }
                }
                if(!isRespone)
                    continue;

                // Accepted packets carry 0x02 at byte 7 and one of the commands 0x01, 0x02, 0x05,
                // 0x10 or 0x55 at byte 28.
                if(data[7]==0x02) {
                    if(data[28] != 0x01 && data[28] != 0x02 && data[28] != 0x05 && data[28] != 0x10 && data[28] != 0x55)
                        continue;
                }else{
                    continue;
                }
                byte devType=data[29];
                byte devNum=data[30];
                // Command 0x05 is rewritten before broadcasting: device type 0xFF (-1 as a byte)
                // maps to 0x10 and any other type to 0x02, so receivers only see the commands 0x10
                // or 0x02 for it.
                if(data[28]==0x05)
                {
                    if(devType==-1)
                        data[28]=0x10;
                    else
                        data[28]=0x02;
                }
                new StringBuilder("txbReceive:").append(HexUtils.dumpHex(data));
                Intent i = new Intent("com.seldeno.homca.TxbHelper");
                i.putExtra("cmd",data[28]);
                i.putExtra("devType",devType);
                i.putExtra("devNum",devNum);
                BroadcastManager.getInstance(context).sendBroadcast(i);

            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }
    @Background
    public void sendBytes(final byte msgType,final byte msgNum,final byte cmd) {
        // The socket stays null if binding failed in the constructor, so sends are dropped
        // silently.
        if (socket == null)
            return;
        byte[] buf=new byte[41];
        System.arraycopy(packetHeader, 0, buf, 0, packetHeader.length);
        System.arraycopy(uidBytes, 0, buf, 31, uidBytes.length);
        buf[28]=cmd;
        // Command 0x10 ignores msgType and msgNum and sends 0xFF in bytes 29 and 30. Byte 6
        // becomes 0x05 for 0x10 and 0x02, 0x55 for 0x55, and otherwise keeps the header's 0x01.
        if(cmd==0x10)
        {
            buf[29]=-1;
            buf[30]=-1;
            buf[6] = 0x05;
        }else{
            buf[29]=msgType;
            buf[30]=msgNum;
            if(cmd==0x02)
                buf[6] = 0x05;
            else if(cmd==0x55)
                buf[6] = 0x55;
        }
        final DatagramPacket packet = new DatagramPacket(buf,buf.length);
        packet.setSocketAddress(broadcastAddress);
        try {
            socket.send(packet);
            new StringBuilder("txbSend:").append(HexUtils.dumpHex(buf));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void release()
    {
        running=false;
        if (socket != null)
            socket.close();
    }
}
