/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls,
 * handing on to pcap4j over the system libpcap.
 */
package jpcap;

import java.io.IOException;

import jpcap.packet.Packet;

import org.pcap4j.core.PcapHandle;

public class JpcapSender {
	private final PcapHandle handle;

	private JpcapSender(PcapHandle handle) {
		this.handle = handle;
	}

	public static JpcapSender openDevice(NetworkInterface device) throws IOException {
		try {
			return new JpcapSender(new PcapHandle.Builder(device.name).build());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Sends the Ethernet header built from the datalink, then the data, padded to 60 bytes. */
	public void sendPacket(Packet packet) {
		byte[] frame = new byte[Math.max(60, 14 + packet.data.length)];
		System.arraycopy(packet.datalink.dst_mac, 0, frame, 0, 6);
		System.arraycopy(packet.datalink.src_mac, 0, frame, 6, 6);
		frame[12] = (byte) (packet.datalink.frametype >> 8);
		frame[13] = (byte) packet.datalink.frametype;
		System.arraycopy(packet.data, 0, frame, 14, packet.data.length);
		try {
			handle.sendPacket(frame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		handle.close();
	}
}
