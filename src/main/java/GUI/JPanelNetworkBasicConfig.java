/*
 * Builds a Swing panel that edits network-wide G.hn settings (domain name, encryption password,
 * PHY profile and configuration password) and sends each change to every adapter in the network.
 * Each Update handler reads its input and walks the MACs from mnMyNetwork.getMacSet(). It looks
 * each MAC up in hModemSet, changes remote adapters first and locModem last, and reports the
 * outcome in a dialog. The domain name, encryption and profile handlers change END_POINT peers
 * inside the loop and a DOMAIN_MASTER peer after it. On full success they re-read adapter state
 * with retried refreshModemAllInfo calls. Handlers normally finish by calling refresh, which
 * reloads the widgets from locModem; the three constructor arguments are captured by the listeners
 * and shared by all of them.
 */
package GUI;

import Network.GhnModem;
import Network.marvellNet;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import main.VerCtrl;

/**
 * Keeps no network state in fields: the network, the modem map and the local modem live only in
 * the listeners' captured arguments, and callers pass the network and local modem again to
 * refresh.
 */
public class JPanelNetworkBasicConfig extends JPanel {
	private JComboBox comboBoxProfile; //index: 0-PLC 50MHz, 1-PLC 50MHz MIMO Boost, 2-PLC 50MHz MIMO, 3-PLC 50MHz MIMO MDU, 4-PLC 100MHz Boost, 5-PLC 100MHz, 6-COAX, 7-PHONE, 8-OTHER
	private JLabel lblGhnProfile;
	private JButton btnUpdateDomainName;
	private JButton btnUpdateEncryptionPW;
	private JButton btnUpdateProfile;
	private JButton btnUpdatePassword;
	/**
	 * Order and spelling both matter here. refresh selects entries by index 0 to 8, and the
	 * profile handler compares the selected item with these exact strings, so renaming or
	 * reordering an entry means changing both places. OTHER is what refresh shows for an unknown
	 * mode code, and the handler refuses to send it.
	 */
	private String[] sProfiles = {"PLC 50MHz", "PLC 50MHz MIMO Boost", "PLC 50MHz MIMO", "PLC 50MHz MIMO MDU", "PLC 100MHz Boost", "PLC 100MHz", "COAX 100MHz", "PHONE 100MHz", "OTHER"};
	private JTextField jtfDomainName;	
	private JTextField jtfEncryptionKey;
	/**
	 * refresh clears this field every time it runs, so no configuration password is ever shown
	 * back from the adapter. It must equal the confirm field before anything is sent.
	 */
	private JTextField jtfConfPassword;
	private JTextField jtfConfPasswordConfirm;
	private JLabel lblNetworkSecurityConfiguration;
	private JLabel lblConfigurationPasswordConfiguration;
	private JLabel lblGhnProfileConfiguration;
	/**
	 * Shows locModem.getDMmac() after each refresh and is display only; no handler reads it.
	 */
	private JLabel lblDMValue;

	/**
	 * hModemSet maps the MACs returned by mnMyNetwork.getMacSet() (without colons) to GhnModem
	 * objects. Every MAC in that set needs an entry, since each lookup is dereferenced directly.
	 * The fields stay empty, and lblDMValue shows "New label", until refresh is called.
	 */
	public JPanelNetworkBasicConfig(final marvellNet mnMyNetwork, final Hashtable hModemSet, final GhnModem locModem) {		
		setPreferredSize(new Dimension(900, 700));		
		
		//CREATION OF ALL LABELS, TEXTFIELS, ETC
		
		
		
		lblGhnProfile = new JLabel("G.hn profile:");
		lblGhnProfile.setName("lblGhnProfile");
		lblGhnProfile.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The list items are the sProfiles strings themselves, so getSelectedItem returns one of
		// them for the string comparisons in the profile handler.
		comboBoxProfile = new JComboBox(sProfiles);
		// With VerCtrl.fgUseNetGhnProfile off, the combo only displays the mode that refresh
		// selects, and the profile Update button is hidden further down.
		if (!VerCtrl.fgUseNetGhnProfile) {
			comboBoxProfile.setEnabled(false);
		}
		comboBoxProfile.setName("comboBoxProfile");
		
		JLabel lblDomainName = new JLabel("Domain Name:");
		lblDomainName.setName("lblDomainName");
		lblDomainName.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfDomainName = new JTextField();
		jtfDomainName.setName("jtfDomainName");
		jtfDomainName.setColumns(20);
		
		JLabel lblEncryptionKeyString = new JLabel("Encryption Password:");
		lblEncryptionKeyString.setName("lblEncryptionKeyString");
		lblEncryptionKeyString.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfEncryptionKey = new JTextField();
		jtfEncryptionKey.setName("jtfEncryptionKey");
		jtfEncryptionKey.setColumns(20);
		
		jtfConfPassword = new JTextField();
		jtfConfPassword.setName("jtfConfPassword");
		jtfConfPassword.setColumns(20);
		
		jtfConfPasswordConfirm = new JTextField();
		jtfConfPasswordConfirm.setName("jtfConfPasswordConfirm");
		jtfConfPasswordConfirm.setColumns(20);
		
		btnUpdatePassword = new JButton("Update");
		btnUpdatePassword.setName("btnUpdatePassword");
		// Unlike the other Update handlers, this one sends to every adapter other than the local
		// one whatever its node type. A failing peer shows its own error dialog without stopping
		// the loop or the local update, and the final message reflects only locModem's result.
		btnUpdatePassword.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				//Update connection password
				if (jtfConfPassword.getText().length() > 0 && jtfConfPassword.getText().equals(jtfConfPasswordConfirm.getText())) {
					// The empty check uses the raw text but trim() is applied to what is sent, so
					// " abc " typed in both fields is stored as "abc".
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// This initial value is never read: each peer call overwrites it, and the
					// local call at the end decides the message.
					int errorCode=1;
					String sPeerMac;
					final Set macSet = mnMyNetwork.getMacSet();
					final Iterator macSetIterator = macSet.iterator();
					while (macSetIterator.hasNext()) {
						sPeerMac = (String)macSetIterator.next();
						if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", ""))) {
							errorCode = ((GhnModem)hModemSet.get(sPeerMac)).setConfigurationPassword(jtfConfPassword.getText().trim());
							if (errorCode != 0) {
								JOptionPane.showMessageDialog(jtfDomainName, "Error: failed to update configuration password.", "INFO", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					// The local adapter is changed only after every peer has been tried, whatever
					// their results.
					errorCode = locModem.setConfigurationPassword(jtfConfPassword.getText().trim());
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (errorCode == 0) {
						JOptionPane.showMessageDialog(jtfDomainName, "Password successfully updated.", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(jtfDomainName, "Error: failed to update password.", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
					// refresh empties both password fields, so a retry needs them typed again.
					refresh(mnMyNetwork, locModem);
				} else {
					JOptionPane.showMessageDialog(jtfDomainName, "Error in password string", "ERROR", JOptionPane.ERROR_MESSAGE);			
				}
			}
		});
		
		JLabel lblConfigurationPassword = new JLabel("Configuration Password:");
		lblConfigurationPassword.setName("lblConfigurationPassword");
		lblConfigurationPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblConfirmConfigurationPassword = new JLabel("Confirm Configuration Password:");
		lblConfirmConfigurationPassword.setName("lblConfirmConfigurationPassword");
		lblConfirmConfigurationPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		btnUpdateDomainName = new JButton("Update");
		btnUpdateDomainName.setName("btnUpdateDomainName");		
		btnUpdateDomainName.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent arg0) {
				//Update domain name string
				if (jtfDomainName.getText().length()>0 && jtfDomainName.getText().length()<33) {
					// Only names of 1 to 32 characters get here; for example, a 33-character name
					// fails the < 33 test and gets the length dialog instead.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// errorCode stays 0 until the local update below, so the errorCode==0 test on
					// the loop never ends it early. Peer failures are collected in errorCodePeers
					// instead.
					int errorCode=0;
					int errorCodePeers = 0;
					String sPeerMac;
					// Holds the remote DOMAIN_MASTER found in the loop so it is changed after all
					// END_POINT peers; it stays null when no peer reports that node type.
					String sDMRemoteMac = null;
					final Set macSet = mnMyNetwork.getMacSet();
					final Iterator macSetIterator = macSet.iterator();
					// First update the remote end points
					while (macSetIterator.hasNext() && errorCode==0) {
						sPeerMac = (String)macSetIterator.next();
						// The local adapter is skipped by comparing its MAC with colons removed
						// and case ignored, so "00:1A:2B:3C:4D:5E" matches the key "001a2b3c4d5e".
						// Only END_POINT peers are sent the value here. A remote DOMAIN_MASTER is
						// held back for the step below, and any other node type gets nothing. If
						// several report DOMAIN_MASTER, the last one iterated is used.
						if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("END_POINT")) {
							if (((GhnModem)hModemSet.get(sPeerMac)).setDomainName(jtfDomainName.getText()) != 0) {
								// A failing peer only marks errorCodePeers, so the remaining
								// peers, the Domain Master and the local adapter are still
								// changed.
								errorCodePeers = -1;
							}
						} else {
							if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("DOMAIN_MASTER")) {
								sDMRemoteMac = sPeerMac;
							}
						}
					}
					// Finally update the Domain Master (if exists)
					if (sDMRemoteMac != null) {
						if (((GhnModem)hModemSet.get(sDMRemoteMac)).setDomainName(jtfDomainName.getText()) != 0) {
							errorCodePeers = -1;
						}
					}
					// Then update the local adapter and report the result
					errorCode = locModem.setDomainName(jtfDomainName.getText());
					// A failure on any adapter gives the error message.
					if (errorCode == 0 && errorCodePeers == 0) {
						// On success every MAC in the set is re-read before the success dialog,
						// the local one too if the set lists it.
						Iterator macSetIterator1 = macSet.iterator();
						while (macSetIterator1.hasNext()) {
							sPeerMac = (String)macSetIterator1.next();
							// The for condition calls refreshModemAllInfo before testing iCounter,
							// so an adapter that keeps failing is called 11 times (iCounter 10
							// down to 0) with no pause. The success dialog follows whatever those
							// calls return.
							for (int iCounter=10; (((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0) && iCounter>0; iCounter--) {
							}
						}
						JOptionPane.showMessageDialog(jtfDomainName, "Domain Name successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						// Shown when any adapter failed; adapters that already took the new name
						// keep it, since nothing here undoes a change.
						JOptionPane.showMessageDialog(jtfDomainName, "Error in update order", "ERROR", JOptionPane.ERROR_MESSAGE);			
					}
					
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Reloads the field from locModem, so the text shown afterwards is what the
					// local adapter reports, not necessarily what was typed.
					refresh(mnMyNetwork, locModem);
				} else {
					JOptionPane.showMessageDialog(jtfDomainName, "Domain Name string length must be from 1 up to 32 characters", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		btnUpdateEncryptionPW = new JButton("Update");
		btnUpdateEncryptionPW.setName("btnUpdateEncryptionPW");
		btnUpdateEncryptionPW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				//Update encryption string
				if (jtfEncryptionKey.getText().length()<13) {
					// Keys of 0 to 12 characters pass, so an empty key is accepted and sent to
					// every adapter; 13 or more characters get the length dialog.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));					
					int errorCode=0;
					int errorCodePeers = 0;
					String sDMRemoteMac = null;
					String sPeerMac;
					final Set macSet = mnMyNetwork.getMacSet();
					final Iterator macSetIterator = macSet.iterator();

					// First update the remote end points
					while (macSetIterator.hasNext() && errorCode==0) {
						// Follows the domain name handler's order: setPairingPW goes to END_POINT
						// peers in the loop, to a remote DOMAIN_MASTER after it and to the local
						// adapter last. errorCode is not set inside the loop, so peer failures
						// never stop it.
						sPeerMac = (String)macSetIterator.next();
						if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("END_POINT")) {
							if (((GhnModem)hModemSet.get(sPeerMac)).setPairingPW(jtfEncryptionKey.getText()) != 0) {
								errorCodePeers = -1;
							}
						} else {
							if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("DOMAIN_MASTER")) {
								sDMRemoteMac = sPeerMac;
							}
						}
					}
					
					// Finally update the Domain Master (if exists)
					if (sDMRemoteMac != null) {
						if (((GhnModem)hModemSet.get(sDMRemoteMac)).setPairingPW(jtfEncryptionKey.getText()) != 0) {
							errorCodePeers = -1;
						}
					}
					// Then update the local adapter and report the result
					errorCode = locModem.setPairingPW(jtfEncryptionKey.getText());
					if (errorCode == 0 && errorCodePeers == 0) {
						Iterator macSetIterator1 = macSet.iterator();
						while (macSetIterator1.hasNext()) {
							sPeerMac = (String)macSetIterator1.next();
							// The same unpaused refresh pass as for the domain name, with up to 11
							// refreshModemAllInfo calls per MAC and no check of the outcome.
							for (int iCounter=10; (((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0) && iCounter>0; iCounter--) {
							}
						}
						JOptionPane.showMessageDialog(jtfEncryptionKey, "Encryption Configuration successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(jtfEncryptionKey, "Error in Encryption update order", "ERROR", JOptionPane.ERROR_MESSAGE);			
					}
					
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Afterwards the key field shows locModem.getPairingPasswordString() as the
					// adapter reports it.
					refresh(mnMyNetwork, locModem);
				} else {
					JOptionPane.showMessageDialog(jtfEncryptionKey, "Encryption key string length must be less than 13 bytes", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		btnUpdateProfile = new JButton("Update");
		// Hidden together with the disabled combo, so the profile cannot be changed from this
		// panel while the flag is off.
		if (!VerCtrl.fgUseNetGhnProfile) {
			btnUpdateProfile.setVisible(false);
		}
		btnUpdateProfile.setName("btnUpdateProfile");
		btnUpdateProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The mode code sent to every adapter. It stays "" when the selection is rejected,
				// and that skips the whole update below.
				String sModeOrder;
				int errorCode=0;
				int errorCodePeers = 0;
				String sPeerMac;
				String sDMRemoteMac = null;
				// The wait cursor is set before validation, so each rejecting branch below
				// restores the default cursor itself.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final Set macSet = mnMyNetwork.getMacSet();
				final Iterator macSetIterator = macSet.iterator();
				//Update G.hn profile
				String sModeSelection = (String)comboBoxProfile.getSelectedItem();
				sModeOrder = "";
				if (sModeSelection.equals("PLC 50MHz")) {
					sModeOrder = "4";
				} else if (sModeSelection.equals("PLC 50MHz MIMO Boost")){
					sModeOrder = "22";
				} else if (sModeSelection.equals("PLC 50MHz MIMO MDU")){
					sModeOrder = "12";
				} else if (sModeSelection.equals("PLC 50MHz MIMO")){
					// The code for this profile depends on the local adapter's ASIC version: "20"
					// when getAsicVersion() is "0", "15" or "16", otherwise "19".
					if (locModem.getAsicVersion().equals("0") || locModem.getAsicVersion().equals("15") || locModem.getAsicVersion().equals("16")) {
						sModeOrder = "20";
					} else {
						sModeOrder = "19";					
					}
				} else if (sModeSelection.equals("PLC 100MHz Boost")){
					sModeOrder = "23";					
				} else if (sModeSelection.equals("PLC 100MHz")){
					sModeOrder = "1";					
				} else if (sModeSelection.equals("COAX 100MHz")){
					// COAX and PHONE are offered only on those same three ASIC versions. On any
					// other version a dialog is shown and sModeOrder stays "", so nothing is sent
					// and the combo keeps the rejected selection until the next refresh.
					if (locModem.getAsicVersion().equals("0") || locModem.getAsicVersion().equals("15") || locModem.getAsicVersion().equals("16")) {
						sModeOrder = "9";			
					} else {
						JOptionPane.showMessageDialog(comboBoxProfile, "Profile not supported by this IC version", "ERROR", JOptionPane.ERROR_MESSAGE);			
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				} else if (sModeSelection.equals("PHONE 100MHz")){
					if (locModem.getAsicVersion().equals("0") || locModem.getAsicVersion().equals("15") || locModem.getAsicVersion().equals("16")) {
						sModeOrder = "10";
					} else {
						JOptionPane.showMessageDialog(comboBoxProfile, "Profile not supported by this IC version", "ERROR", JOptionPane.ERROR_MESSAGE);
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}					
				} else if (sModeSelection.equals("OTHER")) {
					// OTHER is never sent; refresh puts the combo back on the local adapter's
					// current mode.
					JOptionPane.showMessageDialog(comboBoxProfile, "Selection not valid", "ERROR", JOptionPane.ERROR_MESSAGE);
					refresh(mnMyNetwork, locModem);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				// sModeOrder is only ever assigned string literals, and equal literals share one
				// interned object, so this identity test separates the rejected case from a chosen
				// code.
				if (sModeOrder != "") {
					// Same order as the other handlers: END_POINT peers in the loop, a remote
					// DOMAIN_MASTER after it, the local adapter last.
					while (macSetIterator.hasNext()) {
						sPeerMac = (String)macSetIterator.next();
						if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("END_POINT")) {
							if (((GhnModem)hModemSet.get(sPeerMac)).setPhyMode(sModeOrder) != 0) {
								errorCodePeers = -1;
							}
						} else {
							if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) && ((GhnModem)hModemSet.get(sPeerMac)).getNodeType().equals("DOMAIN_MASTER")) {
								sDMRemoteMac = sPeerMac;
							}
						}
					}
					// Finally update the Domain Master (if exists)
					if (sDMRemoteMac != null) {
						if (((GhnModem)hModemSet.get(sDMRemoteMac)).setPhyMode(sModeOrder) != 0) {
							errorCodePeers = -1;
						}
					}
					// Then update the local adapter and report the result
					errorCode = locModem.setPhyMode(sModeOrder);
					// Adapters are re-read only if every setPhyMode call returned 0.
					if (errorCode == 0 && errorCodePeers == 0) {
						Iterator macSetIterator1 = macSet.iterator();
						int iErrorReading = 0;
						while (macSetIterator1.hasNext()) {
							sPeerMac = (String)macSetIterator1.next();
							// This pass sleeps 2 s after each failed refreshModemAllInfo call.
							// Once ten calls have failed, iCounter is 0, after about 20 s of
							// waiting for that adapter.
							int iCounter=10;
							while (((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0 && iCounter>0) {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								iCounter--;
							}
							// A non-responding adapter ends the program. The modal dialog appears
							// first, and System.exit(6) runs when it is closed.
							if (iCounter == 0) {
								JOptionPane.showMessageDialog(comboBoxProfile, "Adapter "+sPeerMac+" is not responding", "ERROR", JOptionPane.ERROR_MESSAGE);
								iErrorReading = 1;
								System.exit(6);
							}
							((GhnModem)hModemSet.get(sPeerMac)).getRawPowerMask();
						}
						// locModem is re-read so that getPhyMode below reflects what it now
						// reports. The update counts as successful only if that equals the code
						// sent; for example, sending "23" must read back "23".
						locModem.refreshModemAllInfo();
						locModem.getRawPowerMask();
						if (iErrorReading == 0  && (locModem.getPhyMode().equals(sModeOrder))) {
							JOptionPane.showMessageDialog(comboBoxProfile, "Profile successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							refresh(mnMyNetwork, locModem);
						} else	{
							JOptionPane.showMessageDialog(comboBoxProfile, "Error updating profile", "ERROR", JOptionPane.ERROR_MESSAGE);			
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							refresh(mnMyNetwork, locModem);
						}
					} else {
						// Reached when any setPhyMode call failed; no adapter is re-read and
						// nothing already sent is undone.
						JOptionPane.showMessageDialog(comboBoxProfile, "Error in update order", "ERROR", JOptionPane.ERROR_MESSAGE);			
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						refresh(mnMyNetwork, locModem);
					}
				}
			}
		});
		
		lblNetworkSecurityConfiguration = new JLabel("Network security configuration");
		lblNetworkSecurityConfiguration.setName("lblNetworkSecurityConfiguration");
		lblNetworkSecurityConfiguration.setForeground(Color.BLUE);
		lblNetworkSecurityConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		lblConfigurationPasswordConfiguration = new JLabel("Configuration password change");
		lblConfigurationPasswordConfiguration.setName("lblConfigurationPasswordConfiguration");
		lblConfigurationPasswordConfiguration.setForeground(Color.BLUE);
		lblConfigurationPasswordConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		lblGhnProfileConfiguration = new JLabel("G.hn profile network configuration");
		lblGhnProfileConfiguration.setName("lblGhnProfileConfiguration");
		lblGhnProfileConfiguration.setForeground(Color.BLUE);
		lblGhnProfileConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		JLabel lblDomainMasterNode = new JLabel("Domain Master Node:");
		lblDomainMasterNode.setName("lblDomainMasterNode");
		lblDomainMasterNode.setHorizontalAlignment(SwingConstants.LEFT);
		lblDomainMasterNode.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		lblDMValue = new JLabel("New label");
		lblDMValue.setName("lblDMValue");
		lblDMValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDMValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		// Both pairing buttons are created invisible with setVisible(false), and nothing in this
		// panel makes them visible.
		JButton btnPairAll = new JButton("PAIRING ALL");
		btnPairAll.setVisible(false);
		btnPairAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int iErrorReading = 0;
				final Set macSet = mnMyNetwork.getMacSet();
				final Iterator macSetIterator = macSet.iterator();
				String sPeerMac;
				// Peer setPairing results are ignored. The 2 s sleep sits outside the if, so it
				// runs for every MAC including the local one: a set of 4 MACs takes about 8 s
				// before the local adapter is paired.
				while (macSetIterator.hasNext()) {
					sPeerMac = (String)macSetIterator.next();
					if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", ""))) {
						((GhnModem)hModemSet.get(sPeerMac)).setPairing();
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	
				int errorCode = 0;
				// Only the local adapter's setPairing result decides whether the refresh pass
				// runs.
				errorCode = locModem.setPairing();
				if (errorCode == 0) {
					Iterator macSetIterator1 = macSet.iterator();
					while (macSetIterator1.hasNext()) {
						sPeerMac = (String)macSetIterator1.next();
						int iCounter=10;
						// Waits 1 s after each failed refresh. After ten failures, about 10 s, the
						// adapter is reported and the program exits with status 6, as in the
						// profile handler.
						while (((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0 && iCounter>0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							iCounter--;
						}
						if (iCounter == 0) {
							JOptionPane.showMessageDialog(comboBoxProfile, "Adapter "+sPeerMac+" is not responding", "ERROR", JOptionPane.ERROR_MESSAGE);			
							iErrorReading = 1;
							System.exit(6);
						}
					}
					if (iErrorReading == 0) {
						JOptionPane.showMessageDialog(jtfDomainName, "Pairing successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(jtfDomainName, "Error in pairing", "ERROR", JOptionPane.ERROR_MESSAGE);						
					}
				} else {
					JOptionPane.showMessageDialog(jtfDomainName, "Error in pairing", "ERROR", JOptionPane.ERROR_MESSAGE);						
				}
				// Runs on both paths, so the widgets reflect the local adapter whether or not
				// pairing succeeded.
				locModem.refreshModemAllInfo();
				refresh(mnMyNetwork, locModem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnPairAll.setToolTipText("Pairong button starts pairing procedure");
		btnPairAll.setName("btnPairAll");
		
		JButton btnUnpairAll = new JButton("UNPAIRING ALL");
		btnUnpairAll.setVisible(false);
		btnUnpairAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int errorCode=0;
				final Set macSet = mnMyNetwork.getMacSet();
				final Iterator macSetIterator = macSet.iterator();
				String sPeerMac;
				// errorCode is only set after this loop, so every peer gets setUnpairing and their
				// results are ignored.
				while (macSetIterator.hasNext() && errorCode==0) {
					sPeerMac = (String)macSetIterator.next();
					if (!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", ""))) {
						((GhnModem)hModemSet.get(sPeerMac)).setUnpairing();
					}
				}	
				// As with pairing, only the local result picks the message, and the refresh pass
				// below makes up to 11 unpaused calls per MAC.
				errorCode = locModem.setUnpairing();
				if (errorCode == 0) {
					Iterator macSetIterator1 = macSet.iterator();
					while (macSetIterator1.hasNext()) {
						sPeerMac = (String)macSetIterator1.next();
						for (int iCounter=10; (((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0) && iCounter>0; iCounter--) {
						}
					}
					JOptionPane.showMessageDialog(jtfDomainName, "Unpairing successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(jtfDomainName, "Error in unpairing order", "ERROR", JOptionPane.ERROR_MESSAGE);			
				}
				locModem.refreshModemAllInfo();
				refresh(mnMyNetwork, locModem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnUnpairAll.setToolTipText("Unpairing button returns security configuration to its defaults");
		btnUnpairAll.setName("btnUnpairAll");
		
		// GroupLayout needs each component placed in both the horizontal and the vertical group,
		// so a new widget has to be added to both.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(56)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblConfigurationPasswordConfiguration, GroupLayout.PREFERRED_SIZE, 521, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(lblConfigurationPassword, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblConfirmConfigurationPassword, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(jtfConfPassword)
										.addComponent(jtfConfPasswordConfirm, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
										.addComponent(btnUpdatePassword, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
								.addGroup(groupLayout.createSequentialGroup()
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(lblDomainMasterNode, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblDMValue, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
											.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
												.addComponent(lblGhnProfileConfiguration, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(groupLayout.createSequentialGroup()
													.addComponent(lblGhnProfile)
													.addGap(18)
													.addComponent(comboBoxProfile, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)))
											.addGap(18)
											.addComponent(btnUpdateProfile, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))))
								.addComponent(lblNetworkSecurityConfiguration, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(lblDomainName, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
										.addGroup(groupLayout.createSequentialGroup()
											.addGap(10)
											.addComponent(btnPairAll, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
										.addComponent(lblEncryptionKeyString, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(jtfEncryptionKey, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(btnUpdateEncryptionPW, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
										.addGroup(groupLayout.createSequentialGroup()
											.addGap(94)
											.addComponent(btnUnpairAll, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(jtfDomainName, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(btnUpdateDomainName, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)))))
							.addGap(344))))
		);
		// Top to bottom: the security header, the domain name and encryption rows, the pairing
		// buttons, the Domain Master row, the profile header and row, then the password header,
		// both password rows and the password Update button.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(40)
					.addComponent(lblNetworkSecurityConfiguration, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblDomainName)
						.addComponent(btnUpdateDomainName)
						.addComponent(jtfDomainName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblEncryptionKeyString)
						.addComponent(jtfEncryptionKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnUpdateEncryptionPW))
					.addGap(26)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnPairAll)
						.addComponent(btnUnpairAll))
					.addGap(46)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblDomainMasterNode)
						.addComponent(lblDMValue, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
					.addGap(24)
					.addComponent(lblGhnProfileConfiguration, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblGhnProfile)
						.addComponent(comboBoxProfile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnUpdateProfile))
					.addGap(38)
					.addComponent(lblConfigurationPasswordConfiguration, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(jtfConfPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblConfigurationPassword))
					.addGap(12)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblConfirmConfigurationPassword)
						.addComponent(jtfConfPasswordConfirm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnUpdatePassword)
					.addGap(211))
		);
		setLayout(groupLayout);

	}	
	
	/**
	 * Copies the local adapter's domain name, pairing password string, Domain Master MAC and PHY
	 * mode into the widgets, and clears both configuration password fields. It is the only place
	 * these widgets get their values from an adapter, so a new panel shows nothing useful until it
	 * runs.
	 */
	public void refresh(final marvellNet mnNetwork, final GhnModem locModem){
		// Refresh GUI from data
		jtfDomainName.setText(locModem.getDomainName());
		jtfEncryptionKey.setText(locModem.getPairingPasswordString());
		jtfConfPassword.setText("");
		jtfConfPasswordConfirm.setText("");
		lblDMValue.setText(locModem.getDMmac());
		// Maps the local adapter's mode code back to a list entry: "4"→0, "22"→1, "20" or "19"→2, "12"→3,
		// "23"→4, "1"→5, "9"→6, "10"→7. Any other code selects OTHER.
		if (locModem.getPhyMode().equals("4")) {
			comboBoxProfile.setSelectedItem(sProfiles[0]);
		} else {
			if (locModem.getPhyMode().equals("22")) {
				comboBoxProfile.setSelectedItem(sProfiles[1]);
			} else {
				if (locModem.getPhyMode().equals("20") || locModem.getPhyMode().equals("19")) {
						comboBoxProfile.setSelectedItem(sProfiles[2]);
				} else {				
					if (locModem.getPhyMode().equals("12")) {
						comboBoxProfile.setSelectedItem(sProfiles[3]);
					} else {				
						if (locModem.getPhyMode().equals("23")) {
							comboBoxProfile.setSelectedItem(sProfiles[4]);
						} else {
							if (locModem.getPhyMode().equals("1")) {
								comboBoxProfile.setSelectedItem(sProfiles[5]);
							} else {
								if (locModem.getPhyMode().equals("9")) {
									comboBoxProfile.setSelectedItem(sProfiles[6]);
								} else {
									if (locModem.getPhyMode().equals("10")) {
										comboBoxProfile.setSelectedItem(sProfiles[7]);
									} else {
										comboBoxProfile.setSelectedItem(sProfiles[8]);}
								}
							}
						}
					}
				}
			}
		}
	}
}
