/*
 * Shared helpers for the command-line tools: device discovery, Ethernet boot, reading and writing
 * device parameters, and converting MACs between text and bytes. Discovery runs MacDiscover as a
 * thread and waits on it. Boot and the parameter calls start an object from the SCP package and
 * poll it in a sleep loop until its response changes. Each call builds its own objects, so no
 * state is shared between calls.
 */
package production;

import SCP.HashGenerator;
import SCP.L2fwserver;
import SCP.MacDiscover;
import SCP.ScpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import jpcap.NetworkInterface;

public class GhnLib {
	
	public static void vMacDiscover(NetworkInterface[] nics, int iNicIndex, ArrayList<byte[]> normalNodes, ArrayList<byte[]> bootNodes) throws Exception
	{
		//Discover all G.hn devices
		int iTimeout = 2000;
		MacDiscover macdiscover = new MacDiscover(nics, iNicIndex, iTimeout);
		macdiscover.start(); 
		// Waits up to 2500 ms, which is the 2000 ms discovery timeout plus 500 ms; the results are
		// read whether or not the thread has finished.
		macdiscover.join(iTimeout + 500); 
		
		int iNum = macdiscover.getFoundCount();
		if(iNum > 0)
		{
			int[] piFrameType = macdiscover.getFrameType();
			byte[][] ppbMac = macdiscover.getMacPlc(); 
			
			for(int i=0; i<iNum; i++)
			{
				// Frame type 1 marks a normal node and 2 a boot-mode node; nodes with any other
				// type are dropped.
				if(piFrameType[i] == 1)
				{
					//Normal G.hn node
					normalNodes.add(ppbMac[i]); 
				} else if(piFrameType[i] == 2)
				{
					//G.hn node in bootp mode
					bootNodes.add(ppbMac[i]); 
				}
			}
		}
		return; 
	}
	
	//Ethernet boot
	public static int iEthBoot (int iNicIndex, File loader, File fw, byte[] pbMac)
	{
		int iRet = 0;
		
		L2fwserver l2fwserver = new L2fwserver();
		l2fwserver.l2fwserverStart(iNicIndex, pbMac , loader, fw, 2);
		
		int	iPercentageDisp = 0;
		// Polls every 300 ms for as long as the server reports "INIT".
		while(l2fwserver.readResponse() == "INIT"){
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			int iTotalFrames = (int) l2fwserver.readTotalFrames();
			int iCurrentFrames = (int) l2fwserver.readCurrentFrames();
			// Prints only when the percentage is above the threshold or at 100, and each print
			// raises the threshold by 25. With 1000 frames, 260 sent gives 26%, which is above 0,
			// so it prints and the threshold becomes 25; 27% then prints again and raises it to
			// 50.
			int iPercentage = iCurrentFrames*100/iTotalFrames;
			if(iPercentage <= iPercentageDisp && iPercentage != 100)
			{
				continue;
			}
			
			System.out.println("Ethernet booting... " + iPercentage + "%");
			iPercentageDisp += 25; 
		}
		
		// A final response without "SUCCESSFUL" counts as failure and gives -1.
		if(!l2fwserver.readResponse().contains("SUCCESSFUL")){ //Data Image upload process failed
			System.out.println("Error: failed to boot by ethernet."); 
			iRet = -1; 
		}
		else
		{
			System.out.println("Successfully booted by ethernet.");
			iRet = 0;
		}
		return iRet;
	}
	
	public static Hashtable htGetParameters(int iNicIndex, String sInputParam, byte[] bTargetMac)
	{
		Hashtable result = new Hashtable(); 
		ScpClient scpclient = new ScpClient(); 
		
		// A null MAC sends no request and returns an empty table, whereas an "ERROR" response
		// returns null.
		if(bTargetMac != null)
		{
			scpclient.scpGetStart(iNicIndex, sInputParam, bTargetMac);
			
			String modemResponse; 
			// Loops with 200 ms sleeps until the client returns a non-empty response.
			while((modemResponse = scpclient.readParameters()) == "")
			{
            	try {
            		Thread.sleep(200);
            	} catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
			
			if(modemResponse.startsWith("ERROR"))
			{
				result = null; 
			}
			else
			{
				result = scpclient.readParametersHashtable(); 
			}
			
		}
		return result; 			
	}
	
	public static int iSetParameters(int iNicIndex, String sInputParams, String sInputValues,
			String sInputTypes, String sPassword, byte[] bTargetMac, int iNumRep)
	{
		ScpClient scpclient = new ScpClient();
		HashGenerator keyGen = new HashGenerator();
		byte[] key1 = null; 
		try {
			// The password is hashed into key1, which is sent along with the plain password; if
			// hashing throws, key1 stays null and the request is still sent.
			key1 = keyGen.hashGenerator(sPassword); 
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		scpclient.scpPostStart(iNicIndex, sInputParams, sInputValues, sInputTypes, sPassword, key1, bTargetMac, iNumRep);
		
		String response;
		while((response = scpclient.readResponse()) == "")
        {
        	try {
        		Thread.sleep(200);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
			
		// Only a response starting with "OK" gives 0; any other response gives -1.
		if(response.startsWith("OK"))
		{ 
			return 0; 
		} 
		else
		{
			return -1; 
		}
	}
	
	public static byte[] macHexStringToByteArray(String macString)
	{ 
		// Accepts only the 17-character "xx:xx:xx:xx:xx:xx" form, and stepping by 3 skips each
		// separator, so "00:1A:..." reads "00" and then "1A".
		if(macString.length() != 17) { return null; }
	    
		int len = macString.length();
	    byte[] data = new byte[6];
	    for (int i = 0; i < len; i += 3) 
	    {
	    	data[i / 3] = (byte) ((Character.digit(macString.charAt(i), 16) << 4)
	    		+ Character.digit(macString.charAt(i+1), 16));
	    }
	    	     
	    return data;
	}
	
	public static String macInBytesToString(byte[] pbMac)
	{
		String macString = null;
		
		// A null input yields null, whereas convert.macInBytesToString returns an empty string.
		if (pbMac!=null){
			macString = String.format("%02X:%02X:%02X:%02X:%02X:%02X", pbMac[0], 
					pbMac[1], pbMac[2], pbMac[3], pbMac[4], pbMac[5] ); 
		}
		
		return macString;
	}
}
