/*
 * Builds a 32-byte key from a password. The first 24 bytes hold the password's default-charset
 * bytes, cut to 24 or repeated in a cycle to fill them, and the last 8 bytes keep their initial
 * value. An empty password throws ArrayIndexOutOfBoundsException in the fill loop.
 */
package SCP;

public class HashGenerator 
{
	public byte[] hashGenerator(String password)  throws Exception
	{
		int i, j;
		byte[] key1 = new byte[32];
		byte[] bPassword = new byte[password.length()];
		
		for (i = 0; i<32;i++)
		{
			key1[i] = 0x00;
		}
		
		bPassword = password.getBytes();
		
		if(bPassword.length >= 24)
		{
			for(i = 0; i < 24; i++)
			{
				key1[i] = bPassword[i];
			}	
		}
		else
		{
			for(i = 0; i < bPassword.length; i++)
			{
				key1[i] = bPassword[i];
			}
			
			j = 0;
			
			// repeat the password to fill the first 24 bytes
			for(i = bPassword.length; i < 24; i++)
			{
				// Wrapping j restarts the password, so "abcde" fills bytes 5 to 23 with abcdeabcde
				// and so on.
				if(j == bPassword.length)
					j = 0;
				
				key1[i] = bPassword[j++];
			}
		}
		
		return key1;
	}
}
