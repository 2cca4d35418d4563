/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls,
 * handing on to pcap4j over the system libpcap.
 */
package jpcap;

public class NetworkInterface {
	public String name;
	/** Zeros when the device has no link-layer address. */
	public byte[] mac_address = new byte[6];
	public NetworkInterfaceAddress[] addresses = new NetworkInterfaceAddress[0];
}
