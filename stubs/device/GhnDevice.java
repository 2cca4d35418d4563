/*
 * Stand-in for G.hn adapters (no adapter exists here): one program that plays the local adapter,
 * its remote nodes and nodes in boot mode on one Ethernet interface, answering the frames the
 * project's programs send: discovery, the parameter protocol of SCP.ScpClient, the layer-2
 * file transfer of SCP.L2fwserver and the first local adapter's telnet console (Console). It is a test device, not a model of real adapter firmware.
 *
 * Usage: java -cp <jar> device.GhnDevice <interface> <config>
 * Each config line is "<role> <MAC> <table>": role local (answers discovery), remote (answers
 * only the parameter protocol) or boot (in boot mode until ethernet-booted); table is the node's
 * parameter file (name, type, access, value), absolute or relative to the config file.
 */
package device;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpcap.JpcapCaptor;
import jpcap.JpcapSender;
import jpcap.NetworkInterface;
import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

import SCP.HashGenerator;
import SCP.TripleDesDecrypt;

public class GhnDevice {
	static final byte[] SNAP = {(byte) 0xAA, (byte) 0xAA, 3, 0, 0x13, (byte) 0x9D};
	static final byte[] BOOT_MAGIC = {0x2D, 0x5A, (byte) 0xD2, (byte) 0xA5};
	static final int DISCOVER = 0x0C01, DISCOVER_ANSWER = 0x0C02, BOOT_ANSWER = 0x0B00;
	static final int SCP_REQUEST = 0x0C10, SCP_REPLY = 0x0C11;
	static final int BLOCK_REQUEST = 0x0C20, BLOCK_DATA = 0x0C21, TRANSFER_RESULT = 0x0C22, BOOT_CALL = 0x0C23;
	static final int RESTART_MS = 3000;

	final List<Node> nodes = new ArrayList<Node>();
	JpcapSender sender;
	/** Request fragments being joined, and the last replies, by sender MAC and request id. */
	final Map<String, byte[][]> pending = new HashMap<String, byte[][]>();
	final Map<String, byte[]> replies = new HashMap<String, byte[]>();

	public static void main(String[] args) throws Exception {
		GhnDevice device = new GhnDevice();
		File config = new File(args[1]);
		for (String line : Files.readAllLines(config.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3 && !f[0].startsWith("#")) {
				File table = new File(f[2]).isAbsolute() ? new File(f[2]) : new File(config.getParentFile(), f[2]);
				device.nodes.add(new Node(device, f[0], mac(f[1]), table));
			}
		}
		NetworkInterface nic = null;
		for (NetworkInterface n : JpcapCaptor.getDeviceList()) {
			if (n.name.equals(args[0])) {
				nic = n;
			}
		}
		for (Node n : device.nodes) {
			if (n.role.equals("local")) {
				new Console(n, args[0]).start();
				break;
			}
		}
		device.sender = JpcapSender.openDevice(nic);
		JpcapCaptor captor = JpcapCaptor.openDevice(nic, 65535, true, 1000);
		MeasServer.serve(device.nodes);
		System.out.println("device ready");
		while (true) {
			Packet p = captor.getPacket();
			if (p != null && p.data.length >= 8 && startsWith(p.data, SNAP)) {
				device.receive(p);
			} else if (p != null && p.datalink.frametype == (short) 0x88E0) {
				WifiModule.receive(device, p);
			}
		}
	}

	synchronized void receive(Packet p) {
		int protocol = (p.data[6] & 0xFF) << 8 | (p.data[7] & 0xFF);
		byte[] src = p.datalink.src_mac;
		if (protocol == DISCOVER) {
			for (Node n : nodes) {
				if (n.isAwake() && !n.role.equals("remote")) {
					byte[] answer = new byte[20];
					boolean boot = n.role.equals("boot");
					System.arraycopy(boot ? BOOT_MAGIC : n.mac, 0, answer, 14, boot ? 4 : 6);
					send(n.mac, src, boot ? BOOT_ANSWER : DISCOVER_ANSWER, Arrays.copyOfRange(answer, 8, 20));
				}
			}
			return;
		}
		Node node = null;
		for (Node n : nodes) {
			if (Arrays.equals(n.mac, p.datalink.dst_mac) && n.isAwake()) {
				node = n;
			}
		}
		if (node == null) {
			return;
		}
		if (protocol == SCP_REQUEST && !node.role.equals("boot") && p.data.length >= 19) {
			scpFragment(node, src, ByteBuffer.wrap(p.data, 8, p.data.length - 8));
		} else if (protocol == BLOCK_DATA) {
			node.transferData(p.data);
		} else if (protocol == BOOT_CALL && node.role.equals("boot")) {
			node.startTransfer(src, "boot");
		}
	}

	/** Joins the fragments of one request; a complete request is answered, a repeated one gets the same reply. */
	void scpFragment(Node node, byte[] src, ByteBuffer body) {
		int id = body.getInt();
		int op = body.get();
		int index = body.getShort(), count = body.getShort(), len = body.getShort();
		String key = Arrays.toString(src) + Arrays.toString(node.mac) + id;
		if (replies.containsKey(key)) {
			sendText(node.mac, src, id, op, replies.get(key));
			return;
		}
		byte[][] parts = pending.get(key);
		if (parts == null) {
			parts = new byte[count][];
			pending.put(key, parts);
		}
		if (index >= parts.length || len > body.remaining()) {
			return;
		}
		parts[index] = new byte[len];
		body.get(parts[index]);
		StringBuilder text = new StringBuilder();
		for (byte[] part : parts) {
			if (part == null) {
				return;
			}
			text.append(new String(part, StandardCharsets.UTF_8));
		}
		pending.remove(key);
		byte[] from = node.mac;
		String reply = op == 1 ? node.get(text.toString()) : post(node, src, text.toString());
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		replies.put(key, bytes);
		sendText(from, src, id, op, bytes);
	}

	String post(Node node, byte[] src, String text) {
		String[] lines = text.split("\n", -1);
		if (lines.length != 4 || !authentic(node, lines)) {
			return "ERROR: wrong password";
		}
		String[] names = lines[0].split(";", -1);
		String[] values = lines[1].split(";", -1);
		StringBuilder reply = new StringBuilder("OK");
		for (int i = 0; i < names.length; i++) {
			String value = i < values.length ? values[i] : "";
			reply.append('\n').append(names[i]).append('\t').append(node.set(names[i], value) ? "OK" : "ERROR: unknown parameter");
		}
		node.afterPost(src, Arrays.asList(names));
		return reply.toString();
	}

	/** The authenticator must decrypt, with the node's password, to the SHA-256 of the post. */
	static boolean authentic(Node node, String[] lines) {
		try {
			String auth = lines[3];
			byte[] cipher = new byte[auth.length() / 2];
			for (int i = 0; i < cipher.length; i++) {
				cipher[i] = (byte) Integer.parseInt(auth.substring(2 * i, 2 * i + 2), 16);
			}
			byte[] key = new HashGenerator().hashGenerator(node.value("SYSTEM.GENERAL.PASSWORD_CONFIG"));
			byte[] plain = new TripleDesDecrypt().TripleDesDecrypt(cipher, key);
			String signed = lines[0] + "\n" + lines[1] + "\n" + lines[2];
			return cipher.length == 32 && Arrays.equals(plain, MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return false;
		}
	}

	void sendText(byte[] from, byte[] to, int id, int op, byte[] text) {
		int count = Math.max(1, (text.length + 1399) / 1400);
		for (int i = 0; i < count; i++) {
			int len = Math.min(1400, text.length - i * 1400);
			ByteBuffer body = ByteBuffer.allocate(11 + len);
			body.putInt(id).put((byte) op).putShort((short) i).putShort((short) count).putShort((short) len).put(text, i * 1400, len);
			send(from, to, SCP_REPLY, body.array());
		}
	}

	synchronized void send(byte[] from, byte[] to, int protocol, byte[] body) {
		Packet p = new Packet();
		p.data = new byte[8 + body.length];
		System.arraycopy(SNAP, 0, p.data, 0, 6);
		p.data[6] = (byte) (protocol >> 8);
		p.data[7] = (byte) protocol;
		System.arraycopy(body, 0, p.data, 8, body.length);
		p.datalink = new EthernetPacket();
		p.datalink.frametype = (short) p.data.length;
		p.datalink.src_mac = from;
		p.datalink.dst_mac = to;
		sender.sendPacket(p);
	}

	/** The nodes that form the G.hn network, in the order of their device ids. */
	synchronized List<Node> network() {
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes) {
			if (!n.role.equals("boot")) {
				list.add(n);
			}
		}
		return list;
	}

	static boolean startsWith(byte[] data, byte[] prefix) {
		return Arrays.equals(Arrays.copyOf(data, prefix.length), prefix);
	}

	static byte[] mac(String text) {
		byte[] mac = new byte[6];
		String[] parts = text.split(":");
		for (int i = 0; i < 6; i++) {
			mac[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return mac;
	}

	static String macText(byte[] mac) {
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}
}
