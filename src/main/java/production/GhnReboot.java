/*
 * Command-line tool that reboots one device by writing 1 to its SYSTEM.GENERAL.HW_RESET parameter
 * through GhnLib.iSetParameters. Both -i and -m are required, and -m must be a 17-character
 * colon-separated MAC. It exits with 0 when the device answers OK and with -1 otherwise.
 */
package production;

import gnu.getopt.Getopt;

public class GhnReboot {

	public static void main(String[] args) {
		String sPassword = "admin"; 
		String sUsage = "Usage:\r\n" +
				"GhnReboot -i <nic_ip> -m <target_mac(xx:xx:xx:xx:xx:xx)>"; 
		int iNicIndex = -1;	
		int iNumRep = 2; 
		int iRet = 0; 
		byte[] pbTargetMac = null; 
		
		//parse input parameters
		Getopt g = new Getopt("GhnReboot", args, "i:m:h");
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
			case 'm': //Target MAC
				arg = g.getOptarg();
				// A return of null means the text was not exactly 17 characters long.
				pbTargetMac = GhnLib.macHexStringToByteArray(arg); 
				if(pbTargetMac == null)
				{
					System.out.println("Error: invalid target_mac"); 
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
		
		if(iNicIndex < 0)
		{
			System.out.println("Error: please input [-i <nic_ip>]"); 
			System.exit(-1); 
		}
		
		if(pbTargetMac == null)
		{
			System.out.println("Error: please input [-m <target_mac>]"); 
			System.exit(-1); 
		}
		
		// The value "1", type "2" and repeat count 2 are passed unchanged to
		// ScpClient.scpPostStart.
		iRet = GhnLib.iSetParameters(iNicIndex, "SYSTEM.GENERAL.HW_RESET", "1", "2", sPassword, pbTargetMac, iNumRep); 
		if (iRet == 0)
		{
			System.out.println("OK, target rebooting.");
		}else {
			System.out.println("Error: failed to reboot.");
			System.exit(-1); 
		}
		System.exit(0); 
	}
}
