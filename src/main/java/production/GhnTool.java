/*
 * A command-line tool that works on G.hn devices reached through one local network card. It
 * upgrades flash, reads firmware versions, gets or sets parameters, reboots, reads link rates and
 * changes the MAC address. main parses the options into the static fields and then calls one
 * command method. That method reads those fields, finds the target device by discovery when no
 * target MAC was given, and talks to it through GhnLib parameter calls, a telnet session or the
 * SCP and L2 upload classes. Every command method ends the process with System.exit, so it never
 * returns normally.
 */
package production;

import SCP.HashGenerator;
import SCP.L2fwserver;
import SCP.ScpClient;

import gnu.getopt.Getopt;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * All state is static and is shared between main and the command methods. The commands also write
 * to it: discovery fills pbTargetMac, and the rate and upgrade commands fill pbRemoteMac and
 * pbNewMac.
 */
public class GhnTool {
	/**
	 * Relative paths, resolved against the working directory. They are only opened when upgrade
	 * finds a device in boot mode.
	 */
	static String sLoader = "./loader.bin";
	static String sFw = "./fw.bin";
	static String sUpgFlashSection = "RAW";
	/**
	 * -1 means no card is chosen yet. main refuses to run any command while this stays negative.
	 */
	static int iNicIndex = -1;
	static String sNicIp = null;
	/**
	 * Null means that no -t was given, so each command discovers the target itself and demands
	 * exactly one match.
	 */
	static byte[] pbTargetMac = null;
	static byte[] pbRemoteMac = null;
	static File image_file = null;
	static boolean fgReboot = false;
	static byte[] pbNewMac = null;
	
	static String sParaCmd = null;
	static String sParameter = null;
	static String sValue = null;
	static String sType = null;
	static String sPasswd = null;
	/**
	 * Printed for -h, and by upgrade when the card, the target or the flash file is still missing.
	 */
	static String sUsage =
		"Usage:\r\n" +
		"GhnTool -i <nic_ip> -c <upgrade/version/parameter/reboot/rate/macconfig>\r\n" +
		"-i <nic_ip> - ip address of nic\r\n" +
		"-c <upgrade/version/parameter/reboot/rate/macconfig> - the main function\r\n\r\n" +
		"For [-c macconfig]\r\n" +
		"-t <target_mac(xx:xx:xx:xx:xx:xx)> -n <new_mac>\r\n"+
		"For [-c upgrade]\r\n" +
		"[-t <target_mac(xx:xx:xx:xx:xx:xx)>] [-s <RAW/OSUP/FACTORY/CONFIG>] -f <flash_file> [-n <new_mac>] [-l <loader_file>] [-w <firmware_file>] [-b]\r\n" +
		"-t <target_mac> - specify the target mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n" +
		"-s <RAW/OSUP/FACTORY/CONFIG> - flash section to be upgraded. [default: RAW]\r\n" +
		"-f <flash_file> - flash file name\r\n" +
		"-l <loader_file> - specify ethernet loader file, used for boot mode. [default: loader.bin]\r\n" +
		"-w <firmware_file> - specify firmware file, used for boot mode. [default: fw.bin]\r\n" +
		"-n <new_mac> - new mac. format: xx:xx:xx:xx:xx:xx\r\n" +
		"-b - reboot after all done.\r\n\r\n" +
		
		"For [-c version]\r\n" +
		"[-t <target_mac(xx:xx:xx:xx:xx:xx)>]\r\n" +
		"-t <target_mac> - specify the target mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n\r\n" +
		
		"For [-c parameter]\r\n" +
		"[-t <target_mac(xx:xx:xx:xx:xx:xx)>] -o <get/set> -p <para> [-v <val> -y <type> -a <password>]\r\n" +
		"-o <get/set> - get or set parameter\r\n" +
		"-p <para> - parameter\r\n" +
		"-v <val> - value, for [set]\r\n" +
		"-y <type> - type, for [set]\r\n" +
		"-a <password> - password, for [set]\r\n" +
		
		"For [-c reboot]\r\n" +
		"[-t <target_mac(xx:xx:xx:xx:xx:xx)>]\r\n" +
		"-t <target_mac> - specify the target mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n\r\n" +
		
		"For [-c rate]\r\n" +
		"[-t <target_mac(xx:xx:xx:xx:xx:xx)>] [-r <remote_mac(xx:xx:xx:xx:xx:xx)>]\r\n" +
		"-t <target_mac> - specify the target mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n" +
		"-r <remote_mac> - specify the remote mac (format: xx:xx:xx:xx:xx:xx), otherwise auto query the mac.\r\n\r\n";
	
	@SuppressWarnings("static-access")
	public static void main(String[] args) {
		String sImageFileName = null;
		int opt;
		String sCmd = null;
		// In the option string, a letter followed by ':' takes an argument. Only b and h are bare
		// flags.
		Getopt getopt = new Getopt("GhnTool", args, "a:bc:f:hi:l:n:o:p:r:s:t:v:w:y:");
		// Options are handled in the order given, and a repeated option replaces the earlier
		// value. Options that fail a check end the process at once with -1.
		while ((opt = getopt.getopt()) != -1)
			switch (opt) {
				case 'c':
					sCmd = getopt.getOptarg();
					break;
					
				case 'i':
					sNicIp = getopt.getOptarg();
					// The IP is turned into a card index right away, so an address not held by any
					// local card stops the tool before the command runs.
					iNicIndex = Nic.getNicIndexByIp(sNicIp);
					if (0 > iNicIndex) {
						System.out.println("Error: invalid ip");
						System.exit(-1);
					}
					break;
					
				case 't':
					String sTargetMac = getopt.getOptarg();
					// A MAC string that cannot be parsed comes back as null, which is treated as
					// fatal. The same rule holds for -r and -n below.
					pbTargetMac = GhnLib.macHexStringToByteArray(sTargetMac);
					if (null == pbTargetMac) {
						System.out.println("Error: invalid target_mac");
						System.exit(-1);
					}
					break;
					
				case 'r':
					String sRemoteMac = getopt.getOptarg();
					pbRemoteMac = GhnLib.macHexStringToByteArray(sRemoteMac);
					if (null == pbRemoteMac) {
						System.out.println("Error: invalid remote_mac");
						System.exit(-1);
					}
					break;
					
				case 'n':
					String sNewMac  = getopt.getOptarg();
					pbNewMac = GhnLib.macHexStringToByteArray(sNewMac);
					if (null == pbNewMac) {
						System.out.println("Error: invalid new_mac");
						System.exit(-1);
					}
					break;
					
				case 's':
					sUpgFlashSection = getopt.getOptarg();
					break;
					
				case 'f':
					sImageFileName = getopt.getOptarg();
					// The file is only checked for existence here. It is opened later, by the
					// upgrade path.
					image_file = new File(sImageFileName);
					if (!image_file.exists()) {
						System.out.println("Error: " + sImageFileName + " doesn't exist.");
						System.exit(-1);
					}
					break;
					
				case 'l':
					sLoader = getopt.getOptarg();
					break;
					
				case 'w':
					sFw = getopt.getOptarg();
					break;
					
				case 'b':
					fgReboot = true;
					break;
				
				case 'o':
					sParaCmd = getopt.getOptarg();
					// Only the exact lowercase words get and set are accepted.
					if (!sParaCmd.equals("get") && !sParaCmd.equals("set")) {
						System.out.println("Error: invalid [-o] option");
						System.exit(-1);
					}
					break;
					
				case 'p':
					sParameter = getopt.getOptarg();
					break;
					
				case 'v':
					sValue = getopt.getOptarg();
					break;
					
				case 'y':
					sType = getopt.getOptarg();
					break;
					
				case 'a':
					sPasswd = getopt.getOptarg();
					break;

				case 'h':
				default:
					if (opt == 'h') {
						System.out.println(sUsage);
						System.exit(0);
					} else {
						// opt is an int, so this prints the option's character code as a number,
						// not the letter itself.
						System.out.print("Error: invalid option "+opt+"\r\n");
						System.exit(-1);		
					}
			}
		// A command without -i stops here, so every command method may assume a valid iNicIndex.
		if (iNicIndex < 0) {
			System.out.println("Error: please input IP of NIC");
			System.exit(-1);
		}
		
		// A missing or unknown -c value falls through to the error branch.
		if ("upgrade".equals(sCmd)) {
			vCmdUpgrade();
		} else if ("macconfig".equals(sCmd)) {
			vCmdMacconfig();
		} else if ("version".equals(sCmd)) {
			vCmdVersion();
		} else if ("parameter".equals(sCmd)) {
			vCmdParameter();
		} else if ("reboot".equals(sCmd)) {
			vCmdReboot();
		} else if ("rate".equals(sCmd)) {
			vCmdRate();
		} else {
			System.out.println("Error: invalid [-c] option");
			System.exit(-1);
		}
		System.exit(-1);
	}

	/**
	 * Needs exactly one normal-mode device when -t is absent. The remote peer comes from -r, or
	 * else from the device's own MAC list. The remote's index then selects one entry each from the
	 * TX_BPS and RX_BPS lists, and both rates are printed.
	 */
	public static void vCmdRate() {
		int iRemoteIdx = -1;
		int iTxRate = 0;
		int iRxRate = 0;
		
		if (null == pbTargetMac) {
			ArrayList<byte[]> normalNodes = null;
			ArrayList<byte[]> bootNodes = null;
	
			normalNodes = new ArrayList<byte[]>(); 
			bootNodes = new ArrayList<byte[]>(); 
			try {
				// Discovery fills the two lists. This command only uses the normal-mode list.
				GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
			} catch (Exception e) {
				System.out.println("Error:System.exit(-1);as following.");
				e.printStackTrace();
				System.exit(-1);
			}
		
			int iNormalCnt = normalNodes.size();
			for (int i=0; i<iNormalCnt; i++) {
				byte[] pbMac = normalNodes.get(i);
				System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (normal)");
			}
			if (0 == iNormalCnt) {
				System.out.println("No normal G.hn devices found.");
				System.exit(-1);
			}
			else if (iNormalCnt > 1) {
				System.out.println("Several normal G.hn devices found, please specify the target by [-t] option.");
				System.exit(-1);
			}
			// The discovered MAC is stored in the shared field, so every later query in this
			// method is sent to it.
			pbTargetMac = normalNodes.get(0);
		
		}
		// With -r given, iRemoteIdx is the position of that MAC in DIDMNG.GENERAL.MACS, plus one, and a
		// MAC missing from that list ends the command with an error.
		if (null != pbRemoteMac)
		{
			String sPara = "DIDMNG.GENERAL.MACS";
			// The list is comma-separated. If -r names a MAC that appears twice, the last match
			// wins, because the loop does not stop at the first one.
			String sRMacs[] = ((String) GhnLib.htGetParameters(iNicIndex, sPara, pbTargetMac).get(sPara)).split(",");
			for (int i=0; i<sRMacs.length; i++)
			{
				if (Arrays.equals(GhnLib.macHexStringToByteArray(sRMacs[i]), pbRemoteMac)) {
					iRemoteIdx = i+1;
				}
			}
			if (iRemoteIdx < 0) {
				System.out.println("Error: no remote G.hn device " + GhnLib.macInBytesToString(pbRemoteMac));
				System.exit(-1);
			}
		}
		else
		{
			String sPara;
			String sRet = null;
		
			sPara = "DIDMNG.GENERAL.NUM_DIDS";
			Hashtable ht = GhnLib.htGetParameters(iNicIndex, sPara, pbTargetMac);
			sRet = null == ht ? null : (String) ht.get(sPara);
			System.out.println(sPara + "=" + sRet);
			if (null == sRet) {
				System.out.println("Error: failed to get " + sPara);
				System.exit(-1);
			}
			else {
				// Only a count of exactly 2 gets past this point. Larger counts need -r, and
				// smaller ones mean there is no peer.
				int iNum = Integer.parseInt(sRet);
				if (iNum > 2) {
					System.out.println("Several remote G.hn devices found, please specify the remote by [-r] option.");
					System.exit(-1);
				}
				else if (iNum < 2) {
					System.out.println("Error: no remote G.hn devices found.");
					System.exit(-1);
				}
			}

		
			sPara = "DIDMNG.GENERAL.MACS";
			ht = GhnLib.htGetParameters(iNicIndex, sPara, pbTargetMac);
			sRet = null == ht ? null : (String) ht.get(sPara);
			System.out.println(sPara + "=" + sRet);
			if (null == sRet) {
				System.out.println("Error: failed to get " + sPara);
				System.exit(-1);
			}
			String sRMacs[] = sRet.split(",");
			// The first listed MAC that differs from the target becomes the remote. For example,
			// the list "A,B" with target A gives remote B and index 2.
			for (int i=0; i<sRMacs.length; i++)
			{
				String sRemoteMac = sRMacs[i];
				byte[] pbTmp = GhnLib.macHexStringToByteArray(sRemoteMac);
				if (!Arrays.equals(pbTmp, pbTargetMac)) {
					pbRemoteMac = pbTmp;
					iRemoteIdx = i+1;
					break;
				}
			}
		} 
		{
			String sPara, sRet;
			sPara = "DIDMNG.GENERAL.TX_BPS";
			Hashtable ht = GhnLib.htGetParameters(iNicIndex, sPara, pbTargetMac);
			sRet = null == ht ? null : (String) ht.get(sPara);
			System.out.println(sPara + "=" + sRet);
			if (null == sRet) {
				System.out.println("Error: failed to get " + sPara);
				System.exit(-1);
			}
			String sTx[] = sRet.split(",");
			// The index is one past the MAC's list position. With remote B above, this reads
			// sTx[2].
			iTxRate = Integer.parseInt(sTx[iRemoteIdx]);

		
			sPara = "DIDMNG.GENERAL.RX_BPS";
			ht = GhnLib.htGetParameters(iNicIndex, sPara, pbTargetMac);
			sRet = null == ht ? null : (String) ht.get(sPara);
			System.out.println(sPara + "=" + sRet);
			if (null == sRet) {
				System.out.println("Error: failed to get " + sPara);
				System.exit(-1);
			}
			String sRx[] = sRet.split(",");
			iRxRate = Integer.parseInt(sRx[iRemoteIdx]);
		}
		// Raw values are scaled by 32/1000 before printing. A TX_BPS entry of 125000 prints as
		// 125000*32/1000 = 4000.
		System.out.println(GhnLib.macInBytesToString(pbTargetMac) + " -> " +
			GhnLib.macInBytesToString(pbRemoteMac) + 
			" rate: " + (iTxRate*32)/1000 + " bps");
		System.out.println(GhnLib.macInBytesToString(pbTargetMac) + " <- " +
				GhnLib.macInBytesToString(pbRemoteMac) + 
				" rate: " + (iRxRate*32)/1000 + " bps");
		System.exit(0);
		
	}

	/**
	 * Discovers a single normal-mode target when none was given, then asks it to reset by setting
	 * a parameter.
	 */
	public static void vCmdReboot() {
		int iNumRep = 2;
		String sPassword = "admin";

		if (null == pbTargetMac) {
			ArrayList<byte[]> normalNodes = null;
			ArrayList<byte[]> bootNodes = null;
	
			normalNodes = new ArrayList<byte[]>(); 
			bootNodes = new ArrayList<byte[]>(); 
			try {
				GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
			} catch (Exception e) {
				System.out.println("Error:System.exit(-1);as following.");
				e.printStackTrace();
				System.exit(-1);

			}
		
			int iNormalCnt = normalNodes.size();
			for (int i=0; i<iNormalCnt; i++) {
				byte[] pbMac = normalNodes.get(i);
				System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (normal)");
			}
			if (0 == iNormalCnt) {
				System.out.println("No normal G.hn devices found.");
				System.exit(-1);
			}
			else if (iNormalCnt > 1) {
				System.out.println("Several normal G.hn devices found, please specify the target by [-t] option.");
				System.exit(-1);
			}
			pbTargetMac = normalNodes.get(0);
	
		}
		
		// Writes value "1" with type "2" to the reset parameter, using a repeat count of 2. Only a
		// return of 0 counts as success.
		int iRet = GhnLib.iSetParameters(iNicIndex, "SYSTEM.GENERAL.HW_RESET", "1", "2", sPassword, pbTargetMac, iNumRep);

		if (0 == iRet) {
			System.out.println("Target rebooting.");
			System.exit(0);
		} else {
			System.out.println("Error: failed to reboot.");
			System.exit(-1);
		}
		
	}

	/**
	 * Runs the -o get or -o set request for the parameter named by -p on one target. The target is
	 * discovered when -t is absent.
	 */
	public static void vCmdParameter() {
		
		if (null == sParameter) {
			System.out.println("Error: please input [-p] option");
			System.exit(-1);
		}
		if (null == pbTargetMac) {
			ArrayList<byte[]> normalNodes = null;
			ArrayList<byte[]> bootNodes = null;
	
			normalNodes = new ArrayList<byte[]>(); 
			bootNodes = new ArrayList<byte[]>(); 
			try {
				GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
			} catch (Exception e) {
				System.out.println("Error:System.exit(-1);as following.");
				e.printStackTrace();
				System.exit(-1);
			}
		
			int iNormalCnt = normalNodes.size();
			for (int i=0; i<iNormalCnt; i++) {
				byte[] pbMac = normalNodes.get(i);
				System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (normal)");
			}
			if (0 == iNormalCnt) {
				System.out.println("No normal G.hn devices found.");
				System.exit(-1);
			}
			else if (iNormalCnt > 1) {
				System.out.println("Several normal G.hn devices found, please specify the target by [-t] option.");
				System.exit(-1);
			}
			pbTargetMac = normalNodes.get(0);
		}
		// When -o was not given at all, sParaCmd is null and the request lands in the final error
		// branch.
		if ("get".equals(sParaCmd)) {
			
			Hashtable ht = GhnLib.htGetParameters(iNicIndex, sParameter, pbTargetMac);
			if (null == ht) {
				System.out.println("Error: failed to get " + sParameter);
				System.exit(-1);
			}
			String sRet = (String) ht.get(sParameter);
			if (null == sRet) {
				System.out.println("Error: failed to get " + sParameter);
				System.exit(-1);
			} else {
				System.out.println(sParameter + "=" + sRet);
			}
		} else if ("set".equals(sParaCmd)) {
			
			// set needs -a and -v. -y is optional, and sType is passed on as null when it is
			// missing.
			if (null == sPasswd) {
				System.out.println("Error: please input [-a]\r\n");
				System.exit(-1);
			}
			if (null == sParameter) {
				System.out.println("Error: please input [-p]\r\n");
				System.exit(-1);
			}
			
			if (null == sValue) {
				System.out.println("Error: please input [-v]\r\n");
				System.exit(-1);
			}
			int iRet = GhnLib.iSetParameters(iNicIndex, sParameter, sValue, sType, sPasswd, pbTargetMac, 2);
			if (0 != iRet) {
				System.out.println("Error: failed to set " + sParameter + "=" + sValue);
				System.exit(-1);
			} else {
				System.out.println("ok, " + sParameter + "=" + sValue);
			}
		}else {
			System.out.println("Error: invalid [-o] option");
			System.exit(-1);
		}
		System.exit(0);
	}
	
	/**
	 * Unlike the other commands, this one always runs discovery and lists every device it finds.
	 * -t only narrows the listing. Normal-mode devices get a firmware version query, while
	 * boot-mode devices are only listed.
	 */
	public static void vCmdVersion() {
		
		ArrayList<byte[]> normalNodes = null;
		ArrayList<byte[]> bootNodes = null;
		boolean fgFoundTarget = false;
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
		for (int i=0; i<iNormalCnt; i++) {
			byte[] pbMac = normalNodes.get(i);
			// With -t set, any device whose MAC differs from it is skipped.
			if ((null != pbTargetMac) && !Arrays.equals(pbTargetMac, pbMac)) {
				continue;
			}
			Hashtable ht = GhnLib.htGetParameters(iNicIndex, "SYSTEM.GENERAL.FW_VERSION", pbMac);
			// A failed query prints the version as null instead of stopping the tool.
			String sFwVer = null == ht ? null : (String) ht.get("SYSTEM.GENERAL.FW_VERSION");
			System.out.println(GhnLib.macInBytesToString(pbMac) + " (normal): " + sFwVer);
			fgFoundTarget = true;
		}
		
		int iBootCnt = bootNodes.size();
		for (int i=0; i<iBootCnt; i++) {
			byte[] pbMac = bootNodes.get(i);
			if ((null != pbTargetMac) && !Arrays.equals(pbTargetMac, pbMac)) {
				continue;
			}
			System.out.println(GhnLib.macInBytesToString(pbMac) + " (boot)");
			fgFoundTarget = true;
		}
		
		// Finding nothing is only reported. The exit code is still 0.
		if (!fgFoundTarget) {
			System.out.println("Can't find the G.hn device.");
		}
		System.exit(0);
	}
	/**
	 * Changes a device's MAC over telnet. It first learns the device's link-local IPv6 address,
	 * then logs in and sends the MAC commands in a fixed order. After that it waits, queries the
	 * device at its new MAC and compares the answer.
	 */
	public static void vCmdMacconfig() {
		byte[] rcvbuf =new byte[1024];
		byte[] sendbuf = new byte[100];
		String sIpv6Scope = null;
		String sTmp = null;
		String sIpv6 = null;
		StringBuilder curMsg = new StringBuilder();
		TelnetClient telnet=new TelnetClient();
		
		if (null == pbNewMac) {
			System.out.println("Error: please input [-n] option");
			System.exit(-1);
		}
		try {
			// Relies on the shared pbTargetMac. Unlike the other commands, this one does not run
			// discovery first.
			sIpv6 = (String) GhnLib.htGetParameters(iNicIndex, "TCPIP.IPV6.LINK_LOCAL_IP_ADDRESS", pbTargetMac).get("TCPIP.IPV6.LINK_LOCAL_IP_ADDRESS");
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("failed to get ipv6 addr");
			System.exit(1);
		}
		
		// find the scope id of the local interface that owns the given NIC ip
		try
		{
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface netint : Collections.list(nets)) {
				boolean fgGotIpv4 = false;
				boolean fgGotIpv6 = false;
				Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
				for (InetAddress inetAddress : Collections.list(inetAddresses)) {
					if (sNicIp.equals(inetAddress.getHostAddress())) {
						fgGotIpv4 = true;
					}
					// Any address containing fe80 counts as link-local. When a card has several
					// such addresses, the last one listed is kept in sTmp.
					if (inetAddress.getHostAddress().contains("fe80")){
						fgGotIpv6 = true;
						sTmp = inetAddress.getHostAddress();
					}
				}
				if (fgGotIpv4 && fgGotIpv6) {
					// Keeps everything from '%' onward. "fe80:0:0:0:1%eth0" gives "%eth0", which
					// is appended to the device address so the connection goes out through that
					// interface.
					sIpv6Scope = sTmp.substring(sTmp.indexOf("%"));
					break;
				}
			}
		}catch(SocketException e1) {
			e1.printStackTrace();
		}
		
		try {
			// Port 40000 on the device's link-local address.
			telnet.connect(sIpv6 + sIpv6Scope, 40000);
		}catch(IOException e) {
			e.printStackTrace();
			System.out.println("telnet failed to connect.");
			System.exit(1);
		}
		
		// end holds the prompt the loop is waiting for, and sendbuf holds the last command sent.
		// Together they form the state of the login-and-command sequence.
		String end = "(LOCAL)Username:";
		
		try {
            int bytes;
            // Output is gathered into curMsg until the awaited prompt appears. A read of -1 (end
            // of stream) ends the loop without finishing the sequence.
            while (-1 != (bytes = telnet.getInputStream().read(rcvbuf))) {
                curMsg.append(new String(rcvbuf, 0, bytes, Charset.forName("UTF-8")));
                if (end.equals("(LOCAL)Username:") && curMsg.indexOf(end) >= 0) {
                	sendbuf = "user\r\n".getBytes();
                    // Clearing the buffer after each send stops an old prompt from matching again
                    // on the next read.
                    curMsg.setLength(0);
                    telnet.getOutputStream().write(sendbuf);
                    telnet.getOutputStream().flush();
                    end = "(LOCAL)Password:";
                }else if (end.equals("(LOCAL)Password:") && curMsg.indexOf(end) >= 0) {
                	sendbuf = "TELNET_PASSWORD\r\n".getBytes();
                    curMsg.setLength(0);
                    telnet.getOutputStream().write(sendbuf);
                    telnet.getOutputStream().flush();
                    end = "#user@/>";
                }else if (end.equals("#user@/>") && curMsg.indexOf(end) >= 0) {
                	// At the shell prompt, the previous command chooses the next one: password,
                	// then "sys s0l 0", then "sys mac c", then "hw rst". After "hw rst" the loop
                	// breaks.
                	String sSend = new String(sendbuf, "UTF-8");
                	if (sSend.equals("TELNET_PASSWORD\r\n")) {
                		sendbuf = "sys s0l 0\r\n".getBytes();
                        curMsg.setLength(0);
                        telnet.getOutputStream().write(sendbuf);
                        telnet.getOutputStream().flush();
                	}else if (sSend.equals("sys s0l 0\r\n")) {
                		// For a byte, %02X prints the unsigned value, so the byte -85 prints as
                		// AB.
                		sTmp = String.format("sys mac c 0x%02X 0x%02X 0x%02X 0x%02X 0x%02X 0x%02X\r\n",
                		pbNewMac[0],pbNewMac[1],pbNewMac[2],
                		pbNewMac[3],pbNewMac[4],pbNewMac[5]);
                		sendbuf = sTmp.getBytes();
                        curMsg.setLength(0);
                        telnet.getOutputStream().write(sendbuf);
                        telnet.getOutputStream().flush();
                	}else if (sSend.contains("sys mac c")) {
                		sendbuf = "hw rst\r\n".getBytes();
                        curMsg.setLength(0);
                        telnet.getOutputStream().write(sendbuf);
                        telnet.getOutputStream().flush();
                        break;
                	}
                	end = "#user@/>";
                }
            }
        } catch (IOException e)
		{
            e.printStackTrace();
        }
		
		try {
			telnet.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("telnet disconnect failed.");
			System.exit(1);
		}
		
		try {
			// Waits 10 seconds so the device can restart with its new MAC before it is queried.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			// The query is sent to the new MAC, so it only gets an answer if the change took
			// effect.
			end = (String) GhnLib.htGetParameters(iNicIndex, "SYSTEM.PRODUCTION.MAC_ADDR", pbNewMac).get("SYSTEM.PRODUCTION.MAC_ADDR");
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("change MAC failed.");
			System.exit(1);
		}
		
		// Builds the expected text in uppercase with colons, for example 00:11:22:AA:BB:CC. The
		// comparison below is case-sensitive.
		sTmp = String.format("%02X:%02X:%02X:%02X:%02X:%02X",pbNewMac[0],pbNewMac[1],pbNewMac[2],
				pbNewMac[3],pbNewMac[4],pbNewMac[5]);
		
		if (end.equals(sTmp)) {
			System.out.println("change MAC ok.");
			System.exit(0);
		}else {
			System.out.println("change MAC failed.");
			System.exit(1);
		}
	}
	
	/**
	 * Without -t, exactly one device must be found in either mode. A boot-mode device is first
	 * booted over Ethernet with the loader and firmware files, then found again in normal mode.
	 * After that the flash section is uploaded, a RAW upgrade also writes the MAC, and -b reboots
	 * the device at the end.
	 */
	public static void vCmdUpgrade() {
		int iNumRep = 2;
		int iRet = 0;
		ArrayList<byte[]> normalNodes = null;
		ArrayList<byte[]> bootNodes = null;
		String sPassword = "admin";
		
		if (null == pbTargetMac) {
			normalNodes = new ArrayList<byte[]>(); 
			bootNodes = new ArrayList<byte[]>(); 
			try {
				GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
			} catch (Exception e) {
				System.out.println("Error:System.exit(-1);as following.");
				e.printStackTrace();
				System.exit(-1);
			}
		
			int iNormalCnt = normalNodes.size();
			for (int i=0; i<iNormalCnt; i++) {
				byte[] pbMac = normalNodes.get(i);
				System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (normal)");
			}
			int iBootCnt = bootNodes.size();
			for (int i=0; i<iBootCnt; i++) {
				byte[] pbMac = bootNodes.get(i);
				System.out.println("Found " + GhnLib.macInBytesToString(pbMac) + " (boot)");
			}
			// Both modes count toward the total, so one normal and one boot device together are
			// rejected as several.
			if (0 == iNormalCnt && 0 == iBootCnt) {
				System.out.println("No G.hn devices found.");
				System.exit(-1);
			}
			else if ((iNormalCnt + iBootCnt) > 1) {
				System.out.println("Several G.hn devices found, please specify the target by [-t] option.");
				System.exit(-1);
			}
			if (1 == iNormalCnt) {
				pbTargetMac = normalNodes.get(0);
			} else if (1 == iBootCnt) {
				File loader = new File(sLoader);

				if (!loader.exists()) {
					System.out.println("Error: failed to open ethernet loader: " + sLoader);
					System.exit(-1);
				}

				File fw = new File(sFw);
				if (!fw.exists()) {
					System.out.println("Error: failed to open firmware: " + sFw);
					System.exit(-1);
				}
				// Only 0 counts as a successful Ethernet boot. Any other value ends the command.
				iRet = GhnLib.iEthBoot(iNicIndex, loader, fw, bootNodes.get(0));
				if (0 == iRet) {
					System.out.println("Re-detecting G.hn device...");	
					// Polls up to 10 times, 2 seconds apart, which is roughly 20 seconds, until
					// the device shows up in normal mode.
					for (int i=0; i<10; i++) {
						normalNodes.clear();
						bootNodes.clear();
						try {
							GhnLib.vMacDiscover(Nic.getNics(), iNicIndex, normalNodes, bootNodes);
						} catch (Exception e) {
							System.out.println("Error:System.exit(-1);as following.");
							e.printStackTrace();
							System.exit(-1);

						}
						if (normalNodes.size() > 0) {
							break;
						}
						try {
							Thread.sleep(2*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (normalNodes.size() == 0) {
						System.out.println("No G.hn devices found.");
						System.exit(-1);						
					}
					else if (normalNodes.size() == 1) {
						pbTargetMac = normalNodes.get(0);
						System.out.println("Found " + GhnLib.macInBytesToString(pbTargetMac) + " (normal)");	
					}
				else {
					System.out.println("Several G.hn devices found, please specify the target by [-t] option.");
					System.exit(-1);
					}
				}
				else {
					System.out.println("Error: found one device in boot mode but failed to boot it up by eth.");
					System.exit(-1);
				}	
			}
		}
		
		// Also catches a missing -f, since image_file is only set by that option.
		if ((iNicIndex < 0) || (null == pbTargetMac) || (null == image_file)) {
			System.out.println(sUsage);
			System.exit(-1);
		}

		// A new MAC is only allowed with the RAW section, because only that path writes the MAC
		// afterwards.
		if (!sUpgFlashSection.equals("RAW") && (null != pbNewMac)) {
			System.out.println("Error: can't change MAC in " + sUpgFlashSection + " upgrade.");
			System.exit(-1);
		}
		// The upgrade and every parameter set after it use a repeat count of 1, not 2.
		iNumRep = 1;
		System.out.println("Start to upgrade...");
		iRet = iUpgrade(sUpgFlashSection, iNicIndex, image_file, sPassword, pbTargetMac, iNumRep);
	
		if (0 != iRet) {
			System.out.println("upgrade failed");
			System.exit(-1);
		}
		
		if (sUpgFlashSection.equals("RAW")) {
			if (null == pbNewMac) {
				// Without -n, the device's current MAC is written back, so a RAW upgrade always
				// ends with a MAC write.
				pbNewMac = pbTargetMac;
			}
			
			System.out.println("Set MAC address to " + GhnLib.macInBytesToString(pbNewMac));
			
			// Writes the MAC text with type "8", addressed to the old MAC.
			iRet = GhnLib.iSetParameters(iNicIndex, "SYSTEM.PRODUCTION.MAC_ADDR", GhnLib.macInBytesToString(pbNewMac), "8", sPassword, pbTargetMac, iNumRep);
			
			if (0 != iRet) {
				System.out.println("Error: failed to set new mac address.");
				System.exit(-1);
			}
		}
		System.out.println(sUpgFlashSection + " upgrade ok");
		
		// With -b, a failed reboot exits with -1 even though the upgrade itself worked.
		if (fgReboot){
			iRet = GhnLib.iSetParameters(iNicIndex, "SYSTEM.GENERAL.HW_RESET", "1", "2", sPassword, pbTargetMac, iNumRep);
			if (0 == iRet) {
				System.out.println("Target rebooting.");
			}
			else {
				System.out.println("Error: failed to reboot.");
				System.exit(-1);
			}
		}
		System.exit(0);
	}
	
	/**
	 * Uploads a file to one flash section. An L2 server is started to stream the file, and an SCP
	 * post sets three upgrade parameters on the device. The method then polls the L2 server,
	 * printing progress, until it reports a result. It returns 0 on success and -1 on any error it
	 * detects.
	 */
	public static int iUpgrade(String sFlashSection, int iNicIndex, File file, String sPassword, byte[] bTargetMac, int iNumRep) 
	{  	
		ScpClient scpclient;
		L2fwserver l2fwserver;
		String  response;

		// Three parameter names, separated by ';'. The value string below lists their values in
		// the same order.
		String l2parameterspost="FLUPGRADE.GENERAL.SOURCE;"
				+ "FLUPGRADE.GENERAL.SECTION;"
				+ "FLUPGRADE.GENERAL.START";
		String  l2parametersvalue= null;
		
		HashGenerator keyGen;
		byte[] key1 = null;
		
		// An unknown section name returns -1 before any network activity starts. For example,
		// "RAW" maps to the values "L2;RAW;1".
		if (sFlashSection.equals("RAW")) {
		    l2parametersvalue = "L2;RAW;1";
		}
		else if (sFlashSection.equals("OSUP")) {
		    l2parametersvalue = "L2;osup;1";
		}
		else if(sFlashSection.equals("FACTORY")) {
			l2parametersvalue = "L2;factory;1";
		}
		else if(sFlashSection.equals("CONFIG")) {
			l2parametersvalue = "L2;Config;1";
		}
		else {
		    System.out.println("Error: unsupport flash section");
			return -1;
		}
			
	    if(iNicIndex==-1 || bTargetMac==null || file==null ) 
	    { 	
	    	System.out.println("Error: invalid parameters");
			return -1;
	    }

		scpclient=new ScpClient();
		l2fwserver=new L2fwserver();

		if(l2parametersvalue.contains("Firmware"))
		{
			if(!l2fwserver.magic_word_check(file)) 
			{
				System.out.println("Error: magic work check failed.");
				return -1;
			}
		}
		 
		// The L2 server is started before the parameters are posted. The post is what tells the
		// device to begin the upgrade.
		l2fwserver.l2fwserverStart(iNicIndex, bTargetMac, file, null,1);
		keyGen = new HashGenerator();

		try {
			// The password is hashed into key1. If hashing throws, key1 stays null and is still
			// passed to the post.
			key1 = keyGen.hashGenerator(sPassword);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		response="";
		scpclient.scpPostStart(iNicIndex, l2parameterspost, l2parametersvalue, "12;10;0", sPassword, key1,bTargetMac, iNumRep);
		// Polls every 200 ms until the SCP client has a reply. There is no upper limit on waiting.
		while ((response = scpclient.readResponse()) == "") {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		
		if (response.startsWith("OK")) {
			Hashtable resultSet = scpclient.readSetParametersHashtable();
			// A reply that starts with OK can still carry a per-parameter error. That shows up as
			// ERROR in the result table's text.
			if(resultSet.toString().contains("ERROR")) {
				System.out.println("Error: failed to set parameters.");
				return -1;
			}
			
			long lTotalFramesToTrx = l2fwserver.readTotalFrames();
			boolean fgEraseFlash = false;
			int iPercentageDisp = 0;
			// The loop runs while the L2 server reports INIT and prints progress about once a
			// second.
			while ((response = l2fwserver.readResponse()) == "INIT") {
				// Once every frame is sent, the loop only waits for the device's result, e.g. while
				// it writes flash. Checking the frame count before the division also means a total
				// of zero is never divided by.
				if (l2fwserver.readCurrentFrames() >= lTotalFramesToTrx) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				int iCurrentFrames = (int)l2fwserver.readCurrentFrames();
				// For example, 60 of 200 frames gives 60*100/200 = 30 percent.
				int iPercentage = iCurrentFrames*100/(int)lTotalFramesToTrx;
				// Each printed line raises the threshold by 25. From 30% the threshold becomes 25.
				// Then 35% still prints and moves it to 50, and 40% does not.
				if (iPercentage > iPercentageDisp || iPercentage == 100) {
					System.out.println("Uploading... " + iPercentage + "%");
					iPercentageDisp += 25;
				}
				else if (!fgEraseFlash){
					System.out.println("Be patient, erasing flash memory...");
					fgEraseFlash = true;
				}
			}
			// Any result that contains neither SUCCESSFUL nor ERROR still leads to a return of 0.
			String result = l2fwserver.readResponse();
			if (result.contains("SUCCESSFUL")) {
				System.out.println("Upgrade successfully done.");
			} else if (result.contains("ERROR")) {
				System.out.println("Error: firmware upgrade failed");
				return -1;
			}
			// initResponse is called just before success is returned.
			l2fwserver.initResponse();
			return 0;
		} else {
			System.out.println("Error: scp post failed");
			return -1;
		}
	}
}
