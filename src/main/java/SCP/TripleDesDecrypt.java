/*
 * Decrypts data with Triple DES in CBC mode without padding. Bytes 0 to 23 of the key array form
 * the cipher key and bytes 24 to 31 form the IV. The key array needs at least 32 bytes; a shorter
 * one throws during the copy, before plainText is set, so the method returns null.
 */
package SCP;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesDecrypt 
{
		
	public byte[] TripleDesDecrypt(byte[] data, byte[] key)  throws Exception
	{
		byte[] plainText = null;
		
		try
		{
			byte[] keyBytes = new byte[24];
			byte[] iv       = new byte[8];
			
			int i, j = 0, k;
			
			for(i=0; i<24; i++)
			{
				keyBytes[i] = key[i];
			}
			
			for(k=24; k<32; k++)
			{
				iv[j] = key[k];
				j++;
			}
			
			SecretKey key1 = new SecretKeySpec(keyBytes, "DESede");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			
			//Initialize the cryptographic cipher.
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			// With NoPadding the data length must be a multiple of 8 bytes, and the output buffer
			// then has the same length as the input.
			cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);
			
			//Define the byte array that will contain the plain text.
			plainText = new byte[cipher.getOutputSize(data.length)];
			
			//Decrypt.
			int ptLength = cipher.update(data, 0, data.length, plainText, 0);
			ptLength += cipher.doFinal(plainText, ptLength);
			
		}
		catch(Exception e)
		{
			
		}
		
		return plainText;
	}
}
