/*
 * Wraps one node, reached through an interface index and a MAC address. The constructor loads the
 * node's full parameter table into htModemAllParamAns, the getters read named entries from that
 * table, and the setters post new values through setParameters; when a write succeeds, the setter
 * puts the same value into the table so later getters agree with the node without a reload. Writes
 * need the types table that only a successful full read in getScpParams fills, so a full read must
 * come before any write. Reboot, factory-reset and upgrade methods post a command, then run worker
 * threads that poll the node and report the outcome in Swing dialogs.
 */
package Network;

import GUI.CursorToolkitTwo;

import SCP.HashGenerator;
import SCP.L2fwserver;
import SCP.ScpClient;

import conversion.convert;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import main.InitApp;

import production.GhnLib;

/**
 * Instances keep no ScpClient between calls. Each read or write creates a fresh client and waits
 * on it, so the only state shared between calls is the cached tables, the password state, num_rep
 * and the owner frame.
 */
public class GhnModem {
	/**
	 *
	 * Variables
	 *
	 */
	/* Device Info */
	private String sMedium;
	private String sBand;
	/**
	 * Set only by getPhyMode. getBand, getMedium and getMIMO read it and fail on a null value if
	 * getPhyMode has not run since construction.
	 */
	private String sPhyMode;
	private String sMIMO;
	private String sMacAddress;
	private String sSerialNumber;
	private String sHWProduct;
	private String sModel;
	private String sHWRevision;
	private String sAsic;
	private String sChipset;
	private String sAsicVersion;
	private String sFwVersion;
	private String sAPIVersion;
	private String sDeviceID;

	/* Neighbours */
	private StringTokenizer stkNeighbours;
	private StringTokenizer stkLocalDevices;

	/* TCPIP Params */
	private String sDhcpIpv4ClientStatus;
	private String sDhcpIpv6ClientStatus;
	private String sDnsIpv4Address;
	private String sDnsIpv6Address;
	private String sIpv4Address;
	private String sIpv6Address;
	private String sIpv6Prefix;
	private String sIpv6SlaacAddress;
	private String sIpv6SlaacPrefix;
	private String sGWIpv6Address;
	private String sLocalIpv6Address;
	private String sLocalIpv6Prefix;
	private String sManualIpv6Address;
	private String sManualIpv6Prefix;
	private String sNetmask;
	private String sDefaultGw;
	private String sIpv4AddressAdd;
	private String sNetmaskAdd;

	/* Modem's parameters */
	private String sModemParamsReq;
	/**
	 * Maps each parameter name to its value string. refreshModemAllInfo and refreshModemAllInfo2
	 * replace it whole on a successful full read, and setters put single entries after the node
	 * accepts them. It is null until the first successful full read. Only getMacAddr,
	 * getParameterList, getOrderedParameterList and getValue check for null; every other reader
	 * dereferences it directly.
	 */
	private Hashtable htModemAllParamAns;
	/**
	 * Maps each parameter base name to its type string. It is taken from the same full read that
	 * fills htModemAllParamAns, and postScpParams builds the type list of every write from it.
	 */
	private Hashtable htModemParamTypesAns;

	/* Node info */
	private String sNodeType;
	private String sDomainName;

	/* NTP */
	private String sNtpClientStatus;
	private String sNtpResynchTime;
	private String sNtpServerIpAddress;

	/* NDIM */
	private String sNDIMStatus;
	private String sDOD;

	/* Domain master */
	private String sDMmac;

	/* LOG FTP */
	private String sLogFileStatus;
	private String sLogFileDataInterval;
	private String sLogFileFtpUrl;
	private String sLogFileFtpLogin;
	private String sLogFileFtpPw;
	private String sLogFileFtpInterval;
	private String sLogFileDestination;


	/* TXGAIN */
	private String sTxGain1;

	/* IGMP */
	private String sIGMPStatus;
	private String sIGMPRanges;
	private String sMLDStatus;

	/* Low level */
	private String sKeysRx;
	/**
	 * Passed unchanged to every ScpClient and L2fwserver call; getNicIf returns it.
	 */
	private int iIfaceIndex;
	/**
	 * Target node address as bytes, converted once from the constructor's MAC string.
	 * getScpParams, postScpParams and factory send no request when it is null.
	 */
	private byte[] bMacAddr;
	/**
	 * Configuration password used for writes. It starts as "admin" and is replaced by the prompt
	 * in setParameters or fwUpgrade. A cancelled prompt leaves it null, and every write then
	 * returns 1 and re-arms the prompt.
	 */
	private String sPasswd;
	/**
	 * Result of the constructor's load: 0 loaded, 1 node never answered, 2 WiFi module reported
	 * not ready. After a 2 the constructor overwrites it with the result of refreshModemAllInfo2.
	 */
	private int iError;

	/* Ethernet */
	private String sEthASpeed;
	private String sEthBSpeed;
	private String sEthAMode;
	private String sEthBMode;
	private String sEthADuplex;
	private String sEthBDuplex;
	private String sEthAType;
	private String sEthBType;
	private String sEthAInternalPhy;
	private String sEthBInternalPhy;
	private String sEthBoot;

	/* SYSTEM */
	private String sSystemUpTime;

	/* POWER MASK */
	private Hashtable htNotches;
	/**
	 * Rebuilt only by getRawPowerMaskValues from the cached sRawPowerMask, so getRawPowerMask must
	 * run first. An empty raw mask leaves the previous tokenizer, or null, in place.
	 */
	private StringTokenizer stkPowerMask;
	private StringTokenizer stkNotchesReg;
	private StringTokenizer stkNotchesVendor;
	private StringTokenizer stkNotchesUser;
	private String sRegNotchesStatus;
	private String sVendorNotchesStatus;
	private String sUserNotchesStatus;
	private String sRawPowerMask;

	/* PAIRING */
	private String sPairingEncryptionStatus;
	/**
	 * Owner of every dialog this class opens, and the root pane whose cursor setParameters and
	 * upgrade switch to waiting.
	 */
	private JFrame frame;
	/**
	 * False means the next setParameters or fwUpgrade call prompts for the password. It is set
	 * true after the prompt, and cleared after a failed or cancelled write, after
	 * setConfigurationPassword, and by several reboot, factory-reset and failed-upgrade paths, so
	 * the user is asked again.
	 */
	private boolean bFirstSet;
	private String sPairingPasswordString;

	/* Power Saving */
	private String sPWSavingStatus;
	private String sPWSavingTimer;

	/* CVLAN */
	private String sCVLANStatus;
	private String sCVLANethAvalue;
	private String sCVLANethBvalue;
	private String sCVLANfwvalue;
	private String sCVLANplcvalue;
	private String sCVLANsdiovalue;
	private String sCVLANtrunk;
	private StringTokenizer stkCVLANtrunk;

	/* BCAST SUPPRESSION */
	private String sBcastSuppression;

	/* QoS */
	private String sPacketDetector;
	private StringTokenizer stkPacketDetector;
	private String sClassifier;
	private StringTokenizer stkClassifier;
	private String sClassifierPrios;
	private StringTokenizer stkClassifierPrios;
	private String sDefaultPrio;
	private String sQoSEnabled;
	private String s8021pEnabled;
	private StringTokenizer stk8021pPrios;
	private String s8021pPrios;
	/**
	 * Message selector that upgrade writes before it starts a non-firmware worker; that worker
	 * reads it after upgrade has returned. It holds -1 until the first such upgrade.
	 */
	private int iUpgradeType = -1;
	private String sEthALink;
	private String sEthBLink;

	private String sQoSFrametype;

	/* LOW LEVEL */
	private int num_rep = 2;

	/* TIME SETTINGS */
	private String sSystemTime;
	private String sSystemTimeZone;

	/* TR069 */
	private String sTR069url;
	private String sTR069username;
	private String sTR069password;
	private String sTR069periodicEnable;
	private String sTR069periodicInterval;
	private String sTR069periodicTime;

	/* STUN */
	private String sStunEnable;
	private String sStunServer;
	private String sStunUsername;
	private String sStunPassword;
	private String sStunMaxKeepAlive;
	private String sStunMinKeepAlive;
	private String sStunPort;

	private String sForceNodeType;

	private String sUpgradeExternal;

	/**
	 * Blocks until the node's parameters are loaded or 20 attempts have failed, then reports the
	 * outcome in a dialog and leaves it in iError for errorCodeGhnModem.
	 */
	public GhnModem(JFrame inputFrame, String macAddr, int ifaceIndex) {
		bMacAddr = convert.macHexStringToByteArray(macAddr);

		iIfaceIndex = ifaceIndex;
		frame = inputFrame;
		bFirstSet = false;
		// Initial password until the first write prompts; the prompt also offers "admin" as its
		// starting text.
		sPasswd = "admin";

		// Modeless progress dialog that the worker shows and this thread disposes after join, so
		// it stays up for the whole load.
		final JDialog progressdialog = new JDialog(frame, "Load Data");
		JPanel panel = new JPanel(new BorderLayout());
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		panel.add(progress);
		progressdialog.setContentPane(panel);
		progressdialog.setSize(300,60);
		progressdialog.setAlwaysOnTop(true);
		progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		progressdialog.setResizable(false);
		//Center the window
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 300 by 60 dialog; on a 1920 by 1080 screen it is placed at (810, 510).
		int x = (screen.width - 300) / 2;
		int y = (screen.height - 60) / 2;
		progressdialog.setLocation (x,y);

		// Tries refreshModemAllInfo up to 20 times, 1 s apart, and stops at the first 0. A 2 is
		// retried like a 1, so iError ends up holding the code from the last try.
		Thread t = new Thread(new Runnable() {
			public void run() {
				progressdialog.setVisible(true);
				for(int r=0;r<20;r++) {
					iError = refreshModemAllInfo();
					if (iError == 0) break;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.start();

		try {
			// join makes the constructor synchronous: callers get either a loaded object or one
			// whose iError says why not. join also makes the worker's write to iError visible on
			// this thread.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		progressdialog.dispose();

		// A 1 means even the FW_VERSION probe never answered, so no table was loaded and
		// getPhyMode is not called.
		if (iError == 1) {
			JOptionPane.showMessageDialog(inputFrame, "No access to node " + macAddr, "ERROR",JOptionPane.ERROR_MESSAGE);
		}
		else {
			// When the WiFi module still reports not ready after 20 tries, the full table is read
			// anyway through refreshModemAllInfo2, which skips the WiFi probes. iError then
			// becomes 0 or 1 from that read.
			if (iError > 1) {
				JOptionPane.showMessageDialog(inputFrame, "WiFi module of node " + macAddr + " is not ready.", "WARNING",JOptionPane.WARNING_MESSAGE);
				iError = refreshModemAllInfo2();
			}
			// Caches sPhyMode, which getBand, getMedium and getMIMO read.
			getPhyMode();
		}
	}

	/**
	 * 0 after a successful load; 1 when the node never answered or the fallback full read failed.
	 */
	public int errorCodeGhnModem(){
		return iError;
	}

	/**
	 * Posts one or more parameters in a single request. sInputParams and sInputValues are parallel
	 * lists joined by ';', for example "NTP.GENERAL.ENABLED;NTP.GENERAL.HOST" with "YES;h". Once a
	 * password is available, the result is 0 or 1: 0 only when every name's result starts with
	 * "OK", and 1 on any failure or a cancelled prompt.
	 */
	public int setParameters(String sInputParams, String sInputValues) {
		int errorCode = -1;
		String sParam;
		// Prompts only while bFirstSet is false, so one entered password serves every following
		// write until a failure clears the flag.
		if(bFirstSet==false){
			sPasswd = (String) JOptionPane.showInputDialog(
					frame,
					"Please Enter Password:\n",
					"Password of node " + convert.macInBytesToString(bMacAddr),
					JOptionPane.INFORMATION_MESSAGE,
					null,
					null,
					"admin");
			// Set even when the prompt was cancelled; the null check below clears it again.
			bFirstSet = true;
		}
		if ((sPasswd!=null))
		{
			CursorToolkitTwo.startWaitCursor(frame.getRootPane());
			Hashtable htSetResult = postScpParams(iIfaceIndex, sInputParams, sInputValues, sPasswd, bMacAddr, num_rep);
			String sParams = sInputParams;
			int iNumberOfParams=1;
			sParam=sParams;
			// Counts names by counting ';' separators: "A;B;C" gives 3.
			while (sParam.indexOf(";")!=-1)
			{
				sParam = sParam.substring(sParam.indexOf(";")+1);
				iNumberOfParams = iNumberOfParams + 1;
			}
			if (htSetResult!=null){
				// Takes one name off the front of sInputParams on each pass; the last pass takes
				// the remainder, which has no ';'.
				for (int i=0; i<iNumberOfParams; i++){
					int positionP = sInputParams.indexOf(";");
					if (positionP!=-1){
						sParam = sInputParams.substring(0,positionP);
						sInputParams = sInputParams.substring(positionP+1,sInputParams.length());
					}
					else {
						sParam=sInputParams;
					}
					// every parameter has to be reported as OK
					if (((String)htSetResult.get(sParam)).startsWith("OK")) {
						errorCode = 0;
					}
					else {
						errorCode = 1;
						break;
					}
				}
			}
			else {
				// A null result means the node's response did not start with "OK". Clearing
				// bFirstSet makes the next write ask for the password again.
				errorCode = 1;
				bFirstSet = false;
			}
			CursorToolkitTwo.stopWaitCursor(frame.getRootPane());
		}
		else
		{
			// Cancelled prompt: no request is sent.
			errorCode = 1;
			bFirstSet = false;
		}
		return errorCode;
	}

	/**
	 *
	 * Construct from the modem
	 *
	 */
	public String getNodeType() {
		sNodeType = (String) htModemAllParamAns.get("NODE.GENERAL.NODE_TYPE");
		return sNodeType;
	}

	/**
	 * Reads the forced-node setting that setNodeType writes, not the running NODE_TYPE that
	 * getNodeType returns.
	 */
	public String getForceNodeType() {
		sForceNodeType = (String) htModemAllParamAns.get("MASTERSELECTION.GENERAL.FORCE_NODE");
		return sForceNodeType;
	}

	public String getHWProduct() {
		sHWProduct = (String) htModemAllParamAns.get("SYSTEM.PRODUCTION.HW_PRODUCT");
		return sHWProduct;
	}

	/**
	 * Builds a label from markers in FW_VERSION, testing them in the order listed so the first one
	 * contained wins. It appends " / WiFi" when bit 0x0800 of the decimal DEVICE_ID is set. A
	 * missing or non-numeric DEVICE_ID counts as no WiFi.
	 */
	public String getModel() {
		String sDevId = null;
		String sFwVer = null;
		int iDevId = -1;
		int iWiFi = 0;

		sDevId = (String) htModemAllParamAns.get("LOGFILE.GENERAL.DEVICE_ID");
		if (sDevId != null) {
			try{
				iDevId = Integer.parseInt(sDevId);
				// Example: DEVICE_ID "2576" is 0xA10, and 0xA10 & 0x0800 is 0x800, so iWiFi is
				// non-zero and the suffix is added.
				iWiFi = iDevId & 0x0800;
			}catch(NumberFormatException nfe)
			{
				iDevId = -1;
			}
		}

		sFwVer = (String) htModemAllParamAns.get("SYSTEM.GENERAL.FW_VERSION");
		// FW_VERSION must be present. A version containing "C65F85" gives "Coax 2~65MHz / 85MHz
		// Filter".
		if (sFwVer.contains("C48F54"))
			this.sModel = "Coax 2~48MHz / 54MHz Filter";
		else if (sFwVer.contains("C65F85"))
			this.sModel = "Coax 2~65MHz / 85MHz Filter";
		else if (sFwVer.contains("C76F85"))
			this.sModel = "Coax 2~76MHz / 85MHz Filter";
		else if (sFwVer.contains("C98F108"))
			this.sModel = "Coax 2~98MHz / 108MHz Filter";
		else if (sFwVer.contains("P36F30"))
			this.sModel = "Phone 36~98MHz / 30MHz Filter";
		else if (sFwVer.contains("P6F3.5"))
			this.sModel = "Phone 6~98MHz / 3.5MHz Filter";
		else if (sFwVer.contains("P76F3.5"))
			this.sModel = "Phone 6~76MHz / 3.5MHz Filter";
		else
			this.sModel = "unknown";

		// An "unknown" model never gets the WiFi suffix.
		if (!this.sModel.equals("unknown"))
		{
			if (iWiFi > 0)
			{
				this.sModel =  this.sModel + " / WiFi";
			}
		}

		return this.sModel;
	}

	/**
	 * Checks a firmware file name against this node. It returns -1 when DEVICE_ID is missing or
	 * non-numeric, or when its masked value is 0x200, 0x210, 0x220, 0x290 or 0x280 and the name
	 * lacks that value's token (F54, F85, F108, F30 or F3.5, in that order). It returns 1 when no
	 * band can be taken from FW_VERSION or the name lacks the band, and 0 when the name contains
	 * it.
	 */
	public int iChkUpgFileName(String sFileName)
	{
		String sDevId = null;
		String sFw = null;
		int iDevId = -1;
		String sBand;
		int i;
		int j;

		sDevId = (String) htModemAllParamAns.get("LOGFILE.GENERAL.DEVICE_ID");
		sFw = (String) htModemAllParamAns.get("SYSTEM.GENERAL.FW_VERSION");
		if (sDevId != null) {
			try{
				iDevId = Integer.parseInt(sDevId);
				// Keeps bits 4 to 10: DEVICE_ID "2576" (0xA10) becomes 0x210, which then requires
				// "F85" in the file name.
				iDevId = iDevId & 0x7F0;
			}catch(NumberFormatException nfe)
			{
				iDevId = -1;
			}
		}

		if (iDevId != -1) {
			// Each level passes when the masked id is not its value or the name holds its token,
			// so any id outside the five passes all levels.
			if ((iDevId != 0x200) || sFileName.contains("F54")) {
				if ((iDevId != 0x210) || sFileName.contains("F85")) {
					if ((iDevId != 0x220) || sFileName.contains("F108")) {
						if ((iDevId != 0x290) || sFileName.contains("F30")) {
							if ((iDevId != 0x280) || sFileName.contains("F3.5")) {
								// Band extraction starts at the first '@', takes the first 'C'
								// after it (or, if there is none, the first 'P'), and ends before
								// the next 'F'. FW_VERSION "1.2@C65F85" gives "C65", so a name
								// such as "ghn_C65F85.bin" returns 0, while one without "C65"
								// returns 1.
								i = sFw.indexOf('@');
								if (i != -1) {
									sFw = sFw.substring(i);
									j = sFw.indexOf('C');
									if (j == -1)
										j = sFw.indexOf('P');
									if (j != -1) {
										i = sFw.indexOf('F', j);
										if (i != -1) {
											sBand = sFw.substring(j,i);
											if (!sFileName.contains(sBand))
												return 1;
											else
												return 0;
										}
										else
											return 1;
									}
									else
										return 1;
								}
								else
									return 1;
							}
							else
								return -1;
						}
						else
							return -1;
					}
					else
						return -1;
				}
				else
					return -1;
			}
			else
				return -1;
		}
		else
			return -1;
	}

	/**
	 * Applies the same checks and return values as iChkUpgFileName to a model string instead of a
	 * file name.
	 */
	public int iChkUpgFileModel(String sFileModel)
	{
		String sDevId = null;
		String sFw = null;
		int iDevId = -1;
		String sBand;
		int i;
		int j;

		sDevId = (String) htModemAllParamAns.get("LOGFILE.GENERAL.DEVICE_ID");
		sFw = (String) htModemAllParamAns.get("SYSTEM.GENERAL.FW_VERSION");
		if (sDevId != null) {
			try{
				iDevId = Integer.parseInt(sDevId);
				iDevId = iDevId & 0x7F0;
			}catch(NumberFormatException nfe)
			{
				iDevId = -1;
			}
		}

		if (iDevId != -1) {
			if ((iDevId != 0x200) || sFileModel.contains("F54")) {
				if ((iDevId != 0x210) || sFileModel.contains("F85")) {
					if ((iDevId != 0x220) || sFileModel.contains("F108")) {
						if ((iDevId != 0x290) || sFileModel.contains("F30")) {
							if ((iDevId != 0x280) || sFileModel.contains("F3.5")) {
								i = sFw.indexOf('@');
								if (i != -1) {
									sFw = sFw.substring(i);
									j = sFw.indexOf('C');
									if (j == -1)
										j = sFw.indexOf('P');
									if (j != -1) {
										i = sFw.indexOf('F', j);
										if (i != -1) {
											sBand = sFw.substring(j,i);
											if (!sFileModel.contains(sBand))
												return 1;
											else
												return 0;
										}
										else
											return 1;
									}
									else
										return 1;
								}
								else
									return 1;
							}
							else
								return -1;
						}
						else
							return -1;
					}
					else
						return -1;
				}
				else
					return -1;
			}
			else
				return -1;
		}
		else
			return -1;
	}

	public String getHWRevision() {
		sHWRevision = (String) htModemAllParamAns.get("SYSTEM.PRODUCTION.HW_REVISION");
		return sHWRevision;
	}

	public String getAsic() {
		sAsic = (String) htModemAllParamAns.get("SYSTEM.GENERAL.ASIC");
		return sAsic;
	}

	public String getChipset() {
		sChipset = (String) htModemAllParamAns.get("SYSTEM.GENERAL.CHIPSET");
		return sChipset;
	}

	public String getAsicVersion() {
		sAsicVersion = (String) htModemAllParamAns.get("SYSTEM.GENERAL.ASIC_REV");
		return sAsicVersion;
	}

	/**
	 * Returns the text after the first '@'. With no '@', indexOf gives -1 and substring(0) keeps
	 * the whole string; a leading '@' also keeps the whole string, '@' included. Example:
	 * "1.2.3@C65F85" gives "C65F85".
	 */
	public String getFwVersion() {
		int i;

		String sTmp = (String) htModemAllParamAns.get("SYSTEM.GENERAL.FW_VERSION");
		i = sTmp.indexOf('@');
		if (i == 0)
			this.sFwVersion = sTmp;
		else
			this.sFwVersion = sTmp.substring(i + 1);
		return this.sFwVersion;
	}

	public String getCusid() {
		String sTmp = (String) htModemAllParamAns.get("LOGFILE.GENERAL.CUSID");
		return sTmp;
	}

	public String getAPIVersion() {
		sAPIVersion = (String) htModemAllParamAns.get("SYSTEM.GENERAL.API_VERSION");
		return sAPIVersion;
	}



	public String getEthASpeed() {
		sEthASpeed = (String) htModemAllParamAns.get("ETHPHYCONF.ETHA.SPEED");
		return sEthASpeed;
	}

	public String getEthBSpeed() {
		sEthBSpeed = (String) htModemAllParamAns.get("ETHPHYCONF.ETHB.SPEED");
		return sEthBSpeed;
	}

	public String getEthAMode() {
		sEthAMode = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHA.MODE");
		return sEthAMode;
	}

	public String getEthBMode() {
		sEthBMode = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHB.MODE");
		return sEthBMode;
	}

	public String getEthADuplex() {
		sEthADuplex = (String) htModemAllParamAns.get("ETHPHYCONF.ETHA.DUPLEX");
		return sEthADuplex;
	}

	public String getEthBDuplex() {
		sEthBDuplex = (String) htModemAllParamAns.get("ETHPHYCONF.ETHB.DUPLEX");
		return sEthBDuplex;
	}

	public String getEthAType() {
		sEthAType = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHA.IFACE_TYPE");
		return sEthAType;
	}

	public String getEthBType() {
		sEthBType = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHB.IFACE_TYPE");
		return sEthBType;
	}

	public String getEthAInternalPhy() {
		sEthAInternalPhy = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHA.INTERNAL_PHY");
		return sEthAInternalPhy;
	}

	public String getEthBInternalPhy() {
		sEthBInternalPhy = (String) htModemAllParamAns.get("ETHIFDRIVER.ETHB.INTERNAL_PHY");
		return sEthBInternalPhy;
	}

	public String getEthALink() {
		sEthALink = (String) htModemAllParamAns.get("ETHPHYCONF.ETHA.LINK");
		return sEthALink;
	}

	public String getEthBLink() {
		sEthBLink = (String) htModemAllParamAns.get("ETHPHYCONF.ETHB.LINK");
		return sEthBLink;
	}

	public String getEthBoot()
	{
		this.sEthBoot = (String) htModemAllParamAns.get("SYSTEM.GENERAL.FORCE_ETH_BOOT");
		return this.sEthBoot;
	}

	public String getSystemUpTime() {
		sSystemUpTime = (String) htModemAllParamAns.get("SYSTEM.GENERAL.UPTIME");
		return sSystemUpTime;
	}


	/**
	 * Lists the other nodes' MACs in a new tokenizer, without colons and in upper case, or returns
	 * null when NUM_DIDS is 0 or less. Only the first NUM_DIDS entries of MACS are read, and the
	 * entry equal to this node's MAC_ADDR string is dropped. Example: NUM_DIDS "3" with MACS
	 * listing this node, then b1:b2, then c1:c2 gives the tokens B1B2 and C1C2.
	 */
	public StringTokenizer getRemoteNodes() {
		int iDIDnum;
		String sMacNeighbor;
		String sMacs = "",sMacList;
		sMacList = (String) htModemAllParamAns.get("DIDMNG.GENERAL.MACS");
		StringTokenizer stkAuxNeighbours = new StringTokenizer(sMacList,",");
		String sDIDnum = (String) htModemAllParamAns.get("DIDMNG.GENERAL.NUM_DIDS");
		// NUM_DIDS must be a decimal integer, because parseInt throws otherwise.
		iDIDnum=Integer.parseInt(sDIDnum);

		if(iDIDnum > 0){
			while((stkAuxNeighbours.hasMoreTokens()) && ( iDIDnum > 0)){
				sMacNeighbor = stkAuxNeighbours.nextToken();

				//Skip the MAC of the connected node itself
				if (!sMacNeighbor.equals(getMacAddr())) {
					// The comma is left off only for the last counted entry. If that entry is this
					// node, a trailing comma remains, which StringTokenizer skips as an empty
					// token.
					if(iDIDnum>1){
						sMacs = sMacs.concat(sMacNeighbor.replace(":", ""));
						sMacs = sMacs.concat(",");
					}else{
						sMacs = sMacs.concat(sMacNeighbor.replace(":", ""));
					}
				}
				// The count also drops for the skipped entry, so NUM_DIDS limits the entries read,
				// not the entries kept.
				iDIDnum--;
			}
			this.stkNeighbours = new StringTokenizer(sMacs.toUpperCase(),",");
		}else{
			this.stkNeighbours = null;
		}
		return this.stkNeighbours;
	}


	/**
	 * Splits BFT.GENERAL.LOCAL_MACS on commas; the key must be present in the loaded table.
	 */
	public StringTokenizer getLocalDevices() {
		String sLocalMacs;
		sLocalMacs = (String) htModemAllParamAns.get("BFT.GENERAL.LOCAL_MACS");
		this.stkLocalDevices = new StringTokenizer(sLocalMacs,",");
		return this.stkLocalDevices;
	}

	public String getDeviceID() {
		sDeviceID = (String) htModemAllParamAns.get("NODE.GENERAL.DEVICE_ID");
		return sDeviceID;
	}


	public String getPairingEncryptionStatus() {
		sPairingEncryptionStatus = (String) htModemAllParamAns.get("PAIRING.GENERAL.ENCRYPTION_ENABLED");
		return sPairingEncryptionStatus;
	}

	public String getKeysRx() {
		sKeysRx = (String) htModemAllParamAns.get("PAIRING.GENERAL.SECURED");
		return sKeysRx;
	}

	public String getPairingPasswordString() {
		sPairingPasswordString = (String) htModemAllParamAns.get("PAIRING.GENERAL.PASSWORD");
		return sPairingPasswordString;
	}

	public String getPWSavingStatus() {
		sPWSavingStatus = (String) htModemAllParamAns.get("POWERSAVING.GENERAL.MODE");
		return sPWSavingStatus;
	}

	public String getPWSavingTimer() {
		sPWSavingTimer = (String) htModemAllParamAns.get("POWERSAVING.GENERAL.IDLE_TIME");
		return sPWSavingTimer;
	}


	/**
	 * Unlike the other getters, asks the node directly for the three notch lists and stores the
	 * answer in htNotches, leaving htModemAllParamAns and the types table untouched. A failed read
	 * leaves htNotches null.
	 */
	public void getNotches(){
		sModemParamsReq ="POWERMASK.REGULATION.NOTCHES;"+
		"POWERMASK.VENDOR.NOTCHES;"+
		"POWERMASK.USER.NOTCHES";
		htNotches=getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);
	}

	/**
	 * Returns the flat comma-separated values; addNotch writes them as start, stop, depth triples
	 * per slot.
	 */
	public StringTokenizer getNotchesValuesReg() {
		String sNotchesReg;
		sNotchesReg = (String) htModemAllParamAns.get("POWERMASK.REGULATION.NOTCHES");
		stkNotchesReg = new StringTokenizer(sNotchesReg,",");
		return this.stkNotchesReg;
	}

	public StringTokenizer getNotchesValuesVendor() {
		String sNotchesVendor;
		sNotchesVendor = (String) htModemAllParamAns.get("POWERMASK.VENDOR.NOTCHES");
		stkNotchesVendor = new StringTokenizer(sNotchesVendor,",");
		return this.stkNotchesVendor;
	}

	public StringTokenizer getNotchesValuesUser() {
		String sNotchesUser;
		sNotchesUser = (String) htModemAllParamAns.get("POWERMASK.USER.NOTCHES");
		stkNotchesUser = new StringTokenizer(sNotchesUser,",");
		return this.stkNotchesUser;
	}

	public String getRegNotchesStatus() {
		sRegNotchesStatus = (String) htModemAllParamAns.get("POWERMASK.REGULATION.NOTCHES_ENABLE");
		return sRegNotchesStatus;
	}

	public String getVendorNotchesStatus() {
		sVendorNotchesStatus = (String) htModemAllParamAns.get("POWERMASK.VENDOR.NOTCHES_ENABLE");
		return sVendorNotchesStatus;
	}

	public String getUserNotchesStatus() {
		sUserNotchesStatus = (String) htModemAllParamAns.get("POWERMASK.USER.NOTCHES_ENABLE");
		return sUserNotchesStatus;
	}

	public String getRawPowerMask() {
		sRawPowerMask = (String) htModemAllParamAns.get("POWERMASK.GENERAL.RAW_POWERMASK");
		return sRawPowerMask;
	}

	/**
	 * Uses the cached sRawPowerMask, so getRawPowerMask must run first.
	 */
	public StringTokenizer getRawPowerMaskValues() {
		if (!sRawPowerMask.isEmpty()){
			stkPowerMask = new StringTokenizer(sRawPowerMask,",");}
		return this.stkPowerMask;
	}


	/**
	 * These three tables are rebuilt together by getDIDSTable and keyed by the same remote MAC
	 * strings. getTxSpeed and getRxSpeed return null until getDIDSTable has run.
	 */
	private Hashtable htDIDS;
	private Hashtable htTxSpeed;
	private Hashtable htRxSpeed;
	private Hashtable htNetIdString;
	/**
	 * Pairs each remote MAC from getRemoteNodes, in order, with the next DIDS entry that is
	 * neither "0" nor this node's DEVICE_ID, and records the TX_BPS and RX_BPS values at that same
	 * position. Example: DIDS "0,1,2,3", own id "1" and remotes B and C give B mapped to 2 and C
	 * mapped to 3. The three lists must hold enough entries, because nextToken throws when one
	 * runs out.
	 */
	public Hashtable getDIDSTable(){

		String sDids = (String) htModemAllParamAns.get("DIDMNG.GENERAL.DIDS");
		StringTokenizer stkDIDS = new StringTokenizer(sDids,",");
		htDIDS = new Hashtable();

		String sTxBpsList = (String) htModemAllParamAns.get("DIDMNG.GENERAL.TX_BPS");
		StringTokenizer txPhys = new StringTokenizer(sTxBpsList,",");
		htTxSpeed = new Hashtable();

		String sRxBpsList = (String) htModemAllParamAns.get("DIDMNG.GENERAL.RX_BPS");
		StringTokenizer rxPhys = new StringTokenizer(sRxBpsList,",");
		htRxSpeed = new Hashtable();

		// getRemoteNodes also rebuilds stkNeighbours. A null result leaves all three tables empty.
		StringTokenizer aux = getRemoteNodes();
		if(aux != null){
			while(aux.hasMoreTokens()){
				String sDID = stkDIDS.nextToken();
				String sTxBps = txPhys.nextToken();
				String sRxBps = rxPhys.nextToken();
				if(!sDID.equals("0"))
				{
					// getDeviceID re-reads NODE.GENERAL.DEVICE_ID on every pass.
					if (sDID.equals(this.getDeviceID()) == false)
					{
						String sRemoteMac = aux.nextToken();
						htDIDS.put(sRemoteMac, sDID);
						htTxSpeed.put(sRemoteMac, sTxBps);
						htRxSpeed.put(sRemoteMac, sRxBps);
					}
				}
			}
		}
		return htDIDS;
	}

	public Hashtable getTxSpeed(){
		return htTxSpeed;
	}
	public Hashtable getRxSpeed(){
		return htRxSpeed;
	}

	/**
	 * Maps each remote MAC from getRemoteNodes to a domain name string in a fresh table.
	 */
	public Hashtable getNetIdString(){

		String sDomain = (String) htModemAllParamAns.get("NODE.GENERAL.DOMAIN_NAME");

		// Branches on whether this node's DOMAIN_NAME is empty; sDomain holds that same value.
		if (this.getDomainName().length() <= 0) {
			htNetIdString = new Hashtable();

			StringTokenizer aux = getRemoteNodes();

			while(aux != null && aux.hasMoreTokens()){
				if (sDomain.contains("''")) {
					int position = sDomain.indexOf("''");
					if (position==0){
						htNetIdString.put(aux.nextToken(),"");
						if (sDomain.length()>2){
							sDomain = sDomain.substring(3,sDomain.length());
						}
						else{
							sDomain = "";
						}
					}
					else{
						if (sDomain.length()>0){
							htNetIdString.put(aux.nextToken(),sDomain.substring(1,sDomain.indexOf("'",1)));
							sDomain = sDomain.substring(sDomain.indexOf("'",1)+2,sDomain.length());
						}
					}
				}
				else{
					if (sDomain.length()>0){
						String sFirstNetId = sDomain.substring(1,sDomain.indexOf("'",1));
						htNetIdString.put(aux.nextToken(),sFirstNetId);
						if (sDomain.length()> sFirstNetId.length()+2){
							sDomain = sDomain.substring(sDomain.indexOf("'",1)+2,sDomain.length());
						}
					}
					else{
						htNetIdString.put(aux.nextToken(),"");
					}
				}
			}
		}
		else {
			// With a non-empty name, every remote MAC is given this node's own DOMAIN_NAME.
			htNetIdString = new Hashtable();
			StringTokenizer aux = getRemoteNodes();
			if(aux != null){
				while(aux.hasMoreTokens()){
					htNetIdString.put(aux.nextToken(),sDomain);
				}
			}
		}
		return htNetIdString;
	}

	/**
	 * The only device getter that tolerates an unloaded table, returning null in that case.
	 * getRemoteNodes compares entries against this exact string, so case and colons must match.
	 */
	public String getMacAddr() {
		if (htModemAllParamAns != null) {
			sMacAddress = (String) htModemAllParamAns.get("SYSTEM.PRODUCTION.MAC_ADDR");
		}
		else {
			sMacAddress = null;
		}
		return sMacAddress;
	}

	public String getSerialNumber() {
		sSerialNumber = (String) htModemAllParamAns.get("SYSTEM.PRODUCTION.SERIAL_NUMBER");
		return sSerialNumber;
	}

	public String getDHCPIpv4ClientStatus() {
		sDhcpIpv4ClientStatus = (String) htModemAllParamAns.get("DHCP.GENERAL.ENABLED_IPV4");
		return sDhcpIpv4ClientStatus;
	}

	public String getDHCPIpv6ClientStatus() {
		sDhcpIpv6ClientStatus = (String) htModemAllParamAns.get("DHCP.GENERAL.ENABLED_IPV6");
		return sDhcpIpv6ClientStatus;
	}

	/**
	 * Stores the DHCP address in sDhcpIpv6ClientStatus, the same field getDHCPIpv6ClientStatus
	 * fills, so that field holds whichever value was read last.
	 */
	public String getDHCPIpv6ClientAddress() {
		sDhcpIpv6ClientStatus = (String) htModemAllParamAns.get("TCPIP.IPV6.DHCP_ADDRESS");
		return sDhcpIpv6ClientStatus;
	}

	public String getIpv4Address() {
		sIpv4Address = (String) htModemAllParamAns.get("TCPIP.IPV4.IP");
		return sIpv4Address;
	}

	public String getSubnetMask() {
		sNetmask = (String) htModemAllParamAns.get("TCPIP.IPV4.NETMASK");
		return sNetmask;
	}

	/**
	 * Prefers TCPIP.IPV4.GATEWAY_IP and falls back to TCPIP.IPV4.GATEWAY; setIpConfigFixed writes
	 * one or the other depending on the node's key set.
	 */
	public String getdefaultGw() {
		if (htModemAllParamAns.containsKey("TCPIP.IPV4.GATEWAY_IP")){
			sDefaultGw = (String) htModemAllParamAns.get("TCPIP.IPV4.GATEWAY_IP");
		}
		else{
			sDefaultGw = (String) htModemAllParamAns.get("TCPIP.IPV4.GATEWAY");
		}
		return sDefaultGw;
	}

	public String getIpv4AddressAdd() {
		sIpv4AddressAdd = (String)htModemAllParamAns.get("TCPIP.IPV4.ADDITIONAL_IP_ADDRESS");
		return sIpv4AddressAdd;
	}

	public String getSubnetMaskAdd() {
		sNetmaskAdd = (String) htModemAllParamAns.get("TCPIP.IPV4.ADDITIONAL_IP_NETMASK");
		return sNetmaskAdd;
	}

	public String getDnsIpv4Address() {
		sDnsIpv4Address = (String) htModemAllParamAns.get("DNS.GENERAL.IPV4");
		return sDnsIpv4Address;
	}

	public String getDnsIpv6Address() {
		sDnsIpv6Address = (String) htModemAllParamAns.get("DNS.GENERAL.IPV6");
		return sDnsIpv6Address;
	}

	/**
	 * Falls back to the DHCP address when the node does not report TCPIP.IPV6.IP_ADDRESS.
	 */
	public String getIpv6Address() {
		if (htModemAllParamAns.containsKey("TCPIP.IPV6.IP_ADDRESS")){
			sIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.IP_ADDRESS");
		}
		else{
			sIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.DHCP_ADDRESS");
		}
		return sIpv6Address;
	}

	public String getIpv6Prefix() {
		sIpv6Prefix = (String) htModemAllParamAns.get("TCPIP.IPV6.IP_PREFIX");
		return sIpv6Prefix;
	}

	public String getGWIpv6Address() {
		sGWIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.GATEWAY");
		return sGWIpv6Address;
	}

	public String getIpv6SlaacAddress() {
		sIpv6SlaacAddress = (String) htModemAllParamAns.get("TCPIP.IPV6.SLAAC_IP_ADDRESS");
		return this.sIpv6SlaacAddress;
	}

	public String getIpv6SlaacPrefix() {
		this.sIpv6SlaacPrefix = (String) htModemAllParamAns.get("TCPIP.IPV6.SLAAC_IP_PREFIX");
		return this.sIpv6SlaacPrefix;
	}

	public String getLocalIpv6Address() {
		if (htModemAllParamAns.containsKey("TCPIP.IPV6.LINK_LOCAL_IP_ADDRESS")){
			sLocalIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.LINK_LOCAL_IP_ADDRESS");
		}
		else{
			sLocalIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.LINK_LOCAL_ADDRESS");
		}
		return sLocalIpv6Address;
	}

	public String getLocalIpv6Prefix() {
		sLocalIpv6Prefix = (String) htModemAllParamAns.get("TCPIP.IPV6.LINK_LOCAL_IP_PREFIX");
		return sLocalIpv6Prefix;
	}

	/**
	 * Chooses between ADDITIONAL_IP_ADDRESS and MANUAL_ADDRESSES with the same containsKey test
	 * that setManualIpv6 uses to pick which keys to write.
	 */
	public String getManualIpv6Address() {
		if (htModemAllParamAns.containsKey("TCPIP.IPV6.ADDITIONAL_IP_ADDRESS")){
			sManualIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.ADDITIONAL_IP_ADDRESS");
		}
		else{
			sManualIpv6Address = (String) htModemAllParamAns.get("TCPIP.IPV6.MANUAL_ADDRESSES");
		}
		return sManualIpv6Address;
	}

	public String getManualIpv6Prefix() {
		sManualIpv6Prefix = (String)htModemAllParamAns.get("TCPIP.IPV6.ADDITIONAL_IP_PREFIX");
		return sManualIpv6Prefix;
	}

	public String getNtpClientStatus() {
		sNtpClientStatus = (String) htModemAllParamAns.get("NTP.GENERAL.ENABLED");
		return sNtpClientStatus;
	}

	public String getNtpResynchTime() {
		sNtpResynchTime = (String) htModemAllParamAns.get("NTP.GENERAL.RESYNC_TIME");
		return sNtpResynchTime;
	}

	public String getNtpServerIpAddress() {
		sNtpServerIpAddress = (String) htModemAllParamAns.get("NTP.GENERAL.HOST");
		return sNtpServerIpAddress;
	}
	/**
	 * Also the only writer of sPhyMode. Call it again after setPhyMode or setNDIM so that getBand,
	 * getMedium and getMIMO see the new mode.
	 */
	public String getPhyMode() {
		sPhyMode = (String) htModemAllParamAns.get("PHYMNG.GENERAL.RUNNING_PHYMODE_ID");
		return sPhyMode;
	}
	/**
	 * Maps the cached phy mode id to a label: "9" gives "COAX 100MHz", and ids not listed, such as
	 * "8", give "Unknown". Ids "4" and "5" share one label.
	 */
	public String getBand() {
		if (sPhyMode.equals("1")){
			sBand ="PLC 100MHz";
		}
		else if (sPhyMode.equals("2")){
			sBand ="PLC 28MHz MIMO";
		}
		else if (sPhyMode.equals("3")){
			sBand ="PLC 39MHz MIMO";
		}
		else if (sPhyMode.equals("4")){
			sBand ="PLC 50MHz";
		}
		else if (sPhyMode.equals("5")){
			sBand ="PLC 50MHz";
		}
		else if (sPhyMode.equals("6")){
			sBand ="PLC 50MHz SHIFT";
		}
		else if (sPhyMode.equals("7")){
			sBand ="PLC 50MHz SHIFT MIMO";
		}
		else if (sPhyMode.equals("9")){
			sBand ="COAX 100MHz";
		}
		else if (sPhyMode.equals("10")){
			sBand ="PHONE 100MHz";
		}
		else if (sPhyMode.equals("12")){
			sBand ="PLC 50MHz MIMO MDU";
		}
		else if (sPhyMode.equals("14")){
			sBand ="PLC 25MHz";
		}
		else if (sPhyMode.equals("15")){
			sBand ="PLC 100MHz over COAX";
		}
		else if (sPhyMode.equals("16")){
			sBand ="PLC 50MHz MIMOV";
		}
		else if (sPhyMode.equals("17")){
			sBand ="PLC 50MHz MIMO";
		}
		else if (sPhyMode.equals("18")){
			sBand ="PLC 39MHz MIMOV";
		}
		else if (sPhyMode.equals("19")){
			sBand ="PLC 39MHz MIMO";
		}
		else if (sPhyMode.equals("20")){
			sBand ="PLC 50MHz MIMO";
		}
		else if (sPhyMode.equals("22")){
			sBand ="PLC 50MHz MIMO Boost";
		}
		else if (sPhyMode.equals("23")){
			sBand ="PLC 100MHz Boost";
		}
		else {
			sBand ="Unknown";
		}
	  return sBand;
	}
	/**
	 * "9" and "15" give COAX, "10" gives PHONE, and every other id, unknown ones included, gives
	 * PLC.
	 */
	public String getMedium() {
		if(sPhyMode.equals("9") || sPhyMode.equals("15")){
			sMedium="COAX";
		}else if(sPhyMode.equals("10")){
			sMedium="PHONE";
		}else sMedium="PLC";
	  return sMedium;
	}

	/**
	 * "Y" for ids 2, 3, 7, 12, 16 to 20 and 22, which are exactly the ids whose getBand label
	 * contains MIMO; "N" for every other id.
	 */
	public String getMIMO() {
		if (sPhyMode.equals("2") || sPhyMode.equals("3") || sPhyMode.equals("7") ||
			sPhyMode.equals("12") ||sPhyMode.equals("16") || sPhyMode.equals("17") ||
			sPhyMode.equals("18") || sPhyMode.equals("19") || sPhyMode.equals("20") || sPhyMode.equals("22")){
			sMIMO="Y";
		}else sMIMO="N";

		return sMIMO;
	}

	public String getDomainName() {
		sDomainName = (String) htModemAllParamAns.get("NODE.GENERAL.DOMAIN_NAME");
		return sDomainName;
	}

	public String getDMmac() {
		sDMmac = (String) htModemAllParamAns.get("NODE.GENERAL.DOMAIN_MASTER_MAC_ADDR");
		return sDMmac;
	}

	public String getDOD() {
		sDOD = (String) htModemAllParamAns.get("NODE.GENERAL.DOMAIN_ID");
		return sDOD;
	}

	public String getNDIMStatus() {
		sNDIMStatus = (String) htModemAllParamAns.get("NODE.GENERAL.DOMAIN_ID_MODE");
		return sNDIMStatus;
	}

	public String getTXGain() {
		this.sTxGain1 = (String) htModemAllParamAns.get("AGC.GENERAL.TX_GAIN_CH1");
		return this.sTxGain1;
	}

	private String sDropAllowedStatus;
	/**
	 * True only when the loaded table has the IGMP key; the IGMP and MLD getters return null
	 * otherwise.
	 */
	public boolean getIGMPpresence() {
		return htModemAllParamAns.containsKey("MCAST.GENERAL.IGMP_ENABLE");
	}

	public String getIGMPStatus() {
		this.sIGMPStatus = (String) htModemAllParamAns.get("MCAST.GENERAL.IGMP_ENABLE");
		return this.sIGMPStatus;
	}
	public String getDropAllowedStatus() {
		this.sDropAllowedStatus = (String) htModemAllParamAns.get("MCAST.GENERAL.REPORT_BROADCAST_ALLOWED");

		return this.sDropAllowedStatus;
	}
	public String getMLDStatus() {
		this.sMLDStatus = (String) htModemAllParamAns.get("MCAST.GENERAL.MLD_ENABLE");
		return this.sMLDStatus;
	}

	/**
	 * Returns the zero-based iRange-th comma token, or "" when the list is shorter. Example:
	 * "r0,r1,r2" with iRange 1 gives "r1", and iRange 3 gives "". The ranges key must be present.
	 */
	public String getIGMPRange(final int iRange) {
		this.sIGMPRanges = (String) htModemAllParamAns.get("MCAST.GENERAL.IGMP_IP_RANGES_DEF");

		String sRangeValue = "";
		int counter = 0;
		boolean bNotFound = true;

		StringTokenizer stkRanges = new StringTokenizer(this.sIGMPRanges,",");
		while (stkRanges.hasMoreTokens() && bNotFound)
		{
			if (counter == iRange)
			{
				sRangeValue = stkRanges.nextToken();
				bNotFound = false;
			}
			else
			{
				stkRanges.nextToken();
				counter++;
			}
		}

		return sRangeValue;
	}

	public String getLogFileStatus() {
		this.sLogFileStatus = (String) htModemAllParamAns.get("LOGFILE.GENERAL.ENABLE");
		return this.sLogFileStatus;
	}

	public String getLogFileDataInterval() {
		this.sLogFileDataInterval = (String) htModemAllParamAns.get("LOGFILE.GENERAL.DATA_INTERVAL");
		return this.sLogFileDataInterval;
	}

	public String getLogFileFtpUrl() {
		this.sLogFileFtpUrl = (String) htModemAllParamAns.get("LOGFILE.FTPSERVER.HOST");
		return this.sLogFileFtpUrl;
	}

	public String getLogFileFtpLogin() {
		this.sLogFileFtpLogin = (String) htModemAllParamAns.get("LOGFILE.FTPSERVER.LOGIN");
		return this.sLogFileFtpLogin;
	}

	public String getLogFileFtpPw() {
		this.sLogFileFtpPw = (String) htModemAllParamAns.get("LOGFILE.FTPSERVER.PASSWORD");
		return this.sLogFileFtpPw;
	}

	public String getLogFileFtpInterval() {
		this.sLogFileFtpInterval = (String) htModemAllParamAns.get("LOGFILE.GENERAL.UPLOAD_INTERVAL");
		return this.sLogFileFtpInterval;
	}

	public String getLogFileDestination() {
		this.sLogFileDestination = (String) htModemAllParamAns.get("LOGFILE.GENERAL.DESTINATION");
		return this.sLogFileDestination;
	}

	public boolean getCVLANpresence() {
		return htModemAllParamAns.containsKey("VLAN.CVLAN.ENABLE");
	}

	public String getCVLANstatus() {
		this.sCVLANStatus = (String) htModemAllParamAns.get("VLAN.CVLAN.ENABLE");
		return this.sCVLANStatus;
	}

	public String getCVLANEthAValue() {
		this.sCVLANethAvalue = (String) htModemAllParamAns.get("VLAN.CVLAN.TAG_ETHA");
		return this.sCVLANethAvalue;
	}

	public String getCVLANEthBValue() {
		this.sCVLANethBvalue = (String) htModemAllParamAns.get("VLAN.CVLAN.TAG_ETHB");
		return this.sCVLANethBvalue;
	}

	public String getCVLANFWValue() {
		this.sCVLANfwvalue = (String) htModemAllParamAns.get("VLAN.CVLAN.TAG_MGMT_INTERFACE");
		return this.sCVLANfwvalue;
	}

	public String getCVLANPLCValue() {
		this.sCVLANplcvalue = (String) htModemAllParamAns.get("VLAN.CVLAN.TAG_GHN_INTERFACE");
		return this.sCVLANplcvalue;
	}

	public String getCVLANSDIOValue() {
		this.sCVLANsdiovalue = (String) htModemAllParamAns.get("VLAN.CVLAN.TAG_SDIO");
		return this.sCVLANsdiovalue;
	}

	/**
	 * Reads TRUNK_MODE as one comma list. The per-index trunk setters cache under indexed keys
	 * such as VLAN.CVLAN.TRUNK_MODE.1, so this list changes only after a full reload.
	 */
	public StringTokenizer getCVLANTrunkMode() {
		this.sCVLANtrunk = (String) htModemAllParamAns.get("VLAN.CVLAN.TRUNK_MODE");
		stkCVLANtrunk = new StringTokenizer(this.sCVLANtrunk,",");
		return this.stkCVLANtrunk;
	}

	public String getBcastSuppression() {
		this.sBcastSuppression = (String) htModemAllParamAns.get("CLDRIVER.BCASTSUP.XPUT");
		return this.sBcastSuppression;
	}

	public boolean getQoSpresence() {
		if (htModemAllParamAns.containsKey("PACKETCLASSIFIER.GENERAL.MATCHING_RULES")) {
			return true;
		}
		else{
			return false;
		}
	}

	public StringTokenizer getQoSPacketDetector() {
		sPacketDetector = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.MATCHING_RULES");
		stkPacketDetector = new StringTokenizer(sPacketDetector,",");

		return stkPacketDetector;
	}

	public StringTokenizer getQoSClassifierRule() {
		sClassifier = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.CLASSIFY_RULES");
		stkClassifier = new StringTokenizer(sClassifier,",");

		return stkClassifier;
	}

	public StringTokenizer getQoSClassifierPrios() {
		sClassifierPrios = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP");
		stkClassifierPrios = new StringTokenizer(sClassifierPrios,",");

		return stkClassifierPrios;
	}

	public String getQoSDefaultPrio() {
		sDefaultPrio = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.DEFAULT_CLASS");

		return sDefaultPrio;
	}

	public String getQoSEnabled() {
		sQoSEnabled = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP_EN");

		return sQoSEnabled;
	}
	public String getQoSFrameType(){
		sQoSFrametype = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.FRAME_TYPE");
		return sQoSFrametype;
	}

	public String get8021pEnabled() {
		s8021pEnabled = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP_EN");

		return s8021pEnabled;
	}

	public StringTokenizer get8021pClassifierPrios() {
		s8021pPrios = (String) htModemAllParamAns.get("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP");
		stk8021pPrios = new StringTokenizer(s8021pPrios,",");

		return stk8021pPrios;
	}

	public String getSytemClockTime() {
		this.sSystemTime = (String) htModemAllParamAns.get("CLOCK.GENERAL.TIME");
		return sSystemTime;
	}

	public String getSytemTimeZone() {
		this.sSystemTimeZone = (String) htModemAllParamAns.get("CLOCK.GENERAL.TIME_ZONE");
		return sSystemTimeZone;
	}

	public String getTR069Url() {
		sTR069url = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.URL");
		return sTR069url;
	}

	public String getTR069Username() {
		sTR069username = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.USERNAME");
		return sTR069username;
	}

	public String getTR069Password() {
		sTR069password = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.PASSWORD");
		return sTR069password;
	}

	public String getTR069PeriodicEnable() {
		sTR069periodicEnable = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.PERIODIC_INF_ENABLED");
		return sTR069periodicEnable;
	}

	public String getTR069PeriodicInterval() {
		sTR069periodicInterval = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.PERIODIC_INF_INTERVAL");
		return sTR069periodicInterval;
	}

	public String getTR069PeriodicTime() {
		sTR069periodicTime = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.PERIODIC_INF_TIME");
		return sTR069periodicTime;
	}

	/* STUN */
	public String getStunEnable() {
		sStunEnable = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_ENABLED");
		return sStunEnable;
	}

	public String getStunAddress() {
		sStunServer = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_SERVER_ADDRESS");
		return sStunServer;
	}

	public String getStunPort() {
		sStunPort = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_SERVER_PORT");
		return sStunPort;
	}

	public String getStunUsername() {
		sStunUsername = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_USERNAME");
		return sStunUsername;
	}

	public String getStunPassword() {
		sStunPassword = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_PASSWORD");
		return sStunPassword;
	}

	public String getStunMaxKeepAlive() {
		sStunMaxKeepAlive = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_MAX_KEEP_ALIVE");
		return sStunMaxKeepAlive;
	}

	public String getStunMinKeepAlive() {
		sStunMinKeepAlive = (String) htModemAllParamAns.get("TR069.MANAGEMENTSERVER.STUN_MIN_KEEP_ALIVE");
		return sStunMinKeepAlive;
	}

	/**
	 * Returns "NO" when the node does not report the key, so callers always get a value once the
	 * table is loaded.
	 */
	public String getUpgradeExternalManaged()
	{
		if (htModemAllParamAns.containsKey("FLUPGRADE.GENERAL.ONLY_EXTERNAL_MANAGED"))
		{
			sUpgradeExternal = (String) htModemAllParamAns.get("FLUPGRADE.GENERAL.ONLY_EXTERNAL_MANAGED");
		}
		else
		{
			sUpgradeExternal ="NO";
		}
		return sUpgradeExternal;
	}

	public String getQCA8337QosPriBaseOn()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.QOS_BASE");
	}

	public String getQCA8337QosSchedule()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.QOS_SCHEDULE");
	}

	/**
	 * Valid sets are 0 to 2, and the key is built from the index, so 1 gives
	 * LOGFILE.GENERAL.QOS_S1_SPORT. Out-of-range sets give null without a lookup.
	 */
	public String getQCA8337QosSPort(int iSet)
	{
		if ((iSet < 0) || (iSet > 2))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.QOS_S" + iSet + "_SPORT");
	}

	public String getQCA8337QosEPort(int iSet)
	{
		if ((iSet < 0) || (iSet > 2))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.QOS_S" + iSet + "_EPORT");
	}

	public String getQCA8337QosQueue(int iSet)
	{
		if ((iSet < 0) || (iSet > 2))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.QOS_S" + iSet + "_QUEUE");
	}

	public String getQCA8337VlanOn()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.VLAN_ON");
	}

	/**
	 * Valid ports are 0 to 3, so 2 gives LOGFILE.GENERAL.VLAN_P2_PRI; out-of-range ports give
	 * null. The port getters below follow the same range and naming rule.
	 */
	public String getQCA8337VlanPri(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.VLAN_P" + iPort + "_PRI");
	}

	public String getQCA8337VlanVid(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.VLAN_P" + iPort + "_VID");
	}

	public String getQCA8337VlanInR(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.VLAN_P" + iPort + "_INR");
	}

	public String getQCA8337VlanOutA(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.VLAN_P" + iPort + "_OUTA");
	}

	public String getQCA8337PortSrv(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.P" + iPort + "_ENABLE");
	}

	public String getQCA8337PortSpeed(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.P" + iPort + "_SPEED");
	}

	public String getQCA8337PortFlowCtrl(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.P" + iPort + "_FCTRL");
	}

	public String getQCA8337PortRateRxOn(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.RATE_P" + iPort + "_RXON");
	}

	public String getQCA8337PortRateRx(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.RATE_P" + iPort + "_RX");
	}

	public String getQCA8337PortRateTxOn(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.RATE_P" + iPort + "_TXON");
	}

	public String getQCA8337PortRateTx(int iPort)
	{
		if ((iPort < 0) || (iPort > 3))
			return null;
		else
			return (String) htModemAllParamAns.get("LOGFILE.GENERAL.RATE_P" + iPort + "_TX");
	}

	public String getQCA8337Status()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.SWC_STATUS");
	}

	public String getQCA8337Statistics()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.SWC_STATIS");
	}

	//---------------------------------------------------------------------------------
	// WIFI getters
	//---------------------------------------------------------------------------------
	public String getWifiProfile()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.WIFI_PROFILE");
	}
	public String getWifiStatus()
	{
		return (String) htModemAllParamAns.get("LOGFILE.GENERAL.WIFI_STATUS");
	}

	/**
	 * Finds the first comma-separated WIFI_STATUS entry containing ETH_MAC=, drops the first and
	 * last character of its value and converts the rest with GhnLib.macHexStringToByteArray.
	 * Returns null when the node has no usable WiFi profile, the entry is absent, or the entry
	 * contains more than one '='.
	 */
	public byte[] getWifiEthMac()
	{
		String sWifiStatus;
		String[] sPsTmp;
		String[] psWifiStatus;
		String sVal = null;

		// fgSupportWifi reads WIFI_PROFILE, so a missing or not-ready profile ends the method
		// before WIFI_STATUS is parsed.
		if (!this.fgSupportWifi())
			return null;

		sWifiStatus = this.getWifiStatus();
		psWifiStatus = sWifiStatus.split(",");
		for (String s : psWifiStatus)
		{
			if (s.contains("ETH_MAC="))
			{
				sPsTmp = s.split("=");
				// An entry ETH_MAC="X" splits into two parts, and removing the quote at each end
				// of the second part leaves X.
				if (sPsTmp.length == 2)
					sVal = sPsTmp[1].substring(1, sPsTmp[1].length() - 1);
				else
					sVal = null;
				break;
			}
		}

		if (sVal == null)
			return null;

		byte[] pbMac = GhnLib.macHexStringToByteArray(sVal);
		return pbMac;
	}

	/**
	 * Pattern shared by most setters below: post through setParameters, and only on 0 put the same
	 * value into htModemAllParamAns so the getters agree with the node without a reload.
	 */
	public int setPairingPW(String sPW){
		int iErrorCode = setParameters("PAIRING.GENERAL.PASSWORD", sPW);
		if (iErrorCode==0) {
			htModemAllParamAns.put("PAIRING.GENERAL.PASSWORD", sPW);
		}
		return iErrorCode;
	}

	/**
	 * Uses PRESS_BUTTON when the node reports it, and PROCESS_START otherwise. When neither key is
	 * reported, nothing is sent and 1 is returned.
	 */
	public int setPairing(){
		int iErrorCode=1;
		if (htModemAllParamAns.containsKey("PAIRING.GENERAL.PRESS_BUTTON")){
			iErrorCode = setParameters("PAIRING.GENERAL.PRESS_BUTTON", "1");
			if (iErrorCode==0) {
				htModemAllParamAns.put("PAIRING.GENERAL.PRESS_BUTTON", "1");
			}
		}
		else if (htModemAllParamAns.containsKey("PAIRING.GENERAL.PROCESS_START")){
			iErrorCode = setParameters("PAIRING.GENERAL.PROCESS_START", "1");
			if (iErrorCode==0) {
				htModemAllParamAns.put("PAIRING.GENERAL.PROCESS_START", "1");
			}
		}
		return iErrorCode;
	}
	public int setUnpairing(){
		int iErrorCode = setParameters("PAIRING.GENERAL.LEAVE_SECURE_DOMAIN","1");
		if (iErrorCode==0) {
			htModemAllParamAns.put("PAIRING.GENERAL.LEAVE_SECURE_DOMAIN", "1");
		}
		return iErrorCode;
	}

	/**
	 * Both values go in one request, so neither is cached unless both are accepted. The mode int
	 * becomes its decimal string, so 2 gives "2".
	 */
	public int setPowersaving(int iPWSavingMode, String sPWSavingTimer){
		int iErrorCode = setParameters("POWERSAVING.GENERAL.MODE"+";"+"POWERSAVING.GENERAL.IDLE_TIME",Integer.toString(iPWSavingMode)+";"+sPWSavingTimer);
		if (iErrorCode==0){
			htModemAllParamAns.put("POWERSAVING.GENERAL.MODE",Integer.toString(iPWSavingMode));
			htModemAllParamAns.put("POWERSAVING.GENERAL.IDLE_TIME",sPWSavingTimer);
		}
		return iErrorCode;
	}
	/**
	 * Writes a user notch into the first free slot, enables user notches and triggers
	 * NOTCHES_UPDATE, all in one request. The cached table is not updated, so the notch getters
	 * show the old list until the next full read.
	 */
	public int addNotch(String sStartFreq, String sStopFreq, String sDepth) {
		int counter=1,errorCode=0;
		boolean bEmpty=true;
		String sUserNotches = (String) htModemAllParamAns.get("POWERMASK.USER.NOTCHES");
		StringTokenizer stkUND = new StringTokenizer(sUserNotches,",");
		// Counts non-"0" tokens up to the first "0". counter starts at 1, so n filled tokens leave
		// n+1.
		while(stkUND.hasMoreTokens() && bEmpty){
			if(!stkUND.nextToken().equals("0")){
				counter++;
			}else{
				bEmpty = false;
			}
		}
		// Turns the token count into a 1-based slot of three values: 3 filled tokens give 4, then
		// 4/3+1 = 2. An empty list gives slot 1, 27 filled tokens give slot 10, and 30 give slot
		// 11, which is rejected.
		if(counter>1)
			counter = (counter/3)+1;

		// The depth is sent doubled, so "30" becomes "60". A doubled depth of 201 or more, meaning
		// an input over 100, is rejected. sDepth must be a decimal integer.
		sDepth = String.valueOf(Integer.parseInt(sDepth)*2);
		if(counter < 11 && Integer.parseInt(sDepth) < 201){
			// The name ends in .<slot>.0, and postScpParams strips both parts to look up the type
			// of POWERMASK.USER.NOTCHES.
			errorCode=setParameters("POWERMASK.USER.NOTCHES."+counter+".0;"+"POWERMASK.USER.NOTCHES_ENABLE;"+"POWERMASK.GENERAL.NOTCHES_UPDATE",sStartFreq+","+sStopFreq+","+sDepth+";YES;1");
		}else{
			errorCode = 1;
		}

		return errorCode;
	}

	/**
	 * Clears a slot from 1 to 10 by writing 0,0,0 and triggering NOTCHES_UPDATE; other numbers
	 * return 1 without a request. Like addNotch, it leaves the cached list unchanged, and a
	 * non-numeric argument throws in parseInt.
	 */
	public int removeNotch(String sNotchNumber) {
		int errorCode=0;
		if((Integer.parseInt(sNotchNumber)) <= 10 && (Integer.parseInt(sNotchNumber)) > 0 ){
			errorCode=setParameters("POWERMASK.USER.NOTCHES."+sNotchNumber+".0;"+"POWERMASK.GENERAL.NOTCHES_UPDATE","0,0,0;1");
		}else{
			errorCode = 1;
		}
		return errorCode;
	}

	public int setDnsIpv4Address(String sDnsIpv4) {
		int errorCode = setParameters("DNS.GENERAL.IPV4",sDnsIpv4);
		if (errorCode==0) {
			htModemAllParamAns.put("DNS.GENERAL.IPV4", sDnsIpv4);
		}
		return errorCode;
	}

	public int setDnsIpv6Address(String sDnsIpv6) {
		int errorCode = setParameters("DNS.GENERAL.IPV6",sDnsIpv6);
		if (errorCode==0) {
			htModemAllParamAns.put("DNS.GENERAL.IPV6", sDnsIpv6);
		}
		return errorCode;
	}

	public int setDhcpIpv4Config(String sDhcpIpv4) {
		int errorCode = setParameters("DHCP.GENERAL.ENABLED_IPV4",sDhcpIpv4);
		if (errorCode==0) {
			htModemAllParamAns.put("DHCP.GENERAL.ENABLED_IPV4", sDhcpIpv4);
		}
		return errorCode;
	}

	public int setDhcpIpv6Config(String sDhcpIpv6) {
		int errorCode = setParameters("DHCP.GENERAL.ENABLED_IPV6",sDhcpIpv6);
		if (errorCode==0) {
			htModemAllParamAns.put("DHCP.GENERAL.ENABLED_IPV6", sDhcpIpv6);
		}
		return errorCode;
	}

	/**
	 * Picks the key set with the same test as getManualIpv6Address. The four extra addresses go
	 * out as a comma list, with each empty trailing slot filled by the all-zero address literal:
	 * if only sAddr1 is set, the list is sAddr1 followed by three zero addresses.
	 */
	public int setManualIpv6(String sAddr1, String sAddr2, String sAddr3, String sAddr4, String sIpAddress, String sGateway, String sAddPrefix1, String sAddPrefix2, String sAddPrefix3, String sAddPrefix4, String sIpPrefix) {
		int errorCode = 1;
		if (htModemAllParamAns.containsKey("TCPIP.IPV6.ADDITIONAL_IP_ADDRESS")){
			// A branch matches only when the empty slots are all at the end. Any other mix, such
			// as sAddr1 empty and sAddr2 set, sends nothing and returns 1.
			if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && !sAddr3.isEmpty() && !sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.IP_ADDRESS"+";"+"TCPIP.IPV6.GATEWAY"+";"+"TCPIP.IPV6.ADDITIONAL_IP_PREFIX"+";"+"TCPIP.IPV6.IP_PREFIX"+";"+"TCPIP.IPV6.ADDITIONAL_IP_ADDRESS",sIpAddress+";"+
						sGateway+";"+
						sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4+";"+
						sIpPrefix+";"+
						sAddr1+","+sAddr2+","+sAddr3+","+sAddr4);
			}
			else if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && !sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.IP_ADDRESS"+";"+"TCPIP.IPV6.GATEWAY"+";"+"TCPIP.IPV6.ADDITIONAL_IP_PREFIX"+";"+"TCPIP.IPV6.IP_PREFIX"+";"+"TCPIP.IPV6.ADDITIONAL_IP_ADDRESS",sIpAddress+";"+
						sGateway+";"+
						sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4+";"+
						sIpPrefix+";"+
						sAddr1+","+sAddr2+","+sAddr3+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.IP_ADDRESS"+";"+"TCPIP.IPV6.GATEWAY"+";"+"TCPIP.IPV6.ADDITIONAL_IP_PREFIX"+";"+"TCPIP.IPV6.IP_PREFIX"+";"+"TCPIP.IPV6.ADDITIONAL_IP_ADDRESS",sIpAddress+";"+
						sGateway+";"+
						sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4+";"+
						sIpPrefix+";"+
						sAddr1+","+sAddr2+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (!sAddr1.isEmpty() && sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.IP_ADDRESS"+";"+"TCPIP.IPV6.GATEWAY"+";"+"TCPIP.IPV6.ADDITIONAL_IP_PREFIX"+";"+"TCPIP.IPV6.IP_PREFIX"+";"+"TCPIP.IPV6.ADDITIONAL_IP_ADDRESS",sIpAddress+";"+
						sGateway+";"+
						sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4+";"+
						sIpPrefix+";"+
						sAddr1+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (sAddr1.isEmpty() && sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.IP_ADDRESS"+";"+"TCPIP.IPV6.GATEWAY"+";"+"TCPIP.IPV6.ADDITIONAL_IP_PREFIX"+";"+"TCPIP.IPV6.IP_PREFIX"+";"+"TCPIP.IPV6.ADDITIONAL_IP_ADDRESS",sIpAddress+";"+
						sGateway+";"+
						sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4+";"+
						sIpPrefix+";"+
						"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			if (errorCode==0) {
				// The cache keeps the caller's strings, empty ones included, not the padded list
				// that was sent.
				htModemAllParamAns.put("TCPIP.IPV6.ADDITIONAL_IP_ADDRESS", sAddr1+","+sAddr2+","+sAddr3+","+sAddr4);
				htModemAllParamAns.put("TCPIP.IPV6.IP_ADDRESS", sIpAddress);
				htModemAllParamAns.put("TCPIP.IPV6.GATEWAY", sGateway);
				htModemAllParamAns.put("TCPIP.IPV6.ADDITIONAL_IP_PREFIX", sAddPrefix1+","+sAddPrefix2+","+sAddPrefix3+","+sAddPrefix4);
				htModemAllParamAns.put("TCPIP.IPV6.IP_PREFIX", sIpPrefix);
			}
		}
		else{
			// For nodes without the additional-address keys, only the manual address list is
			// written; sIpAddress, sGateway and the prefixes are ignored on this path.
			if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && !sAddr3.isEmpty() && !sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.MANUAL_ADDRESSES",sAddr1+","+sAddr2+","+sAddr3+","+sAddr4);
			}
			else if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && !sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.MANUAL_ADDRESSES",sAddr1+","+sAddr2+","+sAddr3+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (!sAddr1.isEmpty() && !sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.MANUAL_ADDRESSES",sAddr1+","+sAddr2+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (!sAddr1.isEmpty() && sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.MANUAL_ADDRESSES",sAddr1+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			else if (sAddr1.isEmpty() && sAddr2.isEmpty() && sAddr3.isEmpty() && sAddr4.isEmpty()){
				errorCode = setParameters("TCPIP.IPV6.MANUAL_ADDRESSES","0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000"+","+"0000:0000:0000:0000:0000:0000:0000:0000");
			}
			if (errorCode==0) {
				htModemAllParamAns.put("TCPIP.IPV6.MANUAL_ADDRESSES", sAddr1+","+sAddr2+","+sAddr3+","+sAddr4);
			}
		}
		return errorCode;
	}

	/**
	 * Nodes that report TCPIP.IPV4.IP_ADDRESS get the five-key set, with the two additional
	 * addresses and the two netmasks each sent as comma pairs. Other nodes get IP, NETMASK and
	 * GATEWAY_IP only, and the additional arguments are ignored.
	 */
	public int setIpConfigFixed(String sIp, String sNetmask, String sGateway, String sAddIp1, String sAddIp2, String sAddNetmask1, String sAddNetmask2) {
		int iErrorCode = 1;
		if (htModemAllParamAns.containsKey("TCPIP.IPV4.IP_ADDRESS")){
			iErrorCode = setParameters("TCPIP.IPV4.IP_ADDRESS"+";"+
					"TCPIP.IPV4.IP_NETMASK"+";"+
					"TCPIP.IPV4.GATEWAY"+";"+
					"TCPIP.IPV4.ADDITIONAL_IP_ADDRESS"+";"+
					"TCPIP.IPV4.ADDITIONAL_IP_NETMASK",
					sIp+";"+sNetmask+";"+sGateway+";"+sAddIp1+","+sAddIp2+";"+sAddNetmask1+","+sAddNetmask2);
			if (iErrorCode==0) {
				htModemAllParamAns.put("TCPIP.IPV4.IP_ADDRESS", sIp);
				htModemAllParamAns.put("TCPIP.IPV4.IP_NETMASK", sNetmask);
				htModemAllParamAns.put("TCPIP.IPV4.GATEWAY", sGateway);
				htModemAllParamAns.put("TCPIP.IPV4.ADDITIONAL_IP_ADDRESS", sAddIp1+","+sAddIp2);
				htModemAllParamAns.put("TCPIP.IPV4.ADDITIONAL_IP_NETMASK", sAddNetmask1+","+sAddNetmask2);
			}
		}
		else{
			iErrorCode = setParameters("TCPIP.IPV4.IP"+";"+
					"TCPIP.IPV4.NETMASK"+";"+
					"TCPIP.IPV4.GATEWAY_IP",
					sIp+";"+sNetmask+";"+sGateway);

			if (iErrorCode==0) {
				htModemAllParamAns.put("TCPIP.IPV4.IP", sIp);
				htModemAllParamAns.put("TCPIP.IPV4.NETMASK", sNetmask);
				htModemAllParamAns.put("TCPIP.IPV4.GATEWAY_IP", sGateway);
			}
		}
		return iErrorCode;
	}

	public int setNtpClientStatus(String sStatus) {
		int iErrorCode = setParameters("NTP.GENERAL.ENABLED", sStatus);
		if (iErrorCode==0) {
			htModemAllParamAns.put("NTP.GENERAL.ENABLED", sStatus);
		}
		return iErrorCode;
	}

	public int setNtpResynchTime(String sResyncTime) {
		int iErrorCode = setParameters("NTP.GENERAL.RESYNC_TIME", sResyncTime);
		if (iErrorCode==0) {
			htModemAllParamAns.put("NTP.GENERAL.RESYNC_TIME", sResyncTime);
		}
		return iErrorCode;
	}

	public int setNtpServerIpAddress(String sHost) {
		int iErrorCode = setParameters("NTP.GENERAL.HOST", sHost);
		if (iErrorCode==0) {
			htModemAllParamAns.put("NTP.GENERAL.HOST", sHost);
		}
		return iErrorCode;
	}

	/**
	 * Sends all three NTP values in one request, so they are accepted or cached together, unlike
	 * the three single-value setters above.
	 */
	public int setNtpClientAll(String sEnabled, String sResyncTime, String sHost) {
		int errorCode = setParameters("NTP.GENERAL.ENABLED"+";"+"NTP.GENERAL.RESYNC_TIME"+";"+"NTP.GENERAL.HOST",sEnabled+";"+sResyncTime+";"+sHost);
		if (errorCode==0) {
			htModemAllParamAns.put("NTP.GENERAL.ENABLED", sEnabled);
			htModemAllParamAns.put("NTP.GENERAL.RESYNC_TIME", sResyncTime);
			htModemAllParamAns.put("NTP.GENERAL.HOST", sHost);
		}
		return errorCode;
	}

	/**
	 * Stores the new password once the node accepts it, and clears bFirstSet, so the next write
	 * prompts again. Returns the write result.
	 */
	public int setConfigurationPassword(String sPassword) {
		int errorCode;
		errorCode = setParameters("SYSTEM.GENERAL.PASSWORD_CONFIG", sPassword);
		if (errorCode == 0)
			sPasswd = sPassword;
		bFirstSet = false;
		return errorCode;
	}

	/**
	 * num_rep is 0 only for this write. The cached id changes on success, but sPhyMode keeps the
	 * old mode until getPhyMode runs again.
	 */
	public int setPhyMode(String sPhyMode) {
		int iErrorCode;
		num_rep = 0;
		iErrorCode = setParameters("PHYMNG.GENERAL.RUNNING_PHYMODE_ID",sPhyMode);
		if (iErrorCode==0) {
			htModemAllParamAns.put("PHYMNG.GENERAL.RUNNING_PHYMODE_ID", sPhyMode);
		}
		num_rep = 2;
		return iErrorCode;
	}

	public int setDomainName(String sDomainNameInput) {
		int iErrorCode;
		iErrorCode = setParameters("NODE.GENERAL.DOMAIN_NAME", sDomainNameInput);
		if (iErrorCode==0) {
			htModemAllParamAns.put("NODE.GENERAL.DOMAIN_NAME", sDomainNameInput);
		}
		return iErrorCode;
	}

	public int setNodeType(String sNodeType) {
		int errorCode = setParameters("MASTERSELECTION.GENERAL.FORCE_NODE",sNodeType);
		if (errorCode == 0) {
			htModemAllParamAns.put("MASTERSELECTION.GENERAL.FORCE_NODE",sNodeType);
		}

		return errorCode;
	}



	/**
	 * Mode "0" also writes sDod as NODE.GENERAL.DOMAIN_ID. Any other mode leaves the domain id
	 * alone and ignores sDod. All values go in one request with num_rep 0.
	 */
	public int setNDIM(String sNDIMSt, String sDN, String sDod, String sPhyModeR) {
		int iErrorCode=-1;
		num_rep = 0;
		if (sNDIMSt.equals("0")){
			iErrorCode = setParameters("NODE.GENERAL.DOMAIN_ID_MODE"+";"+
					"NODE.GENERAL.DOMAIN_NAME"+";"+
					"NODE.GENERAL.DOMAIN_ID"+";"+
					"PHYMNG.GENERAL.RUNNING_PHYMODE_ID",
					sNDIMSt+";"+sDN+";"+sDod+";"+sPhyModeR);
			if (iErrorCode==0) {
				htModemAllParamAns.put("NODE.GENERAL.DOMAIN_ID_MODE", sNDIMSt);
				htModemAllParamAns.put("NODE.GENERAL.DOMAIN_NAME", sDN);
				htModemAllParamAns.put("NODE.GENERAL.DOMAIN_ID", sDod);
				htModemAllParamAns.put("PHYMNG.GENERAL.RUNNING_PHYMODE_ID", sPhyModeR);
			}
		}
		else {
			iErrorCode = setParameters("NODE.GENERAL.DOMAIN_ID_MODE"+";"+
					"NODE.GENERAL.DOMAIN_NAME"+";"+
					"PHYMNG.GENERAL.RUNNING_PHYMODE_ID",
					sNDIMSt+";"+sDN+";"+sPhyModeR);
			if (iErrorCode==0) {
				htModemAllParamAns.put("NODE.GENERAL.DOMAIN_ID_MODE", sNDIMSt);
				htModemAllParamAns.put("NODE.GENERAL.DOMAIN_NAME", sDN);
				htModemAllParamAns.put("PHYMNG.GENERAL.RUNNING_PHYMODE_ID", sPhyModeR);
			}
		}
		num_rep = 2;
		return iErrorCode;
	}

	/**
	 * Both channels get the same gain and are cached together; only channel 1 has a getter.
	 */
	public int setTXGain(int iGain) {
		int errorCode = setParameters("AGC.GENERAL.TX_GAIN_CH1;AGC.GENERAL.TX_GAIN_CH2", iGain+";"+iGain);
		if (errorCode==0) {
			htModemAllParamAns.put("AGC.GENERAL.TX_GAIN_CH1", String.valueOf(iGain));
			htModemAllParamAns.put("AGC.GENERAL.TX_GAIN_CH2", String.valueOf(iGain));
		}
		return errorCode;

	}



	/**
	 * Changes only the production MAC entry. bMacAddr, which addresses every request, keeps the
	 * address this object was built with.
	 */
	public int setMacAddr(String sMacAddr) {
		int errorCode = setParameters("SYSTEM.PRODUCTION.MAC_ADDR", sMacAddr);
		if (errorCode==0) {
			htModemAllParamAns.put("SYSTEM.PRODUCTION.MAC_ADDR", sMacAddr);
		}
		return errorCode;
	}

	public int setMcast1(String sIgmpEnable, String sMldEnable, String sReportBroadcast) {

		int errorCode = setParameters("MCAST.GENERAL.IGMP_ENABLE"+";"+"MCAST.GENERAL.MLD_ENABLE"+";"+"MCAST.GENERAL.REPORT_BROADCAST_ALLOWED",sIgmpEnable+";"+sMldEnable+";"+sReportBroadcast);
		if (errorCode==0) {
			htModemAllParamAns.put("MCAST.GENERAL.IGMP_ENABLE", sIgmpEnable);
			htModemAllParamAns.put("MCAST.GENERAL.MLD_ENABLE", sMldEnable);
			htModemAllParamAns.put("MCAST.GENERAL.REPORT_BROADCAST_ALLOWED", sReportBroadcast);
		}
		return errorCode;
	}

	/**
	 * Same three keys and the same caching as setMcast1, with MLD listed first in the request.
	 */
	public int setMcast2(String sMldEnable, String sIgmpEnable, String sReportBroadcast) {

		int errorCode = setParameters("MCAST.GENERAL.MLD_ENABLE"+";"+"MCAST.GENERAL.IGMP_ENABLE"+";"+"MCAST.GENERAL.REPORT_BROADCAST_ALLOWED",sMldEnable+";"+sIgmpEnable+";"+sReportBroadcast);
		if (errorCode==0) {
			htModemAllParamAns.put("MCAST.GENERAL.MLD_ENABLE", sMldEnable);
			htModemAllParamAns.put("MCAST.GENERAL.IGMP_ENABLE", sIgmpEnable);
			htModemAllParamAns.put("MCAST.GENERAL.REPORT_BROADCAST_ALLOWED", sReportBroadcast);
		}
		return errorCode;
	}

	public int setIGMPRange(String sRanges)
	{
		// IGMP is switched off while the ranges are written, then switched on again
		this.setParameters("MCAST.GENERAL.IGMP_ENABLE", "NO");
		// Only this write decides the return value; the results of the disable and re-enable
		// writes are not checked.
		int errorCode = this.setParameters("MCAST.GENERAL.IGMP_IP_RANGES_DEF", sRanges);
		if (errorCode==0) {
			htModemAllParamAns.put("MCAST.GENERAL.IGMP_IP_RANGES_DEF", sRanges);
		}

		this.setParameters("MCAST.GENERAL.IGMP_ENABLE", "YES");

		return errorCode;
	}

	public int setLogFile(String sEnable, String sDataInterval, String sFtpHost, String sFtpLogin, String sFtpPassword, String sUploadInterval,String sDestination) {
		int errorCode = 1;
		// The destination is written only when the node reports it. Otherwise sDestination is not sent.
		if (htModemAllParamAns.containsKey("LOGFILE.GENERAL.DESTINATION")){
			errorCode = this.setParameters("LOGFILE.GENERAL.ENABLE"+";"+"LOGFILE.GENERAL.DATA_INTERVAL"+";"+"LOGFILE.FTPSERVER.HOST"+";"+"LOGFILE.FTPSERVER.LOGIN"+";"+"LOGFILE.FTPSERVER.PASSWORD"+";"+"LOGFILE.GENERAL.UPLOAD_INTERVAL"+";"+"LOGFILE.GENERAL.DESTINATION",sEnable+";"+sDataInterval+";"+sFtpHost+";"+sFtpLogin+";"+sFtpPassword+";"+sUploadInterval+";"+sDestination);
			if (errorCode==0) {
				htModemAllParamAns.put("LOGFILE.GENERAL.ENABLE", sEnable);
				htModemAllParamAns.put("LOGFILE.GENERAL.DATA_INTERVAL", sDataInterval);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.HOST", sFtpHost);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.LOGIN", sFtpLogin);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.PASSWORD", sFtpPassword);
				htModemAllParamAns.put("LOGFILE.GENERAL.UPLOAD_INTERVAL", sUploadInterval);
				htModemAllParamAns.put("LOGFILE.GENERAL.DESTINATION", sDestination);
			}
		}
		else{
			errorCode = this.setParameters("LOGFILE.GENERAL.ENABLE"+";"+"LOGFILE.GENERAL.DATA_INTERVAL"+";"+"LOGFILE.FTPSERVER.HOST"+";"+"LOGFILE.FTPSERVER.LOGIN"+";"+"LOGFILE.FTPSERVER.PASSWORD"+";"+"LOGFILE.GENERAL.UPLOAD_INTERVAL",sEnable+";"+sDataInterval+";"+sFtpHost+";"+sFtpLogin+";"+sFtpPassword+";"+sUploadInterval);
			if (errorCode==0) {
				htModemAllParamAns.put("LOGFILE.GENERAL.ENABLE", sEnable);
				htModemAllParamAns.put("LOGFILE.GENERAL.DATA_INTERVAL", sDataInterval);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.HOST", sFtpHost);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.LOGIN", sFtpLogin);
				htModemAllParamAns.put("LOGFILE.FTPSERVER.PASSWORD", sFtpPassword);
				htModemAllParamAns.put("LOGFILE.GENERAL.UPLOAD_INTERVAL", sUploadInterval);
			}
		}
		return errorCode;
	}
	public int setCVLAN(String sEnable) {
		int errorCode = this.setParameters("VLAN.CVLAN.ENABLE", sEnable);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.ENABLE", sEnable);
		}
		return errorCode;
	}

	public int setCVLANtag(String sTagEthA, String sTagEthB, String sTagMgmt, String sTagGhn, String sTagSdio) {
		int errorCode = this.setParameters("VLAN.CVLAN.TAG_ETHA"+";"+"VLAN.CVLAN.TAG_ETHB"+";"+"VLAN.CVLAN.TAG_MGMT_INTERFACE"+";"+"VLAN.CVLAN.TAG_GHN_INTERFACE"+";"+"VLAN.CVLAN.TAG_SDIO",sTagEthA+";"+sTagEthB+";"+sTagMgmt+";"+sTagGhn+";"+sTagSdio);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.TAG_ETHA" , sTagEthA );
			htModemAllParamAns.put("VLAN.CVLAN.TAG_ETHB" , sTagEthB );
			htModemAllParamAns.put("VLAN.CVLAN.TAG_MGMT_INTERFACE" , sTagMgmt);
			htModemAllParamAns.put("VLAN.CVLAN.TAG_GHN_INTERFACE" , sTagGhn );
			htModemAllParamAns.put("VLAN.CVLAN.TAG_SDIO" , sTagSdio );
		}
		return errorCode;
	}

	/**
	 * Trunk index 1. The ETHA, ETHB and FW setters below use 2, 3 and 4. postScpParams drops the
	 * index when it looks up the type.
	 */
	public int setCVLANtrunkSDIO(String sTrunkMode) {
		int errorCode = this.setParameters("VLAN.CVLAN.TRUNK_MODE.1", sTrunkMode);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.TRUNK_MODE.1", sTrunkMode);
		}
		return errorCode;
	}

	public int setCVLANtrunkETHA(String sTrunkMode) {
		int errorCode =this.setParameters("VLAN.CVLAN.TRUNK_MODE.2", sTrunkMode);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.TRUNK_MODE.2", sTrunkMode);
		}
		return errorCode;
	}

	public int setCVLANtrunkETHB(String sTrunkMode) {
		int errorCode =this.setParameters("VLAN.CVLAN.TRUNK_MODE.3", sTrunkMode);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.TRUNK_MODE.3", sTrunkMode);
		}
		return errorCode;
	}

	public int setCVLANtrunkFW(String sTrunkMode) {
		int errorCode = this.setParameters("VLAN.CVLAN.TRUNK_MODE.4", sTrunkMode);
		if (errorCode==0) {
			htModemAllParamAns.put("VLAN.CVLAN.TRUNK_MODE.4", sTrunkMode);
		}
		return errorCode;
	}

	/**
	 * Sets trunk indexes 7 to 87 to one mode in four requests: 7 to 27 (21 names), then 28 to 47,
	 * 48 to 67 and 68 to 87 (20 names each). Each batch ends without a trailing ';' so names and
	 * values stay aligned.
	 */
	public int setCVLANtrunkPLC(String sTrunkMode) {
		String sOrderParam="";
		String sOrderValue="";
		int errorCode=1;

		for(int i=7;i<27;i++){
			sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE."+i+";");
			sOrderValue=sOrderValue.concat(sTrunkMode+";");
		}
		sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE.27");
		sOrderValue=sOrderValue.concat(sTrunkMode);
		// Later batches are sent even when this one fails. Only the last batch's code is returned,
		// and nothing is cached.
		errorCode = setParameters(sOrderParam, sOrderValue);

		sOrderParam="";
		sOrderValue="";
		for(int i=28;i<47;i++){
			sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE."+i+";");
			sOrderValue=sOrderValue.concat(sTrunkMode+";");
		}
		sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE.47");
		sOrderValue=sOrderValue.concat(sTrunkMode);
		errorCode = setParameters(sOrderParam, sOrderValue);

		sOrderParam="";
		sOrderValue="";
		for(int i=48;i<67;i++){
			sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE."+i+";");
			sOrderValue=sOrderValue.concat(sTrunkMode+";");
		}
		sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE.67");
		sOrderValue=sOrderValue.concat(sTrunkMode);
		errorCode = setParameters(sOrderParam, sOrderValue);

		sOrderParam="";
		sOrderValue="";
		for(int i=68;i<87;i++){
			sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE."+i+";");
			sOrderValue=sOrderValue.concat(sTrunkMode+";");
		}
		sOrderParam=sOrderParam.concat("VLAN.CVLAN.TRUNK_MODE.87");
		sOrderValue=sOrderValue.concat(sTrunkMode);
		errorCode = this.setParameters(sOrderParam, sOrderValue);

		return errorCode;
	}

	public int setBcastSuppression(String sBcast) {
		int errorCode = this.setParameters("CLDRIVER.BCASTSUP.XPUT", sBcast);
		if (errorCode==0) {
			htModemAllParamAns.put("CLDRIVER.BCASTSUP.XPUT", sBcast);
		}
		return errorCode;
	}

	/**
	 * Two rules of offset, bitmask, pattern and enable, sent and cached as one comma list of eight
	 * values in argument order.
	 */
	public int setQoSPacketDetector(String offset1, String bitmask1, String pattern1, String enable1, String offset2, String bitmask2, String pattern2, String enable2) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.MATCHING_RULES", offset1+","+bitmask1+","+pattern1+","+enable1+","+offset2+","+bitmask2+","+pattern2+","+enable2);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.MATCHING_RULES", offset1+","+bitmask1+","+pattern1+","+enable1+","+offset2+","+bitmask2+","+pattern2+","+enable2);
		}
		return errorCode;
	}

	/**
	 * Eight rules of four values each, sent and cached as one comma list of 32 values in argument
	 * order.
	 */
	public int setQoSClassifierRule(String offset1, String bitmask1, String pattern1, String enable1,
									String offset2, String bitmask2, String pattern2, String enable2,
									String offset3, String bitmask3, String pattern3, String enable3,
									String offset4, String bitmask4, String pattern4, String enable4,
									String offset5, String bitmask5, String pattern5, String enable5,
									String offset6, String bitmask6, String pattern6, String enable6,
									String offset7, String bitmask7, String pattern7, String enable7,
									String offset8, String bitmask8, String pattern8, String enable8) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.CLASSIFY_RULES",offset1+","+bitmask1+","+pattern1+","+enable1+","+
				offset2+","+bitmask2+","+pattern2+","+enable2+","+
				offset3+","+bitmask3+","+pattern3+","+enable3+","+
				offset4+","+bitmask4+","+pattern4+","+enable4+","+
				offset5+","+bitmask5+","+pattern5+","+enable5+","+
				offset6+","+bitmask6+","+pattern6+","+enable6+","+
				offset7+","+bitmask7+","+pattern7+","+enable7+","+
				offset8+","+bitmask8+","+pattern8+","+enable8);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.CLASSIFY_RULES",offset1+","+bitmask1+","+pattern1+","+enable1+","+
					offset2+","+bitmask2+","+pattern2+","+enable2+","+
					offset3+","+bitmask3+","+pattern3+","+enable3+","+
					offset4+","+bitmask4+","+pattern4+","+enable4+","+
					offset5+","+bitmask5+","+pattern5+","+enable5+","+
					offset6+","+bitmask6+","+pattern6+","+enable6+","+
					offset7+","+bitmask7+","+pattern7+","+enable7+","+
					offset8+","+bitmask8+","+pattern8+","+enable8);
		}
		return errorCode;
	}

	/**
	 * Eight priorities sent and cached as one comma list in argument order;
	 * set8021pClassifierPrios below uses the same layout for the VLAN map.
	 */
	public int setQoSClassifierPrios(String prio1, String prio2, String prio3, String prio4, String prio5, String prio6, String prio7, String prio8) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP", prio1+","+prio2+","+prio3+","+prio4+","+prio5+","+prio6+","+prio7+","+prio8);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP", prio1+","+prio2+","+prio3+","+prio4+","+prio5+","+prio6+","+prio7+","+prio8);
		}
		return errorCode;
	}

	public int setQoSDefaultPrio(String sDprio) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.DEFAULT_CLASS", sDprio);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.DEFAULT_CLASS", sDprio);
		}
		return errorCode;
	}

	public int setQoSEnable(String sEnable) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP_EN", sEnable);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.TYPE_CLASS_MAP_EN", sEnable);
		}
		return errorCode;
	}

	public int setQoS8021p(String sEnable) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP_EN", sEnable);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP_EN", sEnable);
		}
		return errorCode;
	}

	public int set8021pClassifierPrios(String prio1, String prio2, String prio3, String prio4, String prio5, String prio6, String prio7, String prio8) {
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP", prio1+","+prio2+","+prio3+","+prio4+","+prio5+","+prio6+","+prio7+","+prio8);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.VLAN_CLASS_MAP", prio1+","+prio2+","+prio3+","+prio4+","+prio5+","+prio6+","+prio7+","+prio8);
		}
		return errorCode;
	}

	public int setQoSFrameType(String sFrameType){
		int errorCode = this.setParameters("PACKETCLASSIFIER.GENERAL.FRAME_TYPE", sFrameType);
		if (errorCode==0) {
			htModemAllParamAns.put("PACKETCLASSIFIER.GENERAL.FRAME_TYPE", sFrameType);
		}
		return errorCode;
	}

	public int setSytemClockTime(String stime) {
		int errorCode = this.setParameters("CLOCK.GENERAL.TIME", stime);
		if (errorCode==0) {
			htModemAllParamAns.put("CLOCK.GENERAL.TIME", stime);
		}
		return errorCode;
	}

	public int setSytemTimeZone(String stimeZone) {
		int errorCode = this.setParameters("CLOCK.GENERAL.TIME_ZONE", stimeZone);
		if (errorCode==0) {
			htModemAllParamAns.put("CLOCK.GENERAL.TIME_ZONE", stimeZone);
		}
		return errorCode;
	}

	/**
	 * The request lists URL, username, password, enable and interval, which is not the argument
	 * order; the values are rearranged to match the names.
	 */
	public int setTR069Config(String sPeriodicEnabled, String sUrl, String sUsername, String sPassword, String sPeriodicInterval) {
		int errorCode = this.setParameters("TR069.MANAGEMENTSERVER.URL"+";"+"TR069.MANAGEMENTSERVER.USERNAME"+";"+"TR069.MANAGEMENTSERVER.PASSWORD"+";"+"TR069.MANAGEMENTSERVER.PERIODIC_INF_ENABLED"+";"+"TR069.MANAGEMENTSERVER.PERIODIC_INF_INTERVAL",sUrl+";"+sUsername+";"+sPassword+";"+sPeriodicEnabled+";"+sPeriodicInterval);
		if (errorCode==0) {
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.URL", sUrl);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.USERNAME", sUsername);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.PASSWORD", sPassword);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.PERIODIC_INF_ENABLED", sPeriodicEnabled);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.PERIODIC_INF_INTERVAL", sPeriodicInterval);
		}
		return errorCode;
	}

	/* STUN */
	public int setSTUNConfig(String sEnabled, String sServerAddress, String sServerPort, String sUsername, String sPassword, String sMaxKeepAlive, String sMinKeepAlive) {
		int errorCode = this.setParameters("TR069.MANAGEMENTSERVER.STUN_ENABLED"+";"
				+"TR069.MANAGEMENTSERVER.STUN_SERVER_ADDRESS"+";"
				+"TR069.MANAGEMENTSERVER.STUN_SERVER_PORT"+";"
				+"TR069.MANAGEMENTSERVER.STUN_USERNAME"+";"
				+"TR069.MANAGEMENTSERVER.STUN_PASSWORD"+";"
				+"TR069.MANAGEMENTSERVER.STUN_MAX_KEEP_ALIVE"+";"
				+"TR069.MANAGEMENTSERVER.STUN_MIN_KEEP_ALIVE",
				sEnabled+";"+sServerAddress+";"+sServerPort+";"+sUsername+";"+sPassword+";"+sMaxKeepAlive+";"+sMinKeepAlive);

		if (errorCode==0) {
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_ENABLED", sEnabled);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_SERVER_ADDRESS", sServerAddress);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_SERVER_PORT", sServerPort);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_USERNAME", sUsername);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_PASSWORD", sPassword);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_MAX_KEEP_ALIVE", sMaxKeepAlive);
			htModemAllParamAns.put("TR069.MANAGEMENTSERVER.STUN_MIN_KEEP_ALIVE", sMinKeepAlive);
		}
		return errorCode;
	}


	public int setQCA8337QosPriBaseOn(String sBase)
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.QOS_BASE", sBase);
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.QOS_BASE", sBase);
		}
		return errorCode;
	}

	public int setQCA8337QosSchedule(String sSchedule)
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.QOS_SCHEDULE", sSchedule);
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.QOS_SCHEDULE", sSchedule);
		}
		return errorCode;
	}

	/**
	 * An out-of-range set returns -1 before any prompt or request, a value setParameters itself
	 * does not return. The port setters below use the same rule for ports 0 to 3.
	 */
	public int setQCA8337QosSPort(int iSet, String sValue)
	{
		if ((iSet < 0) || (iSet > 2))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.QOS_S" + iSet + "_SPORT", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.QOS_S" + iSet + "_SPORT", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337QosEPort(int iSet, String sValue)
	{
		if ((iSet < 0) || (iSet > 2))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.QOS_S" + iSet + "_EPORT", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.QOS_S" + iSet + "_EPORT", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337QosQueue(int iSet, String sValue)
	{
		if ((iSet < 0) || (iSet > 2))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.QOS_S" + iSet + "_QUEUE", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.QOS_S" + iSet + "_QUEUE", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337VlanOn(String sValue)
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.VLAN_ON", sValue);
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.VLAN_ON", sValue);
		}
		return errorCode;
	}

	public int setQCA8337VlanPri(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.VLAN_P" + iPort + "_PRI", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.VLAN_P" + iPort + "_PRI", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337VlanVid(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.VLAN_P" + iPort + "_VID", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.VLAN_P" + iPort + "_VID", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337VlanInR(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.VLAN_P" + iPort + "_INR", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.VLAN_P" + iPort + "_INR", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337VlanOutA(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.VLAN_P" + iPort + "_OUTA", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.VLAN_P" + iPort + "_OUTA", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortSrv(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.P" + iPort + "_ENABLE", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.P" + iPort + "_ENABLE", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortSpeed(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.P" + iPort + "_SPEED", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.P" + iPort + "_SPEED", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortFlowCtrl(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.P" + iPort + "_FCTRL", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.P" + iPort + "_FCTRL", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortRateRxCtrl(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.RATE_P" + iPort + "_RXON", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.RATE_P" + iPort + "_RXON", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortRateRx(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.RATE_P" + iPort + "_RX", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.RATE_P" + iPort + "_RX", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortRateTxCtrl(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.RATE_P" + iPort + "_TXON", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.RATE_P" + iPort + "_TXON", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337PortRateTx(int iPort, String sValue)
	{
		if ((iPort < 0) || (iPort > 3))
			return -1;
		else
		{
			int errorCode = this.setParameters("LOGFILE.GENERAL.RATE_P" + iPort + "_TX", sValue);
			if (errorCode==0)
			{
				htModemAllParamAns.put("LOGFILE.GENERAL.RATE_P" + iPort + "_TX", sValue);
			}
			return errorCode;
		}
	}

	public int setQCA8337Submit()
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.HW_SUBMIT", "1");
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.HW_SUBMIT", "1");
		}
		return errorCode;
	}

	/**
	 * Posts the reset only, with no waiting and no reload; the overload that takes a component
	 * also waits and reloads.
	 */
	public int stFactoryReset()
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.FACTORY_RESET", "1");
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.FACTORY_RESET", "1");
		}
		return errorCode;
	}

	/**
	 * Requests the reset by writing DEFAULT="1" into WIFI_STATUS, then returns at once. A worker
	 * waits for the node to come back and reports the result in dialogs.
	 */
	public void stFactoryResetGhnWifi(final JComponent mypanel)
	{
		int iErrorCode = this.setWifiStatus("DEFAULT=\"1\"");
		if (iErrorCode == 0){
			final JDialog progressdialog = new JDialog(frame, "Factory Reset");
			JPanel panel = new JPanel(new BorderLayout());
			JProgressBar progress = new JProgressBar();
			progress.setIndeterminate(true);
			panel.add(progress);
			progressdialog.setContentPane(panel);
			progressdialog.setSize(300,60);
			progressdialog.setAlwaysOnTop(true);
			progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			progressdialog.setResizable(false);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (screen.width - 300) / 2;
			int y = (screen.height - 60) / 2;
			progressdialog.setLocation (x,y);
			Thread t = new Thread(new Runnable() {
				public void run() {
					int iCounter = 0;
					// Starts at 0, so the waiting branch below always runs.
					int iErrorCodeReboot = 0;

					CursorToolkitTwo.startWaitCursor(mypanel);
					progressdialog.setVisible(true);

					//Wait a little bit
					try {
						// About 33 s pass before the first poll: 3 s here and 30 s below.
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					if(iErrorCodeReboot == 0){
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						// Up to 20 polls, 1 s apart. iCounter reaches 20 only when no poll
						// returned 0.
						for (iCounter = 0; iCounter < 20; iCounter++) {
							iErrorCodeReboot = refreshModemAllInfo();
							if (iErrorCodeReboot == 0) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						if (iCounter >= 20)
						{
							// A final 2 means only the WiFi module is not ready, so the table is
							// loaded anyway through refreshModemAllInfo2, whose result decides the
							// message.
							if (iErrorCodeReboot == 2) {
								JOptionPane.showMessageDialog(progressdialog, "WiFi module is not ready", "WARNING",JOptionPane.WARNING_MESSAGE);
								iErrorCodeReboot = refreshModemAllInfo2();
							}
						}
					}

					progressdialog.dispose();

					CursorToolkitTwo.stopWaitCursor(mypanel);
					// Cleared on the worker thread, so the next write prompts for the password
					// again.
					bFirstSet = false;

					if(iErrorCodeReboot==0){
						JOptionPane.showMessageDialog(progressdialog, "Factory reset successfully.", "INFO",JOptionPane.INFORMATION_MESSAGE);
						// InitApp.frame.updateAllPanels runs only after a successful reload.
						InitApp.frame.updateAllPanels();
					}
					else{
						JOptionPane.showMessageDialog(progressdialog, "Factory reset failed.", "ERROR",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			t.start();
		}
		else{
			// Reached when the WIFI_STATUS write fails or the password prompt is cancelled.
			JOptionPane.showMessageDialog(frame, "Factory reset failed or cancelled", "ERROR",JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * WiFi-capable nodes go through stFactoryResetGhnWifi. Other nodes get
	 * LOGFILE.GENERAL.FACTORY_RESET, then a worker waits 15 s and polls up to 20 times, 1 s apart.
	 */
	public void stFactoryReset(JComponent inComponent)
	{
		int iErrorCode;

		if (this.fgSupportWifi())
		{
			this.stFactoryResetGhnWifi(inComponent);
			return;
		}

		iErrorCode = this.setParameters("LOGFILE.GENERAL.FACTORY_RESET", "1");
		final JComponent mypanel = inComponent;

		if(iErrorCode == 0){
			final JDialog progressdialog = new JDialog(frame, "Factory Reset");
			JPanel panel = new JPanel(new BorderLayout());
			JProgressBar progress = new JProgressBar();
			progress.setIndeterminate(true);
			panel.add(progress);
			progressdialog.setContentPane(panel);
			progressdialog.setSize(300,60);
			progressdialog.setAlwaysOnTop(true);
			progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			progressdialog.setResizable(false);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (screen.width - 300) / 2;
			int y = (screen.height - 60) / 2;
			progressdialog.setLocation (x,y);

			Thread t = new Thread(new Runnable() {
				public void run() {
					int iCounter = 0;
					int iErrorCodeReboot = 1;


					CursorToolkitTwo.startWaitCursor(mypanel);
					progressdialog.setVisible(true);

					try {
						Thread.sleep(15000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					for (iCounter = 0; iCounter < 20; iCounter++) {
						iErrorCodeReboot = refreshModemAllInfo();

						if (iErrorCodeReboot == 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					if (iCounter >= 20)
					{
						if (iErrorCodeReboot == 2) {
							JOptionPane.showMessageDialog(progressdialog, "WiFi module is not ready", "WARNING",JOptionPane.WARNING_MESSAGE);
							iErrorCodeReboot = refreshModemAllInfo2();
						}
					}

					progressdialog.dispose();

					CursorToolkitTwo.stopWaitCursor(mypanel);

					if(iErrorCodeReboot==0){
						JOptionPane.showMessageDialog(progressdialog, "Factory Reset successfully.", "INFO",JOptionPane.INFORMATION_MESSAGE);
						InitApp.frame.updateAllPanels();
					}
					else{
						JOptionPane.showMessageDialog(progressdialog, "Failed to reload target's data.", "ERROR",JOptionPane.ERROR_MESSAGE);
					}
				}
			});

			t.start();

			// Cleared on the calling thread right after the worker starts, not after the reload
			// finishes.
			bFirstSet = false;
		}
		else{
			JOptionPane.showMessageDialog(frame, "Factory Reset failed or cancelled", "ERROR",JOptionPane.ERROR_MESSAGE);
		}
	}

	public int setWifiProfile(String sValue)
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.WIFI_PROFILE", sValue);
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.WIFI_PROFILE", sValue);
		}
		return errorCode;
	}

	/**
	 * WIFI_STATUS also carries commands: the reboot and reset paths write REBOOT="1" and
	 * DEFAULT="1" through here, and the command string is then cached in place of the status.
	 */
	public int setWifiStatus(String sValue)
	{
		int errorCode = this.setParameters("LOGFILE.GENERAL.WIFI_STATUS", sValue);
		if (errorCode==0)
		{
			htModemAllParamAns.put("LOGFILE.GENERAL.WIFI_STATUS", sValue);
		}
		return errorCode;
	}

	/**
	 * Returns the names in the table's own enumeration order, which Hashtable leaves unspecified,
	 * or null before the first load.
	 */
	public String[] getParameterList() {
		Enumeration eParameterList;
		int i=0;

		if (htModemAllParamAns != null) {
			String[] sParameterList = new String [htModemAllParamAns.size()];
			eParameterList = htModemAllParamAns.keys();
			while(eParameterList.hasMoreElements()) {
				sParameterList[i] = (String)eParameterList.nextElement();
				i=i+1;
			}
			return sParameterList;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the same names sorted in natural String order, so DNS.GENERAL.IPV4 comes before
	 * NTP.GENERAL.HOST.
	 */
	public String[] getOrderedParameterList() {
		Enumeration eParameterList;
		int i=0;
		int j;
		if (htModemAllParamAns != null) {
			String[] sParameterList = new String [htModemAllParamAns.size()];
			eParameterList = htModemAllParamAns.keys();
			while(eParameterList.hasMoreElements()) {
				sParameterList[i] = (String)eParameterList.nextElement();
				i=i+1;
			}
			ArrayList aParameterList = new ArrayList();
			for (j=0; j<sParameterList.length; j++) {
				aParameterList.add(sParameterList[j]);
			}
			Collections.sort(aParameterList);
			Iterator k = aParameterList.iterator();
			i=0;
			while(k.hasNext()) {
				sParameterList[i] = (String)k.next();
				i=i+1;
			}
			return sParameterList;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the values in enumeration order; needs a loaded table.
	 */
	public String[] getValueList() {
		Collection cValueList = htModemAllParamAns.values();
		String[] sValueList = (String[])cValueList.toArray(new String[0]);
		return sValueList;
	}

	/**
	 * Returns "" before any load, and null for a name the node did not report.
	 */
	public String getValue(String parameterName) {
		String sValue;

		if (htModemAllParamAns != null) {
			sValue = (String) htModemAllParamAns.get(parameterName);
		}
		else {
			sValue = "";
		}
		return sValue;
	}

	/**
	 * Writes REBOOT="1" into WIFI_STATUS first. Only when that succeeds does the worker wait 3 s,
	 * send SYSTEM.GENERAL.HW_RESET, wait 5 s and poll up to 40 times, 1 s apart.
	 */
	public void rebootGhnWifi(final JComponent mypanel) {
		int iErrorCode = this.setWifiStatus("REBOOT=\"1\"");

		if(iErrorCode==0){
			final JDialog progressdialog = new JDialog(frame, "Reboot");
			JPanel panel = new JPanel(new BorderLayout());
			JProgressBar progress = new JProgressBar();
			progress.setIndeterminate(true);
			panel.add(progress);
			progressdialog.setContentPane(panel);
			progressdialog.setSize(300,60);
			progressdialog.setAlwaysOnTop(true);
			progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			progressdialog.setResizable(false);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (screen.width - 300) / 2;
			int y = (screen.height - 60) / 2;
			progressdialog.setLocation (x,y);
			Thread t = new Thread(new Runnable() {
				public void run() {
					int iErrorCodeReboot = 1;

					CursorToolkitTwo.startWaitCursor(mypanel);
					progressdialog.setVisible(true);

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// bFirstSet is still true after the successful WIFI_STATUS write, so this
					// write reuses the password without a prompt.
					iErrorCodeReboot = setParameters("SYSTEM.GENERAL.HW_RESET", "1");


					if(iErrorCodeReboot == 0){
						int iCounter;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						for (iCounter = 0; iCounter < 40; iCounter++) {
							// getWifiStatus in the test below runs only after a 0, so it reads the
							// table this call has just loaded.
							iErrorCodeReboot = refreshModemAllInfo();
							// A poll counts as done only when the node answers and its WiFi status
							// is no longer "not support,". Up to 40 polls are made.
							if ((iErrorCodeReboot == 0) && (!getWifiStatus().equals("not support,"))) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						// After 40 polls, a last code of 2 gets the not-ready warning, and a
						// loaded table still reporting "not support," gets the detection warning.
						// Both cases then reload with refreshModemAllInfo2.
						if (iCounter >= 40) {
							if (iErrorCodeReboot == 2) {
								JOptionPane.showMessageDialog(progressdialog, "WiFi module is not ready.", "WARNING",JOptionPane.WARNING_MESSAGE);
								iErrorCodeReboot = refreshModemAllInfo2();
							} else if (getWifiStatus().equals("not support,")) {
								JOptionPane.showMessageDialog(progressdialog, "Failed to detect WiFi module.", "WARNING",JOptionPane.WARNING_MESSAGE);
								iErrorCodeReboot = refreshModemAllInfo2();
							}
						}
					}
					progressdialog.dispose();

					CursorToolkitTwo.stopWaitCursor(mypanel);
					bFirstSet = false;

					if(iErrorCodeReboot==0){
						JOptionPane.showMessageDialog(progressdialog, "Reboot successfully.", "INFO",JOptionPane.INFORMATION_MESSAGE);
						InitApp.frame.updateAllPanels();
					}
					else{
						JOptionPane.showMessageDialog(progressdialog, "Reboot failed.", "ERROR",JOptionPane.ERROR_MESSAGE);
					}
				}
			});

			t.start();
		}
		else {
			JOptionPane.showMessageDialog(frame, "Reboot failed or cancelled", "ERROR",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * For nodes without WiFi, sends HW_RESET now; a worker then waits 5 s and polls up to 40
	 * times, 1 s apart.
	 */
	public void reboot(JComponent inComponent) {
		int iErrorCode;

		if (this.fgSupportWifi())
		{
			this.rebootGhnWifi(inComponent);
			return;
		}

		iErrorCode = setParameters("SYSTEM.GENERAL.HW_RESET", "1");
		final JComponent mypanel = inComponent;


		if(iErrorCode == 0){
			final JDialog progressdialog = new JDialog(frame, "Reboot");
			JPanel panel = new JPanel(new BorderLayout());
			JProgressBar progress = new JProgressBar();
			progress.setIndeterminate(true);
			panel.add(progress);
			progressdialog.setContentPane(panel);
			progressdialog.setSize(300,60);
			progressdialog.setAlwaysOnTop(true);
			progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			progressdialog.setResizable(false);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (screen.width - 300) / 2;
			int y = (screen.height - 60) / 2;
			progressdialog.setLocation (x,y);
			Thread t = new Thread(new Runnable() {
				public void run() {
					int iCounter;
					int iErrorCodeReboot = 1;

					CursorToolkitTwo.startWaitCursor(mypanel);
					progressdialog.setVisible(true);

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					for (iCounter = 0; iCounter < 40; iCounter++) {
						iErrorCodeReboot = refreshModemAllInfo();
						if (iErrorCodeReboot == 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					progressdialog.dispose();

					CursorToolkitTwo.stopWaitCursor(mypanel);
					bFirstSet = false;

					// A 2 can remain only when all 40 polls failed, since a 0 ends the loop.
					if(iErrorCodeReboot == 2) {
						JOptionPane.showMessageDialog(progressdialog, "WiFi module is not ready.", "WARNING",JOptionPane.WARNING_MESSAGE);
						iErrorCodeReboot = refreshModemAllInfo2();
					}

					if(iErrorCodeReboot==0){
						JOptionPane.showMessageDialog(progressdialog, "Reboot successfully.", "INFO",JOptionPane.INFORMATION_MESSAGE);
						InitApp.frame.updateAllPanels();
					}
					else{
						JOptionPane.showMessageDialog(progressdialog, "Reboot failed.", "ERROR",JOptionPane.ERROR_MESSAGE);
					}
				}
			});

			t.start();
		}
		else {
			JOptionPane.showMessageDialog(frame, "Reboot failed or cancelled", "ERROR",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Synchronous variant: the calling thread sleeps 5 s, then up to 10 times sleeps 1 s and
	 * polls, so it can block for about 15 s plus request time. Returns 0 after a reload, the last
	 * poll's 1 or 2 otherwise, or the write's 1 when the reset was not sent; the 5 s sleep happens
	 * even then. bFirstSet is not cleared.
	 */
	public int rebootIP() {
		int iErrorCode, iCounter;

		iErrorCode = setParameters("SYSTEM.GENERAL.HW_RESET", "1");

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if(iErrorCode == 0){
			for (iCounter = 10; iCounter > 0; iCounter--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				iErrorCode = refreshModemAllInfo();
				if (iErrorCode == 0) {
					iErrorCode = 0;
					break;
				}
			}
		}

		return iErrorCode;
	}

	/**
	 * Sends HW_RESET and waits 15 s without polling, so htModemAllParamAns still holds the values
	 * from before the reboot. The next write prompts for the password again.
	 */
	public void rebootMac() {
		int iErrorCode, iCounter;

		iErrorCode = setParameters("SYSTEM.GENERAL.HW_RESET", "1");

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if(iErrorCode == 0){
			for (iCounter = 10; iCounter > 0; iCounter--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		bFirstSet = false;
	}

	/**
	 * Takes the password from the caller instead of prompting, and posts through factory: 0 on an
	 * OK response, -1 on any other response, 1 without an address.
	 */
	public int factoryReset(String sFactory) {
		int iErrorCode;

		iErrorCode = factory(iIfaceIndex, sFactory, bMacAddr, num_rep);
		return iErrorCode;
	}


	/**
	 * Sends a file of name=value lines as one setParameters request. Lines NTP.GENERAL.ENABLED=YES
	 * and NTP.GENERAL.HOST=h become the names NTP.GENERAL.ENABLED;NTP.GENERAL.HOST and the values
	 * YES;h. Returns 1 for a missing file, an I/O error or any line without '=', and then sends
	 * nothing. The cached table is not updated.
	 */
	public int confFileLoad(File file) {
		int iLinesNumber = 0;
		String sParams="";
		String sValues="";
		int j,k;
		int iErrorCode;

		iErrorCode = 1;
		if (file.exists()) {
			try {
				FileReader fr1 = new FileReader(file);
				BufferedReader br1 = new BufferedReader(fr1);
				String s;

				// The first pass counts non-empty lines, and the second reads that many non-empty
				// lines from the top, so empty lines are skipped wherever they are.
				while ((s = br1.readLine()) != null) {
					if (s.length() > 0)
						iLinesNumber++;
				}
				br1.close();

				String[] sLines = new String [iLinesNumber];

				FileReader fr2 = new FileReader(file);
				BufferedReader br2 = new BufferedReader(fr2);

				for (j=0; j<iLinesNumber; j++) {
					String sLine = br2.readLine();
					while (sLine.length() == 0)
						sLine = br2.readLine();

					sLines[j] = sLine;
				}
				br2.close();

				for (k=0; k<iLinesNumber; k++) {
					int iEqual;
					String sParam = "";
					String sValue = "";

					// Every line except the last adds a trailing ';', so the joined lists end
					// without a separator.
					if (k<iLinesNumber-1) {
						// Splits at the first '=', so a value may itself contain '='. Values must
						// not contain ';', which setParameters uses as its separator.
						iEqual = sLines[k].indexOf("=");
						if (iEqual != -1) {
							sParam = sLines[k].substring(0,iEqual);
							sValue = sLines[k].substring(iEqual+1,sLines[k].length());
							sParams = sParams.concat(sParam).concat(";");
							sValues = sValues.concat(sValue).concat(";");
						}
						else {
							iErrorCode = 1;
							return iErrorCode;
						}
					}
					else {
						iEqual = sLines[k].indexOf("=");
						if (iEqual != -1) {
							sParam = sLines[k].substring(0,iEqual);
							sValue = sLines[k].substring(iEqual+1,sLines[k].length());
							sParams = sParams.concat(sParam);
							sValues = sValues.concat(sValue);
						}
						else {
							iErrorCode = 1;
							return iErrorCode;
						}
					}
				}
				iErrorCode = setParameters(sParams, sValues);
				return iErrorCode;
			}
			catch (IOException e) {
				iErrorCode = 1;
				return iErrorCode;
			}
		}
		else {
			return iErrorCode;
		}
	}

	/**
	 * Prompts like setParameters, but with PLAIN_MESSAGE and its own title; a cancelled prompt
	 * aborts with a message. The upgrade runs partly on this thread and partly on a worker that
	 * upgrade starts.
	 */
	public void fwUpgrade(final File file, int iSelectedSection) {
		final int iSelectedIndex;

		if(bFirstSet==false){
			sPasswd = (String) JOptionPane.showInputDialog(
					frame,
					"Please Enter Password:\n",
					"Configuration password of node " + convert.macInBytesToString(bMacAddr),
					JOptionPane.PLAIN_MESSAGE,
					null,
					null,
					"admin");
			bFirstSet = true;
		}
		iSelectedIndex = iSelectedSection;
		// The password is not checked here; a rejected password shows up as a non-OK response
		// inside upgrade.
		if ((sPasswd!=null))
		{
			upgrade(iIfaceIndex, file, iSelectedIndex, sPasswd, bMacAddr, num_rep);
		}
		else
		{
			JOptionPane.showMessageDialog(frame, "Upgrade aborted", "ERROR",JOptionPane.ERROR_MESSAGE);
			bFirstSet = false;
		}
	}

	/**
	 * Loads the full table in up to four requests: a FW_VERSION probe (no answer gives 1), a
	 * WIFI_PROFILE probe, a WIFI_STATUS probe when the profile is present and not "not support,",
	 * and finally the full read. Either probe answering "not ready," returns 2 before the full
	 * read and leaves the old table in place. A failed profile request goes straight to the full
	 * read.
	 */
	public int refreshModemAllInfo () {
		int iErrorCode = 1;
		Hashtable htTmp;
		String sTmp;
		sModemParamsReq = "SYSTEM.GENERAL.FW_VERSION";

		htTmp = getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);

		if (htTmp == null)
			return iErrorCode;

		sModemParamsReq = "LOGFILE.GENERAL.WIFI_PROFILE";
		htTmp = getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);
		if (htTmp != null)
		{
			sTmp = (String) htTmp.get("LOGFILE.GENERAL.WIFI_PROFILE");
			if ((sTmp != null) && (!sTmp.equals("not support,")))
			{
				if ((sTmp != null) && (sTmp.equals("not ready,")))
				{
					iErrorCode = 2;
					return iErrorCode;
				}

				sModemParamsReq = "LOGFILE.GENERAL.WIFI_STATUS";
				htTmp = getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);
				if (htTmp != null)
				{
					sTmp = (String) htTmp.get("LOGFILE.GENERAL.WIFI_STATUS");
					if ((sTmp != null) && (sTmp.equals("not ready,")))
					{
						iErrorCode = 2;
						return iErrorCode;
					}
				}
			}
		}

		// A null name list asks for every parameter, and getScpParams then also refreshes the
		// types table.
		sModemParamsReq = null;
		htTmp = getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);
		if (htTmp == null) {
			iErrorCode = 1;
		}
		else {
			// The table is replaced only on success, so a failed reload keeps the previous values.
			htModemAllParamAns = htTmp;
			iErrorCode = 0;
		}
		return iErrorCode;
	}

	/**
	 * Full read without the WiFi probes, used after a 2 to load the table anyway.
	 */
	public int refreshModemAllInfo2 () {
		int iErrorCode = 1;
		Hashtable htTmp;
		sModemParamsReq = null;

		htTmp = getScpParams(iIfaceIndex, sModemParamsReq, bMacAddr);
		if (htTmp == null) {
			iErrorCode = 1;
		}
		else {
			htModemAllParamAns = htTmp;
			iErrorCode = 0;
		}
		return iErrorCode;
	}

	/**
	 * Starts a read on a fresh ScpClient and polls readParameters every 200 ms, with no limit on
	 * the number of polls, until it returns something other than the "" literal. A response
	 * starting with ERROR gives null. A null Addr gives an empty table without any request.
	 */
	private Hashtable getScpParams(int NetCard, String Parameter, byte[] Addr) {
		Hashtable result = new Hashtable();
		ScpClient scpclient = new ScpClient();
		String modemResponse;

		if (Addr!=null){
			scpclient.scpGetStart(NetCard, Parameter, Addr);

			while ((modemResponse = scpclient.readParameters()) == ""){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (modemResponse.startsWith("ERROR")) {
				result = null;
			}
			else {
				result = scpclient.readParametersHashtable();
				// A successful full read (null Parameter) also replaces the types table that
				// postScpParams depends on; a read of a few names leaves it whole.
				if (Parameter == null)
					htModemParamTypesAns = scpclient.readParametersTypeHashtable();
			}
			return result;
		}
		return result;
	}

	/**
	 * Builds a ';'-joined type list aligned with the names, hashes the password with
	 * HashGenerator, posts names, values and types through scpPostStart, and polls readResponse
	 * every 200 ms. An OK response gives the per-name result table, any other response gives null,
	 * and a null Addr gives an empty table with no request.
	 */
	private Hashtable postScpParams(int NetCard, String Parameters, String ParameterValue, String Passwd, byte[] Addr, int num_rep) {
		Hashtable resultSet = new Hashtable();
		ScpClient scpclient = new ScpClient();
		HashGenerator keyGen = new HashGenerator();
		byte[] key1 = null;
		String sTypeOfParams = "";
		String sParamsAux = Parameters;
		String sType = "";
		String sParamInput;
		String response;
		try {
			// If hashing throws, key1 stays null and the post still goes ahead.
			key1 = keyGen.hashGenerator(Passwd);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (Addr!=null){
			while (sParamsAux.length() > 0) {
				int iSemicolon = sParamsAux.indexOf(";");
				int indexOfZero = 0;
				if (iSemicolon != -1) {
					sParamInput = sParamsAux.substring(0, iSemicolon);
				} else {
					sParamInput = sParamsAux;
				}
				// The type lookup uses the base name. A name containing ".0" loses its last two
				// parts, so POWERMASK.USER.NOTCHES.2.0 becomes POWERMASK.USER.NOTCHES.
				if (sParamInput.contains(".0")) {
					indexOfZero = sParamInput.lastIndexOf(".");
					sParamInput = sParamInput.substring(0, indexOfZero);
					indexOfZero = sParamInput.lastIndexOf(".");
					sParamInput = sParamInput.substring(0, indexOfZero);
				} else if (sParamInput.substring((sParamInput.length() - 3), sParamInput.length()).contains(".") && !sParamInput.contains("IP")) {
					indexOfZero = sParamInput.lastIndexOf(".");
					sParamInput = sParamInput.substring(0, indexOfZero);
				}
				// The types table comes from the last successful full getScpParams, so a full read
				// must happen before any write. Every base name must be in that table, because concat
				// throws a NullPointerException on a missing type.
				sType = (String) htModemParamTypesAns.get(sParamInput);
				if (iSemicolon != -1) {
					sParamsAux = sParamsAux.substring(iSemicolon + 1, sParamsAux.length());
					sTypeOfParams = sTypeOfParams.concat(sType).concat(";");
				} else {
					sParamsAux = "";
					sTypeOfParams = sTypeOfParams.concat(sType);
				}
			}

			scpclient.scpPostStart(NetCard, Parameters, ParameterValue, sTypeOfParams, Passwd, key1, Addr, num_rep);

			while ((response = scpclient.readResponse()) == ""){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (response.startsWith("OK")){
				resultSet = scpclient.readSetParametersHashtable();
			}
			else {
				resultSet = null;
			}
			return resultSet;
		}
		return resultSet;
	}

	/**
	 * Posts FACTORYRESET.GENERAL.FORCE_RESET=1 with a fixed type directly, bypassing the types
	 * table and bFirstSet, and uses the given password both as the password and for the hashed
	 * key.
	 */
	private int factory(int NetCard, String Fpassword, byte[] Addr, int num_rep) {
		int iErrorCode = -1;
		ScpClient scpclient = new ScpClient();
		String response;
		if (Addr!=null){
			HashGenerator keyGen = new HashGenerator();
			byte[] key1 = null;
			try {
				key1 = keyGen.hashGenerator(Fpassword);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			scpclient.scpPostStart(NetCard, "FACTORYRESET.GENERAL.FORCE_RESET", "1", "2", Fpassword, key1, Addr, num_rep);

			while ((response = scpclient.readResponse()) == ""){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (response.startsWith("OK")){
				iErrorCode = 0;
			}
			return iErrorCode;
		}
		else {
			iErrorCode = 1;
			return iErrorCode;
		}
	}

	/**
	 * Maps the section index to the values for SOURCE, SECTION and START: 0 osup, 1 Firmware, 2
	 * Loader, 3 Params_update, 4 Config, 5 factory, 6 flash, 9 RAW, and osup for anything else.
	 * Indexes 7 and 8 add MODEMFILENAME: 7 sends the fixed logfile/logfile.cfg, and 8 sends wifi/
	 * followed by the local file's name.
	 */
	private void upgrade(final int NetCard, final File file, final int iSelectedIndex,final  String Passwd, final  byte[] Addr, final  int num_rep) {
		String l2parameterspost = "FLUPGRADE.GENERAL.SOURCE;FLUPGRADE.GENERAL.SECTION;FLUPGRADE.GENERAL.START";
		String l2parametersvalue = "L2;Firmware;1";
		switch (iSelectedIndex){
			case 0:
				l2parametersvalue = "L2;osup;1";
				break;
			case 1:
				l2parametersvalue = "L2;Firmware;1";
				break;
			case 2:
				l2parametersvalue = "L2;Loader;1";
				break;
			case 3:
				l2parametersvalue = "L2;Params_update;1";
				break;
			case 4:
				l2parametersvalue = "L2;Config;1";
				break;
			case 5:
				l2parametersvalue = "L2;factory;1";
				break;
			case 6:
				l2parametersvalue = "L2;flash;1";
				break;
			case 7:
				l2parameterspost = "FLUPGRADE.GENERAL.SOURCE;FLUPGRADE.GENERAL.SECTION;FLUPGRADE.GENERAL.MODEMFILENAME;FLUPGRADE.GENERAL.START";
				l2parametersvalue = "L2;file;logfile/logfile.cfg;Ok";
				break;
			case 8:
				l2parameterspost = "FLUPGRADE.GENERAL.SOURCE;FLUPGRADE.GENERAL.SECTION;FLUPGRADE.GENERAL.MODEMFILENAME;FLUPGRADE.GENERAL.START";
				l2parametersvalue = "L2;file;wifi/" + file.getName() + ";Ok";
				break;
			case 9:
				l2parametersvalue = "L2;RAW;1";
				break;
			default:
				l2parametersvalue = "L2;osup;1";
				break;
		}

		String response;
		ScpClient scpclient = new ScpClient();
		L2fwserver l2fwserver1;
		JDialog dlg1;

		// Both paths start the L2fwserver for the file first, then post the upgrade command and
		// check both the response and the per-name results. Only then do they start a worker that
		// follows the frame count.
		if (Addr!=null && file!=null){
			if (l2parametersvalue.contains("Firmware")){
				l2fwserver1 = new L2fwserver();
				dlg1 = new JDialog(frame, "UPGRADE PROCESS", false);
				// Only the Firmware section goes through magic_word_check; a file that fails it is
				// rejected before anything is sent.
				if(l2fwserver1.magic_word_check(file)){
					l2fwserver1.l2fwserverStart(NetCard, Addr, file, null, 1);

					HashGenerator keyGen = new HashGenerator();
					byte[] key1 = null;
					try {
						key1 = keyGen.hashGenerator(Passwd);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					response="";
					scpclient.scpPostStart(NetCard, l2parameterspost, l2parametersvalue, "12;10;0", Passwd, key1, Addr, num_rep);

					while ((response = scpclient.readResponse()) == ""){
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// On this path a non-OK response ends the whole program with System.exit(1)
					// after the message.
					if (response.startsWith("OK") == false){
						JOptionPane.showMessageDialog(frame, "Upgrade failed as wrong password. Please restart the program!", "ERROR",JOptionPane.ERROR_MESSAGE);
						bFirstSet = false;
						System.exit(1);
						return;//failed on setparameters
					}
					Hashtable resultSet = scpclient.readSetParametersHashtable();
					// The upgrade fails if any name's result contains ERROR, judged from the
					// table's string form.
					if (resultSet.toString().contains("ERROR")){
						JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR",JOptionPane.ERROR_MESSAGE);
						bFirstSet = false;
						return; //failed on upgrade
					}

					// The total frame count sizes the progress bar, and the percentage uses
					// integer division, so 250 of 1000 frames shows 25%.
					final long lTotalFramesToTrx = l2fwserver1.readTotalFrames();
					final JProgressBar dpb1 = new JProgressBar(0, (int)lTotalFramesToTrx);
					final JLabel jlPercentage = new JLabel("Please, wait until upgrade starts...");
					dlg1.getContentPane().setLayout( new BorderLayout() );
					dlg1.getContentPane().add( "Center", dpb1);
					dlg1.getContentPane().add("North", jlPercentage);
					dlg1.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dlg1.setSize(300, 75);
					dlg1.setLocationRelativeTo(frame);

					Thread t = new Thread(new Runnable() {
						public void run() {
							int iPercentage;
							int iCurrentFrames;
							String result1;
							int iTime=0;

							CursorToolkitTwo.startWaitCursor(frame.getRootPane());
							dlg1.setVisible(true);
							dpb1.setValue(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							// Polls once a second while the file server still reports INIT and
							// frames remain to be sent.
							while ((l2fwserver1.readResponse() == "INIT") && (l2fwserver1.readCurrentFrames() < lTotalFramesToTrx)){
								try {
									Thread.sleep(1000);
									iTime++;
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								iCurrentFrames=(int) l2fwserver1.readCurrentFrames();
								dpb1.setValue(iCurrentFrames);
								iPercentage = iCurrentFrames*100/(int) lTotalFramesToTrx;
								jlPercentage.setText("Progress... " + iPercentage + "%");
								if(iTime > 10 && iCurrentFrames == 1){ //It seems that nothing to transmit
									break;
								}
							}

							// The 5 s pause comes before the final response is read, whether the
							// loop ended because all frames were sent, because the response left
							// INIT, or because of the early break.
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							dlg1.setVisible(false);
							result1 = l2fwserver1.readResponse();
							// A response containing neither SUCCESSFUL nor ERROR closes the dialog
							// without any message.
							if (result1.contains("SUCCESSFUL")){
								JOptionPane.showMessageDialog(frame, "Firmware upgrade successfully done\nPlease reboot to take effect.", "INFO",JOptionPane.INFORMATION_MESSAGE);
							}
							else if (result1.contains("ERROR")){
								JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR",JOptionPane.ERROR_MESSAGE);
								bFirstSet = false;
							}
							CursorToolkitTwo.stopWaitCursor(frame.getRootPane());
							l2fwserver1.initResponse();
						}
					});
					t.start();
					return; //success
				}
				else {
					JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR",JOptionPane.ERROR_MESSAGE);
					bFirstSet = false;
					return; //failed on magic word check
				}
			}
			else { //to upgrade a file
				if(l2parametersvalue.contains("Firmware")){
					JOptionPane.showMessageDialog(frame, "Upgrade failed: firmware file is not correct", "ERROR",JOptionPane.ERROR_MESSAGE);
					bFirstSet = false;
					return; //failed on firmware check
				}
				else {
					// The upgrade type chooses the final message: 1 for RAW, 2 for the log config
					// or WiFi file, 0 for everything else. It is kept in iUpgradeType because the worker
					// reads it after this method has returned.
					if (l2parametersvalue.contains("RAW")) {
						setUpgradeType(1);
					} else if (l2parametersvalue.contains("file")) {
						setUpgradeType(2);
					} else {
						setUpgradeType(0);
					}
					final L2fwserver l2fwserver2 = new L2fwserver();
					final JDialog dlg2 = new JDialog(frame, "UPGRADE PROCESS", false);
					// No magic word check on this path; the file server starts immediately.
					l2fwserver2.l2fwserverStart(NetCard, Addr, file, null, 1);

					HashGenerator keyGen = new HashGenerator();
					byte[] key1 = null;
					try {
						key1 = keyGen.hashGenerator(Passwd);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					response = "";
					scpclient.scpPostStart(NetCard, l2parameterspost, l2parametersvalue, "12;10;0", Passwd, key1, Addr, num_rep);

					while ((response = scpclient.readResponse()) == ""){
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (response.startsWith("OK") == false){
						JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR",JOptionPane.ERROR_MESSAGE);
						bFirstSet = false;
						return; //failed on upgrade
					}
					Hashtable resultSet = scpclient.readSetParametersHashtable();
					if (resultSet.toString().contains("ERROR")){
						JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR",JOptionPane.ERROR_MESSAGE);
						bFirstSet = false;
						return; //failed on upgrade
					}

					final long lTotalFramesToTrx = l2fwserver2.readTotalFrames();
					final JProgressBar dpb2 = new JProgressBar(0, (int)lTotalFramesToTrx);
					final JLabel jlPercentage = new JLabel("Please, wait until upgrade starts...");
					dlg2.getContentPane().setLayout(new BorderLayout());
					dlg2.getContentPane().add("Center", dpb2);
					dlg2.getContentPane().add("North", jlPercentage);
					dlg2.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dlg2.setSize(300, 75);
					dlg2.setLocationRelativeTo(frame);

					Thread t = new Thread(new Runnable() {
						public void run() {
							int iPercentage;
							int iCurrentFrames;
							String result2;
							boolean bWait = true;

							CursorToolkitTwo.startWaitCursor(frame.getRootPane());
							dlg2.setVisible(true);
							dpb2.setValue(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							while ((l2fwserver2.readResponse() == "INIT") && (l2fwserver2.readCurrentFrames() < lTotalFramesToTrx)){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								iCurrentFrames = (int)l2fwserver2.readCurrentFrames();
								dpb2.setValue(iCurrentFrames);
								// The integer percentage stays 0 until 1% of the frames are sent,
								// so 5 of 1000 gives 0 and the erase message is shown instead.
								iPercentage = iCurrentFrames * 100 / (int)lTotalFramesToTrx;
								if (iPercentage > 0) {
									jlPercentage.setText("Progress... "+iPercentage+"%");
								} else {
									if (bWait)
										jlPercentage.setText("Be patient. Erasing flash memory... --");
									else
										jlPercentage.setText("Be patient. Erasing flash memory... |");
									// Flips on each poll, so the erase message alternates between
									// its -- and | endings about once a second.
									bWait = !bWait;
								}
							}

							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							dlg2.setVisible(false);
							result2 = l2fwserver2.readResponse();
							if (result2.contains("SUCCESSFUL")) {
								if (getUpgradeType() == 0) {
									JOptionPane.showMessageDialog(frame, "Upgrade successfully done\nPlease reboot to take effect.", "INFO", JOptionPane.INFORMATION_MESSAGE);
								} else if (getUpgradeType() == 2){
									JOptionPane.showMessageDialog(frame, "Log config file successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
								}
								else{
									JOptionPane.showMessageDialog(frame, "Full Flash upgrade successfully done\nSet MAC address and reboot", "INFO", JOptionPane.INFORMATION_MESSAGE);
								}
							} else if (result2.contains("ERROR")) {
								JOptionPane.showMessageDialog(frame, "Upgrade failed", "ERROR", JOptionPane.ERROR_MESSAGE);
								bFirstSet = false;
							}
							CursorToolkitTwo.stopWaitCursor(frame.getRootPane());
							l2fwserver2.initResponse();
						}
					});
					t.start();
					return; //success
				}
			}
		}
		else{
			JOptionPane.showMessageDialog(frame, "Upgrade failed: upgrade not ordered", "ERROR",JOptionPane.ERROR_MESSAGE);
			bFirstSet = false;
			return; //no target address or file
		}
	}


	private void setUpgradeType (int iType) {
		iUpgradeType = iType;
	}

	private int getUpgradeType () {
		return iUpgradeType;
	}

	public int getNicIf()
	{
		return iIfaceIndex;
	}

	/**
	 * False for a missing or empty WIFI_PROFILE and for the "not support," and "not ready,"
	 * replies; true for any other text. Needs a loaded table.
	 */
	public boolean fgSupportWifi()
	{
		String sProfile = this.getWifiProfile();

		if (sProfile == null)
			return false;
		if (sProfile.length() == 0)
			return false;
		if (sProfile.equals("not support,"))
			return false;
		if (sProfile.equals("not ready,"))
			return false;

		return true;
	}
}
