/*
 * Computes a 32-bit CRC over a byte array, bit by bit, with the reflected polynomial 0xEDB88320
 * and a register that starts at all ones. The register value after the last byte is returned as
 * four bytes, most significant first.
 */
package SCP;

public class CRC32ForByteArray 
{
	
	public byte[] crc32ForByteArray(byte[] input)  throws Exception
	{
		byte[] bCRC = new byte[4];
	    int crc = 0xFFFFFFFF;
	    int poly = 0xEDB88320;
	    int j, temp;

	    for(byte b : input)
	    {
	        // Masking with 0xff drops the sign extension of b, so only the low 8 bits of the
	        // register XOR the byte enter the eight shift steps.
	        temp = (crc ^ b) & 0xff;

	        for(j = 0; j < 8; j++)
	        {
	            if((temp & 1) == 1)
	                temp = (temp >>> 1) ^ poly;
	            else
	                temp = (temp >>> 1);
	        }

	        crc = (crc >>> 8) ^ temp;
	    }
	    
	    // %08x pads to eight hex digits, so a register of 0x12345678 becomes the bytes 12 34 56
	    // 78.
	    String sCRC = String.format("%08x", crc);
	    
	    if(sCRC.length() == 8)
	    	bCRC = hexStringToByteArray(sCRC);
	    else if(sCRC.length() == 7)
	    {
	    	String sZero = "0";
	    	sCRC = sZero.concat(sCRC);
	    	bCRC  = hexStringToByteArray(sCRC);
	    }
	    else if(sCRC.length() == 6)
	    {
	    	String sZero = "00";
	    	sCRC = sZero.concat(sCRC);
	    	bCRC  = hexStringToByteArray(sCRC);
	    }
	   
	    return bCRC;
	}
	
	/**
	 * Reads two hex characters per byte, high nibble first; "1a" gives 0x1a.
	 */
	public static byte[] hexStringToByteArray(String s) 
	{
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    
	    for (int i = 0; i < len; i += 2) 
	    {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    
	    return data;
	}
}
