/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls,
 * handing on to pcap4j over the system libpcap.
 */
package jpcap;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

import org.pcap4j.core.BpfProgram.BpfCompileMode;
import org.pcap4j.core.PcapAddress;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapHandle.BlockingMode;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;
import org.pcap4j.util.LinkLayerAddress;

public class JpcapCaptor {
	/** How long getPacket sleeps when no frame is waiting. */
	private static final int POLL_MS = 2;

	private final PcapHandle handle;
	private final int timeoutMs;

	private JpcapCaptor(PcapHandle handle, int timeoutMs) {
		this.handle = handle;
		this.timeoutMs = timeoutMs;
	}

	/** The interfaces libpcap lists, in its order, which is the same on every call. */
	public static NetworkInterface[] getDeviceList() {
		List<PcapNetworkInterface> devs;
		try {
			devs = Pcaps.findAllDevs();
		} catch (Exception e) {
			return new NetworkInterface[0];
		}
		NetworkInterface[] result = new NetworkInterface[devs.size()];
		for (int i = 0; i < result.length; i++) {
			PcapNetworkInterface dev = devs.get(i);
			// Only name, MAC and addresses are filled in here, while jpcap also fills the
			// description, loopback and data-link fields.
			NetworkInterface nic = new NetworkInterface();
			nic.name = dev.getName();
			for (LinkLayerAddress mac : dev.getLinkLayerAddresses()) {
				if (mac.length() == 6) {
					nic.mac_address = mac.getAddress();
					break;
				}
			}
			List<PcapAddress> addrs = dev.getAddresses();
			nic.addresses = new NetworkInterfaceAddress[addrs.size()];
			for (int j = 0; j < addrs.size(); j++) {
				nic.addresses[j] = new NetworkInterfaceAddress();
				nic.addresses[j].address = addrs.get(j).getAddress();
			}
			result[i] = nic;
		}
		return result;
	}

	public static JpcapCaptor openDevice(NetworkInterface intrface, int snaplen, boolean promisc, int to_ms) throws IOException {
		try {
			PcapHandle handle = new PcapHandle.Builder(intrface.name).snaplen(snaplen)
					.promiscuousMode(promisc ? PromiscuousMode.PROMISCUOUS : PromiscuousMode.NONPROMISCUOUS)
					.immediateMode(true).build();
			handle.setBlockingMode(BlockingMode.NONBLOCKING);
			return new JpcapCaptor(handle, to_ms);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void setFilter(String condition, boolean optimize) throws IOException {
		try {
			handle.setFilter(condition, optimize ? BpfCompileMode.OPTIMIZE : BpfCompileMode.NONOPTIMIZE);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The next frame, or null once the read timeout passes without one. */
	public Packet getPacket() {
		long deadline = System.currentTimeMillis() + timeoutMs;
		do {
			byte[] raw;
			try {
				raw = handle.getNextRawPacket();
			} catch (Exception e) {
				return null;
			}
			if (raw == null) {
				try {
					Thread.sleep(POLL_MS);
				} catch (InterruptedException e) {
					return null;
				}
			} else if (raw.length >= 14) {
				// Each frame becomes a plain Packet whose data is every byte after the Ethernet
				// header, with caplen, sec and usec left unset; jpcap itself builds subclasses
				// such as IPPacket and puts only the innermost payload in data.
				Packet packet = new Packet();
				EthernetPacket eth = new EthernetPacket();
				eth.dst_mac = Arrays.copyOfRange(raw, 0, 6);
				eth.src_mac = Arrays.copyOfRange(raw, 6, 12);
				eth.frametype = (short) (((raw[12] & 0xFF) << 8) | (raw[13] & 0xFF));
				packet.datalink = eth;
				packet.data = Arrays.copyOfRange(raw, 14, raw.length);
				packet.len = raw.length;
				return packet;
			}
		} while (System.currentTimeMillis() < deadline);
		return null;
	}

	public void close() {
		handle.close();
	}
}
