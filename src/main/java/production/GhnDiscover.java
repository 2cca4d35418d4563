/*
 * Command-line tool that lists G.hn devices reachable through one network card. It resolves the -i
 * address to an interface index, runs GhnLib.vMacDiscover, and prints each MAC tagged normal or
 * boot. The exit status is 0 on success or when nothing is found, and -1 for a bad option, a
 * missing or unknown address, or a discovery exception.
 */
package production;

import gnu.getopt.Getopt;

import java.util.ArrayList;

public class GhnDiscover {
	public static void main(String[] args) {
		String sUsage = "Usage:\r\n" +
				"GhnDiscover -i <nic_ip>";
		
		int iNicIndex = -1;
		ArrayList<byte[]> normalNodes = null;
		ArrayList<byte[]> bootNodes = null;
		
		//parse input parameters
		Getopt g = new Getopt("GhnDiscover", args, "i:h");
		int c;
		
		while ((c = g.getopt()) != -1) {
			switch(c)
			{
			case 'i': //ip address of Nic 
				String arg = g.getOptarg();
				iNicIndex = Nic.getNicIndexByIp(arg);
				if(iNicIndex < 0)
				{
					System.out.println("Error: invalid nic_ip"); 
					System.exit(-1); 
				}
				break;
			case 'h':
				System.out.println(sUsage); 
				System.exit(0); 
			default:
				System.out.print("Error: invalid option " + c + "\r\n"); 
				System.exit(-1);            
			}
		}
		
		// The index starts at -1, so this also catches a run without -i.
		if(iNicIndex < 0)
		{
			System.out.println("Error: please input [-i <nic_ip>]"); 
			System.exit(-1); 
		}
		
		normalNodes = new ArrayList<byte[]>(); 
		bootNodes = new ArrayList<byte[]>(); 
		try {
			GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes); 
		} catch (Exception e) {
			System.out.println("Error:System.exit(-1) as following."); 
			e.printStackTrace(); 
			System.exit(-1); 
		}
		
		int iNormalCnt = normalNodes.size(); 
		for(int i=0; i<iNormalCnt; i++)
		{
			byte[] pbMac = normalNodes.get(i);
			System.out.println(GhnLib.macInBytesToString(pbMac) + " (normal)"); 
		}
		
		int iBootCnt = bootNodes.size(); 
		for(int i=0; i<iBootCnt; i++)
		{
			byte[] pbMac = bootNodes.get(i);
			System.out.println(GhnLib.macInBytesToString(pbMac) + " (boot)"); 
		}
		// An empty result is reported but still exits with 0.
		if(iNormalCnt == 0 && iBootCnt == 0)
		{
			System.out.println("No G.hn devices found."); 
		}
		System.exit(0); 
	}
}
