/*
 * Command-line tool that resolves a capture interface from its IP address, discovers G.hn devices
 * on it and prints each device's MAC. Devices in normal mode also get their firmware version, read
 * from the device. Devices in boot mode are printed with the MAC alone. One discovery call fills
 * two lists, which the two print loops then read in turn, each filtered by the optional target
 * MAC.
 */
package production;

import gnu.getopt.Getopt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * It's a cui tool.
 * Argument:
 * -i <nic_ip>
 * -t <target_mac>
 * 		if target_mac is not input, will auto query the macs in bootmode and normal GHN mode.
 *      And print the target_mac after matching with target_mac
 * -h : help
 *
 */
public class GhnVer {

	public static void main(String[] args) {
		int iNicIndex = -1;
		byte[] pbTargetMac = null;
		ArrayList<byte[]> normalNodes = null;
		ArrayList<byte[]> bootNodes = null;
		boolean fgFoundTarget = false;

		String sUsage = "Usage:\r\n" +
		"GhnVer -i <nic_ip> [-t <target_mac(xx:xx:xx:xx:xx:xx)>]\r\n" +
		"-t <target_mac> - specify the target mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n";

		// -i and -t take a value and -h does not; each value is checked as it is parsed, so a bad
		// value exits with -1 before later options are read.
		Getopt g = new Getopt("GhnVer", args, "i:t:h");
		int c;
		String arg;
		while ((c = g.getopt()) != -1) {
			switch (c) {
			case 'i':
				arg = g.getOptarg();
				iNicIndex = Nic.getNicIndexByIp(arg);
				if (iNicIndex < 0)
				{
					System.out.println("Error: invalid nic_ip");
					System.exit(-1);
				}
				break;

			case 'h':
				System.out.println(sUsage);
				System.exit(0);
				break;

			case 't':
				arg = g.getOptarg();
				pbTargetMac = GhnLib.macHexStringToByteArray(arg);
				if(pbTargetMac == null)
				{
					System.out.println("Error: invalid target_mac");
					System.exit(-1);
				}
				break;

			default:
				// c is an int, so an unrecognized option prints as its character code.
				System.out.print("Error: invalid option " + c + "\r\n");
				System.exit(-1);
			}
		}

		// -i is the only required option; without it the index stays -1.
		if (iNicIndex < 0)
		{
			System.out.println("Error: please input [-i <nic_ip>]");
			System.exit(-1);
		}

		normalNodes = new ArrayList<byte[]>();
		bootNodes = new ArrayList<byte[]>();
		try {
			// iNicIndex is a position in the device list read when the IP was resolved, so it
			// relies on getNics returning devices in that same order.
			GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
		} catch (Exception e) {
			System.out.println("Error:System.exit(-1) as following.");
			e.printStackTrace();
			System.exit(-1);
		}

		// check normal node firstly
		int iNormalCnt = normalNodes.size();
		for(int i = 0 ; i < iNormalCnt ; i ++)
		{
			byte[] pbMac = normalNodes.get(i);
			// A null target matches every node, so without -t every discovered MAC is printed.
			if(pbTargetMac == null || Arrays.equals(pbTargetMac, pbMac) == true)
			{
				Hashtable ht = GhnLib.htGetParameters(iNicIndex, "SYSTEM.GENERAL.FW_VERSION", pbMac);
				String sFwVer = null == ht ? null : (String) ht.get("SYSTEM.GENERAL.FW_VERSION");
				System.out.println(GhnLib.macInBytesToString(pbMac) + " (normal): " + sFwVer);
				fgFoundTarget = true;
			}
		}

		// check boot node (all macs in boot mode are listed)
		int iBootCnt = bootNodes.size();
		for(int i = 0 ; i < iBootCnt ; i ++)
		{
			byte[] pbMac = bootNodes.get(i);
			if(pbTargetMac == null || Arrays.equals(pbTargetMac, pbMac) == true)
			{
				System.out.println(GhnLib.macInBytesToString(pbMac) + " (boot)");
				fgFoundTarget = true;
			}
		}

		// The exit status is 0 whether or not a device matched.
		if (fgFoundTarget == false)
			System.out.println("Can't find the G.hn device.");

		System.exit(0);
	}

}
