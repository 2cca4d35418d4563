/*
 * One node of the stand-in G.hn device (see GhnDevice): its parameter table, what a write does,
 * restarts, and the layer-2 file transfers it pulls from the PC.
 */
package device;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

class Node {
	final GhnDevice device;
	final File tableFile;
	volatile String role;
	volatile byte[] mac;
	/** name -> {type, access, value}, in the file's order. */
	Map<String, String[]> table;
	/** QCA8337 switch writes waiting for LOGFILE.GENERAL.HW_SUBMIT. */
	final Map<String, String> staged = new LinkedHashMap<String, String>();
	volatile long asleepUntil = 0;
	volatile boolean transferring = false;
	final BlockingQueue<byte[]> blocks = new ArrayBlockingQueue<byte[]>(64);
	final WifiModule wifi = new WifiModule(this);

	Node(GhnDevice device, String role, byte[] mac, File tableFile) throws Exception {
		this.device = device;
		this.role = role;
		this.mac = mac;
		this.tableFile = tableFile;
		load();
	}

	void load() throws Exception {
		Map<String, String[]> t = new LinkedHashMap<String, String[]>();
		for (String line : Files.readAllLines(tableFile.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", 4);
			if (f.length == 4 && !line.startsWith("#")) {
				t.put(f[0], new String[] {f[1], f[2], f[3]});
			}
		}
		table = t;
		table.get("SYSTEM.PRODUCTION.MAC_ADDR")[2] = GhnDevice.macText(mac);
	}

	boolean isAwake() {
		return System.currentTimeMillis() >= asleepUntil;
	}

	/** The value served for a name; the network's lists and ids are worked out from the nodes. */
	String value(String name) {
		List<Node> net = device.network();
		int self = net.indexOf(this);
		StringBuilder list = new StringBuilder();
		if (name.equals("DIDMNG.GENERAL.NUM_DIDS")) {
			return String.valueOf(net.size());
		} else if (name.equals("NODE.GENERAL.DEVICE_ID")) {
			return String.valueOf(self + 1);
		} else if (name.equals("DIDMNG.GENERAL.MACS")) {
			for (Node n : net) {
				list.append(list.length() > 0 ? "," : "").append(GhnDevice.macText(n.mac));
			}
			return list.toString();
		} else if (name.startsWith("DIDMNG.GENERAL.") && table.containsKey(name)) {
			boolean tx = name.endsWith("TX_BPS");
			list.append("0");
			for (int i = 0; i < net.size(); i++) {
				boolean dids = name.endsWith("DIDS");
				int rate = i == self ? 0 : 40000 + 1500 * (i + self) + (tx ? 2000 : 0);
				list.append(',').append(dids ? i + 1 : rate);
			}
			return list.toString();
		}
		String[] entry = table.get(name);
		return entry == null ? null : wifi.value(name, entry[2]);
	}

	/** Answers a get: every parameter for an empty request, else the names asked that the node has. */
	synchronized String get(String request) {
		StringBuilder reply = new StringBuilder("OK");
		int found = 0;
		for (String name : request.isEmpty() ? table.keySet().toArray(new String[0]) : request.split(";")) {
			String[] entry = table.get(name);
			if (entry != null) {
				reply.append('\n').append(name).append('\t').append(entry[0]).append('\t').append(entry[1].equals("W") ? "" : value(name));
				found++;
			}
		}
		return found > 0 ? reply.toString() : "ERROR: unknown parameter " + request;
	}

	/** Stores a written value; false for a name the node does not have. */
	synchronized boolean set(String name, String value) {
		// POWERMASK.USER.NOTCHES.<n>.0 writes the n-th start,stop,depth triple of the user list
		if (name.matches("POWERMASK\\.USER\\.NOTCHES\\.(10|[1-9])\\.0") && value.split(",").length == 3) {
			String[] list = table.get("POWERMASK.USER.NOTCHES")[2].split(",");
			System.arraycopy(value.split(","), 0, list, 3 * Integer.parseInt(name.split("\\.")[3]) - 3, 3);
			return set("POWERMASK.USER.NOTCHES", String.join(",", list));
		}
		String[] entry = table.get(name);
		if (entry == null) {
			return false;
		} else if (name.matches("LOGFILE\\.GENERAL\\.(QOS_|VLAN_|P\\d_|RATE_P\\d_).*")) {
			staged.put(name, value);
			return true;
		}
		entry[2] = wifi.written(name, value, entry[2]);
		return true;
	}

	/** What the names just written set off: a restart, a factory reset or a file transfer. */
	synchronized void afterPost(byte[] pc, List<String> names) {
		if (names.contains("LOGFILE.GENERAL.HW_SUBMIT")) {
			for (Map.Entry<String, String> e : staged.entrySet()) {
				table.get(e.getKey())[2] = e.getValue();
			}
			staged.clear();
		}
		if (names.contains("FACTORYRESET.GENERAL.FORCE_RESET") || names.contains("LOGFILE.GENERAL.FACTORY_RESET")) {
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			restart();
		} else if (names.contains("SYSTEM.GENERAL.HW_RESET")) {
			restart();
		} else if (names.contains("FLUPGRADE.GENERAL.START") && "L2".equals(value("FLUPGRADE.GENERAL.SOURCE"))) {
			startTransfer(pc, value("FLUPGRADE.GENERAL.SECTION"));
		}
	}

	/** The node is silent for a while and comes back with the MAC last written. */
	void restart() {
		asleepUntil = System.currentTimeMillis() + GhnDevice.RESTART_MS;
		mac = GhnDevice.mac(value("SYSTEM.PRODUCTION.MAC_ADDR"));
		System.out.println(GhnDevice.macText(mac) + " restarting");
	}

	void transferData(byte[] data) {
		blocks.offer(data);
	}

	/** Pulls every file the PC's L2 server offers, block by block, then reports the result. */
	synchronized void startTransfer(final byte[] pc, final String section) {
		if (transferring) {
			return;
		}
		transferring = true;
		blocks.clear();
		new Thread() {
			public void run() {
				String result = pull(pc);
				System.out.println(GhnDevice.macText(mac) + " transfer of " + section + ": " + result);
				byte[] text = result.getBytes(StandardCharsets.UTF_8);
				ByteBuffer body = ByteBuffer.allocate(2 + text.length).putShort((short) text.length).put(text);
				device.send(mac, pc, GhnDevice.TRANSFER_RESULT, body.array());
				if (result.equals("OK") && role.equals("boot")) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					role = "local";
				}
				transferring = false;
			}
		}.start();
	}

	String pull(byte[] pc) {
		int files = 1;
		for (int file = 0; file < files; file++) {
			int size = 1;
			for (int block = 0, received = 0; received < size; block++) {
				ByteBuffer data = fetch(pc, file, block);
				if (data == null) {
					return "ERROR: no data from the PC";
				}
				files = data.getShort();
				data.getInt();
				size = data.getInt();
				received += data.getShort();
				if (size == 0) {
					break;
				}
			}
		}
		return "OK";
	}

	/** Asks for one block up to five times; the block's data after its file index, or null. */
	ByteBuffer fetch(byte[] pc, int file, int block) {
		for (int attempt = 0; attempt < 5; attempt++) {
			device.send(mac, pc, GhnDevice.BLOCK_REQUEST, ByteBuffer.allocate(6).putShort((short) file).putInt(block).array());
			long deadline = System.currentTimeMillis() + 1000;
			try {
				byte[] data;
				while ((data = blocks.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
					ByteBuffer b = ByteBuffer.wrap(data, 8, data.length - 8);
					if (b.getShort() == file && b.getInt(12) == block) {
						return b;
					}
				}
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}
}
