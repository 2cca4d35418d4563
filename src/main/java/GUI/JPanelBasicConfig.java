/*
 * Builds a Swing panel that shows one G.hn modem's identity, role, security settings and firmware
 * tools, and sends the user's changes to that modem. The constructor creates every widget and
 * wires each button to a GhnModem call. It lays everything out with two GroupLayouts: one for the
 * whole panel and one for the nested upgrade panel. The constructor leaves placeholder text in the
 * value labels, so refresh must run to load them from the modem. Most handlers run a modem call
 * under a wait cursor, report whether it returned zero in a dialog, then call refresh. A key
 * combination in the password field sets static VerCtrl flags; this panel reads some of them once
 * at construction and others on every upgrade click.
 */
package GUI;

import Network.GhnModem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import main.VerCtrl;

/**
 * The panel is its own KeyListener, and the constructor registers it only on the encryption
 * password field.
 */
public class JPanelBasicConfig extends JPanel implements KeyListener
{
	private JLabel lblMacAddr;
	private JLabel lblMacAddrValue;
	private JLabel lblFwVersion;
	private JLabel lblFwVersionValue;
	private JButton btnUpgradeFw;
	private JButton btnReboot;
	private JButton btnFactory;
	/**
	 * Raw JComboBox of section names. Its selected index, after the remapping in the upgrade
	 * handler, is the section number passed to fwUpgrade.
	 */
	private JComboBox comboBoxSection;
	private JLabel lblNodeType;
	private JRadioButton radioButtonDM;
	private JRadioButton radioButtonEP;
	private JRadioButton rdbtnAutomatic;
	/**
	 * Keeps at most one role button selected. refresh still sets all three buttons explicitly.
	 */
	private ButtonGroup bgNodeType;
	private JLabel lblNodeBasicInformation;
	private JLabel lblFirmwareUpdate;
	private JLabel lblRebootNode;
	private JLabel lblFactoryResetNode;
	private JTextField jtfDomainName;
	private JTextField jtfPairingPW;
	private JButton btnUpdatePW;
	private JButton btnUpdateDN;
	private JLabel lblApiVersion;
	private JLabel lblAPIVersionValue;
	private JLabel lblSecuredAnswer;
	private JLabel lblSecured;
	private JLabel lblCurrentRole;
	private JLabel lblRoleValue;
	/**
	 * Directory the firmware chooser opens in. It starts at the user's home and is replaced by the
	 * chooser's current directory after each approved selection, so it carries over between
	 * upgrades for the life of this panel.
	 */
	private File pathFileChooser = new File(System.getProperty("user.home"));
	/**
	 * Holds the firmware, reboot and factory-reset controls. Its visibility is fixed from
	 * VerCtrl.fgUseBasicUpgrade when the constructor runs.
	 */
	private JPanel upgPanel;
	private JLabel lblModel;
	private JLabel lblModelValue;

	/*
		Advanced features are enabled when Ctrl + Alt + Shift + D is pressed
		in the encryption password field
	 */
	public void keyTyped (KeyEvent e)
	{
		// Typed and pressed events both go to the same check, which also filters on the event ID
		// itself.
		vCheckCtrlAltShiftD(e);
	}

	public void keyPressed (KeyEvent e)
	{
		vCheckCtrlAltShiftD(e);
	}

	/**
	 * Release events are ignored.
	 */
	public void keyReleased(KeyEvent e)
	{
	}

	public void vCheckCtrlAltShiftD(KeyEvent e)
	{
		// Compares the whole extended-modifier mask for equality rather than testing bits, so
		// holding any additional modifier key defeats the match. The event ID and key code must
		// match as well.
		if (e.getModifiersEx() == 704 && e.getID() == 401 && e.getKeyCode() == 68)
		{	
			// These flags are static and stay set for the rest of the run. This panel's section
			// list and upgrade-panel visibility were already decided in the constructor and do not
			// change. The file filter and the device check in the upgrade handler read
			// fgUseFullUpgradeFunc on each click, so they relax at once.
			VerCtrl.fgUseFullUpgradeFunc = true;
			VerCtrl.fgUseAdvancedConfig = true;
			VerCtrl.fgUseHwInfo = true;
			VerCtrl.fgUseNetGhnProfile = true;
			VerCtrl.fgUseBasicUpgrade = true;
			
		}
	}
	/**
	 * Every handler built here acts on the modem passed in. The value labels keep their
	 * placeholder text until refresh runs.
	 */
	public JPanelBasicConfig(GhnModem modSelectedModem)
	{
		setPreferredSize(new Dimension(900, 700));
		
		// Final local captured by the anonymous listeners and by the local filter class below, so
		// every handler acts on this one modem.
		final GhnModem modem = modSelectedModem;

		
		lblMacAddr = new JLabel("MAC Address:");
		lblMacAddr.setName("lblMacAddr");
		lblMacAddr.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMacAddr.setHorizontalAlignment(SwingConstants.LEFT);

		lblMacAddrValue = new JLabel("New label");
		lblMacAddrValue.setName("lblMacAddrValue");
		lblMacAddrValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblMacAddrValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		lblModel = new JLabel("Model:");
		lblModel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblModel.setHorizontalAlignment(SwingConstants.LEFT);

		lblModelValue = new JLabel("New label");
		lblModelValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblModelValue.setFont(new Font("Tahoma", Font.PLAIN, 12));


		lblNodeType = new JLabel("Force Node Role:");
		lblNodeType.setName("lblNodeType");
		lblNodeType.setFont(new Font("Tahoma", Font.BOLD, 11));

		radioButtonDM = new JRadioButton("Domain Master");
		radioButtonDM.setName("radioButtonDM");

		radioButtonEP = new JRadioButton("End Point");
		radioButtonEP.setName("radioButtonEP");

		rdbtnAutomatic = new JRadioButton("Automatic");
		rdbtnAutomatic.setName("rdbtnAutomatic");

		bgNodeType = new ButtonGroup();
		bgNodeType.add(radioButtonDM);
		bgNodeType.add(radioButtonEP);
		bgNodeType.add(rdbtnAutomatic);

		// The three role buttons follow one pattern. The modem data is reloaded only after a zero
		// (success) code.
		radioButtonDM.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Swing has already selected the clicked button when this runs. The refresh at the
				// end resets the buttons from the modem, so a No answer or a failed call does not
				// leave the new choice showing.
				int iChoice = JOptionPane.showConfirmDialog(radioButtonDM, "Force node type to Domain Master?", "Confirmation", JOptionPane.YES_NO_OPTION);
				if (iChoice == JOptionPane.YES_OPTION)
				{
					// setNodeType runs on the event thread, so the wait cursor stays until the
					// call returns.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					int iErrorCode = modem.setNodeType("DOMAIN_MASTER");
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (iErrorCode == 0)
					{
						JOptionPane.showMessageDialog(radioButtonDM,  "Node type changed to DM correctly", "INFO", JOptionPane.INFORMATION_MESSAGE);
						// Reloads the modem's data before refresh reads it, so the labels show the
						// role the modem now reports.
						modem.refreshModemAllInfo();
					}
					else 
					{
						JOptionPane.showMessageDialog(radioButtonDM,  "Change of node type failed", "ERROR", JOptionPane.ERROR_MESSAGE);						
					}
				}
				refresh(modem);
			}
		});

		radioButtonEP.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int iChoice = JOptionPane.showConfirmDialog(radioButtonDM, "Force node type to End Point?", "Confirmation", JOptionPane.YES_NO_OPTION);
				if (iChoice == JOptionPane.YES_OPTION)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Same flow as the Domain Master handler, sending END_POINT.
					int iErrorCode = modem.setNodeType("END_POINT");
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (iErrorCode == 0)
					{
						JOptionPane.showMessageDialog(radioButtonEP,  "Node type changed to EP correctly", "INFO", JOptionPane.INFORMATION_MESSAGE);
						modem.refreshModemAllInfo();
					}
					else 
					{
						JOptionPane.showMessageDialog(radioButtonEP,  "Change of node type failed", "ERROR", JOptionPane.ERROR_MESSAGE);						
					}
				}
				refresh(modem);
			}
		});

		rdbtnAutomatic.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				int iChoice = JOptionPane.showConfirmDialog(rdbtnAutomatic, "Force node to automatic configuration?", "Confirmation", JOptionPane.YES_NO_OPTION);

				if (iChoice == JOptionPane.YES_OPTION)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// NONE is the value sent for automatic role selection. refresh shows Automatic
					// for any forced type that contains neither role name.
					int iErrorCode = modem.setNodeType("NONE");
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (iErrorCode == 0)
					{
						JOptionPane.showMessageDialog(rdbtnAutomatic,  "Node configuration changed to automatic correctly", "INFO", JOptionPane.INFORMATION_MESSAGE);
						modem.refreshModemAllInfo();
					}
					else 
					{
						JOptionPane.showMessageDialog(rdbtnAutomatic,  "Change of configuration to automatic failed", "ERROR", JOptionPane.ERROR_MESSAGE);						
					}
				}
				refresh(modem);
			}
		});
		
		// Inside the anonymous listeners, this would mean the listener, so the panel is captured
		// here and passed to the reboot and factory-reset calls.
		final JPanel myPanel = this;

		// Order matters: an item's index in this full list is the section number sent to
		// fwUpgrade. For example, Loader is 2 and RAW is 9.
		String[] sFlashSection = {"OneStepUpgrade","Firmware", "Loader", "Params_update", "Config Settings", "Factory Settings", "Full Flash", "Log config file", "WIFI config file", "RAW"};
		String[] sLimitedFlashSection = {"Firmware", "Full Flash"};
		// The flag is read once, so the list is fixed for this panel's lifetime. With the flag
		// off, only the two-entry list is offered, and the upgrade handler remaps its indices.
		if (VerCtrl.fgUseFullUpgradeFunc == false)
			sFlashSection = sLimitedFlashSection;
		
		lblNodeBasicInformation = new JLabel("Node basic information");
		lblNodeBasicInformation.setName("lblNodeBasicInformation");
		lblNodeBasicInformation.setForeground(Color.BLUE);
		lblNodeBasicInformation.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		
		JLabel lblNodeSecurity = new JLabel("Node security configuration");
		lblNodeSecurity.setName("lblNodeSecurity");
		lblNodeSecurity.setForeground(Color.BLUE);
		lblNodeSecurity.setFont(new Font("Tahoma", Font.BOLD, 12));

		JLabel lblDN = new JLabel("Domain Name:");
		lblDN.setName("lblDN");
		lblDN.setFont(new Font("Tahoma", Font.BOLD, 11));

		jtfDomainName = new JTextField();
		jtfDomainName.setName("jtfDomainName");
		jtfDomainName.setColumns(20);

		JLabel lblPWString = new JLabel("Encryption Password:");
		lblPWString.setName("lblPWString");
		lblPWString.setFont(new Font("Tahoma", Font.BOLD, 11));

		jtfPairingPW = new JTextField();
		jtfPairingPW.setName("jtfPairingPW");
		jtfPairingPW.setColumns(20);
		// Only this field gets the key listener, so the unlock combination works only while it has
		// focus.
		jtfPairingPW.addKeyListener(this);

		btnUpdateDN = new JButton("Update");
		btnUpdateDN.setName("btnUpdateDN");
		btnUpdateDN.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Accepts 1 to 32 characters: an empty name or a 33-character name gets the error
				// and the modem is not called.
				if (jtfDomainName.getText().length() > 0 && jtfDomainName.getText().length()<33)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					int errorCode1 = modem.setDomainName(jtfDomainName.getText());
					if (errorCode1 == 0)
						JOptionPane.showMessageDialog(jtfDomainName, "Domain Name successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(jtfDomainName, "Error in update order", "ERROR", JOptionPane.ERROR_MESSAGE);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// refresh overwrites the field with modem.getDomainName(), so the text shown
					// afterwards is whatever the modem object returns, not necessarily what was
					// typed.
					refresh(modem);
				}
				else
				{
					JOptionPane.showMessageDialog(jtfDomainName, "Domain Name string length must be from 1 up to 32 characters", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}				 				
			}
		});

		btnUpdatePW = new JButton("Update");
		btnUpdatePW.setName("btnUpdatePW");
		btnUpdatePW.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Only an upper bound is checked. Lengths 0 to 12 pass, so an empty field is sent
				// to the modem, and 13 or more is rejected.
				if (jtfPairingPW.getText().length() < 13)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					int errorCode = modem.setPairingPW(jtfPairingPW.getText());
					if (errorCode == 0)
						JOptionPane.showMessageDialog(jtfPairingPW, "Encryption Configuration successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(jtfPairingPW, "Error in Encryption update order", "ERROR", JOptionPane.ERROR_MESSAGE); 
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					refresh(modem);
				}
				else
				{
					JOptionPane.showMessageDialog(jtfPairingPW, "Encryption key string length must be less than 13 bytes", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}				
			}
		});		

		// The secured-status row, the API version row and the two pairing buttons are created
		// hidden, and nothing in this class makes them visible. refresh still writes their text.
		lblSecured = new JLabel("Node Secured:");
		lblSecured.setVisible(false);
		lblSecured.setName("lblSecured");
		lblSecured.setHorizontalAlignment(SwingConstants.LEFT);
		lblSecured.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblSecuredAnswer = new JLabel("New label");
		lblSecuredAnswer.setVisible(false);
		lblSecuredAnswer.setName("lblSecuredAnswer");
		lblSecuredAnswer.setFont(new Font("Tahoma", Font.PLAIN, 12));

		JButton btnPair = new JButton("PAIRING");
		btnPair.setVisible(false);
		btnPair.setName("btnPair");
		btnPair.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Unlike the role handlers, this reloads all modem information whether or not the
				// call succeeded, then refreshes while the wait cursor is still showing.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int errorCode = modem.setPairing();
				if (errorCode == 0)
					JOptionPane.showMessageDialog(jtfPairingPW, "Pairing successfully ordered", "INFO", JOptionPane.INFORMATION_MESSAGE);
				else
					JOptionPane.showMessageDialog(jtfPairingPW, "Error in pairing order", "ERROR", JOptionPane.ERROR_MESSAGE);
				modem.refreshModemAllInfo();

				refresh(modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnPair.setToolTipText("Pair button starts pairing procedure");

		JButton btnUnpair = new JButton("UNPAIRING");
		btnUnpair.setVisible(false);
		btnUnpair.setName("btnUnpair");
		btnUnpair.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{				
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Same flow as pairing: an unconditional reload and refresh, with the cursor
				// restored last.
				int errorCode = modem.setUnpairing();
				if (errorCode == 0)
					JOptionPane.showMessageDialog(jtfPairingPW, "Unpairing successfully ordered", "INFO", JOptionPane.INFORMATION_MESSAGE);
				else
					JOptionPane.showMessageDialog(jtfPairingPW, "Error in Unpairing order", "ERROR", JOptionPane.ERROR_MESSAGE);
				modem.refreshModemAllInfo();
				refresh(modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnUnpair.setToolTipText("Unpair button returns security configuration to its defaults");
	
		lblCurrentRole = new JLabel("Current Node Role:");
		lblCurrentRole.setName("lblCurrentRole");
		lblCurrentRole.setHorizontalAlignment(SwingConstants.LEFT);
		lblCurrentRole.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblRoleValue = new JLabel("New label");
		lblRoleValue.setName("lblRoleValue");
		lblRoleValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblRoleValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		upgPanel = new JPanel();
		// Read once here, so unlocking the flag later does not show a hidden upgrade panel.
		upgPanel.setVisible(VerCtrl.fgUseBasicUpgrade);

		
		// In the main horizontal layout, the information and security rows share one indented
		// column with the pair buttons under it, and the upgrade panel sits in a second block.
		// Fixed gaps are in pixels.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(56)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblSecured, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblSecuredAnswer, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
								.addComponent(lblNodeBasicInformation, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblNodeSecurity, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
								.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(lblNodeType, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addComponent(rdbtnAutomatic, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
											.addGap(10)
											.addComponent(radioButtonDM, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(lblMacAddr, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblMacAddrValue, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblModel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblCurrentRole, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblRoleValue, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)))
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(lblModelValue, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
										.addComponent(radioButtonEP, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
								.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(lblDN, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
											.addGap(18))
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(lblPWString, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)))
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(jtfPairingPW)
										.addComponent(jtfDomainName, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE))
									.addPreferredGap(ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
									.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
										.addComponent(btnUpdatePW)
										.addComponent(btnUpdateDN)))))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(149)
							.addComponent(btnPair, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
							.addGap(60)
							.addComponent(btnUnpair, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)))
					.addGap(279))
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(46)
					.addComponent(upgPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(321))
				
		);

		// Vertical order from the top: heading, MAC and model row, current role, forced-role
		// buttons, security heading, domain name row, password row, the secured status beside the
		// pair buttons, and last the upgrade panel at a fixed 233-pixel height. BASELINE groups
		// keep each label and its value on one text line.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(27)
					.addComponent(lblNodeBasicInformation, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblMacAddr)
						.addComponent(lblMacAddrValue)
						.addComponent(lblModel)
						.addComponent(lblModelValue))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblCurrentRole)
						.addComponent(lblRoleValue, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNodeType)
						.addComponent(rdbtnAutomatic)
						.addComponent(radioButtonDM)
						.addComponent(radioButtonEP))
					.addGap(12)
					.addComponent(lblNodeSecurity, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblDN)
						.addComponent(jtfDomainName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnUpdateDN))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jtfPairingPW, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnUpdatePW)
						.addComponent(lblPWString))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(18)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblSecured)
								.addComponent(lblSecuredAnswer, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(59)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnUnpair)
								.addComponent(btnPair))))
					.addGap(34)
					.addComponent(upgPanel, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(91, Short.MAX_VALUE))
		);

		
		// The upgrade widgets are created after the main layout is defined. The main layout refers
		// only to upgPanel, and these widgets are placed by gl_upgPanel below.
		lblFirmwareUpdate = new JLabel("Firmware update");
		lblFirmwareUpdate.setName("lblFirmwareUpdate");
		lblFirmwareUpdate.setForeground(Color.BLUE);
		lblFirmwareUpdate.setFont(new Font("Tahoma", Font.BOLD, 12));

		lblApiVersion = new JLabel("API Version:");
		lblApiVersion.setName("lblApiVersion");
		lblApiVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lblApiVersion.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblApiVersion.setVisible(false);

		lblAPIVersionValue = new JLabel("New label");
		lblAPIVersionValue.setName("lblAPIVersionValue");
		lblAPIVersionValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblAPIVersionValue.setVisible(false);

		lblFwVersion = new JLabel("FW Version loaded:");
		lblFwVersion.setName("lblFwVersion");
		lblFwVersion.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFwVersion.setHorizontalAlignment(SwingConstants.LEFT);

		lblFwVersionValue = new JLabel("New label");
		lblFwVersionValue.setName("lblFwVersionValue");
		lblFwVersionValue.setFont(new Font("Tahoma", Font.PLAIN, 12));

		JLabel lblFlashSection = new JLabel("Flash section to upgrade:");
		lblFlashSection.setName("lblFlashSection");
		lblFlashSection.setHorizontalAlignment(SwingConstants.LEFT);
		lblFlashSection.setFont(new Font("Tahoma", Font.BOLD, 11));

		
		// Built from whichever list was chosen above, so the indices depend on the flag at
		// construction.
		comboBoxSection = new JComboBox(sFlashSection);
		comboBoxSection.setName("comboBoxSection");

		btnUpgradeFw = new JButton("Upgrade");
		btnUpgradeFw.setName("btnUpgradeFw");
		btnUpgradeFw.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				
				// When the modem reports its upgrade as externally managed, the user gets only an
				// informational message and no file chooser.
				if (modem.getUpgradeExternalManaged().equals("YES"))
					JOptionPane.showMessageDialog(jtfPairingPW, "Upgrade operation is only available using TR069", "INFO", JOptionPane.INFORMATION_MESSAGE);
				else
				{				
					
					
					int iRaw = 0;

					if(comboBoxSection.getSelectedItem().toString().equals("RAW"))
					{
						// The options are given as No then Yes, so index 0 is No. Choosing it sets
						// iRaw, which skips the file chooser and the upgrade below.
						int selection = JOptionPane.showOptionDialog(jtfPairingPW, "RAW upgrade implies overwriting sector 0 information\nContinue?", "Control",
				                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				                null, new Object[] {"No", "Yes"}, "No");

				        if (selection == 0)
				        	iRaw = 1;
					
					}

					int iSelectedIndex = comboBoxSection.getSelectedIndex();

					// The limited list has its own indices, so map these entries to the full list's section numbers
					String sSection = comboBoxSection.getSelectedItem().toString();
					if (sSection.equals("Firmware"))
					{
						// Example: in the limited list, Firmware is index 0 and Full Flash is 1;
						// they become 1 and 6, their positions in the full list. In the full list
						// this remap leaves both values unchanged, and every other entry keeps its
						// own index.
						iSelectedIndex = 1;
					}
					else if (sSection.equals("Full Flash"))
					{
						iSelectedIndex = 6;
					}
					
					if (iRaw == 0)
					{
						File file=null;


						final JFileChooser fcFirmwareFile = new JFileChooser(pathFileChooser);


						// Local class defined inside the handler, so a new filter is built on each
						// upgrade click and reads VerCtrl.fgUseFullUpgradeFunc at that moment.
						class GhnFilter extends FileFilter
						{
							// Accept directories and, unless full upgrade is enabled, only known G.hn image names
							public boolean accept(File f) 
							{
								if (f.isDirectory()) 
								{
									return true;
								}
								
								// With full upgrade on, every file is listed.
								if (VerCtrl.fgUseFullUpgradeFunc)
									return true;

								String sFileName = f.getName();
								if (sFileName == null)
									return false;
								// A file is listed when its name contains any of these markers.
								// String.contains is case-sensitive, so the case must match
								// exactly.
								if(sFileName.contains("P36F30")||
								   sFileName.contains("P6F3.5") ||
								   sFileName.contains("P76F3.5") ||
								   sFileName.contains("C98F108") ||
								   sFileName.contains("C76F85") ||
								   sFileName.contains("C65F85") ||
								   sFileName.contains("C48F54"))
									return true;

								return false;
							}
							@Override
							public String getDescription()
							{
								return "Just G.hn files";
							}							
						}
						GhnFilter ghnfilter = new GhnFilter();						
						fcFirmwareFile.setFileFilter(ghnfilter);						
						// Removes the chooser's all-files choice, leaving the G.hn filter as the
						// only one offered.
						fcFirmwareFile.setAcceptAllFileFilterUsed(false);
						
						int returnVal = fcFirmwareFile.showOpenDialog(btnUpgradeFw);
						int iChk = 0;

						if (returnVal == JFileChooser.APPROVE_OPTION)
					    {
							file = fcFirmwareFile.getSelectedFile();
							// Remembered only when the user approves a file; cancelling keeps the
							// previous directory.
							pathFileChooser = fcFirmwareFile.getCurrentDirectory();


					        // The checks run in order, and the first failure shows its error and
					        // ends the click. They test that the file exists, that the name fits
					        // the chosen section (Firmware needs "firmware", Full Flash needs
					        // "flash"), that the name has no "WiFi", and, with full upgrade off,
					        // the modem's name check. Example: Full Flash with a file named
					        // x_firmware.bin fails the second test.
					        if(!file.exists())
				    	        JOptionPane.showMessageDialog(null, "The file doesn't exist!", "Error", JOptionPane.ERROR_MESSAGE);				    	       
					        else if (comboBoxSection.getSelectedItem().toString().equals("Firmware") && !file.getName().contains("firmware"))
					        	JOptionPane.showMessageDialog(jtfPairingPW, "This file is not \"firmware\" image.", "ERROR", JOptionPane.ERROR_MESSAGE);
					        else if (comboBoxSection.getSelectedItem().toString().equals("Full Flash") && !file.getName().contains("flash"))
					        	JOptionPane.showMessageDialog(jtfPairingPW, "This file is not \"Full Flash\" image.", "ERROR", JOptionPane.ERROR_MESSAGE);					        	
					        else if (file.getName().contains("WiFi"))
					        	JOptionPane.showMessageDialog(jtfPairingPW, "This file is WiFi firmware. It's not G.hn image.", "ERROR", JOptionPane.ERROR_MESSAGE);
					        else if (VerCtrl.fgUseFullUpgradeFunc == false && (iChk = modem.iChkUpgFileName (file.getName())) <0)
				        		JOptionPane.showMessageDialog(jtfPairingPW, "Upgrade firmware does not work for this device, abort !", "ERROR", JOptionPane.ERROR_MESSAGE);
				        	else
					        {
					        	boolean ok_doit = true;
					        	
					        	// Any positive check result asks for confirmation. Anything other
					        	// than OK, including closing the dialog, leaves ok_doit false and
					        	// nothing is sent.
					        	if (iChk > 0)
					        	{
					        		int i = JOptionPane.showConfirmDialog(jtfPairingPW,	"Upgrade firmware will run on different frequency bands, continue to overwrite ?",
					        		"WARNING", JOptionPane.OK_CANCEL_OPTION);

					        		if (i != JOptionPane.OK_OPTION)
					        			ok_doit = false;
					        	}
					        	
					        	if (ok_doit)
					        	{
					        		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
					        		// Sends the remapped section index. Its result is not examined
					        		// here, and refresh is not called afterwards.
					        		modem.fwUpgrade(file, iSelectedIndex);
					        		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					        	}
					        }
					    }
					}
				}
			}
		});
	
		btnUpgradeFw.setFont(new Font("Tahoma", Font.PLAIN, 12));		

		lblRebootNode = new JLabel("Reboot");
		lblRebootNode.setName("lblRebootNode");
		lblRebootNode.setForeground(Color.BLUE);
		lblRebootNode.setFont(new Font("Tahoma", Font.BOLD, 12));


		btnReboot = new JButton("Reboot");
		btnReboot.setName("btnReboot");
		btnReboot.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Passes the panel to the modem's reboot call; this handler does nothing else.
				modem.reboot(myPanel);
			}
		});

		lblFactoryResetNode = new JLabel("Factory reset");
		lblFactoryResetNode.setName("lblFactoryResetNode");
		lblFactoryResetNode.setForeground(Color.BLUE);
		lblFactoryResetNode.setFont(new Font("Tahoma", Font.BOLD, 12));

		btnFactory = new JButton("Factory Reset");
		btnFactory.setName("btnFactory");
		btnFactory.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Same pattern as reboot, passing the panel to the factory-reset call.
				modem.stFactoryReset(myPanel);
			}
		});

		// All three sizes are 50x23, but the horizontal group below fixes this button's width at
		// 141 pixels, so only the 23-pixel height takes effect.
		btnFactory.setMinimumSize(new Dimension(50, 23));
		btnFactory.setMaximumSize(new Dimension(50, 23));
		btnFactory.setPreferredSize(new Dimension(50, 23));

		GroupLayout gl_upgPanel = new GroupLayout(upgPanel);
		// The upgrade panel stacks the heading, the API version row and the section, combo and
		// Upgrade row. Below them come the stretching firmware version row and the reboot and
		// factory-reset pairs side by side.
		gl_upgPanel.setHorizontalGroup(
			gl_upgPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_upgPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_upgPanel.createSequentialGroup()
							.addGroup(gl_upgPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblFirmwareUpdate, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_upgPanel.createSequentialGroup()
									.addComponent(lblApiVersion, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									.addComponent(lblAPIVersionValue, GroupLayout.PREFERRED_SIZE, 386, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_upgPanel.createSequentialGroup()
									.addComponent(lblFlashSection)
									.addGap(18)
									.addComponent(comboBoxSection, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									.addComponent(btnUpgradeFw, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
							.addContainerGap(40, Short.MAX_VALUE))
						.addGroup(gl_upgPanel.createSequentialGroup()
							.addComponent(lblFwVersion)
							.addGap(10)
							.addComponent(lblFwVersionValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGap(40))
						.addGroup(gl_upgPanel.createSequentialGroup()
							.addGroup(gl_upgPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblRebootNode, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnReboot, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_upgPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(btnFactory, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblFactoryResetNode, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
							.addContainerGap(175, Short.MAX_VALUE))))
		);
		
		
		
		// Vertical order: heading, API version, firmware version, the section row, the two action
		// headings on one baseline, and their buttons on the next.
		gl_upgPanel.setVerticalGroup(
			gl_upgPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_upgPanel.createSequentialGroup()
					.addComponent(lblFirmwareUpdate, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblApiVersion)
						.addComponent(lblAPIVersionValue, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
					.addGap(17)
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblFwVersionValue, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFwVersion))
					.addGap(18)
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblFlashSection, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxSection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnUpgradeFw, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
					.addGap(27)
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblRebootNode, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFactoryResetNode, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_upgPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnReboot)
						.addComponent(btnFactory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(35, Short.MAX_VALUE))
		);
		// Attaches the nested layout to upgPanel; its children are arranged only by gl_upgPanel.
		upgPanel.setLayout(gl_upgPanel);

		
		setLayout(groupLayout);		
	}
	
	/**
	 * Copies each accessor's value from the modem into the widgets. It never calls
	 * refreshModemAllInfo, so it shows whatever the modem last loaded; that is why handlers reload
	 * first when the modem's state has changed. A null MAC, model or role shows Unknown.
	 */
	public void refresh(GhnModem modem)
	{
		String sMacAddr = modem.getMacAddr();
		if (sMacAddr != null)
		{
			lblMacAddrValue.setText(sMacAddr);
		}
		else
		{
			lblMacAddrValue.setText("Unknown");
		}	

		String sModel = modem.getModel();
		if (sModel != null)
		{
			lblModelValue.setText(sModel);
		}
		else
		{
			lblModelValue.setText("Unknown");
		}

		String sNodeRole = modem.getNodeType();
		if (sNodeRole != null)
		{
			lblRoleValue.setText(sNodeRole);
		}
		else
		{
			lblRoleValue.setText("Unknown");
		}

		// Matched by substring, with END_POINT tested first. Any other value, such as NONE,
		// selects Automatic.
		String sDomainMasterEp = modem.getForceNodeType();
		if (sDomainMasterEp.contains("END_POINT"))
		{
			radioButtonDM.setSelected(false);
			radioButtonEP.setSelected(true);
			rdbtnAutomatic.setSelected(false);
		}
		else if (sDomainMasterEp.contains("DOMAIN_MASTER"))
		{
			radioButtonDM.setSelected(true);
			radioButtonEP.setSelected(false);
			rdbtnAutomatic.setSelected(false);
		}
		else
		{
			radioButtonDM.setSelected(false);
			radioButtonEP.setSelected(false);
			rdbtnAutomatic.setSelected(true);
		}

		String sFwVersion = modem.getFwVersion();
		if (sFwVersion != null)
		{
			lblFwVersionValue.setText(sFwVersion);
		}
		else
		{
			lblFwVersionValue.setText("Unknown)");
		}

		String sAPIVersion = modem.getAPIVersion();
		if (sAPIVersion != null)
		{
			lblAPIVersionValue.setText(sAPIVersion);
		}
		else
		{
			lblAPIVersionValue.setText("Unknown)");
		}

		// Fills the hidden secured-status label, with a fallback text when the value is null.
		String sPairing = modem.getKeysRx();
		if (sPairing != null)
		{
			lblSecuredAnswer.setText(sPairing);
		}
		else
		{
			lblSecuredAnswer.setText("Not supported)");
		}
		// Overwrites both text fields with the modem's values, discarding anything typed but not
		// sent.
		jtfDomainName.setText (modem.getDomainName());
		jtfPairingPW.setText(modem.getPairingPasswordString());
	}
}
