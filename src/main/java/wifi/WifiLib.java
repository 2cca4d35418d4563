/*
 * Builds, sends and parses frames of a small request/response protocol carried directly over
 * Ethernet (EtherType EFM1_ETHERTYPE) through jpcap, to scan for devices, run text commands, push
 * files, upgrade firmware and set a device MAC. Every high-level operation opens its own
 * JpcapSender and a filtered JpcapCaptor, calls the retrying exchange iEfm1RTx (or
 * iEfm1FilePutRTx), and closes both handles before returning. Payloads too large for one frame are
 * split by iEfm1Upg and iEfm1FilePut into numbered fragments that share one sequence tag. Upgrade
 * images are read as a 128-byte header, from which size, checksum, name and model are taken at
 * fixed offsets, followed by the raw body. No state is kept between calls.
 */
package wifi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import jpcap.JpcapCaptor;
import jpcap.JpcapSender;
import jpcap.NetworkInterface;
import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

/**
 * Stateless static helpers; integer results use 0 for success and -1 for any failure, and object
 * results use null for failure.
 */
public class WifiLib {
	
	/**
	 * Twice the 14-byte protocol header that genEfm1Pkt writes. Received frame lengths are
	 * compared against this value plus the payload, and payloads are read from data offset
	 * EFM1_HDR_LEN/2.
	 */
	public final static int EFM1_HDR_LEN=28;
	public final static int EFM1_ETHERTYPE=0x88E0;
	public final static int EFM_PROTOCOL_VER=1;
	/**
	 * Number of send attempts iEfm1RTx makes for each fragment before it gives up.
	 */
	public final static int EFM1_TX_TRYS=10;
	/**
	 * 1500 - 28/2 = 1486 payload bytes per plain fragment.
	 */
	public final static int MAX_EFM1_PKT_DATA_LEN=1500-EFM1_HDR_LEN/2;		
	public final static int MAX_FILEOP_NAME_SIZE=64;
	/**
	 * 1500 - 14 - 64 - 4 = 1418 file bytes per file-put fragment, after the 4-byte size and the
	 * 64-byte name field.
	 */
	public final static int MAX_FILEOP_PKT_FILEDATA_LEN=1500-EFM1_HDR_LEN/2-MAX_FILEOP_NAME_SIZE-4;
	public final static int EFM_SCOPE_WIFI=0X02;
	/**
	 * Request codes. Every exchange loop accepts only a reply whose message type is the request
	 * code plus one.
	 */
	public final static int WIFI_UPGDATA_REQ=0X0220;
	public final static int WIFI_UPGACT_REQ=0X0224;
	public final static int WIFI_CMD_REQ=0X0210;
	public final static int WIFI_SCAN_REQ=0X0200;
	public final static int WIFI_SWOP_REQ=0X021C;
	public final static int WIFI_FILEPUT_REQ=0X022C;
	public final static int EFM_SCOPE_GHN=0X03;
	public final static int GHN_CMD_REQ=0X0304;
	
	/**
	 * Reads a big-endian unsigned 16-bit value from the first two bytes; the masks stop sign
	 * extension, so {0xFF,0x01} gives 65281 and not a negative number.
	 */
	public static int u2bToInt(byte[] pbData) {
		return (((pbData[0] & 0xff) << 8) | (pbData[1] & 0xff));
	}
	
	/**
	 * Keeps only the low 16 bits, big-endian: 0x1234 gives {0x12,0x34}, and 0x12345 gives
	 * {0x23,0x45}.
	 */
	public static byte[] intToU2b(int i) {
		byte[] pbData = new byte[2];
		pbData[0] = (byte) (i>>8);
		pbData[1] = (byte) i;
		return pbData;
	}

	/**
	 * Builds the 14-byte header followed by pbBuf. All multi-byte fields are big-endian and
	 * truncated to 16 bits. A null pbBuf gives a header-only frame whose length field is 0.
	 */
	public static byte[] genEfm1Pkt(int scope, int msgType, int frags, int fragId, int fragSeq, byte[] pbBuf) {

		int bufLen = 0;
		byte[] pbPkt = null;
		int i = 0;

		if (pbBuf != null) {
			bufLen = pbBuf.length;
		}

		pbPkt = new byte[EFM1_HDR_LEN / 2 + bufLen];

		i = 0;

		pbPkt[i++] = EFM_PROTOCOL_VER;

		pbPkt[i++] = (byte) scope;

		pbPkt[i++] = (byte) (msgType >> 8);
		pbPkt[i++] = (byte) (msgType);

		// Bytes 4-5 are zero in requests; in replies byte 5 holds the status that getEfm1Status
		// reads.
		pbPkt[i++] = 0;
		pbPkt[i++] = 0;

		pbPkt[i++] = (byte) (frags >> 8);
		pbPkt[i++] = (byte) (frags);

		pbPkt[i++] = (byte) (fragId >> 8);
		pbPkt[i++] = (byte) (fragId);

		pbPkt[i++] = (byte) (fragSeq >> 8);
		pbPkt[i++] = (byte) (fragSeq);

		// The length field counts payload bytes only. For example, a 1486-byte buffer gives
		// 0x05,0xCE here and a 1500-byte packet.
		pbPkt[i++] = (byte) (bufLen >> 8);
		pbPkt[i++] = (byte) (bufLen);

		if (bufLen > 0) {
			System.arraycopy(pbBuf, 0, pbPkt, i, bufLen);
		}
		
		return pbPkt;
	}

	/**
	 * Same header as genEfm1Pkt, then a 4-byte big-endian total file size, a fixed 64-byte name
	 * field, and the file data. The header length field counts all three.
	 */
	public static byte[] genEfm1FilePutPkt(int scope, int msgType, int frags, int fragId, int fragSeq, int fileSize, String sFileName, byte[] pbBuf) {

		int bufLen = 0;
		byte[] pbPkt = null;
		int i = 0;
		byte[] pbTmp=null;

		if (pbBuf != null) {
			bufLen = pbBuf.length;
		}

		pbPkt = new byte[EFM1_HDR_LEN / 2 + bufLen + MAX_FILEOP_NAME_SIZE+4];

		i = 0;

		pbPkt[i++] = EFM_PROTOCOL_VER;

		pbPkt[i++] = (byte) scope;

		pbPkt[i++] = (byte) (msgType >> 8);
		pbPkt[i++] = (byte) (msgType);

		pbPkt[i++] = 0;
		pbPkt[i++] = 0;

		pbPkt[i++] = (byte) (frags >> 8);
		pbPkt[i++] = (byte) (frags);

		pbPkt[i++] = (byte) (fragId >> 8);
		pbPkt[i++] = (byte) (fragId);

		pbPkt[i++] = (byte) (fragSeq >> 8);
		pbPkt[i++] = (byte) (fragSeq);

		// The size and name fields count as payload: 1418 data bytes give 1418 + 68 = 1486.
		pbPkt[i++] = (byte) ((bufLen+MAX_FILEOP_NAME_SIZE+4) >> 8);
		pbPkt[i++] = (byte) ((bufLen+MAX_FILEOP_NAME_SIZE+4));
		
		pbPkt[i++] = (byte)(fileSize>>24);
		pbPkt[i++] = (byte)(fileSize>>16);
		pbPkt[i++] = (byte)(fileSize>>8);
		pbPkt[i++] = (byte)(fileSize);
		
	    // The name is encoded with the platform default charset and cut to 64 bytes. The last byte
	    // of the field is then forced to zero, so at most 63 name bytes survive and the field
	    // always ends with a terminator.
	    pbTmp=sFileName.getBytes();
	    System.arraycopy(pbTmp, 0, pbPkt, i, pbTmp.length>MAX_FILEOP_NAME_SIZE?MAX_FILEOP_NAME_SIZE:pbTmp.length);
        pbPkt[i+MAX_FILEOP_NAME_SIZE-1]=0;
        i+=MAX_FILEOP_NAME_SIZE;
        
		if (bufLen > 0) {
			System.arraycopy(pbBuf, 0, pbPkt, i, bufLen);
		}
				
		return pbPkt;
	}

	/**
	 * These getters read header fields at fixed offsets of the frame data, which begins after the
	 * Ethernet header. They assume at least 14 bytes are present.
	 */
	public static int getEfm1MsgType(Packet efm1pkt) {
		return (((efm1pkt.data[2] & 0xff) << 8) | (efm1pkt.data[3] & 0xff));
	}

	public static int getEfm1Frags(Packet efm1pkt) {
		return (((efm1pkt.data[6] & 0xff) << 8) | (efm1pkt.data[7] & 0xff));
	}

	public static int getEfm1FragId(Packet efm1pkt) {
		return (((efm1pkt.data[8] & 0xff) << 8) | (efm1pkt.data[9] & 0xff));
	}

	public static int getEfm1FragSeq(Packet efm1pkt) {
		return (((efm1pkt.data[10] & 0xff) << 8) | (efm1pkt.data[11] & 0xff));
	}

	public static int getEfm1DataLen(Packet efm1pkt) {
		return (((efm1pkt.data[12] & 0xff) << 8) | (efm1pkt.data[13] & 0xff));
	}
	
	/**
	 * The returned byte is signed; callers only test it against zero.
	 */
	public static byte getEfm1Status(Packet efm1pkt) {
		return efm1pkt.data[5];
	}

	/**
	 * Wraps the given bytes in an Ethernet frame with EFM1_ETHERTYPE and the given addresses, then
	 * hands it to the sender. The result is 0 on every path that returns.
	 */
	public static int	iEfm1Tx(JpcapSender sender, byte[] pbSrcMac, byte[] pbDstMac, byte[] pbData){

		Packet pkt = new Packet();
		pkt.data=pbData;
		EthernetPacket eth=new EthernetPacket();
		eth.frametype=(short)EFM1_ETHERTYPE;
		eth.src_mac=pbSrcMac;
		eth.dst_mac=pbDstMac;
		pkt.datalink=eth;
		sender.sendPacket(pkt);
		
		return 0;
	}
	
	/**
	 * Returns the next packet that passes the captor's filter; callers treat null as "nothing more
	 * arrived" and stop reading.
	 */
	public static Packet efm1Rx(JpcapCaptor receiver){
		Packet pkt;
		pkt=receiver.getPacket();	
		return pkt;
	}
		
	/**
	 * Sends one request and waits for its matching reply, retrying up to EFM1_TX_TRYS times. If
	 * the reply announces a multi-fragment response, it keeps asking for fragments until the last
	 * one arrives. Reply payloads are appended to pbRxData, up to its capacity. It returns -1 at
	 * once on a truncated reply or a non-zero status, and -1 when the attempts run out; otherwise
	 * it returns 0.
	 */
	public static int	iEfm1RTx(JpcapSender sender, byte[] pbSrcMac, JpcapCaptor receiver, byte[] pbDstMac, int scope, int msgType, int frags,
			               int fragId, int fragSeq, byte[] pbTxData, byte[] pbRxData){
		byte[]	pbEfm1Out;
		int		i;
		Packet	efm1In = null;
		int     iRet;
		int     iCpLen,iRxBufLen, iTmp;
		boolean fgMoreResponseData;
		
		iRet=-1;
		iCpLen=0;
		iRxBufLen=pbRxData==null?0:pbRxData.length;
		fgMoreResponseData=false;
		
		// With pbRxData pre-zeroed at index 0, a reply with no payload reads as an empty
		// NUL-terminated string in sCmd.
		if(pbRxData!=null){
			pbRxData[0]=0; //to differentiate if pbRxData is filled.
		}
		
		i = 1;
		while(i <= WifiLib.EFM1_TX_TRYS){
			// The frame is rebuilt on each pass because fragId, frags and pbTxData can change once
			// a multi-fragment reply has been detected.
			pbEfm1Out = WifiLib.genEfm1Pkt(scope, msgType, frags, fragId, fragSeq, pbTxData);
			
			if(WifiLib.iEfm1Tx(sender, pbSrcMac, pbDstMac, pbEfm1Out)==0){
				efm1In = null;
				// Reads until a reply is accepted (break) or the captor returns null. Frames that
				// fail a match test are skipped with continue, while a truncated frame or a
				// failure status ends the whole exchange.
				while ((efm1In = WifiLib.efm1Rx(receiver)) != null) {

					// packet error check
					if (efm1In.len < WifiLib.EFM1_HDR_LEN + WifiLib.getEfm1DataLen(efm1In)) {
						return -1;
					}

					// Only the reply code (request code + 1) is accepted; any other message type
					// from the same device is skipped.
					if (WifiLib.getEfm1MsgType(efm1In) != msgType + 1) {
						continue;
					}
					
					//packet result error
					if(WifiLib.getEfm1Status(efm1In)==0){
						
					}else{
						// A non-zero status byte is final: the method returns -1 without retrying.
						return -1;
					}
					
					//accept if only fragSeq matches
					if (fragSeq == WifiLib.getEfm1FragSeq(efm1In)) {
					} else {
						// The sequence tag must echo the request's, so replies to earlier
						// exchanges are skipped.
						continue;
					}
					
					//accept if both frags and fragId match
					if (frags == WifiLib.getEfm1Frags(efm1In) && fragId == WifiLib.getEfm1FragId(efm1In)) {
						
					} else {//accept if server has more data to send, fragId is 0, and server frags is more than 1
						// A request sent with frags 0 and fragId 0 whose reply carries fragId 1 of
						// N>1 becomes a multi-fragment download. The method adopts N, starts at
						// fragment 1, and later requests the rest one by one.
						if(fragId == 0 && WifiLib.getEfm1FragId(efm1In)==1 && frags==0 && WifiLib.getEfm1Frags(efm1In)>1 ){
							frags=WifiLib.getEfm1Frags(efm1In);
							fragId=1;
							fgMoreResponseData=true;
						}
						else if (frags == WifiLib.getEfm1Frags(efm1In) && fragId == WifiLib.getEfm1FragId(efm1In)) {

				        }  else{
						   continue;
						}
					}

					// copy response data to buffer
					if(pbRxData!=null && efm1In.len > WifiLib.EFM1_HDR_LEN){

						iTmp=0;
	                    // Copies the payload (frame length minus 28) or whatever room is left,
	                    // whichever is smaller. Once the buffer is full, later fragments copy 0
	                    // bytes.
	                    if(efm1In.len - WifiLib.EFM1_HDR_LEN>iRxBufLen){
	                    	iTmp=iRxBufLen;
	                    } else iTmp=efm1In.len - WifiLib.EFM1_HDR_LEN;
						
						// The payload starts right after the 14-byte protocol header. iCpLen keeps
						// fragments in arrival order, one after another.
						System.arraycopy(efm1In.data, WifiLib.EFM1_HDR_LEN/2, pbRxData, iCpLen, iTmp);
						iCpLen+=iTmp;
						iRxBufLen-=iTmp;
					}
                    
					// Leaves the read loop after the first accepted reply, so efm1In is non-null
					// below only when a reply matched.
					break;
				}

				// data received?
				if (efm1In != null) {
					// A plain exchange ends here. A multi-fragment one ends only when the fragment
					// just received is the last (fragId equals frags).
					if (!fgMoreResponseData || frags == fragId) {
						break;
					} else {
						fragId++;
						// i=0 becomes 1 after the increment below, giving the next fragment a full
						// set of attempts. Follow-up requests carry no payload.
						i=0;
						pbTxData=null;
					}
				}
				else
					iRet=-1;
			}
			else
				iRet=-1;
			
			i++;
		}	
		// The loop leaves with i at most EFM1_TX_TRYS only through the success break; running out
		// of attempts leaves i at EFM1_TX_TRYS+1.
		if (i > WifiLib.EFM1_TX_TRYS){
			iRet=-1;
		}
		else
			iRet=0;
		
		return iRet;
	}

	/**
	 * Same exchange and fragment handling as iEfm1RTx, but every request is built by
	 * genEfm1FilePutPkt, carrying the total file size and destination name.
	 */
	public static int	iEfm1FilePutRTx(JpcapSender sender, byte[] pbSrcMac, JpcapCaptor receiver, byte[] pbDstMac, int scope, int msgType, int frags,
            int fragId, int fragSeq, int fileSize, String sFileName, byte[] pbTxData, byte[] pbRxData){
		byte[]	pbEfm1Out;
		int		i;
		Packet	efm1In = null;
		int     iRet;
		int     iCpLen,iRxBufLen, iTmp;
		boolean fgMoreResponseData;

		iRet=-1;
		iCpLen=0;
		iRxBufLen=pbRxData==null?0:pbRxData.length;
		fgMoreResponseData=false;

		if(pbRxData!=null){
		pbRxData[0]=0; //to differentiate if pbRxData is filled.
		}

		i = 1;
		while(i <= WifiLib.EFM1_TX_TRYS){
		pbEfm1Out = WifiLib.genEfm1FilePutPkt(scope, msgType, frags, fragId, fragSeq,fileSize,sFileName,pbTxData);

		if(WifiLib.iEfm1Tx(sender, pbSrcMac, pbDstMac, pbEfm1Out)==0){
		efm1In = null;
		while ((efm1In = WifiLib.efm1Rx(receiver)) != null) {

		// packet error check
		if (efm1In.len < WifiLib.EFM1_HDR_LEN + WifiLib.getEfm1DataLen(efm1In)) {
		return -1;
		}

		if (WifiLib.getEfm1MsgType(efm1In) != msgType + 1) {
		continue;
		}

		//packet result error
		if(WifiLib.getEfm1Status(efm1In)==0){

		}else{
		return -1;
		}

		//accept if only fragSeq matches
		if (fragSeq == WifiLib.getEfm1FragSeq(efm1In)) {
		} else {
		continue;
		}

		//accept if both frags and fragId match
		if (frags == WifiLib.getEfm1Frags(efm1In) && fragId == WifiLib.getEfm1FragId(efm1In)) {

		} else {//accept if server has more data to send, fragId is 0, and server frags is more than 1
		if(fragId == 0 && WifiLib.getEfm1FragId(efm1In)==1 && frags==0 && WifiLib.getEfm1Frags(efm1In)>1 ){
		frags=WifiLib.getEfm1Frags(efm1In);
		fragId=1;
		fgMoreResponseData=true;
		}
		else if (frags == WifiLib.getEfm1Frags(efm1In) && fragId == WifiLib.getEfm1FragId(efm1In)) {

		}  else{
		continue;
		}
		}

		// copy response data to buffer
		if(pbRxData!=null && efm1In.len > WifiLib.EFM1_HDR_LEN+4+WifiLib.MAX_FILEOP_NAME_SIZE){

		iTmp=0;
		if(efm1In.len - WifiLib.EFM1_HDR_LEN-4-WifiLib.MAX_FILEOP_NAME_SIZE>iRxBufLen){
		iTmp=iRxBufLen;
		} else iTmp=efm1In.len - WifiLib.EFM1_HDR_LEN-4-WifiLib.MAX_FILEOP_NAME_SIZE;

		// Reply payloads are taken to begin after the same 4-byte size and 64-byte name fields, so
		// 68 more bytes are skipped and excluded from the copy length.
		System.arraycopy(efm1In.data, WifiLib.EFM1_HDR_LEN/2+4+WifiLib.MAX_FILEOP_NAME_SIZE, pbRxData, iCpLen, iTmp);
		iCpLen+=iTmp;
		iRxBufLen-=iTmp;
		}

		break;
		}

		// data received?
		if (efm1In != null) {
		if (!fgMoreResponseData || frags == fragId) {
		break;
		} else {
		fragId++;
		i=0;
		pbTxData=null;
		}
		}
		else
			iRet=-1;
		}
		else
				iRet=-1;

		i++;
		}
		if (i > WifiLib.EFM1_TX_TRYS){
			iRet=-1;
		}
		else
			iRet=0;

		return iRet;
		}
	
	/**
	 * Splits pbFileData into MAX_EFM1_PKT_DATA_LEN chunks and sends each with iEfm1RTx, stopping
	 * at the first failed chunk. A null sender or receiver here is how a failure to open the
	 * capture device turns into -1. An empty array sends nothing and returns 0.
	 */
	public static int	iEfm1Upg(JpcapSender sender, byte[] pbSrcMac, JpcapCaptor receiver, byte[] pbDstMac, byte[] pbFileData, int iScope, int iMsgType){ 
		int     iRet=0;
		int     iFrags, iFragId, iFragSeq;
		int     iSize,iPtr;
		int     iRead;
		byte[]  pbTmp;
		
		
		iPtr=0;
		if(pbFileData==null || sender==null || pbSrcMac==null || receiver==null){
			iRet=-1;
		}
		else{
			iSize=pbFileData.length;
			// Ceiling division: 3000 bytes give 2 full chunks plus a 28-byte remainder, so 3
			// fragments numbered 1 to 3.
			iFrags=iSize/WifiLib.MAX_EFM1_PKT_DATA_LEN + (iSize%WifiLib.MAX_EFM1_PKT_DATA_LEN>0?1:0);
			// Data that fits in one frame is sent with frags 0 and fragId 0 rather than 1 of 1;
			// for example, 1000 bytes give iFrags 1, which becomes 0.
			iFrags=iFrags>1?iFrags:0;
			// The low 16 bits of the clock serve as a tag that every fragment of this transfer
			// carries and that replies must echo.
			iFragSeq=((short)System.currentTimeMillis())&0xffff;
			iFragId=iFrags==0?0:1;
			while(iSize>0){
				iRead=iSize>=WifiLib.MAX_EFM1_PKT_DATA_LEN?WifiLib.MAX_EFM1_PKT_DATA_LEN:iSize;
				pbTmp=new byte[iRead];
				System.arraycopy(pbFileData, iPtr, pbTmp, 0, iRead);
				// No reply buffer is passed, so only the acknowledgement matters. fragId advances
				// only after a chunk is acknowledged.
				if(iEfm1RTx(sender, pbSrcMac, receiver, pbDstMac, iScope, iMsgType, iFrags, iFragId, iFragSeq, pbTmp, null)==0){
					iPtr+=iRead;
					iSize-=iRead;
					iFragId++;
				}
				else {
					iRet=-1;
					break;
				}
			}
		}
		
		return iRet;
	}
	
	public static int iEfm1FilePut(JpcapSender sender, byte[] pbSrcMac, JpcapCaptor receiver, byte[] pbDstMac, String sDstFileName, byte[] pbFileData, int iScope, int iMsgType){

		int     iRet=0;
		int     iFrags, iFragId, iFragSeq;
		int     iSize,iPtr;
		int     iRead;
		byte[]  pbTmp;

		iPtr=0;
		// sDstFileName must be non-null, since its length is read; an empty name is rejected with
		// -1.
		if(pbFileData==null || sender==null || pbSrcMac==null || receiver==null || sDstFileName.length()==0){
			iRet=-1;
		}
		else{
			iSize=pbFileData.length;
			// With 1418-byte chunks, a 3000-byte file gives 2 full chunks plus 164 bytes, so 3
			// fragments.
			iFrags=iSize/WifiLib.MAX_FILEOP_PKT_FILEDATA_LEN + (iSize%WifiLib.MAX_FILEOP_PKT_FILEDATA_LEN>0?1:0);
			iFrags=iFrags>1?iFrags:0;
			iFragSeq=((short)System.currentTimeMillis())&0xffff;
			iFragId=iFrags==0?0:1;
			
			while(iSize>0){
				iRead=iSize>=WifiLib.MAX_FILEOP_PKT_FILEDATA_LEN?WifiLib.MAX_FILEOP_PKT_FILEDATA_LEN:iSize;
				pbTmp=new byte[iRead];
				System.arraycopy(pbFileData, iPtr, pbTmp, 0, iRead);
				// Every fragment carries the full file length and the destination name, not just
				// the chunk size.
				if(iEfm1FilePutRTx(sender, pbSrcMac, receiver, pbDstMac, iScope, iMsgType, iFrags, iFragId, iFragSeq, pbFileData.length, sDstFileName, pbTmp, null)==0){
					iPtr+=iRead;
					iSize-=iRead;
					iFragId++;
				}
				else {
					iRet=-1;
					break;
				}
			}
			}

		return iRet;
	}
	
	/**
	 * Reads the first 128 bytes, taken as the image header, and returns the 32-bit little-endian
	 * value at offset 76.
	 */
	public static int getRawFileSize(File file) throws IOException{
		byte[] pbHeader = new byte[128];
		byte[] pbRawFileSize = new byte[4];
		FileInputStream fis=new FileInputStream(file);
		fis.read(pbHeader);
		System.arraycopy(pbHeader, 76, pbRawFileSize, 0, 4);
		// Little-endian assembly: bytes {0x00,0x10,0x00,0x00} give 0x1000 = 4096.
		int iRawFileSize=((pbRawFileSize[0]&0xff)|(pbRawFileSize[1]&0xff)<<8|(pbRawFileSize[2]&0xff)<<16|(pbRawFileSize[3]&0xff)<<24);
		fis.close();
		return iRawFileSize;
	}
	
	/**
	 * Copies everything after the 128-byte header into a .tmp file in the JVM temp directory. The
	 * file is named after the embedded name, reduced to its last path component by File.getName().
	 * Returns null for files under 128 bytes or on any I/O error.
	 */
	public static File getRawFile(File file){
		byte[] pbHeader = new byte[128];
		byte[] pbContent = new byte[1024];
		File rawfile=null;
	    FileInputStream fis=null;
	    FileOutputStream fos=null;
	    int i;
	    byte[] pbRawFileName;
	    String sRawFileName;
	    boolean fgOk=false;

	    if(file.length()<128){
	    	return null;
	    } else fgOk=true;
	    
	    try {
			fis=new FileInputStream(file);
			fis.read(pbHeader);
			// The embedded name occupies header bytes 34 to 49 and ends at the first zero byte;
			// with no zero, all 16 bytes are taken.
			for(i=34;i<50;i++){
				if(pbHeader[i]==0){
					break;
				}
			}
			pbRawFileName=new byte[i-34];
			System.arraycopy(pbHeader, 34, pbRawFileName, 0, i-34);
			sRawFileName=new String(pbRawFileName);
			
			//save data portion to the temp file
			int iBytesRead=0;
			rawfile=new File(System.getProperty("java.io.tmpdir"), new File(sRawFileName).getName()+".tmp");
			fos=new FileOutputStream(rawfile);
			// The stream is already past the header, so only the body is written.
			while((iBytesRead=fis.read(pbContent))>0){
				fos.write(pbContent, 0, iBytesRead);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fgOk=false;
		} catch (IOException e) {
			e.printStackTrace();
			fgOk=false;
		} finally{
            try{
                if(fis!=null)
                    fis.close();
                if(fos!=null)
                    fos.close();
            } catch (IOException e){
                e.printStackTrace();
            }
		}
	    if(fgOk)
	        return rawfile;
	    else return null;
	}
	
	/**
	 * Returns the same embedded name as getRawFile without copying anything, or null for files
	 * under 128 bytes.
	 */
	public static String getRawFileName(File file) throws IOException{
		byte[] pbHeader = new byte[128];
		int i;
		byte[] pbRawFileName;
		String sFile;
	    if(file.length()<128){
	    	return null;
	    }

		FileInputStream fis=new FileInputStream(file);
		fis.read(pbHeader);
		for(i=34;i<50;i++){
			if(pbHeader[i]==0){
				break;
			}
		}
		pbRawFileName=new byte[i-34];
		System.arraycopy(pbHeader, 34, pbRawFileName, 0, i-34);
		sFile=new String(pbRawFileName);
		fis.close();
		
		return sFile;
	}
	
	/**
	 * Returns the model string stored in header bytes 6 to 27, ending at the first zero byte (up
	 * to 22 bytes). Returns null for short files or on I/O errors.
	 */
	public static String getRawFileModel(File file){
		    byte[] pbHeader = new byte[128];
		    FileInputStream fis=null;
		    int i;
		    byte[] pbRawFileModel;
		    String sFileModel=null;
		    boolean fgOk=false;

		    if(file.length()<128){
		    	return null;
		    } else fgOk=true;
		    
		    try {
				fis=new FileInputStream(file);
				fis.read(pbHeader);
				for(i=6;i<28;i++){
					if(pbHeader[i]==0){
						break;
					}
				}
				pbRawFileModel=new byte[i-6];
				System.arraycopy(pbHeader, 6, pbRawFileModel, 0, i-6);
				sFileModel=new String(pbRawFileModel);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				fgOk=false;
			} catch (IOException e) {
				e.printStackTrace();
				fgOk=false;
			} finally{
	            try{
	                if(fis!=null)
	                    fis.close();
	            } catch (IOException e){
	                e.printStackTrace();
	            }
			}
		    if(fgOk)
		        return sFileModel;
		    else return null;
		}
	
	/**
	 * Returns the 16-bit little-endian value at header offset 84; bytes {0x34,0x12} give 0x1234.
	 */
	public static int getRawFileChksum(File file) throws IOException{
		byte[] pbHeader = new byte[128];
		byte[] pbRawFileChksum = new byte[2];
		FileInputStream fis=new FileInputStream(file);
		fis.read(pbHeader);
		System.arraycopy(pbHeader, 84, pbRawFileChksum, 0, 2);
		int iRawFileChksum=(pbRawFileChksum[0]&0xff)|(pbRawFileChksum[1]&0xff)<<8;
		fis.close();
		return iRawFileChksum;
	}
	
	/**
	 * Returns everything after the 128-byte header; a file shorter than 128 bytes gives a negative
	 * array size.
	 */
	public static byte[] getRawFileData(File file) throws IOException{
		int iFileLen;
		byte[] pbRawFileData;
		FileInputStream fis;
		iFileLen=(int)file.length()-128;
		pbRawFileData=new byte[iFileLen];
		fis=new FileInputStream(file);
		fis.skip(128);
		fis.read(pbRawFileData);
		fis.close();
		return pbRawFileData;
	}
	
	/**
	 * Builds the payload for a WIFI_SWOP_REQ exchange. It fills a 32-byte parameter block, spreads
	 * it over 16 five-byte records that each pair two block bytes with a two-byte address from
	 * pbRegAddr, then appends seven fixed records, for 115 bytes in all.
	 */
	public static byte[] genUpgBootCmdData(int iType, String sFileName, int iFileSize, int iChkSum){
		byte[] pbData=new byte[32];
		byte[] pbRegAddr=new byte[]{	(byte)0xa7, (byte)0xe0,
			                            (byte)0xa7, (byte)0xe2,
			                            (byte)0xa7, (byte)0xe4,
			                            (byte)0xa7, (byte)0xe6,
			                            (byte)0xa7, (byte)0xe8,
			                            (byte)0xa7, (byte)0xea,
			                            (byte)0xa7, (byte)0xec,
			                            (byte)0xa7, (byte)0xee,
			                            (byte)0xaf, (byte)0xe0,
			                            (byte)0xaf, (byte)0xe2,
			                            (byte)0xaf, (byte)0xe4,
			                            (byte)0xaf, (byte)0xe6,
			                            (byte)0xaf, (byte)0xe8,
			                            (byte)0xaf, (byte)0xea,
			                            (byte)0xaf, (byte)0xec,
			                            (byte)0xaf, (byte)0xee};
		
		pbData[0]=(byte)(iFileSize>>24);
		pbData[1]=(byte)(iFileSize>>16);
		pbData[2]=(byte)(iFileSize>>8);
		pbData[3]=(byte)(iFileSize>>0);
		// Bytes 4-7 are the bitwise complement of the size, and 26-27 below are the complement of
		// the checksum. Bytes 23, 28 and 29 stay zero.
		pbData[4]=(byte)(pbData[0]^0xff);
		pbData[5]=(byte)(pbData[1]^0xff);
		pbData[6]=(byte)(pbData[2]^0xff);
		pbData[7]=(byte)(pbData[3]^0xff);
		// The name is cut to 15 bytes at offsets 8 to 22, using the platform default charset.
		byte[]pbTmp=sFileName.getBytes();
		int i=pbTmp.length;
		if (i > 15)
			i = 15;
        System.arraycopy(pbTmp, 0, pbData, 8, i);
        pbData[24]=(byte)(iChkSum>>8);
        pbData[25]=(byte)(iChkSum>>0);
		pbData[26]=(byte)(pbData[24]^0xff);
		pbData[27]=(byte)(pbData[25]^0xff);
		// Type 0 and every other type differ only in bytes 30-31 here and in the wait time used by
		// iUpgrade.
		if(iType==0){
			pbData[30]=4;
			pbData[31]=1;
		}
		else {
			pbData[30]=4;
			pbData[31]=0x3d;
		}
		
		byte[] pbEfm1SwOp = new byte[115];
		i=0;
		int j=0;
		// i steps by 5 and j by 2, so both limits are reached after 16 records. Record k carries
		// block bytes 2k and 2k+1; the first carries the top two bytes of the file size.
		while (i < 80 && j<32) {
			pbEfm1SwOp[i] = 1;
			pbEfm1SwOp[i + 1] = pbRegAddr[j];
			pbEfm1SwOp[i + 2] = pbRegAddr[j + 1];
			pbEfm1SwOp[i + 3] = pbData[j];
			pbEfm1SwOp[i + 4] = pbData[j + 1];
			i += 5;
			j += 2;
		}
		
		// Seven fixed records fill bytes 80 to 114 in the same five-byte form: a 1, a two-byte
		// address and a two-byte value.
		pbEfm1SwOp[80] = 1;
		pbEfm1SwOp[81] = (byte)0xab;
		pbEfm1SwOp[82] = (byte)0xe0;
		pbEfm1SwOp[83] = 0;
		pbEfm1SwOp[84] = 0;
		pbEfm1SwOp[85] = 1;
		pbEfm1SwOp[86] = (byte)0xab;
		pbEfm1SwOp[87] = (byte)0xf8;
		pbEfm1SwOp[88] = 0;
		pbEfm1SwOp[89] = 0x20;
		pbEfm1SwOp[90] = 1;
		pbEfm1SwOp[91] = (byte)0xab;
		pbEfm1SwOp[92] = (byte)0xe4;
		pbEfm1SwOp[93] = 0;
		pbEfm1SwOp[94] = 0x0c;
		pbEfm1SwOp[95] = 1;
		pbEfm1SwOp[96] = (byte)0xab;
		pbEfm1SwOp[97] = (byte)0xe8;
		pbEfm1SwOp[98] = 0;
		pbEfm1SwOp[99] = 0;
		pbEfm1SwOp[100] = 1;
		pbEfm1SwOp[101] = (byte)0xab;
		pbEfm1SwOp[102] = (byte)0xec;
		pbEfm1SwOp[103] = 0;
		pbEfm1SwOp[104] = 0x0d;
		pbEfm1SwOp[105] = 1;
		pbEfm1SwOp[106] = (byte)0xab;
		pbEfm1SwOp[107] = (byte)0xf0;
		pbEfm1SwOp[108] = 0;
		pbEfm1SwOp[109] = 0x0e;
		pbEfm1SwOp[110] = 1;
		pbEfm1SwOp[111] = (byte)0xab;
		pbEfm1SwOp[112] = (byte)0xf4;
		pbEfm1SwOp[113] = 0;
		pbEfm1SwOp[114] = 0;
		
		return pbEfm1SwOp;
	}
	
	/**
	 * Same 115-byte layout as genUpgBootCmdData, but the block holds only the new MAC at bytes
	 * 24-29 and the value 1,0 at 30-31. pbNewMac must have at least 6 bytes.
	 */
	public static byte[] genMacConfigBootCmdData(byte[] pbNewMac){

		byte[] pbData=new byte[32];
		byte[] pbRegAddr=new byte[]{	(byte)0xa7, (byte)0xe0,
			                            (byte)0xa7, (byte)0xe2,
			                            (byte)0xa7, (byte)0xe4,
			                            (byte)0xa7, (byte)0xe6,
			                            (byte)0xa7, (byte)0xe8,
			                            (byte)0xa7, (byte)0xea,
			                            (byte)0xa7, (byte)0xec,
			                            (byte)0xa7, (byte)0xee,
			                            (byte)0xaf, (byte)0xe0,
			                            (byte)0xaf, (byte)0xe2,
			                            (byte)0xaf, (byte)0xe4,
			                            (byte)0xaf, (byte)0xe6,
			                            (byte)0xaf, (byte)0xe8,
			                            (byte)0xaf, (byte)0xea,
			                            (byte)0xaf, (byte)0xec,
			                            (byte)0xaf, (byte)0xee};
		
		pbData[24] = pbNewMac[0];
		pbData[25] = pbNewMac[1];
		pbData[26] = pbNewMac[2];
		pbData[27] = pbNewMac[3];
		pbData[28] = pbNewMac[4];
		pbData[29] = pbNewMac[5];
		
        pbData[30]=1;
		pbData[31]=0;

		
		byte[] pbEfm1SwOp = new byte[115];
		int i=0;
		int j=0;
		// Record k again carries block bytes 2k and 2k+1, so records 0 to 11 carry zeros and
		// records 12 to 14 carry the MAC.
		while (i < 80 && j<32) {
			pbEfm1SwOp[i] = 1;
			pbEfm1SwOp[i + 1] = pbRegAddr[j];
			pbEfm1SwOp[i + 2] = pbRegAddr[j + 1];
			pbEfm1SwOp[i + 3] = pbData[j];
			pbEfm1SwOp[i + 4] = pbData[j + 1];
			i += 5;
			j += 2;
		}
		
		pbEfm1SwOp[80] = 1;
		pbEfm1SwOp[81] = (byte)0xab;
		pbEfm1SwOp[82] = (byte)0xe0;
		pbEfm1SwOp[83] = 0;
		pbEfm1SwOp[84] = 0;
		pbEfm1SwOp[85] = 1;
		pbEfm1SwOp[86] = (byte)0xab;
		pbEfm1SwOp[87] = (byte)0xf8;
		pbEfm1SwOp[88] = 0;
		pbEfm1SwOp[89] = 0x20;
		pbEfm1SwOp[90] = 1;
		pbEfm1SwOp[91] = (byte)0xab;
		pbEfm1SwOp[92] = (byte)0xe4;
		pbEfm1SwOp[93] = 0;
		pbEfm1SwOp[94] = 0x0c;
		pbEfm1SwOp[95] = 1;
		pbEfm1SwOp[96] = (byte)0xab;
		pbEfm1SwOp[97] = (byte)0xe8;
		pbEfm1SwOp[98] = 0;
		pbEfm1SwOp[99] = 0;
		pbEfm1SwOp[100] = 1;
		pbEfm1SwOp[101] = (byte)0xab;
		pbEfm1SwOp[102] = (byte)0xec;
		pbEfm1SwOp[103] = 0;
		pbEfm1SwOp[104] = 0x0d;
		pbEfm1SwOp[105] = 1;
		pbEfm1SwOp[106] = (byte)0xab;
		pbEfm1SwOp[107] = (byte)0xf0;
		pbEfm1SwOp[108] = 0;
		pbEfm1SwOp[109] = 0x0e;
		pbEfm1SwOp[110] = 1;
		pbEfm1SwOp[111] = (byte)0xab;
		pbEfm1SwOp[112] = (byte)0xf4;
		pbEfm1SwOp[113] = 0;
		pbEfm1SwOp[114] = 0;

	    return pbEfm1SwOp;

	}
	
	/**
	 * Builds a 20-byte status request: four five-byte records with a leading 0 instead of 1, an
	 * address and a zero value.
	 */
	public static byte[] genUpgStat(){
		byte[] pbEfm1SwOp = new byte[20];
		pbEfm1SwOp[0] = 0;
		pbEfm1SwOp[1] = (byte)0xab;
		pbEfm1SwOp[2] = (byte)0xe4;
		pbEfm1SwOp[3] = 0;
		pbEfm1SwOp[4] = 0;
		pbEfm1SwOp[5] = 0;
		pbEfm1SwOp[6] = (byte)0xab;
		pbEfm1SwOp[7] = (byte)0xe8;
		pbEfm1SwOp[8] = 0;
		pbEfm1SwOp[9] = 0;
		pbEfm1SwOp[10] = 0;
		pbEfm1SwOp[11] = (byte)0xab;
		pbEfm1SwOp[12] = (byte)0xec;
		pbEfm1SwOp[13] = 0;
		pbEfm1SwOp[14] = 0;
		pbEfm1SwOp[15] = 0;
		pbEfm1SwOp[16] = (byte)0xab;
		pbEfm1SwOp[17] = (byte)0xf0;
		pbEfm1SwOp[18] = 0;
		pbEfm1SwOp[19] = 0;
		return pbEfm1SwOp;
		
	}
	
	/**
	 * Accepts a status reply only if all 20 bytes match the expected records exactly, with values
	 * 12, 0, 8 and 8 at the four addresses. A shorter or longer array never matches.
	 */
	public static int iChkUpgStat(byte[] pbUpgResult){
		byte[] pbEfm1SwOp = new byte[20];
		pbEfm1SwOp[0] = 0;
		pbEfm1SwOp[1] = (byte)0xab;
		pbEfm1SwOp[2] = (byte)0xe4;
		pbEfm1SwOp[3] = 0;
		pbEfm1SwOp[4] = 12;
		pbEfm1SwOp[5] = 0;
		pbEfm1SwOp[6] = (byte)0xab;
		pbEfm1SwOp[7] = (byte)0xe8;
		pbEfm1SwOp[8] = 0;
		pbEfm1SwOp[9] = 0;
		pbEfm1SwOp[10] = 0;
		pbEfm1SwOp[11] = (byte)0xab;
		pbEfm1SwOp[12] = (byte)0xec;
		pbEfm1SwOp[13] = 0;
		pbEfm1SwOp[14] = 8;
		pbEfm1SwOp[15] = 0;
		pbEfm1SwOp[16] = (byte)0xab;
		pbEfm1SwOp[17] = (byte)0xf0;
		pbEfm1SwOp[18] = 0;
		pbEfm1SwOp[19] = 8;
		
		if(Arrays.equals(pbUpgResult, pbEfm1SwOp)){
			return 0;
		} else
		    return -1;		
	}
	
	/**
	 * Upgrades a device in four steps: send the image body, send the boot command, trigger the
	 * reboot, then poll the status. It returns 0 only if every step succeeds, and closes whichever
	 * handles were opened.
	 */
	public static int iUpgrade(NetworkInterface nic, byte[] pbDstMac, int iType, String sFile){

		int iRet = 0;
		File file=null;
		int iRawChkSum=0, iRawFileSize=0;
		byte[]	pbRawFileData=null;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;
		
		// %02X on a byte prints its unsigned two-digit hex form, so -1 becomes FF, as the pcap
		// filter needs.
		String sDstMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				pbDstMac[0],
				pbDstMac[1],
				pbDstMac[2],
				pbDstMac[3],
				pbDstMac[4],
				pbDstMac[5]);
		
		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);
		
        file=new File(sFile);
		
	    // Files shorter than the 128-byte header are refused before any device is opened.
	    if(!file.exists() || file.length()<128)
	    	return -1;
	    
	    try {
			iRawFileSize=WifiLib.getRawFileSize(file);
			iRawChkSum=WifiLib.getRawFileChksum(file);
			pbRawFileData=WifiLib.getRawFileData(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;
		}
	    
		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
			iRet=-1;
		}
		
		try {
			// The 10 ms read timeout keeps each unanswered attempt of iEfm1RTx short. The filter
			// passes only protocol frames sent from the device to this interface.
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 10);
			String sTmp = String.format(
					"ether proto 0x%04X and ether src %s and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sDstMac,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
			iRet=-1;
		}

		//Step 1: Send file upgrade request
		iRet=iEfm1Upg(sender, nic.mac_address, receiver, pbDstMac, pbRawFileData, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_UPGDATA_REQ);
		// A failed open leaves a null handle, and iEfm1Upg reports it as -1, so the later steps
		// never run with a null handle.
		if(iRet==0){
			//build boot command
			String sRawFileName=null;
			byte[] pbEfm1SwOp;
			try {
				sRawFileName=WifiLib.getRawFileName(file);
			} catch (IOException e) {
				e.printStackTrace();
				sender.close();
				receiver.close();
				return -1;
			}
			// The boot command carries the image's header name, size and checksum, not values
			// computed from the body.
			pbEfm1SwOp=WifiLib.genUpgBootCmdData(iType, sRawFileName, iRawFileSize, iRawChkSum);
			
			//Step 2: Send upgrade boot command
			iRet=iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_SWOP_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, pbEfm1SwOp, null);
			if(iRet==0){
                //Reopen receiver with a longer read timeout for the reboot response.
				receiver.close();
				try {
					// The receiver is reopened with a 1000 ms timeout, so each attempt from here
					// on waits longer for the device's replies.
					receiver = JpcapCaptor.openDevice(nic, 65535, false, 1000);
					String sTmp = String.format(
							"ether proto 0x%04X and ether src %s and ether dst %s",
							WifiLib.EFM1_ETHERTYPE,
							sDstMac,
							sSrcMac);
					receiver.setFilter(sTmp, true);
				} catch (IOException e) {
					e.printStackTrace();
					receiver=null;
					iRet=-1;
				}

			    if(iRet == 0){
			    	//Step 3: Reboot device
			    	iRet=iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_UPGACT_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, null, null);
			    	if(iRet==0){
			    		//wait for device reboot and bootloader program flash
			    		int iSleepTime=0;
			    		// A fixed wait of 20 s for type 0 and 50 s for other types comes before
			    		// any status poll; an interrupt only shortens the wait.
			    		if(iType==0)
			    			iSleepTime=20000;
			    		else iSleepTime=50000;
			    		try {
							Thread.sleep(iSleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			    		//retry until the bootloader answers the status request
			    		for(int i=0;i<3;i++){
					    	//Step 4: check Upgrade status
					    	byte[] pbUpgResult=new byte[20];
					    	pbEfm1SwOp=genUpgStat();
					    	// Up to three polls. A poll is repeated only when the exchange itself
					    	// fails; the reply, up to 20 bytes, lands in pbUpgResult.
					    	iRet=iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_SWOP_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, pbEfm1SwOp, pbUpgResult);
					    	if(iRet==0){
					    		// Any answered poll ends the loop, with 0 for the expected status
					    		// pattern and -1 for anything else.
					    		if(WifiLib.iChkUpgStat(pbUpgResult)==0){
					    			iRet=0;
					    			break;
					    		} else {
								    iRet=-1;
								    break;
					    		}
					    	} else{
					    		iRet=-1;
					    	}
			    		}
			    	}
			    } 
			}
		}

		// Either handle can be null if opening failed, hence the checks.
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();
		
		return iRet;
	}
	
	/**
	 * Sends a whole local file to the device under the name sDstFile. Files under 128 bytes are
	 * refused, though the content is sent as is, header included.
	 */
	public static int iFilePut(NetworkInterface nic, byte[] pbDstMac, String sSrcFile, String sDstFile){

		int     iRet = 0;
		File    file=null;
		byte[]  pbFileData=null;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;
		int iFileLen;

		String sDstMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				pbDstMac[0],
				pbDstMac[1],
				pbDstMac[2],
				pbDstMac[3],
				pbDstMac[4],
				pbDstMac[5]);

		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);

		file=new File(sSrcFile);	

		if(!file.exists() || file.length()<128)
			return -1;

		// The whole file is loaded into memory, and its length is cast to int.
		iFileLen=(int)file.length();
		pbFileData=new byte[iFileLen];
		try {
			FileInputStream fis=new FileInputStream(file);
			fis.read(pbFileData);
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;
		}

		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
			iRet=-1;
		}

		try {
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 10);
			String sTmp = String.format(
					"ether proto 0x%04X and ether src %s and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sDstMac,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
			iRet=-1;
		}

		//File Put
		iRet=iEfm1FilePut(sender, nic.mac_address, receiver, pbDstMac, sDstFile,pbFileData, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_FILEPUT_REQ);
		

		// iRet holds only the transfer result; an open failure has already produced -1 through
		// iEfm1FilePut's null checks.
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();

		return iRet;
	}
	
	/**
	 * Sends a text command in the WIFI scope and returns the reply text up to its first zero byte,
	 * decoded as UTF-8. Returns null if a device handle fails to open or the exchange fails.
	 */
	public static String sCmd(NetworkInterface nic, byte[] pbDstMac, String sCmd){
		int     i;
		// Multi-fragment replies are gathered here; text beyond 30000 bytes is dropped by the copy
		// limit in iEfm1RTx.
		byte[]  pbCmdRsp=new byte[30000];
		String  sRet=null;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;

		String sDstMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				pbDstMac[0],
				pbDstMac[1],
				pbDstMac[2],
				pbDstMac[3],
				pbDstMac[4],
				pbDstMac[5]);

		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);

		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
		}
		
		try {
			// A 1000 ms timeout, where upload exchanges use 10 ms.
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 1000);
			String sTmp = String.format(
					"ether proto 0x%04X and ether src %s and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sDstMac,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
		}
		
		byte[] pbEfm1Data=sCmd.getBytes();

		if(sender!=null && receiver!=null && (i=WifiLib.iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_CMD_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, pbEfm1Data, pbCmdRsp))==0){
			// Finds the text end; a reply that fills the buffer with no zero byte uses all 30000
			// bytes.
			for(i=0;i<pbCmdRsp.length;i++){
				if(pbCmdRsp[i]==0)
					break;
			}
			try {
				sRet=new String(pbCmdRsp, 0, i , "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();

		return sRet;
	}

	/**
	 * Same as sCmd, but sent as GHN_CMD_REQ in the EFM_SCOPE_GHN scope.
	 */
	public static String sGhnScopeCmd(NetworkInterface nic, byte[] pbDstMac, String sCmd){
		int     i;
		byte[]  pbCmdRsp=new byte[30000];
		String  sRet=null;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;

		String sDstMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				pbDstMac[0],
				pbDstMac[1],
				pbDstMac[2],
				pbDstMac[3],
				pbDstMac[4],
				pbDstMac[5]);

		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);

		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
		}

		try {
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 1000);
			String sTmp = String.format(
					"ether proto 0x%04X and ether src %s and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sDstMac,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
		}

		byte[] pbEfm1Data=sCmd.getBytes();

		if(sender!=null && receiver!=null && (i=WifiLib.iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_GHN, WifiLib.GHN_CMD_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, pbEfm1Data, pbCmdRsp))==0){
			for(i=0;i<pbCmdRsp.length;i++){
				if(pbCmdRsp[i]==0)
					break;
			}
			try {
				sRet=new String(pbCmdRsp, 0, i , "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();

		return sRet;
	}

	/**
	 * Broadcasts one scan request and collects the source MAC of every matching reply until the
	 * captor returns null. The result holds 6 bytes per reply in arrival order, or null if none
	 * came or a handle failed to open.
	 */
	public static byte[] pbScan(NetworkInterface nic){

		int     iMsgType;
		int     iFrags;
		int     iFragId;
		int     iFragSeq;
		int     iScope;
		byte[] 	pbWifiMac = null;
		byte[] 	pbTmp=null;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;


		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);

		// All-ones destination, the Ethernet broadcast address.
		byte[] pbDstMac = new byte[]{-1, -1, -1, -1, -1, -1};
		
		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
		}


		try {
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 1000);
			// The source is not filtered here, unlike the other operations, so replies from any
			// device reach the loop.
			String sTmp = String.format(
					"ether proto 0x%04X and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
		}

		if(sender!=null && receiver!=null){
            iScope = WifiLib.EFM_SCOPE_WIFI;
            iMsgType = WifiLib.WIFI_SCAN_REQ;
            iFrags = 0;
            iFragId = 0;
            iFragSeq = ((short)System.currentTimeMillis())&0xffff;
            byte[] pbEfm1Out=WifiLib.genEfm1Pkt(iScope, iMsgType, 0, 0, iFragSeq, null);
            if(WifiLib.iEfm1Tx(sender, nic.mac_address, pbDstMac, pbEfm1Out)==0){
        		Packet efm1In = null;
        		// There is no retry: one request is sent, and only the replies that arrive before
        		// the read returns null are counted.
        		while ((efm1In = WifiLib.efm1Rx(receiver)) != null) {

        			// packet error check
        			if (efm1In.len < WifiLib.EFM1_HDR_LEN + WifiLib.getEfm1DataLen(efm1In)) {
        				// A truncated reply is skipped here rather than ending the scan as in
        				// iEfm1RTx.
        				continue;
        			}

        			if (WifiLib.getEfm1MsgType(efm1In) != WifiLib.WIFI_SCAN_REQ+1) {
        				continue;
        			}
            		// A reply must echo frags 0, fragId 0 and this scan's sequence tag. A device
            		// that answers twice is listed twice.
            		if(	iFrags==WifiLib.getEfm1Frags(efm1In)&&
            				iFragId==WifiLib.getEfm1FragId(efm1In)&&
            				iFragSeq==WifiLib.getEfm1FragSeq(efm1In)){
            			
                    	// save the mac address in the packet
                    	if(pbWifiMac==null){
                        	pbWifiMac=new byte[6];
                        	System.arraycopy(((EthernetPacket)(efm1In.datalink)).src_mac, 0, pbWifiMac, 0, 6);
                    	}
                    	else{
                        	// The array grows by 6 bytes per reply; for example, a third device
                        	// makes it 18 bytes, with its MAC at offsets 12 to 17.
                        	pbTmp=new byte[pbWifiMac.length+6];
                        	System.arraycopy(pbWifiMac, 0, pbTmp, 0, pbWifiMac.length);
                        	System.arraycopy(((EthernetPacket)(efm1In.datalink)).src_mac, 0, pbTmp, pbWifiMac.length, 6 );
                        	pbWifiMac=pbTmp;
                    	}
            		}
            	}
            }
		}
		
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();

		return pbWifiMac;
	}
	
	/**
	 * Sends the MAC-setting command built by genMacConfigBootCmdData, then asks the device to
	 * reboot through sCmd. Returns -1 if either handle failed to open or the exchange failed.
	 */
	public static int iMacConfig(NetworkInterface nic, byte[] pbDstMac, byte[] pbNewMac){
		int iRet = 0;
		JpcapSender sender = null;
		JpcapCaptor receiver = null;
		
		String sDstMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				pbDstMac[0],
				pbDstMac[1],
				pbDstMac[2],
				pbDstMac[3],
				pbDstMac[4],
				pbDstMac[5]);
		
		String sSrcMac = String.format(
				"%02X:%02X:%02X:%02X:%02X:%02X",
				nic.mac_address[0],
				nic.mac_address[1],
				nic.mac_address[2],
				nic.mac_address[3],
				nic.mac_address[4],
				nic.mac_address[5]);
	    
		try {
			sender = JpcapSender.openDevice(nic);
		} catch (IOException e) {
			e.printStackTrace();
			sender=null;
			iRet=-1;
		}
		
		try {
			receiver = JpcapCaptor.openDevice(nic, 65535, false, 10);
			String sTmp = String.format(
					"ether proto 0x%04X and ether src %s and ether dst %s",
					WifiLib.EFM1_ETHERTYPE,
					sDstMac,
					sSrcMac);
			receiver.setFilter(sTmp, true);
		} catch (IOException e) {
			e.printStackTrace();
			receiver=null;
			iRet=-1;
		}
		
		byte[] pbEfm1SwOp=genMacConfigBootCmdData(pbNewMac);
		// If opening failed, the || short-circuits, so no exchange is attempted with a null
		// handle.
		if(iRet!=0 || (iRet=iEfm1RTx(sender, nic.mac_address, receiver, pbDstMac, WifiLib.EFM_SCOPE_WIFI, WifiLib.WIFI_SWOP_REQ, 0, 0, ((short)System.currentTimeMillis())&0xffff, pbEfm1SwOp, null))!=0){
			iRet=-1;
		}
		//reboot the device
		String sCmd="reboot";
		// The reboot is sent whatever the result above, and its reply is ignored. sCmd opens its
		// own sender and receiver while this method's handles are still open.
		sCmd(nic, pbDstMac, sCmd);
		
		
		if(sender!=null)
			sender.close();
		if(receiver!=null)
			receiver.close();
		
		return iRet;
	}
}
