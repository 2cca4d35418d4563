/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls.
 */
package jpcap.packet;

public class Packet {
	/** Bytes after the 14-byte Ethernet header, padding included. */
	public byte[] data;
	public EthernetPacket datalink;
	/** Length on the wire, the Ethernet header included. */
	public int len;
}
