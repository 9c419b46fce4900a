// The native camera-stream library (libp2pCamSrv / libcamera_stream) is not served: its native
// methods are written here as a plain Java stand-in with the same signatures.
package com.lorrania.camerastream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

/**
 * P2P publishing: one TCP connection to "host[:port]" of the server, framed as
 * u32 BE length | u8 kind | payload (kind 0x01 command JSON, 0x10 video u8 enc + Annex-B,
 * 0x11 audio PCM), to the session address the server's DDNS answers for the uid
 * (GET http://server/device/tcpinfo?uid= → "host:port"). The first frame registers the device
 * ("register", args [uid, channel, user, pass]); the answer (0x02 {"seq","ret"}) must be 0. Recording writes the Annex-B stream of one stream to the given file.
 */
public class NativeCameraStream {

	/**
	 * Used for the HTTP connect and read timeouts, the socket connect, and the socket read timeout
	 * that bounds the wait for the register answer.
	 */
	private static final int CONNECT_TIMEOUT_MS = 5000;
	/**
	 * Bounds the recorders array; record methods accept only stream indexes 0 and 1.
	 */
	private static final int MAX_STREAMS = 2;

	/**
	 * Shared static state, changed only inside synchronized methods. A non-null p2pOut means a
	 * registered connection is live, and send clears it when a write fails.
	 */
	private static Socket p2pSocket = null;
	private static DataOutputStream p2pOut = null;
	/**
	 * Only frames whose streamId equals this index are sent over the connection; startP2P sets it
	 * from curstreamidx.
	 */
	private static int p2pStream = 0;
	/**
	 * One open output file per stream index, or null when that stream is not recording.
	 */
	private static final OutputStream[] recorders = new OutputStream[MAX_STREAMS];

	/**
	 * Ignores every argument and reports success.
	 */
	public static synchronized int setup(Object previewCallback, int videoWidth, int videoHeight, int videoBps, int videoFps) {
		return 0;
	}

	/**
	 * Closes the connection and both recorder slots; stopRecord just returns -1 for a slot that is
	 * already empty.
	 */
	public static synchronized void release() {
		stopP2P();
		for (int i = 0; i < MAX_STREAMS; i++) {
			stopRecord(i);
		}
	}

	/**
	 * Returns null when the source is null or shorter than srcW*srcH*3/2. Destination dimensions
	 * are not checked; the output has dstW*dstH*3/2 bytes.
	 */
	public static byte[] scaleNV21(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight) {
		if (nv21Src == null || nv21Src.length < iSrcWidth * iSrcHeight * 3 / 2) {
			return null;
		}
		byte[] dst = new byte[iDstWidth * iDstHeight * 3 / 2];
		// Nearest neighbour: Y per pixel, the interleaved VU pairs per 2x2 block.
		for (int y = 0; y < iDstHeight; y++) {
			// Source row by integer ratio: 1280x720 to 640x360 gives sy = 2y, and column x reads
			// source column 2x.
			int sy = y * iSrcHeight / iDstHeight;
			for (int x = 0; x < iDstWidth; x++) {
				dst[y * iDstWidth + x] = nv21Src[sy * iSrcWidth + x * iSrcWidth / iDstWidth];
			}
		}
		int srcUv = iSrcWidth * iSrcHeight;
		int dstUv = iDstWidth * iDstHeight;
		// The chroma plane starts after the width*height luma bytes; each chroma row is width
		// bytes holding width/2 VU pairs. For 1280x720 to 640x360, chroma row 10, pair 5 reads
		// source chroma row 20, pair 10, at srcUv + 20*1280 + 20.
		for (int y = 0; y < iDstHeight / 2; y++) {
			int sy = y * iSrcHeight / iDstHeight;
			for (int x = 0; x < iDstWidth / 2; x++) {
				int sx = x * iSrcWidth / iDstWidth;
				dst[dstUv + y * iDstWidth + 2 * x] = nv21Src[srcUv + sy * iSrcWidth + 2 * sx];
				dst[dstUv + y * iDstWidth + 2 * x + 1] = nv21Src[srcUv + sy * iSrcWidth + 2 * sx + 1];
			}
		}
		return dst;
	}

	/**
	 * Scales, then swaps each VU pair in place to UV; a null result from scaling is passed
	 * through.
	 */
	public static byte[] scaleNV21ToNV12(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight) {
		byte[] dst = scaleNV21(nv21Src, iSrcWidth, iSrcHeight, iDstWidth, iDstHeight);
		if (dst != null) {
			convertNV21ToNV12(dst, iDstWidth, iDstHeight);
		}
		return dst;
	}

	public static byte[] scaleNV21ToI420(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight) {
		byte[] dst = scaleNV21(nv21Src, iSrcWidth, iSrcHeight, iDstWidth, iDstHeight);
		if (dst != null) {
			convertNV21ToI420(dst, iDstWidth, iDstHeight);
		}
		return dst;
	}

	/**
	 * Requires exactly width*height*3/2 bytes, otherwise -1. Swaps the width*height/4 chroma byte
	 * pairs in place; a 4x2 frame has 8 luma bytes and two pairs.
	 */
	public static int convertNV21ToNV12(byte[] input, int width, int height) {
		if ((input == null) || (input.length != width * height * 3 / 2)) {
			return -1;
		}
		byte tmp;
		for (int i = 0; i < width * height / 4; i++) {
			tmp = input[i * 2 + width * height];
			input[i * 2 + width * height] = input[i * 2 + width * height + 1];
			input[i * 2 + width * height + 1] = tmp;
		}
		return 0;
	}

	/**
	 * Copies the interleaved chroma aside, then writes the odd bytes (U in NV21) as a full plane
	 * followed by the even bytes (V). For 4x4, V0U0V1U1V2U2V3U3 becomes U0U1U2U3V0V1V2V3.
	 */
	public static int convertNV21ToI420(byte[] input, int width, int height) {
		int index;
		if ((input == null) || (input.length != width * height * 3 / 2)) {
			return -1;
		}
		byte[] tmp = new byte[width * height / 2];
		System.arraycopy(input, width * height, tmp, 0, width * height / 2);
		index = 0;
		for (int i = 1; i < width * height / 2; i += 2) {
			input[width * height + index] = tmp[i];
			index++;
		}
		for (int i = 0; i < width * height / 2; i += 2) {
			input[width * height + index] = tmp[i];
			index++;
		}
		return 0;
	}

	/**
	 * Does nothing for a null frame. When the stream matches p2pStream and a connection is live,
	 * it sends the frame as kind 0x10 with one leading encoding byte. A 1000-byte frame becomes a
	 * 1001-byte payload with a length field of 1002.
	 */
	public static synchronized void postVideoFrame(int streamId, byte[] videoData, long ts, int flags) {
		if (videoData == null) {
			return;
		}
		if (p2pOut != null && streamId == p2pStream) {
			byte[] payload = new byte[videoData.length + 1];
			payload[0] = 0; // H.264
			System.arraycopy(videoData, 0, payload, 1, videoData.length);
			send(0x10, payload);
		}
		if (streamId >= 0 && streamId < MAX_STREAMS && recorders[streamId] != null) {
			try {
				// The recorder gets the raw frame bytes with no framing. A write error closes and
				// clears that slot, so later frames for the stream are not recorded.
				recorders[streamId].write(videoData);
			} catch (IOException e) {
				stopRecord(streamId);
			}
		}
	}

	/**
	 * Audio is sent as kind 0x11 without the leading encoding byte that video carries.
	 */
	public static synchronized void postAudioFrame(byte[] nv21, long ts) {
		if (p2pOut != null && nv21 != null) {
			send(0x11, nv21);
		}
	}

	/**
	 * @param server the DDNS server, "host" or "host:port" (port 80 when absent)
	 * @return 0 when connected and registered, -1 otherwise
	 */
	public static synchronized int startP2P(String uid, int channelNo, String user, String pass, String server, int curstreamidx) {
		// Any existing connection is dropped first, so a failed start leaves no connection.
		stopP2P();
		if (server == null || server.length() == 0) {
			return -1;
		}
		String host = server;
		int port = 80;
		// "host:8080" gives host "host" and port 8080, and "host" keeps port 80. A colon at index
		// 0 is not taken as a separator; a non-numeric port returns -1.
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			try {
				port = Integer.parseInt(server.substring(colon + 1));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://" + host + ":" + port
					+ "/device/tcpinfo?uid=" + URLEncoder.encode(uid, "UTF-8")).openConnection();
			String session;
			try {
				http.setConnectTimeout(CONNECT_TIMEOUT_MS);
				http.setReadTimeout(CONNECT_TIMEOUT_MS);
				// A non-200 reply returns -1; the finally block still disconnects.
				if (http.getResponseCode() != 200) {
					return -1;
				}
				java.util.Scanner scanner = new java.util.Scanner(http.getInputStream(), "UTF-8");
				try {
					// The "\A" delimiter reads the whole body as one token; an empty body throws
					// NoSuchElementException, which the RuntimeException catch turns into -1.
					session = scanner.useDelimiter("\\A").next().trim();
				} finally {
					scanner.close();
				}
			} finally {
				http.disconnect();
			}
			// A session without a colon makes substring(0, -1) throw, which is also caught and
			// turned into -1.
			colon = session.lastIndexOf(':');
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(session.substring(0, colon),
					Integer.parseInt(session.substring(colon + 1))), CONNECT_TIMEOUT_MS);
			socket.setSoTimeout(CONNECT_TIMEOUT_MS);
			// The connection state is stored before registering because send writes through
			// p2pOut.
			p2pSocket = socket;
			p2pOut = new DataOutputStream(socket.getOutputStream());
			p2pStream = curstreamidx;
			JSONArray args = new JSONArray();
			args.put(uid);
			args.put(channelNo);
			args.put(user);
			args.put(pass);
			JSONObject cmd = new JSONObject();
			cmd.put("seq", 0);
			cmd.put("cmd", "register");
			cmd.put("args", args);
			send(0x01, cmd.toString().getBytes("UTF-8"));
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The length field counts the kind byte, so the payload is one byte shorter. A length
			// of 0 gives a negative array size, caught as a RuntimeException.
			byte[] answer = new byte[in.readInt() - 1];
			int kind = in.readUnsignedByte();
			in.readFully(answer);
			// A reply of another kind, a missing "ret" (read as -1) or any nonzero ret counts as
			// failure.
			if (kind != 0x02 || new JSONObject(new String(answer, "UTF-8")).optInt("ret", -1) != 0) {
				stopP2P();
				return -1;
			}
			// send clears p2pOut when the register write fails, so that case is reported as -1
			// here.
			return p2pOut != null ? 0 : -1;
		} catch (IOException | RuntimeException e) {
			stopP2P();
			return -1;
		} catch (JSONException e) {
			stopP2P();
			return -1;
		}
	}

	/**
	 * Always returns 0; p2pStream and the recorders are left unchanged.
	 */
	public static synchronized int stopP2P() {
		if (p2pSocket != null) {
			try {
				p2pSocket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
		p2pSocket = null;
		p2pOut = null;
		return 0;
	}

	/**
	 * Checks the index and filename, closes any file already open for the slot, then opens the new
	 * file, truncating an existing one.
	 */
	public static synchronized int startRecord(int streamidx, boolean iskeyframe, String filename) {
		if (streamidx < 0 || streamidx >= MAX_STREAMS || filename == null) {
			return -1;
		}
		stopRecord(streamidx);
		try {
			recorders[streamidx] = new FileOutputStream(filename);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Returns -1 when the index is out of range or nothing is recording; close errors are ignored
	 * and the slot is still cleared.
	 */
	public static synchronized int stopRecord(int streamidx) {
		if (streamidx < 0 || streamidx >= MAX_STREAMS || recorders[streamidx] == null) {
			return -1;
		}
		try {
			recorders[streamidx].close();
		} catch (IOException e) {
			// closed anyway
		}
		recorders[streamidx] = null;
		return 0;
	}

	/**
	 * Writes one frame: length (payload + 1 for the kind byte), kind, payload. Callers check
	 * p2pOut first. On a write error the connection is torn down, so later frames are dropped
	 * until startP2P succeeds again.
	 */
	private static void send(int kind, byte[] payload) {
		try {
			p2pOut.writeInt(payload.length + 1);
			p2pOut.writeByte(kind);
			p2pOut.write(payload);
			p2pOut.flush();
		} catch (IOException e) {
			stopP2P();
		}
	}
}
