/*
 * Converts MAC addresses between 6-byte arrays, bare hex strings and colon-separated text, and
 * turns a Hashtable's keys into a one-column string table. The methods are independent static
 * helpers with no shared state. The tokenizer helpers differ in their input:
 * macStringInQuotationsToStk strips single quotes and splits on commas, while
 * macStkToColonSeparatedString expects each token still wrapped in one delimiter character on each
 * side.
 */
package conversion;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class convert {
	public static String macInBytesToString(byte[] MacAddr)
	{
		String macString = "";
		
		if (MacAddr!=null){
			// Reads exactly the first six bytes, so a shorter array throws; "%02X" gives two
			// uppercase hex digits per byte, e.g. {0x00,0x1A,...} becomes "001A...".
			for (int j = 0; j < 6; j++) { 
				String s = String.format("%02X", MacAddr[j]);
				macString = macString + s;
			}
		}else{ 
			macString = "";
		}
		
		return macString;
	}
	
	public static byte[] macHexStringToByteArray(String macString)
	{ 
		 
	     int len = macString.length();
	     // Expects an even number of hex digits, and each pair fills one byte, e.g. "001A2B" gives
	     // {0x00,0x1A,0x2B}.
	     byte[] data = new byte[len / 2];
	     for (int i = 0; i < len; i += 2) {
	    	 data[i / 2] = (byte) ((Character.digit(macString.charAt(i), 16) << 4)
	                             + Character.digit(macString.charAt(i+1), 16));
	     }
	     
	     return data;
	}
	
	public static StringTokenizer macStkToColonSeparatedString(StringTokenizer inputStk)
	{
		String remNodesConverted = "";
		int nvalues = inputStk.countTokens();
		String[] aux = new String[nvalues]; 
		String[] auxConverted = new String[nvalues]; 
		Arrays.fill (auxConverted, "" );
		
		// Get Nodes MAC address into a string array aux[]
		for (int i=0; i<nvalues; i++)
		{
			aux[i] = inputStk.nextToken();
			
			// Drops the first and last character of each token, e.g. "'001A2B3C4D5E'" becomes
			// "001A2B3C4D5E", which must then hold at least twelve hex digits.
			aux[i] = aux[i].substring(1,aux[i].length()-1);  
			
			// Pairs of digits are joined with colons, giving "00:1A:2B:3C:4D:5E".
			for (int j=0; j<=5; j++)
			{
				auxConverted[i] = auxConverted[i] + aux[i].substring(j*2,(j*2)+2);
				if (j<5){ auxConverted[i] = auxConverted[i] + ":";}
			}
		}
		
		for (int k=0; k<nvalues; k++)
		{
			remNodesConverted = remNodesConverted + auxConverted[k];
			if (k<nvalues-1){ remNodesConverted = remNodesConverted + ",";} 
		}
		// Splitting again on commas returns one token per formatted address.
		StringTokenizer outputString = new StringTokenizer(remNodesConverted, ",");
			
		return outputString;
	}
	
	public static StringTokenizer macStringInQuotationsToStk(String inputString)
	{
		 String inputStringNoQuotations = inputString.replace("'", "");
		 StringTokenizer outputStk = new StringTokenizer(inputStringNoQuotations, ",");
		 
		 return outputStk;
	}
	
	public static String[][] hashTableToArray(Hashtable h)
	{
		// Each row holds one key, in the Hashtable's iteration order rather than insertion order.
		String[][] result = new String[h.size()][1];
		int counter = 0;
		Set macSet = h.keySet();
		Iterator macSetIterator = macSet.iterator();
		
		while (macSetIterator.hasNext())
		{
			String node = (String) macSetIterator.next();
			result[counter][0] = node;
			counter++;
		}
		
		return result; 
	}
}
