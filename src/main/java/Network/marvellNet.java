/*
 * Finds the local G.hn modem through a packet-capture interface, then sorts the remote nodes it
 * reports into a table of managed modems and a table of neighbors. The constructor and
 * refreshMarvellNet both call getLocalNode first. It runs MacDiscover on each eligible interface
 * and gathers the hits through vAddLocalNode into fixed parallel arrays. When several nodes are
 * found it asks the user to pick one, and it stores the chosen MAC in lMac. The callers then build
 * a GhnModem for lMac and query its remote nodes, net IDs and domain name. A node in boot state
 * leads instead to an interactive recovery that boots, flashes and re-addresses the device on a
 * background thread.
 */
package Network;

import GUI.SplashScreen;

import SCP.MacDiscover;

import conversion.convert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;

import main.InitApp;
import main.mainWindow;
import main.mainWindowNoDetection;

import production.GhnLib;
import production.GhnTool;
import production.Nic;

import wifi.WifiLib;

/**
 * <p>
 * This class extends the class <code>Object</code>
 * </p>
 * 
 * <p>
 * This class implements all the necessary methods to manage a G.hn Network:
 * <ul>
 * <li>Get Local G.hn Modem</li>
 * <li>Handle G.hn Modems</li>
 * <li>Compute G.hn Network details and display
 * </ul>
 * </p>
 * 
 */
public class marvellNet {
	/**
	 * MAC of the selected local node. It is assigned a row of ppbMac, so it refers to that array
	 * rather than holding a copy.
	 */
	private byte[] plc_addr = null; // target mac address
	/**
	 * Index into devices; the same index is passed to GhnModem and to every GhnLib and GhnTool
	 * call.
	 */
	private int interfaceIndex = 0; // the index of network interface which
									// connects to the target
	private int frame_type = 0; // frame type received from target

	/**
	 * Cleared before each recovery prompt and set to true by the recovery thread once the reset
	 * command succeeds.
	 */
	boolean fgRecovery = false;
	/**
	 * Capacity of the three parallel arrays below.
	 */
	final int iMax = 10;
	/**
	 * Number of filled entries in the parallel arrays; getLocalNode resets it to 0 before each
	 * scan.
	 */
	int iLocalNodeCnt = 0;
	/**
	 * Entry k of piFoundLocalNodeNicIdx, piFrameType and ppbMac describes the same discovered
	 * node.
	 */
	int[] piFoundLocalNodeNicIdx = new int[iMax]; // nic index for discovered
													// local node
	int[] piFrameType = new int[iMax];
	/**
	 * Each row holds one 6-byte MAC address.
	 */
	byte[][] ppbMac = new byte[iMax][6]; // mac for discovered local node

	/* Auxiliary Variable */
	private int factory_reset = 0;

	/* Auxiliary Variables */
	private String fpassword;
	private String password;
	private JTextField txtGetParameter;
	private JTextField txtPostParameter;
	private JTextField txtValue;
	private JFrame frame;
	/* Variables for instantiate remote modems */
	private String lMac = "";
	/**
	 * Remote MACs returned by getRemoteNodes; the tokenizer is consumed once by the sorting loop.
	 */
	private StringTokenizer rMacs;
	/**
	 * Maps a MAC string to its GhnModem, for the local node and for reachable nodes in the same
	 * domain.
	 */
	private Hashtable modemSet;
	/**
	 * Maps a MAC string to the net ID value taken from the local modem's getNetIdString table.
	 */
	private Hashtable modemSetNeighbor;
	private Set macSet;
	private JDialog dialog;
	/**
	 * Remembers the last directory used, so the loader, firmware and flash choosers each open
	 * where the previous one ended.
	 */
	private File pathFileChooser;

	/**
	 * Loaded once when the object is created; refreshMarvellNet reloads it so that interface
	 * indices match the current adapter list.
	 */
	private jpcap.NetworkInterface[] devices = JpcapCaptor.getDeviceList();

	/**
	 * Returns the host address of the last entry whose address has no colon, which skips IPv6
	 * addresses without a name lookup. Returns null when the device has no such address.
	 */
	public String getDeviceInfo(int idx) {
		String s = null;
		for (int i = 0; i < devices[idx].addresses.length; i++)
			if (!devices[idx].addresses[i].address.getHostAddress().contains(":"))
				s = devices[idx].addresses[i].address.getHostAddress();
		return s;
	}

	/**
	 * Discovery runs inside the constructor, so construction blocks on dialogs and waits up to 2.5
	 * s for each scanned interface.
	 */
	public marvellNet(JFrame inputFrame) {
		this.frame = inputFrame;

		/* Get current G.hn modem */
		this.getLocalNode();
		// Reference comparison with the literal, which holds because empty values come from the
		// interned "" literal. When it is empty, modemSet and modemSetNeighbor are not built.
		if (lMac != "") {

			GhnModem modem = new GhnModem(this.frame, lMac, this.interfaceIndex);
			// Error code 1 from the local modem means there is no access to it. The application
			// then exits with status 0 and builds no modem sets.
			if (modem.errorCodeGhnModem() != 1) {
				modem.getFwVersion();
				this.rMacs = modem.getRemoteNodes();
				this.modemSet = new Hashtable();
				this.modemSetNeighbor = new Hashtable();
				this.modemSet.put(lMac, modem);
				// Remote MAC to net ID, used to decide which remote nodes are in the local modem's
				// domain.
				Hashtable remoteModemNetId = modem.getNetIdString();
				String sDomainN = modem.getDomainName();
				if (this.rMacs != null)
					while (this.rMacs.hasMoreTokens()) {
						String mac = this.rMacs.nextToken();
						// Only remote nodes whose net ID equals the local domain name become
						// GhnModem objects; all others go straight to the neighbor table with
						// their net ID.
						if (remoteModemNetId.get(mac).equals(sDomainN)) {
							modem = new GhnModem(this.frame, mac, interfaceIndex);
							// A same-domain node that answers with error code 1 (no access) is
							// listed as a neighbor, not as a managed modem.
							if (modem.errorCodeGhnModem() != 1) {
								this.modemSet.put(mac, modem);
							} else
								this.modemSetNeighbor.put(mac, remoteModemNetId.get(mac));
						} else {
							this.modemSetNeighbor.put(mac, remoteModemNetId.get(mac));
						}
					}
			} else {
				JOptionPane.showMessageDialog(this.frame, "NO ACCESS TO LOCAL NODE", "ERROR",
						JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
	}

	/* Get method to network domain */
	public Set getMacSet() {
		// keySet returns a live view of modemSet, so it reflects later puts; modemSet must already
		// have been built.
		this.macSet = this.modemSet.keySet();
		return macSet;
	}

	public String getLocalNodeMacString() {
		return this.lMac;
	}

	public Hashtable getModemSet() {
		return this.modemSet;
	}

	public Hashtable getModemNeighborSet() {
		return this.modemSetNeighbor;
	}

	/**
	 * Repeats the constructor's work on a fresh device list. It returns 1 and disposes the frame
	 * when no local node is found, and 0 otherwise. Unlike the constructor, it does not check the
	 * local modem's error code.
	 */
	public int refreshMarvellNet(JFrame inputFrame) {

		int iErrorCode = 0;
		this.frame = inputFrame;
		// Clearing lMac first makes a failed discovery leave it empty instead of keeping the
		// previous node's MAC.
		this.setDiscoveredLocalNode("");
		this.devices = JpcapCaptor.getDeviceList();
		/* Get current G.hn modem */
		this.getLocalNode();
		if (lMac.equals("")) {
			inputFrame.dispose();
			iErrorCode = 1;
		}
		if (lMac != "") {
			iErrorCode = 0;
			GhnModem modem = new GhnModem(this.frame, lMac, this.interfaceIndex);
			modem.getFwVersion();
			this.rMacs = modem.getRemoteNodes();
			this.modemSet = new Hashtable();
			this.modemSetNeighbor = new Hashtable();
			this.modemSet.put(lMac, modem);
			Hashtable remoteModemNetId = modem.getNetIdString();
			String sDomainN = modem.getDomainName();
			if (this.rMacs != null)
				while (this.rMacs.hasMoreTokens()) {
					String mac = this.rMacs.nextToken();
					if (remoteModemNetId.get(mac).equals(sDomainN)) {
						modem = new GhnModem(this.frame, mac, interfaceIndex);
						if (modem.errorCodeGhnModem() != 1) {
							this.modemSet.put(mac, modem);
						} else
							this.modemSetNeighbor.put(mac, remoteModemNetId.get(mac));
					} else {
						this.modemSetNeighbor.put(mac, remoteModemNetId.get(mac));
					}
				}
		}
		return iErrorCode;
	}

	/**
	 * Records the local nodes discovered on the given network interface.
	 */

	void vAddLocalNode(int idx, int iNum, int[] piInFrameType, byte[][] ppbInMac) {
		int i;
		// Appends at position iLocalNodeCnt, so results from several interfaces accumulate. For
		// example, one node found on interface 1 and then two found on interface 3 fill entries 0,
		// 1 and 2, with NIC indices 1, 3 and 3.
		for (i = 0; i < iNum; i++) {
			this.piFoundLocalNodeNicIdx[this.iLocalNodeCnt] = idx;
			this.piFrameType[this.iLocalNodeCnt] = piInFrameType[i];
			// Copies the 6 bytes so the stored MAC does not share the array returned by
			// MacDiscover.
			System.arraycopy(ppbInMac[i], 0, this.ppbMac[this.iLocalNodeCnt], 0, 6);
			this.iLocalNodeCnt++;
		}
	}

	/**
	 * Builds the selection prompt with one line per node, "(k) MAC state at NIC address", where k
	 * is the number the user types back. %02X prints each byte, negative ones included, as two hex
	 * digits.
	 */
	String sGetLocalNodeSelectInfo() {
		String s = new String("Found several G.hn local nodes, please select one :\n");
		for (int i = 0; i < this.iLocalNodeCnt; i++) {
			s = s + "(" + i + ") "
					+ String.format("%02X:%02X:%02X:%02X:%02X:%02X %s", this.ppbMac[i][0], this.ppbMac[i][1],
							this.ppbMac[i][2], this.ppbMac[i][3], this.ppbMac[i][4], this.ppbMac[i][5],
							this.piFrameType[i] == 1 ? "" : this.piFrameType[i] == 2 ? "(boot state)" : "(unknown state)")
					+ " at NIC " + getDeviceInfo(this.piFoundLocalNodeNicIdx[i]) + "\n";
		}

		return s;
	}

	/**
	 * This method discovers the local G.hn modem mac address and, if the modem
	 * is in boot state, offers to recover it.
	 */
	public void getLocalNode() {
		// Each discovery resets the file chooser start directory to the user's home.
		this.pathFileChooser = new File(System.getProperty("user.home"));
		new JDialog(this.frame, "RECOVERY PROCESS", false);
		// Resets the selection so a previous scan cannot leak into this one; frame_type 0 later
		// means no node was chosen.
		this.plc_addr = null; // target mac address
		this.interfaceIndex = 0; // the index of network interface which
									// connects to the target
		this.frame_type = 0; // frame type received from target
		this.iLocalNodeCnt = 0;

		// The operating system name decides which interfaces are scanned.
		String sOsName = System.getProperty("os.name");
		try {
			MacDiscover macdiscover = null;
			for (int i = 0; i < devices.length; i++) {
				// Interfaces without any address are skipped.
				if (devices[i].addresses.length == 0)
					continue;
				// MAC discovery runs on en0 on Mac, on interfaces with "eth" in their name on
				// Linux, and on every interface elsewhere
				if (sOsName.contains("Mac") && !devices[i].name.contains("en0")) {
					continue;
				} else if (sOsName.contains("Linux") && !devices[i].name.contains("eth")) {
					continue;
				} else {
					// join waits at most 2.5 s; the found count and MACs are then read whether or
					// not the thread has finished.
					macdiscover = new MacDiscover(devices, i, 2000);
					macdiscover.start();
					macdiscover.join(2500);
					if (macdiscover.getFoundCount() != 0) {
						vAddLocalNode(macdiscover.getDevicesIndex(), macdiscover.getFoundCount(),
								macdiscover.getFrameType(), macdiscover.getMacPlc());
					}
				}
			}
			// Default "0" selects the only node without prompting when exactly one is found.
			String sSel = "0";
			if (this.iLocalNodeCnt > 0) {
				if (this.iLocalNodeCnt > 1)
					sSel = JOptionPane.showInputDialog(this.frame, sGetLocalNodeSelectInfo(), 0);

				// A non-numeric entry throws NumberFormatException, caught below. A cancelled or
				// out-of-range entry leaves frame_type at 0, which leads to the "No G.hn bridges
				// found" branch.
				if (sSel != null && Integer.valueOf(sSel) >= 0 && Integer.valueOf(sSel) < iLocalNodeCnt) {
					frame_type = this.piFrameType[Integer.valueOf(sSel)];
					plc_addr = this.ppbMac[Integer.valueOf(sSel)];
					interfaceIndex = this.piFoundLocalNodeNicIdx[Integer.valueOf(sSel)];
				}
			}

		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this.frame, "Invalid selection", "Error", JOptionPane.ERROR_MESSAGE);
			n.printStackTrace();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.frame, "No response from computer interface!!", "TIMEOUT",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		// Case 0 means nothing was selected, 1 a normal node, 2 a node in boot state that can be
		// recovered; any other type is reported as no adapters.
		switch (this.frame_type) {
		case 0:

			// lMac stays empty, so the caller builds no modem sets, and the no-detection window is
			// opened instead.
			this.setDiscoveredLocalNode("");
			JOptionPane.showMessageDialog(null, "No G.hn bridges found.", "Information", JOptionPane.INFORMATION_MESSAGE);
			mainWindowNoDetection frameDummy = new mainWindowNoDetection();
			frameDummy.createMainWindowNoDetection();
			break;
		case 1:

			if (this.plc_addr != null) {
				// The string form of the MAC is what the constructor and refreshMarvellNet use to
				// create the local GhnModem.
				this.setDiscoveredLocalNode(convert.macInBytesToString(this.plc_addr));
			}
			break;
		case 2: // Invoke the recovery function

			// Recovery asks in turn for a loader, a firmware and a flash file; declining any step
			// skips the rest and ends in the exit below.
			final JFileChooser fc1 = new JFileChooser(this.pathFileChooser);
			int iRet = -1;
			String sMacToBurn = null;
			String sRawFlashFileName = null;
			byte[] macToBurn = null;

			int n = JOptionPane.showConfirmDialog(this.frame, "Do you wish to recover adapter?", "ADAPTER FAULTY",
					JOptionPane.YES_NO_OPTION);
			boolean isRawFlashFile = false;
			// fgStartThread records whether the recovery thread was launched; without it the
			// application exits after this switch.
			this.fgRecovery = false;
			boolean fgStartThread = false;

			if (n == JOptionPane.YES_OPTION) {
				int m = JOptionPane.showConfirmDialog(this.frame, "Choose a Ethernet loader file", "Recovery Process",
						JOptionPane.YES_NO_OPTION);
				if (m == JOptionPane.YES_OPTION) {

					int returnVal = fc1.showOpenDialog(this.frame);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc1.getSelectedFile();
						this.pathFileChooser = fc1.getCurrentDirectory();

						int o = JOptionPane.showConfirmDialog(this.frame, "Choose a FW file", "Recovery Process",
								JOptionPane.YES_NO_OPTION);
						if (o == JOptionPane.YES_OPTION) {
							final JFileChooser fc2 = new JFileChooser(this.pathFileChooser);
							int returnVal2 = fc2.showOpenDialog(this.frame);
							if (returnVal2 == JFileChooser.APPROVE_OPTION) {
								File file2 = fc2.getSelectedFile();
								this.pathFileChooser = fc2.getCurrentDirectory();

								int p = JOptionPane.showConfirmDialog(this.frame, "Choose a Flash file",
										"Recovery Process", JOptionPane.YES_NO_OPTION);
								if (p == JOptionPane.YES_OPTION) {
									final JFileChooser fc3 = new JFileChooser(this.pathFileChooser);
									int returnVal3 = fc3.showOpenDialog(this.frame);
									if (returnVal3 == JFileChooser.APPROVE_OPTION) {
										File file3 = fc3.getSelectedFile();
										try {
											sRawFlashFileName = WifiLib.getRawFileName(file3);
										} catch (IOException e) {
											e.printStackTrace();
											JOptionPane.showMessageDialog(this.frame, "Invalid file format.", "Error",
													JOptionPane.ERROR_MESSAGE);
											return;
										}
										// A flash file is accepted as-is only when its raw file
										// name is "ghnflash". Otherwise the user must confirm that
										// it is a raw flash file, or the application exits with
										// status 1.
										if (sRawFlashFileName == null || (sRawFlashFileName.length() > 15)
												|| !(sRawFlashFileName.equals("ghnflash"))) {
											// ask whether it is a raw flash
											// file, otherwise quit.
											p = JOptionPane.showConfirmDialog(this.frame,
													"Invalid file format. It's a raw Flash file?", "Recovery Process",
													JOptionPane.YES_NO_OPTION);
											if (p == JOptionPane.YES_OPTION)
												isRawFlashFile = true;
											else
												System.exit(1);
										}
										// The first pass always prompts, because macToBurn starts
										// as null. The loop repeats until the input parses into a
										// MAC, or ends when the prompt is cancelled.
										while (true) {
											if (macToBurn != null) {
												final File loader = file;
												final File fw = file2;
												final byte[] newMac = macToBurn;
												final File flash;
												// A confirmed raw file is flashed directly;
												// otherwise WifiLib.getRawFile supplies the raw
												// content.
												if (isRawFlashFile)
													flash = file3;
												else
													flash = WifiLib.getRawFile(file3);
												// The long boot, flash and reset sequence runs on
												// its own thread and uses the final copies of the
												// chosen files and MAC.
												Thread t = new Thread(new Runnable() {
													/**
													 * Run the recovery process.
													 */
													public void run() {
														boolean fgFound = false;
														SplashScreen splash = new SplashScreen();
														splash.showSplash("Recovering G.hn device...", false);

														// Boots the target over interfaceIndex with the
														// loader and firmware; 0 means success.
														int iRet = GhnLib.iEthBoot(interfaceIndex, loader, fw,
																plc_addr);
														if (iRet == 0) {
															ArrayList<byte[]> normalNodes = new ArrayList<byte[]>();
															ArrayList<byte[]> bootNodes = new ArrayList<byte[]>();
															int i = 0;
															// Polls up to 10 times, 2 s apart (about 20 s in
															// total), until the same MAC reappears among the
															// normal-state nodes.
															for (i = 0; i < 10; i++) {
																normalNodes.clear();
																bootNodes.clear();
																try {
																	GhnLib.vMacDiscover(Nic.getNics(), interfaceIndex,
																			normalNodes, bootNodes);
																} catch (Exception e) {
																	System.out.println("Error:System.exit(-1);as following.");
																	e.printStackTrace();
																	splash.dispose();
																	JOptionPane.showMessageDialog(frame,
																			"Error: target booted up but failed to re-detect MAC address.");
																	return;
																}
																if (normalNodes.size() > 0) {
																	byte[] macTmp = null;
																	for (int j = 0; j < normalNodes.size(); j++) {
																		macTmp = normalNodes.get(j);
																		if (Arrays.equals(macTmp, plc_addr)) {
																			fgFound = true;
																			break;
																		}
																	}
																	if (fgFound)
																		break;
																}
																try {
																	Thread.sleep(2000);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}

															}
															if (!fgFound) {
																splash.dispose();
																JOptionPane.showMessageDialog(frame,
																		"Error: target booted up but failed to re-detect MAC address.");
																return;
															}

															// Once the node is back, writes the flash image in
															// RAW mode.
															iRet = GhnTool.iUpgrade("RAW", interfaceIndex, flash,
																	"admin", plc_addr, 2);
															if (iRet == 0) {
																// Programs the MAC the user entered; a nonzero
																// result stops recovery with an error dialog.
																iRet = GhnLib.iSetParameters(interfaceIndex,
																		"SYSTEM.PRODUCTION.MAC_ADDR",
																		GhnLib.macInBytesToString(newMac), "8", "admin",
																		plc_addr, 2);
																if (iRet != 0) {
																	System.out.println(
																			"Error: failed to set new mac address.");
																	splash.dispose();
																	JOptionPane.showMessageDialog(frame,
																			"Error: failed to set G.hn MAC address.");
																	return;
																}

																// Resets the hardware so that the new flash and MAC
																// take effect.
																iRet = GhnLib.iSetParameters(interfaceIndex,
																		"SYSTEM.GENERAL.HW_RESET", "1", "2", "admin",
																		plc_addr, 2);
																if (iRet != 0) {
																	splash.dispose();
																	JOptionPane.showMessageDialog(frame,
																			"Error: failed to reboot target!");
																	return;
																}

																// Set before the 10-second wait that lets the device
																// restart.
																fgRecovery = true;
																// wait
																// 10
																// seconds
																try {
																	Thread.sleep(10000);
																} catch (InterruptedException e1) {
																	e1.printStackTrace();
																}
																splash.dispose();
																JOptionPane.showMessageDialog(frame,
																		"Recovery Complete.");
																SplashScreen splash2 = new SplashScreen();
																// The old frame is disposed, and a new main window
																// is built and registered as InitApp.frame, which
																// redoes node detection.
																frame.dispose();
																splash2.showSplash("Detecting G.hn nodes...", true);
																mainWindow frameNew = new mainWindow();
																InitApp.frame = frameNew;
																frameNew.createMainWindow();

																splash2.dispose();
															} else {
																splash.dispose();
																JOptionPane.showMessageDialog(frame,
																		"Error: failed to upgrade flash!");
															}

														} else {
															splash.dispose();
															JOptionPane.showMessageDialog(frame,
																	"Error: failed to boot up device!");
														}
													}
												});
												fgStartThread = true;
												t.start();
												break;
											}
											// Cancelling this prompt ends the loop without
											// starting the thread, which leads to the exit below.
											sMacToBurn = JOptionPane
													.showInputDialog("Please input G.hn MAC address(xx:xx:xx:xx:xx:xx).");
											if (sMacToBurn == null)
												break;
											// An unparseable entry yields null, so an error is
											// shown and the loop prompts again.
											macToBurn = GhnLib.macHexStringToByteArray(sMacToBurn);
											if (macToBurn == null)
												JOptionPane.showMessageDialog(this.frame, "Error: invalid MAC format.");
										}
									}
								}
							}
						}
					}
				}

			}
			// Every path that declines a prompt or cancels a chooser arrives here without a
			// started thread, and the application then exits with status 0.
			if (!fgStartThread) {
				JOptionPane.showMessageDialog(this.frame, "Recovery is not complete.");
				System.exit(0);
			}
			break;
		default:
			JOptionPane.showMessageDialog(this.frame, "NO ADAPTERS DETECTED", "ERROR", JOptionPane.ERROR_MESSAGE);
			break;
		}

	}

	/** get the value of interfaceIndex */
	public int getInterfaceIndex() {
		return this.interfaceIndex;
	}

	/**
	 * Returns the same value as getLocalNodeMacString.
	 */
	public String getDiscoveredLocalNode() {
		return this.lMac;
	}

	/**
	 * Stores the MAC string and returns it; "" marks that no local node is selected.
	 */
	public String setDiscoveredLocalNode(String sMac) {
		this.lMac = sMac;
		return this.lMac;
	}

}
