/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls.
 */
package jpcap.packet;

public class EthernetPacket {
	/** EtherType, or the 802.3 length. */
	public short frametype;
	public byte[] src_mac;
	public byte[] dst_mac;
}
