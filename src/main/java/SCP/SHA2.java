/*
 * Derives a 32-byte key from the SHA-256 digest of the password's bytes in the platform default
 * charset. The digest is written out as lowercase hex and then parsed back two characters at a
 * time, so key1 ends up holding the digest bytes in their original order. Any exception is caught
 * here, and the array is returned as it stands at that point.
 */
package SCP;

import java.security.MessageDigest;

public class SHA2 
{
	
	public byte[] SHA2(String password)  throws Exception
	{
		byte[] key1 =  new byte[32];
		
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			
			md.update(password.getBytes());
			
			byte byteData[] = md.digest();
			 
			//convert the byte to hex format
			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < byteData.length; i++) 
			{
				// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
				// 0x05 becomes "05" and 0xab becomes "ab".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			// The 64 hex characters give 32 bytes; step pos reads characters 2*pos and 2*pos+1 as
			// the high and low nibble.
			for(int pos = 0; pos < (2 * 16); pos++)
			{
				char ch = sb.charAt(2 * pos);
				char cl = sb.charAt((2 * pos) + 1);
				int n_ch = 0;
				int n_cl = 0;
				
				// Integer.toString writes lowercase letters, so only '0' to '9' and 'a' to 'f'
				// occur here.
				switch(ch)
				{
					case '0':
						n_ch = 0;
						break;
					case '1':
						n_ch = 1;
						break;
					case '2':
						n_ch = 2;
						break;
					case '3':
						n_ch = 3;
						break;
					case '4':
						n_ch = 4;
						break;
					case '5':
						n_ch = 5;
						break;
					case '6':
						n_ch = 6;
						break;
					case '7':
						n_ch = 7;
						break;
					case '8':
						n_ch = 8;
						break;
					case '9':
						n_ch = 9;
						break;
					case 'a':
						n_ch = 10;
						break;
					case 'b':
						n_ch = 11;
						break;
					case 'c':
						n_ch = 12;
						break;
					case 'd':
						n_ch = 13;
						break;
					case 'e':
						n_ch = 14;
						break;
					case 'f':
						n_ch = 15;
						break;
				}
				
				switch(cl)
				{
					case '0':
						n_cl = 0;
						break;
					case '1':
						n_cl = 1;
						break;
					case '2':
						n_cl = 2;
						break;
					case '3':
						n_cl = 3;
						break;
					case '4':
						n_cl = 4;
						break;
					case '5':
						n_cl = 5;
						break;
					case '6':
						n_cl = 6;
						break;
					case '7':
						n_cl = 7;
						break;
					case '8':
						n_cl = 8;
						break;
					case '9':
						n_cl = 9;
						break;
					case 'a':
						n_cl = 10;
						break;
					case 'b':
						n_cl = 11;
						break;
					case 'c':
						n_cl = 12;
						break;
					case 'd':
						n_cl = 13;
						break;
					case 'e':
						n_cl = 14;
						break;
					case 'f':
						n_cl = 15;
						break;
				}
				
				// For "a7", n_ch is 10 and n_cl is 7, which gives 167, stored as the byte -89.
				int value = (n_ch * 16) + n_cl;
				key1[pos] = (byte) value;
			}
			
		} 
		catch (Exception e) 
		{
			
		}
	
		return key1;
	}
}
