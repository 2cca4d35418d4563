/*
 * Command-line tool that sends a loader and firmware image over Ethernet to a single device
 * waiting in boot mode. It parses -i, -l and -w, discovers devices on the chosen interface,
 * requires exactly one boot-mode node, and checks that both files exist. It then hands the files
 * to GhnLib.iEthBoot with that node's MAC. Normal-mode nodes found by discovery are ignored. Any
 * failed step prints an error and exits with -1, and success exits with 0.
 */
package production;

import gnu.getopt.Getopt;

import java.io.File;
import java.util.ArrayList;

public class GhnEthBoot {

	/**
	 * Default paths are relative to the working directory, and -l and -w replace them before use.
	 */
	static String sLoader = "./loader.bin"; 
	static String sFw = "./fw.bin"; 
	
	public static void main(String[] args) {
		int iNicIndex = -1;
		int iRet = 0;
		ArrayList<byte[]> normalNodes = null;
		ArrayList<byte[]> bootNodes = null;
		
		String sUsage = "Usage:\r\n" +
				"GhnEthBoot -i <nic_ip> [-l <loader_file>] [-w <firmware_file>]\r\n" +
				"-i <nic_ip> - ip address of nic\r\n" +
				"-l <loader_file> - specify ethernet loader file, used for boot mode. [default: loader.bin]\r\n" +
				"-w <firmware_file> - specify firmware file, used for boot mode. [default: fw.bin]\r\n";
		
		
		//parse input parameters
		Getopt g = new Getopt("GhnUpgrade", args, "i:l:w:h");
		int c;
		
		while ((c = g.getopt()) != -1) {

			switch(c)
			{
			case 'i': //ip address of Nic 
				String arg = g.getOptarg();
				iNicIndex = Nic.getNicIndexByIp(arg);
				if(iNicIndex < 0)
				{
					System.out.println("Error: invalid ip"); 
					System.exit(-1); 
				}
				break;
			case 'l': //ethernet loader file
				arg = g.getOptarg();
				sLoader = arg; 
				break;
			case 'w': //firmware file
				arg = g.getOptarg();
				sFw = arg; 
				break;
			case 'h':
				System.out.println(sUsage); 
				System.exit(0); 
			default:
				System.out.print("Error: invalid option " + c + "\r\n"); 
				System.exit(-1);            
			}
			
		}
		
		// iNicIndex must be valid
		if(iNicIndex < 0)
		{
			System.out.println("Error: please input IP of NIC"); 
			System.exit(-1); 
		}
		
		normalNodes = new ArrayList<byte[]>();
		bootNodes = new ArrayList<byte[]>(); 
		try {
			GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes); 
		} catch (Exception e) {
			System.out.println("Error:System.exit(-1);as following."); 
			e.printStackTrace(); 
			System.exit(-1); 
		}
				
		int iBootCnt = bootNodes.size(); 
		for(int i=0; i<iBootCnt; i++)
		{
			byte[] pbMac = bootNodes.get(i);
			System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (boot)");
		}
		// iEthBoot targets one MAC, so both zero boot nodes and two or more end the run here.
		if(iBootCnt == 0)
		{
			System.out.println("Error: no G.hn devices in boot mode."); 
			System.exit(-1); 
		}
		else if(iBootCnt > 1)
		{
			System.out.println("Error: several G.hn devices in boot mode."); 
			System.exit(-1); 
		}
		
		// exists() checks only that the path is present, not that it is readable.
		File loader = new File(sLoader); 
		if(!loader.exists())
		{
			System.out.println("Error: failed to open ethernet loader file: " + sLoader); 
			System.exit(-1); 
		}
		
		File fw = new File(sFw); 
		if(!fw.exists())
		{
			System.out.println("Error: failed to open firmware file: " + sFw); 
			System.exit(-1); 
		}
		
		// After the count check, bootNodes.get(0) is the only boot node.
		iRet = GhnLib.iEthBoot(iNicIndex, loader, fw, bootNodes.get(0)); 
		if(iRet != 0)
		{
			System.out.println("Error: failed to boot it up by eth."); 
			System.exit(-1); 
		}
		System.out.println("Ethernet boot ok."); 
		System.exit(0); 
	}

}
