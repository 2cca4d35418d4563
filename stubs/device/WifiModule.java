/*
 * A plain stand-in for the WiFi module of a node of the stand-in device (see GhnDevice, Node), not
 * a model of real module firmware. A node has a module when ETH_MAC is in its
 * LOGFILE.GENERAL.WIFI_STATUS; the module answers EFM1 frames (ethertype 0x88E0) sent to that MAC.
 *
 * Writes: WIFI_PROFILE chunks from START_PROFILE="" to END_PROFILE="" are joined into the new
 * profile. WIFI_STATUS takes commands and keeps its value: REFRESH="1" reads the module into the
 * status (WIFI_ON, SSIDn, MODEn and CHANNELn follow the profile, so a written profile shows in the
 * status after the next refresh); REBOOT="1" restarts the module, which the node reports as
 * "not support," for REBOOT_MS, and refreshes; DEFAULT="1" is the node's factory reset (the module
 * keeps its firmware); UPGRADE_BUSY="1" lets the module take an upgrade, which the node reports as
 * "not ready," meanwhile, and "0" ends it and refreshes.
 *
 * Upgrade (wifi.WifiLib.iUpgrade): each request is acked at once with its frags, fragId and
 * fragSeq. UPGDATA fragments are joined (a repeated one is acked again). SWOP holds 5-byte
 * register operations (1 write / 0 read, 16-bit address, 16-bit value); reads are answered in
 * place. UPGACT flashes the image if its length is the one the boot script wrote (registers A7E0,
 * A7E2) and then sets the status registers ABEC and ABF0 to 8, which iChkUpgStat takes as success.
 * The new FW_VER is the text at the start of the image, up to its first NUL byte.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

class WifiModule {
	static final String PROFILE = "LOGFILE.GENERAL.WIFI_PROFILE", STATUS = "LOGFILE.GENERAL.WIFI_STATUS";
	static final int UPGDATA = 0x0220, SWOP = 0x021C, UPGACT = 0x0224;
	static final int REBOOT_MS = 10000;

	final Node node;
	/** The profile chunks since START_PROFILE, or null. */
	StringBuilder chunks;
	final ByteArrayOutputStream image = new ByteArrayOutputStream();
	int lastFragId;
	final Map<Integer, Integer> registers = new HashMap<Integer, Integer>();
	volatile boolean busy = false;
	volatile long absentUntil = 0;

	WifiModule(Node node) {
		this.node = node;
	}

	/** What the node serves for one of its parameters: no module while it restarts, not ready while it upgrades. */
	String value(String name, String value) {
		boolean wifi = name.startsWith("LOGFILE.GENERAL.WIFI_");
		return wifi && System.currentTimeMillis() < absentUntil ? "not support," : wifi && busy ? "not ready," : value;
	}

	/** The value a write leaves in the node's table: the joined profile, or the status after a command. */
	String written(String name, String value, String old) {
		if (!(name.equals(PROFILE) || name.equals(STATUS)) || field(node.table.get(STATUS)[2], "ETH_MAC") == null) {
			return value;
		}
		if (name.equals(PROFILE)) {
			if (value.startsWith("START_PROFILE=\"\",")) {
				chunks = new StringBuilder();
			}
			if (chunks == null) {
				return old;
			}
			chunks.append(value);
			if (!value.endsWith("END_PROFILE=\"\",")) {
				return old;
			}
			String profile = chunks.substring("START_PROFILE=\"\",".length(), chunks.length() - ",END_PROFILE=\"\",".length());
			chunks = null;
			System.out.println(GhnDevice.macText(node.mac) + " WiFi profile written");
			return profile;
		}
		System.out.println(GhnDevice.macText(node.mac) + " WiFi module: " + value);
		if (value.startsWith("UPGRADE_BUSY=")) {
			busy = value.equals("UPGRADE_BUSY=\"1\"");
		} else if (value.equals("REBOOT=\"1\"")) {
			absentUntil = System.currentTimeMillis() + REBOOT_MS;
		} else if (value.equals("DEFAULT=\"1\"")) {
			try {
				node.load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] entry = node.table.get(STATUS);
			entry[2] = with(entry[2], "FW_VER", field(old, "FW_VER"));
			node.restart();
			return old; // into the table that load() replaced
		} else if (!value.equals("REFRESH=\"1\"")) {
			return old;
		}
		return busy ? old : status(old);
	}

	/** The status read from the module: WIFI_ON and the VAPs as the profile sets them, the rest as before. */
	String status(String old) {
		String profile = node.table.get(PROFILE)[2];
		String channel = field(profile, "AP_PRIMARY_CH").equals("11ng") ? "6" : field(profile, "AP_PRIMARY_CH");
		StringBuilder s = new StringBuilder();
		s.append(String.format("FW_VER=\"%s\",WIFI_ON=\"%s\",ETH_MAC=\"%s\",AP_MAC=\"%s\"", field(old, "FW_VER"),
				field(profile, "WLAN_ON_BOOT").equals("y") ? "on" : "off", field(old, "ETH_MAC"), field(old, "AP_MAC")));
		for (int i = 1; i <= 4; i++) {
			String ssid = field(profile, i == 1 ? "AP_SSID" : "AP_SSID_" + i);
			if (!ssid.isEmpty() && (i == 1 || !field(profile, "AP_STARTMODE").equals("standard"))) {
				s.append(String.format(",SSID%d=\"%s\",MODE%d=\"%s\",CHANNEL%d=\"%s\"", i, ssid, i, field(profile, "AP_CHMODE"), i, channel));
			}
		}
		if (field(old, "HOST_INFO") != null) {
			s.append(",HOST_INFO=\"").append(field(old, "HOST_INFO")).append('"');
		}
		return s.toString();
	}

	/** Answers an EFM1 request sent to the module of one of the device's nodes. */
	static void receive(GhnDevice device, Packet p) {
		for (Node n : device.nodes) {
			String[] status = n.table.get(STATUS);
			String mac = status == null ? null : field(status[2], "ETH_MAC");
			if (mac != null && Arrays.equals(GhnDevice.mac(mac.replace('-', ':')), p.datalink.dst_mac) && p.data.length >= 14) {
				n.wifi.answer(p);
			}
		}
	}

	void answer(Packet p) {
		ByteBuffer in = ByteBuffer.wrap(p.data);
		int scope = in.get(1), type = in.getShort(2) & 0xFFFF;
		int frags = in.getShort(6), fragId = in.getShort(8) & 0xFFFF, fragSeq = in.getShort(10), len = in.getShort(12) & 0xFFFF;
		byte[] data = Arrays.copyOfRange(p.data, 14, 14 + Math.min(len, p.data.length - 14));
		ByteBuffer reply = ByteBuffer.allocate(data.length);
		if (!busy) {
			return;
		} else if (type == UPGDATA) {
			if (fragId <= 1) {
				image.reset();
			}
			if (fragId <= 1 || fragId == lastFragId + 1) {
				image.write(data, 0, data.length);
				lastFragId = fragId;
			}
		} else if (type == SWOP) {
			for (ByteBuffer ops = ByteBuffer.wrap(data); ops.remaining() >= 5;) {
				byte op = ops.get();
				int address = ops.getShort() & 0xFFFF, value = ops.getShort() & 0xFFFF;
				if (op == 1) {
					registers.put(address, value);
				} else {
					reply.put(op).putShort((short) address).putShort((short) register(address));
				}
			}
		} else if (type == UPGACT) {
			flash();
		} else {
			return;
		}
		ByteBuffer out = ByteBuffer.allocate(14 + reply.position());
		out.put((byte) 1).put((byte) scope).putShort((short) (type + 1)).putShort((short) 0);
		out.putShort((short) frags).putShort((short) fragId).putShort((short) fragSeq).putShort((short) reply.position());
		out.put(reply.array(), 0, reply.position());
		Packet answer = new Packet();
		answer.data = out.array();
		answer.datalink = new EthernetPacket();
		answer.datalink.frametype = (short) 0x88E0;
		answer.datalink.src_mac = p.datalink.dst_mac;
		answer.datalink.dst_mac = p.datalink.src_mac;
		synchronized (node.device) {
			node.device.sender.sendPacket(answer);
		}
	}

	/** Writes the joined image if it has the length the boot script gave, and takes its version. */
	void flash() {
		byte[] data = image.toByteArray();
		if (data.length != (register(0xA7E0) << 16 | register(0xA7E2))) {
			System.out.println(GhnDevice.macText(node.mac) + " WiFi upgrade refused: " + data.length + " bytes");
			return;
		}
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		String version = new String(data, 0, end, StandardCharsets.UTF_8);
		registers.put(0xABEC, 8);
		registers.put(0xABF0, 8);
		String[] entry = node.table.get(STATUS);
		entry[2] = with(entry[2], "FW_VER", version);
		System.out.println(GhnDevice.macText(node.mac) + " WiFi firmware " + version);
	}

	int register(int address) {
		Integer value = registers.get(address);
		return value == null ? 0 : value;
	}

	/** The value of KEY="value" in a comma list, or null. */
	static String field(String list, String key) {
		for (String e : list.split(",")) {
			if (e.startsWith(key + "=\"") && e.endsWith("\"")) {
				return e.substring(key.length() + 2, e.length() - 1);
			}
		}
		return null;
	}

	static String with(String list, String key, String value) {
		return list.replace(key + "=\"" + field(list, key) + "\"", key + "=\"" + value + "\"");
	}
}
