/*
 * Thread that sends one discovery frame out of a chosen capture interface and collects the source
 * MACs of up to 10 distinct devices that reply. run opens a sender and a captor on that interface,
 * sends the fixed frame, then reads frames until 10 replies are recorded or the captor returns
 * null after its timeout. Each accepted reply stores its Ethernet source MAC and a frame type of
 * 1, 2 or 3 in parallel arrays, at the position given by the found count. Callers should read the
 * getters after the thread has ended, for example after join, because run writes these fields
 * without synchronization.
 */
package SCP;

import java.io.IOException;
import java.util.Arrays;

import jpcap.JpcapCaptor;
import jpcap.JpcapSender;
import jpcap.NetworkInterface;
import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

public class MacDiscover extends Thread
{
	/**
	 * Capacity of both result arrays and the count at which the receive loop stops.
	 */
	private final int iMax = 10;
    private int iFoundCnt = 0;
    public NetworkInterface []devices;
    /**
     * Only the first iFoundCnt rows hold MACs; getMacPlc returns this array itself.
     */
    private byte [][] ppbGhnMac = new byte[iMax][6];
    /**
     * Set to index_aux when any reply is accepted, and stays 0 when none is.
     */
    private int index;
    private int index_aux;
    private int [] piFrameType = new int [iMax];
    private int timeout;
    /**
     * Seven-byte header that replies of types 2 and 3 are compared against.
     */
    private byte [] frame_header;

    public MacDiscover(NetworkInterface []devicesCaptor, int deviceIndex, int time) throws Exception 
    {
        byte []header = {(byte) 0xAA, (byte) 0xAA, (byte) 0x03, (byte) 0x00, (byte) 0x13, (byte) 0x9D, (byte) 0x0B};
        frame_header = header;
        index_aux = deviceIndex;
        timeout = time;
        devices = devicesCaptor;
        this.iFoundCnt = 0;
    }

    public void run() 
    {
        /* Discover Modems */
        try 
    	{
           	JpcapSender sender = null;
           	try 
           	{ 
           		sender = JpcapSender.openDevice(devices[index_aux]);
           	} 
           	catch (IOException e) 
           	{
           		e.printStackTrace();
           		return;
           	}
           	
           	/* Set Frame Data */
            Packet sendPack = new Packet();

            // sendData[3] stays 0 from allocation, so the first six bytes match frame_header and
            // only bytes 6 and 7 differ.
            byte[] sendData = new byte[8];
            sendData[0]  = (byte) 0xAA;
            sendData[1]  = (byte) 0xAA;
            sendData[2]  = (byte) 0x03;
            sendData[4]  = (byte) 0x13;
            sendData[5]  = (byte) 0x9D;
            sendData[6]  = (byte) 0x0C;
            sendData[7]  = (byte) 0x01;
            sendPack.data = sendData;
            EthernetPacket ethpack = new EthernetPacket();
            ethpack.frametype = 8;
            ethpack.src_mac =  devices[index_aux].mac_address;
            byte []dst_addr = {(byte) 0x01, (byte) 0x19, (byte) 0xA7, (byte) 0x52, (byte) 0x76, (byte) 0x96};
            ethpack.dst_mac = dst_addr;
            sendPack.datalink = ethpack;
            
            /* Set open packet */
            Packet rxpacket;
            JpcapCaptor captor = null;
            //Exclude frames sent from this interface's own MAC
            String macinterface = String.format("%02X:%02X:%02X:%02X:%02X:%02X", 
            		devices[index_aux].mac_address[0], devices[index_aux].mac_address[1], devices[index_aux].mac_address[2],
            		devices[index_aux].mac_address[3], devices[index_aux].mac_address[4], devices[index_aux].mac_address[5]);
            try 
            {
            	//Get Data with device 
                captor = JpcapCaptor.openDevice(devices[index_aux], 65535,false,timeout); 
                // Without the own-MAC clause, the discovery frame just sent could be captured and
                // read as a reply.
                captor.setFilter("not stp and not arp and not ether src " + macinterface, true);
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                // With captor left null, the later getPacket call throws NullPointerException,
                // which the outer catch swallows, so the thread ends with a found count of 0.
                captor=null;
            }
            
            /* Send DISCOVERY Packet*/
            sender.sendPacket(sendPack);
            
            /* Get Reply Packets */
            while (iFoundCnt < iMax && (rxpacket = captor.getPacket()) != null ) 
            {
				// Frames from a MAC that is already recorded are dropped before parsing, so each
				// device is counted once even if it replies several times.
				if (rxpacket != null && rxpacket.data.length >= 8 && !fgIsTheMacFound(((EthernetPacket) rxpacket.datalink).src_mac)) {
					EthernetPacket rxethpack = (EthernetPacket) rxpacket.datalink;
					// Type 1 needs all eight payload bytes to match these values, and payload
					// bytes 14 to 19 must repeat the Ethernet source MAC; otherwise the frame is
					// not recorded.
					if (rxpacket.data[0] == (byte) 0xAA && rxpacket.data[1] == (byte) 0xAA && rxpacket.data[2] == 0x03 && rxpacket.data[3] == 0x00
							&& rxpacket.data[4] == 0x13 && rxpacket.data[5] == (byte) 0x9D && rxpacket.data[6] == 0x0C && rxpacket.data[7] == 0x02) {
						/* Check presence of PLC MAC */
						if (rxethpack.src_mac[0] == rxpacket.data[14] && rxethpack.src_mac[1] == rxpacket.data[15]
								&& rxethpack.src_mac[2] == rxpacket.data[16] && rxethpack.src_mac[3] == rxpacket.data[17]
								&& rxethpack.src_mac[4] == rxpacket.data[18] && rxethpack.src_mac[5] == rxpacket.data[19]) {

							System.arraycopy(rxethpack.src_mac, 0, ppbGhnMac[iFoundCnt], 0, 6);

							index = index_aux;
							piFrameType[iFoundCnt] = 1;
							iFoundCnt++;
						}
					} else if (rxpacket.data[0] == frame_header[0] && rxpacket.data[1] == frame_header[1]
							&& rxpacket.data[2] == frame_header[2] && rxpacket.data[3] == frame_header[3]
							&& rxpacket.data[4] == frame_header[4] && rxpacket.data[5] == frame_header[5]
							&& rxpacket.data[6] == frame_header[6] && rxpacket.data[7] == 0x00) {

						// Types 2 and 3 need the first seven bytes to equal frame_header and byte
						// 7 to be 0; unlike type 1, the MAC is stored without checking it against
						// bytes 14 to 19.
						System.arraycopy(rxethpack.src_mac, 0, ppbGhnMac[iFoundCnt], 0, 6);
						index = index_aux;

						// Payload bytes 14 to 17 equal to this fixed pattern mark type 2; any
						// other value gives type 3.
						if (rxpacket.data[14] == 0x2D && rxpacket.data[15] == 0x5A && rxpacket.data[16] == (byte) 0xD2
								&& rxpacket.data[17] == (byte) 0xA5) {
							piFrameType[iFoundCnt] = 2;
						} else {
							piFrameType[iFoundCnt] = 3;
						}

						iFoundCnt++;
					}
				}
            }
            
            sender.close();
            captor.close();
        } 
    	catch (Exception e) 
    	{
        }
    }
    
    /**
     * Compares only the recorded entries, so the unused rows of ppbGhnMac never match.
     */
    public boolean fgIsTheMacFound(byte []pbMac)
    {
        for(int i = 0; i < this.iFoundCnt; i++)
        {
            if(Arrays.equals(pbMac, this.ppbGhnMac[i]))
                return true;
        }
        
    	return false;
    }
    
    public int getDevicesIndex()
    {
        return index;
    }
    
    public int getFoundCount()
    {
        return iFoundCnt;
    }
    
    /**
     * Parallel to getMacPlc: entry i is the type of MAC i, and it is valid only for i below
     * getFoundCount.
     */
    public int[] getFrameType()
    {
        return piFrameType;
    }
    
    public byte[][] getMacPlc()
    {
        return ppbGhnMac;
    }
}
