/*
 * Stand-in for the jpcap library (no registry serves it): only the members this project calls.
 */
package jpcap;

import java.net.InetAddress;

public class NetworkInterfaceAddress {
	public InetAddress address;
}
