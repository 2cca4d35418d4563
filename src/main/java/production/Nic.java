/*
 * Maps an IP address to a position in the jpcap device list; getNics returns a fresh list for
 * callers to index with that position.
 */
package production;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;
import jpcap.NetworkInterfaceAddress;

public class Nic {
	 /**
	  * Returns the position of the first interface with an address whose text equals ipstring
	  * exactly, or -1 if none matches.
	  */
	 static public int getNicIndexByIp(String ipstring) {
		  NetworkInterface[] nics = JpcapCaptor.getDeviceList();
		  int index = 0;
		  for(NetworkInterface nic : nics){
		   NetworkInterfaceAddress[] addresses = nic.addresses;
		   for(NetworkInterfaceAddress addr:addresses){

			    String sAddr = addr.address.getHostAddress();
		    if(sAddr.equals(ipstring))
		     return index;
		   }
		   index++;
		  }
		  return -1;
		 }


	 	static public NetworkInterface[] getNics(){
		  return JpcapCaptor.getDeviceList();
	 	}
}
