package SCP;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jpcap.JpcapCaptor;
import jpcap.JpcapSender;
import jpcap.NetworkInterface;
import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

/**
 * Parameter protocol between the PC and one adapter. Every request and reply travels in frames
 * with the LLC/SNAP header of the discovery frames and protocol 0x0C10 (request) or 0x0C11
 * (reply); after the header come the request id (4 bytes), the operation (1 get, 2 post), the
 * fragment index and the fragment count (2 bytes each), then a piece of the UTF-8 text.
 * A get's text is the ';' list of names (empty for every parameter); its reply is "OK" then one
 * "name TAB type TAB value" line per parameter, or a line starting with "ERROR".
 * A post's text is the names, the values, the types and the authenticator, one line each; the
 * authenticator is the SHA-256 of the first three lines encrypted with the password key, so the
 * device refuses a wrong password. Its reply is "OK" then one "name TAB result" line per name.
 * The start methods return at once; until the reply arrives the read methods answer "".
 */
public class ScpClient
{
	static final byte[] SNAP_HEADER = {(byte) 0xAA, (byte) 0xAA, (byte) 0x03, (byte) 0x00, (byte) 0x13, (byte) 0x9D};
	static final int SCP_REQUEST = 0x0C10;
	static final int SCP_REPLY = 0x0C11;
	static final int FRAGMENT_SIZE = 1400;
	private static final int OP_GET = 1;
	private static final int OP_POST = 2;
	private static final int ATTEMPT_MS = 1500;

	private volatile String sResponse = "";
	private Hashtable htParameters = new Hashtable();
	private Hashtable htTypes = new Hashtable();
	private Hashtable htSetResults = new Hashtable();

	public ScpClient()
	{
	}

	public void scpGetStart(final int nicIndex, String params, final byte[] targetMac)
	{
		final byte[] text = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
		new Thread() {
			public void run() {
				String sReply = exchange(nicIndex, targetMac, OP_GET, text, 2);
				String[] lines = sReply.split("\n");
				for (int i = 1; i < lines.length && sReply.startsWith("OK"); i++) {
					String[] fields = lines[i].split("\t", 3);
					if (fields.length == 3) {
						htTypes.put(fields[0], fields[1]);
						htParameters.put(fields[0], fields[2]);
					}
				}
				sResponse = sReply;
			}
		}.start();
	}

	public String readParameters()
	{
		return sResponse;
	}

	public Hashtable readParametersHashtable()
	{
		return new Hashtable(htParameters);
	}

	public Hashtable readParametersTypeHashtable()
	{
		return htTypes;
	}

	public void scpPostStart(final int nicIndex, String params, String values, String types,
			String password, byte[] key, final byte[] targetMac, final int numRep)
	{
		String sText = params + "\n" + values + "\n" + (types == null ? "" : types);
		final byte[] text = (sText + "\n" + authenticator(sText, key)).getBytes(StandardCharsets.UTF_8);
		new Thread() {
			public void run() {
				String sReply = exchange(nicIndex, targetMac, OP_POST, text, numRep);
				String[] lines = sReply.split("\n");
				for (int i = 1; i < lines.length; i++) {
					String[] fields = lines[i].split("\t", 2);
					if (fields.length == 2) {
						htSetResults.put(fields[0], fields[1]);
					}
				}
				sResponse = lines[0];
			}
		}.start();
	}

	public String readResponse()
	{
		return sResponse;
	}

	public Hashtable readSetParametersHashtable()
	{
		return htSetResults;
	}

	/** The hex of the text's SHA-256 encrypted with 3DES-CBC: key bytes 0..23, IV bytes 24..31. */
	private static String authenticator(String sText, byte[] key)
	{
		if (key == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(sText.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"), new IvParameterSpec(key, 24, 8));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(digest)) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sends the request up to numRep + 1 times, each time waiting ATTEMPT_MS for the whole reply,
	 * and returns the reply text, or an ERROR text when none came.
	 */
	private static String exchange(int nicIndex, byte[] targetMac, int op, byte[] text, int numRep)
	{
		NetworkInterface nic;
		JpcapSender sender;
		JpcapCaptor captor;
		try {
			nic = JpcapCaptor.getDeviceList()[nicIndex];
			sender = JpcapSender.openDevice(nic);
			captor = JpcapCaptor.openDevice(nic, 65535, false, 100);
			captor.setFilter("ether src " + macString(targetMac) + " and ether dst " + macString(nic.mac_address), true);
		} catch (Exception e) {
			return "ERROR: cannot open the network interface";
		}
		int iRequestId = new Random().nextInt();
		String sReply = null;
		for (int attempt = 0; attempt <= numRep && sReply == null; attempt++) {
			sendMessage(sender, nic.mac_address, targetMac, SCP_REQUEST, iRequestId, op, text);
			sReply = receiveMessage(captor, SCP_REPLY, iRequestId, ATTEMPT_MS);
		}
		sender.close();
		captor.close();
		return sReply == null ? "ERROR: no answer from " + macString(targetMac) : sReply;
	}

	static String macString(byte[] mac)
	{
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}

	/** Sends one frame: the SNAP header, the protocol id, then the body. */
	static void sendFrame(JpcapSender sender, byte[] srcMac, byte[] dstMac, int protocol, byte[] body)
	{
		Packet packet = new Packet();
		packet.data = new byte[8 + body.length];
		System.arraycopy(SNAP_HEADER, 0, packet.data, 0, 6);
		packet.data[6] = (byte) (protocol >> 8);
		packet.data[7] = (byte) protocol;
		System.arraycopy(body, 0, packet.data, 8, body.length);
		EthernetPacket eth = new EthernetPacket();
		eth.frametype = (short) packet.data.length;
		eth.src_mac = srcMac;
		eth.dst_mac = dstMac;
		packet.datalink = eth;
		sender.sendPacket(packet);
	}

	/** The protocol id of a frame with the SNAP header, or -1 for any other frame. */
	static int protocolOf(Packet packet)
	{
		if (packet.data.length < 8) {
			return -1;
		}
		for (int i = 0; i < 6; i++) {
			if (packet.data[i] != SNAP_HEADER[i]) {
				return -1;
			}
		}
		return ((packet.data[6] & 0xFF) << 8) | (packet.data[7] & 0xFF);
	}

	/** Sends a text message in fragments of FRAGMENT_SIZE bytes. */
	static void sendMessage(JpcapSender sender, byte[] srcMac, byte[] dstMac, int protocol, int id, int op, byte[] text)
	{
		int iCount = Math.max(1, (text.length + FRAGMENT_SIZE - 1) / FRAGMENT_SIZE);
		for (int i = 0; i < iCount; i++) {
			int iLen = Math.min(FRAGMENT_SIZE, text.length - i * FRAGMENT_SIZE);
			ByteBuffer body = ByteBuffer.allocate(11 + iLen);
			body.putInt(id).put((byte) op).putShort((short) i).putShort((short) iCount).putShort((short) iLen);
			body.put(text, i * FRAGMENT_SIZE, iLen);
			sendFrame(sender, srcMac, dstMac, protocol, body.array());
		}
	}

	/**
	 * Collects the fragments of the message with the given id until all have come, and returns its
	 * text; null when the time runs out first.
	 */
	static String receiveMessage(JpcapCaptor captor, int protocol, int id, int timeoutMs)
	{
		long deadline = System.currentTimeMillis() + timeoutMs;
		byte[][] fragments = null;
		int iReceived = 0;
		while (System.currentTimeMillis() < deadline) {
			Packet packet = captor.getPacket();
			if (packet == null || protocolOf(packet) != protocol || packet.data.length < 19) {
				continue;
			}
			ByteBuffer body = ByteBuffer.wrap(packet.data, 8, packet.data.length - 8);
			if (body.getInt() != id) {
				continue;
			}
			body.get();
			int iIndex = body.getShort();
			int iCount = body.getShort();
			int iLen = body.getShort();
			if (fragments == null) {
				fragments = new byte[iCount][];
			}
			if (iIndex < 0 || iIndex >= fragments.length || fragments[iIndex] != null || iLen > body.remaining()) {
				continue;
			}
			fragments[iIndex] = new byte[iLen];
			body.get(fragments[iIndex]);
			if (++iReceived == fragments.length) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				for (byte[] fragment : fragments) {
					text.write(fragment, 0, fragment.length);
				}
				return new String(text.toByteArray(), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
