/*
 * Stand-in for the SNR and CFR measurements of G.hn nodes (see GhnDevice): each node answers the
 * requests of MeasNetwork.MeasClient on UDP port MeasClient.PORT of its own IPv4 address (the
 * TCPIP.IPV4.IP of its table, which the lab gives the device side). The values are made up: a
 * per-carrier curve that falls with frequency, with a ripple that differs per link and channel,
 * plus noise of at most 1 dB per carrier and sweep, averaged over the requested time averaging
 * and 2^freqAvg carriers per value. Single-channel profiles span their carrier grid up to 100 MHz,
 * MIMO profiles (3, 12, 16-20, 22) up to 50 MHz, CH1's values first, then CH2's. So the number of
 * values depends only on the profile, the type and the averaging. It is a test device, not a
 * model of real adapter firmware.
 *
 * Request: nine 4-byte big-endian integers (PID, time stamp, TX DID, time averaging, probe,
 * AGC removal, band, type, frequency averaging). Answer: datagrams of at most 1472 bytes, each
 * with error (0), PHY metric (the type), frequency averaging, number of values and the offset of
 * its values, four bytes each, then the values, one unsigned byte each (SNR dB = u/4 - 10,
 * CFR dB = u/4 - 49).
 */
package device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import MeasNetwork.MeasClient;

class MeasServer extends Thread {
	static final int SIZE = 1472, HEADER = 20;
	static final List<Integer> MIMO = Arrays.asList(3, 12, 16, 17, 18, 19, 20, 22);

	final Node node;
	final DatagramSocket socket;
	final Random random = new Random();

	MeasServer(Node node, DatagramSocket socket) {
		this.node = node;
		this.socket = socket;
		setDaemon(true);
	}

	/** Starts a server for each node whose address the device side has. */
	static void serve(List<Node> nodes) {
		for (Node n : nodes) {
			String ip = n.value("TCPIP.IPV4.IP");
			try {
				new MeasServer(n, new DatagramSocket(MeasClient.PORT, InetAddress.getByName(ip))).start();
			} catch (Exception e) {
				System.out.println(GhnDevice.macText(n.mac) + " answers no measurements on " + ip + ": " + e);
			}
		}
	}

	public void run() {
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(new byte[SIZE], SIZE);
				socket.receive(p);
				if (p.getLength() >= 36 && node.isAwake() && !node.role.equals("boot")) {
					answer(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void answer(DatagramPacket p) throws Exception {
		ByteBuffer request = ByteBuffer.wrap(p.getData(), 0, p.getLength());
		request.position(8);
		int did = request.getInt(), timeAvg = Math.max(1, request.getInt());
		request.position(28);
		int type = request.getInt(), freqAvg = request.getInt();
		byte[] values = measure(did, type, timeAvg, freqAvg);
		int offset = 0;
		do {
			int len = Math.min(SIZE - HEADER, values.length - offset);
			ByteBuffer b = ByteBuffer.allocate(HEADER + len);
			b.putInt(0).putInt(type).putInt(freqAvg).putInt(values.length).putInt(offset).put(values, offset, len);
			socket.send(new DatagramPacket(b.array(), b.capacity(), p.getSocketAddress()));
			offset += len;
		} while (offset < values.length);
	}

	byte[] measure(int did, int type, int timeAvg, int freqAvg) {
		int profile = Integer.parseInt(node.value("PHYMNG.GENERAL.RUNNING_PHYMODE_ID"));
		int link = did + Integer.parseInt(node.value("NODE.GENERAL.DEVICE_ID"));
		boolean mimo = MIMO.contains(profile);
		double fStart = profile == 9 ? 2.148224 : profile == 10 || profile == 11 ? 3.564928 : 1.831112;
		double df = profile == 9 ? 0.195312 : profile == 10 || profile == 11 ? 0.048828 : 0.024414;
		int per = 1 << freqAvg;
		int n = ((int) (((mimo ? 50 : 100) - fStart) / df) + 1) / per;
		byte[] values = new byte[(mimo ? 2 : 1) * n];
		for (int i = 0; i < values.length; i++) {
			int channel = i / n, j = i % n;
			double sum = 0;
			for (int k = 0; k < per; k++) {
				double dB = curve(type, channel, link, fStart + (j * per + k) * df);
				for (int t = 0; t < timeAvg; t++) {
					sum += dB + 2 * random.nextDouble() - 1;
				}
			}
			long u = Math.round((sum / (per * timeAvg) + (type == 3 ? 49 : 10)) * 4);
			values[i] = (byte) Math.max(0, Math.min(255, u));
		}
		return values;
	}

	/** dB at f MHz: falling with frequency, SNR of data symbols 2 dB below probes, CH2 3 dB below CH1. */
	static double curve(int type, int channel, int link, double f) {
		double ripple = 4 * Math.sin(f / (1.5 + 0.5 * link) + channel);
		if (type == 3) {
			return -8 - 0.3 * f + ripple - 3 * channel;
		}
		return 48 - 0.3 * f + ripple - (type == 1 ? 2 : 0) - 3 * channel;
	}
}
