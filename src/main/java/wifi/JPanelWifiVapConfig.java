/*
 * A Swing panel that edits the wireless security settings of one virtual AP and moves them to and
 * from the string profile parameters held by the JPanelWifiConfig given to the constructor. The
 * constructor builds four subpanels (WPA options, pre-shared key, RADIUS server, WEP) and two
 * combo-box listeners that show or hide them according to the Security Mode and Authenticated-by
 * choices. vRefreshVap(i) loads the widgets from the profile keys of VAP i, and
 * updateVapToProfile(i) writes them back, both deriving the same key suffix from i. The panel
 * keeps no VAP index of its own, so the index passed to updateVapToProfile decides which keys
 * receive whatever was last loaded or typed. vDisableAll and vEnableAll switch editing off and on,
 * together with a hint label.
 */
package wifi;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class JPanelWifiVapConfig extends JPanel {
	private JTextField txSSID;
	private JTextField txWpaPsk;
	private JTextField txPreSharedKeyPeriod;
	private JTextField txRadiusServerIp;
	private JTextField txRadiusSecret;
	private JTextField txRadiusPort;
	private JTextField txRadiusPeriod;
	private JTextField txWepPsk;
	
	/**
	 * Source and destination of every profile value read or written here, through
	 * sGetProfileParameter and vSetProfileParameter; set once in the constructor.
	 */
	private JPanelWifiConfig jpWifiConfig;
	
	private JComboBox cbSecurityMode;
	private JComboBox cbWpaMode;
	private JComboBox cbCypher;
	/**
	 * Created at the top of the constructor, before either listener can fire; both listeners read
	 * its selected index, and its model is only filled in the WPA panel section further down.
	 */
	private final JComboBox cbAuthBy;
	private JComboBox cbWepSecurityMode;
	
	/**
	 * Hidden when built; only vDisableAll shows it and only vEnableAll hides it again.
	 */
	private JLabel lblMultiVap;
	
	public JPanelWifiVapConfig(JPanelWifiConfig jpWifi) {
		this.jpWifiConfig = jpWifi;
		
		setPreferredSize(new Dimension(700, 600));
		
		// Final locals so the anonymous listeners below can capture them; after construction only
		// those listeners change their visibility.
		final JPanel panelWpa = new JPanel();
		final JPanel panelPresharedKey = new JPanel();
		final JPanel panelRadius = new JPanel();
		final JPanel panelWep = new JPanel();
		
		
		cbAuthBy= new JComboBox();
		
		JLabel lblSsid = new JLabel("SSID:");
		
		txSSID = new JTextField();
		txSSID.setToolTipText("Set SSID to enable this VAP");
		txSSID.setColumns(15);
		
		JLabel lblSecurityMode = new JLabel("Security Mode:");
		
		cbSecurityMode = new JComboBox();
		// Index 0 is "open" and 1 is "WPA"; the listener below and the AP_SECMODE mapping in both
		// profile methods switch on these indexes.
		cbSecurityMode.setModel(new DefaultComboBoxModel(new String[] {"open", "WPA"}));
		ActionListener actionListener = new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        JComboBox cb = (JComboBox) e.getSource();
		        int index = cb.getSelectedIndex();
		        // "open" hides all four subpanels; "WPA" shows the WPA panel, hides WEP, and picks
		        // the key or RADIUS panel from cbAuthBy. An index outside 0 to 1, such as -1 for
		        // no selection, leaves visibility as it was.
		        switch(index){
		        case 0:
		        	panelWpa.setVisible(false);
		        	panelPresharedKey.setVisible(false);
		        	panelRadius.setVisible(false);
		        	panelWep.setVisible(false);
		        	
		        	break;
		        	
		        case 1: //wpa mode
		        	panelWpa.setVisible(true);
		        	panelWep.setVisible(false);
		        	
		        	// Example: with Authenticated by at index 1 ("Radius Server"), choosing WPA
		        	// shows the RADIUS panel and hides the key panel.
		        	if (cbAuthBy.getSelectedIndex() == 0)
		        	{
		        		panelPresharedKey.setVisible(true);
		        		panelRadius.setVisible(false);
		        	}
		        	else
		        	{
		        		panelPresharedKey.setVisible(false);
		        		panelRadius.setVisible(true);		        		
		        	}
		        	
		        	break;
		        }
		      }
		};
		// JComboBox fires action listeners on setSelectedIndex as well as on user clicks, so the
		// profile loads in vRefreshVap also drive panel visibility.
		cbSecurityMode.addActionListener(actionListener);
		
		
		//JPanelWpa
		ActionListener actionListener1 = new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        JComboBox cb = (JComboBox) e.getSource();
		        int index = cb.getSelectedIndex();
		        
		        // Does not look at the security mode, so when vRefreshVap sets cbAuthBy it may
		        // show a panel that the later security-mode selection hides again.
		        switch (index)
		        {
		        case 0: //PSK
	        		panelPresharedKey.setVisible(true);
	        		panelRadius.setVisible(false);
		        	break;
		        case 1: //EAP
	        		panelPresharedKey.setVisible(false);
	        		panelRadius.setVisible(true);
		        	break;
		        }   
		      }
		};
		cbAuthBy.addActionListener(actionListener1);
		
		lblMultiVap = new JLabel("(To enable this page, select Radio->Start Mode->MultiVAP/with VLAN)");
		lblMultiVap.setVisible(false);
		
		JLabel lblNewLabel_1 = new JLabel("(empty SSID means disabled)");
		// GroupLayout skips invisible components by default, so hiding a subpanel lets the panels
		// below it close up instead of leaving a hole.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(104)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(panelRadius, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
								.addComponent(panelWpa, 0, 0, Short.MAX_VALUE)
								.addComponent(panelPresharedKey, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panelWep, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(112)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(lblMultiVap)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblSsid)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(txSSID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblNewLabel_1)
									.addGap(18)
									.addComponent(lblSecurityMode)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(cbSecurityMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
					.addContainerGap(26, Short.MAX_VALUE))
		);
		// Top to bottom: the hint label, the SSID and security-mode row, then the four subpanels
		// at fixed heights of 80, 77, 74 and 93 (minimum and maximum pinned to the preferred
		// size), with a stretchable bottom gap taking any extra height.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(16)
					.addComponent(lblMultiVap)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblSsid)
						.addComponent(txSSID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNewLabel_1)
						.addComponent(lblSecurityMode)
						.addComponent(cbSecurityMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(10)
					.addComponent(panelWpa, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelPresharedKey, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelRadius, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(panelWep, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(174, Short.MAX_VALUE))
		);
		
//JPanelWpa
		JLabel label_1 = new JLabel("WPA Mode:");
		
		cbWpaMode = new JComboBox();
		// Index order Auto, WPA, WPA2, 802.1x; the profile key AP_WPA stores these as "3", "1",
		// "2" and "0".
		cbWpaMode.setModel(new DefaultComboBoxModel(new String[] {"Auto", "WPA", "WPA2", "802.1x"}));
		
		JLabel label_2 = new JLabel("Cypher:");
		
		cbCypher = new JComboBox();
		// Indexes 0, 1 and 2 are saved as "TKIP CCMP", "TKIP" and "CCMP".
		cbCypher.setModel(new DefaultComboBoxModel(new String[] {"Auto", "TKIP", "AES"}));
		
		JLabel label_3 = new JLabel("Authenticated by:");
		
		// Index 0 selects the key panel and is saved as "PSK"; index 1 selects the RADIUS panel
		// and is saved as "EAP".
		cbAuthBy.setModel(new DefaultComboBoxModel(new String[] {"Pre-Shared Key (personal)", "Radius Server (Enterprise)"}));
		GroupLayout gl_panelWpa = new GroupLayout(panelWpa);
		
		gl_panelWpa.setHorizontalGroup(
			gl_panelWpa.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelWpa.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelWpa.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelWpa.createSequentialGroup()
							.addComponent(label_1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(cbWpaMode, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
							.addGap(26)
							.addComponent(label_2, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(cbCypher, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelWpa.createSequentialGroup()
							.addGap(3)
							.addComponent(label_3, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
							.addGap(4)
							.addComponent(cbAuthBy, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(216, Short.MAX_VALUE))
		);
		gl_panelWpa.setVerticalGroup(
			gl_panelWpa.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelWpa.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelWpa.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelWpa.createSequentialGroup()
							.addGap(3)
							.addComponent(label_1))
						.addComponent(cbWpaMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panelWpa.createSequentialGroup()
							.addGap(3)
							.addComponent(label_2))
						.addComponent(cbCypher, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(gl_panelWpa.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelWpa.createSequentialGroup()
							.addGap(3)
							.addComponent(label_3))
						.addComponent(cbAuthBy, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(40, Short.MAX_VALUE))
		);
		panelWpa.setLayout(gl_panelWpa);
		
//JPanelWep		
		JLabel lblSecurityMode_1 = new JLabel("WEP Security Mode:");
		
		cbWepSecurityMode = new JComboBox();
		// vRefreshVap maps the shared profile value AP_WEP_MODE onto these three indexes.
		cbWepSecurityMode.setModel(new DefaultComboBoxModel(new String[] {"open", "Shared", "auto"}));
		
		JLabel label = new JLabel("Pre-Shared Key:");
		
		txWepPsk = new JTextField();
		txWepPsk.setToolTipText("key length should be 5 or 13");
		txWepPsk.setColumns(15);
		
		JLabel lblkeyLengthShould = new JLabel("(key length should be 5 or 13)");
		
		JLabel lblNewLabel_2 = new JLabel("Note: VAP1 ~ VAP4 share the same WEP settings");
		
		GroupLayout gl_panelWep = new GroupLayout(panelWep);
		gl_panelWep.setHorizontalGroup(
			gl_panelWep.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelWep.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelWep.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelWep.createSequentialGroup()
							.addComponent(lblSecurityMode_1)
							.addGap(10)
							.addComponent(cbWepSecurityMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelWep.createSequentialGroup()
							.addComponent(label, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
							.addGap(4)
							.addComponent(txWepPsk, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblkeyLengthShould, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE))
						.addComponent(lblNewLabel_2))
					.addContainerGap(97, Short.MAX_VALUE))
		);
		// The stretchable gap after the note row puts any extra panel height between the note and
		// the mode row.
		gl_panelWep.setVerticalGroup(
			gl_panelWep.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panelWep.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblNewLabel_2)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(gl_panelWep.createParallelGroup(Alignment.BASELINE)
						.addComponent(cbWepSecurityMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblSecurityMode_1))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelWep.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelWep.createSequentialGroup()
							.addGap(3)
							.addComponent(label))
						.addGroup(gl_panelWep.createParallelGroup(Alignment.BASELINE)
							.addComponent(txWepPsk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblkeyLengthShould)))
					.addContainerGap())
		);
		panelWep.setLayout(gl_panelWep);
		
//PanelRadius		
		JLabel lblServerIp = new JLabel("Server IP:");
		
		txRadiusServerIp = new JTextField();
		txRadiusServerIp.setColumns(10);
		
		JLabel lblSharedSecret = new JLabel("Shared Secret:");
		
		txRadiusSecret = new JTextField();
		txRadiusSecret.setColumns(10);
		
		JLabel lblPort = new JLabel("Port:");
		
		txRadiusPort = new JTextField();
		txRadiusPort.setColumns(5);
		
		JLabel lblEapReauthPeriod = new JLabel("EAP Reauth Period:");
		
		// Each RADIUS field is saved as the raw typed text under its own suffixed key.
		txRadiusPeriod = new JTextField();
		txRadiusPeriod.setColumns(10);
		GroupLayout gl_panelRadius = new GroupLayout(panelRadius);
		gl_panelRadius.setHorizontalGroup(
			gl_panelRadius.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelRadius.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelRadius.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelRadius.createSequentialGroup()
							.addComponent(lblServerIp)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(txRadiusServerIp, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelRadius.createSequentialGroup()
							.addComponent(lblPort)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(txRadiusPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(lblEapReauthPeriod)))
					.addGap(10)
					.addGroup(gl_panelRadius.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelRadius.createSequentialGroup()
							.addComponent(lblSharedSecret)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(txRadiusSecret, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(txRadiusPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(92, Short.MAX_VALUE))
		);
		gl_panelRadius.setVerticalGroup(
			gl_panelRadius.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelRadius.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelRadius.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblServerIp)
						.addComponent(txRadiusServerIp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblSharedSecret)
						.addComponent(txRadiusSecret, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelRadius.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblPort)
						.addComponent(txRadiusPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblEapReauthPeriod)
						.addComponent(txRadiusPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(12, Short.MAX_VALUE))
		);
		panelRadius.setLayout(gl_panelRadius);
		
//panelPreShardKey		
		
		JLabel lblPresharedKey = new JLabel("Pre-Shared Key:");
		
		txWpaPsk = new JTextField();
		// Matches the inclusive 8 to 15 character bounds that updateVapToProfile enforces for a
		// WPA pre-shared key.
		txWpaPsk.setToolTipText("key length should be 8 ~ 15");
		txWpaPsk.setColumns(15);
		
		JLabel lblRekeyPeriord = new JLabel("Re-Key Period:");
		
		// Saved under the suffixed key AP_WEP_REKEY, even though it sits on the WPA key panel.
		txPreSharedKeyPeriod = new JTextField();
		txPreSharedKeyPeriod.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("(key length should be 8 ~ 15)");
		GroupLayout gl_panelPresharedKey = new GroupLayout(panelPresharedKey);
		gl_panelPresharedKey.setHorizontalGroup(
			gl_panelPresharedKey.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPresharedKey.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelPresharedKey.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelPresharedKey.createSequentialGroup()
							.addComponent(lblPresharedKey, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(txWpaPsk, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblNewLabel, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelPresharedKey.createSequentialGroup()
							.addComponent(lblRekeyPeriord)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(txPreSharedKeyPeriod, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(144, Short.MAX_VALUE))
		);
		gl_panelPresharedKey.setVerticalGroup(
			gl_panelPresharedKey.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPresharedKey.createSequentialGroup()
					.addGap(13)
					.addGroup(gl_panelPresharedKey.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblPresharedKey)
						.addComponent(txWpaPsk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNewLabel))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelPresharedKey.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblRekeyPeriord)
						.addComponent(txPreSharedKeyPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(12, Short.MAX_VALUE))
		);
		panelPresharedKey.setLayout(gl_panelPresharedKey);
		// The outer layout is installed last, after each subpanel has its own GroupLayout.
		setLayout(groupLayout);
		
		
	}
	
	/**
	 * Refresh VAP i.
	 * @param i
	 */
	public void vRefreshVap(int i)
	{
		// k starts at 0, so an AP_WPA value outside 0 to 3 selects index 0, "Auto".
		int j, k = 0;
		String sVal, sIdx;
		
		// Example: i = 2 gives the suffix "_3" and keys such as "AP_SSID_3"; i = 0 uses bare names
		// such as "AP_SSID".
		if (i == 0)	sIdx = ""; //First vap doesn't have index in profile
		else sIdx = "_" + (i+1);
		
		sVal = jpWifiConfig.sGetProfileParameter("AP_SSID" + sIdx);
		txSSID.setText(sVal);
		
		sVal = jpWifiConfig.sGetProfileParameter("AP_WPA" + sIdx);
		// Integer.valueOf throws NumberFormatException on text that is not a decimal integer; the
		// exception leaves this method with the SSID already filled in and the other widgets
		// unchanged.
		j = Integer.valueOf(sVal);
		
		// Inverse of the switch in updateVapToProfile. Example: "2" gives k = 2 (WPA2), "0" gives
		// k = 3 (802.1x), and "3" gives k = 0 (Auto).
		switch (j)
		{
			case 0: k=3;break;
			case 1: k=1;break;
			case 2: k=2;break;
			case 3: k=0;break;
			
		}
		cbWpaMode.setSelectedIndex(k);

		sVal = jpWifiConfig.sGetProfileParameter("AP_CYPHER" + sIdx);
		// Only the two exact strings are recognised; any other text, including "CCMP", selects
		// index 2, "AES".
		if (sVal.equals("TKIP CCMP"))
				j = 0;
		else if (sVal.equals("TKIP"))
				j = 1;
		else j = 2;
		cbCypher.setSelectedIndex(j);
		

		sVal = jpWifiConfig.sGetProfileParameter("AP_SECFILE" + sIdx);
		// Only the exact text "PSK" selects the pre-shared key, and anything else (such as "EAP")
		// selects RADIUS. Setting the index here fires the Authenticated-by listener.
		if (sVal.equals("PSK"))
				j = 0;
		else j = 1;
		cbAuthBy.setSelectedIndex(j);
				
		sVal = jpWifiConfig.sGetProfileParameter("PSK_KEY" + sIdx);
		txWpaPsk.setText(sVal);
		
		sVal = jpWifiConfig.sGetProfileParameter("AP_WEP_REKEY" + sIdx);
		txPreSharedKeyPeriod.setText(sVal);

		sVal = jpWifiConfig.sGetProfileParameter("AP_AUTH_SERVER" + sIdx);
		txRadiusServerIp.setText(sVal);
		
		sVal = jpWifiConfig.sGetProfileParameter("AP_AUTH_SECRET" + sIdx);
		txRadiusSecret.setText(sVal);

		sVal = jpWifiConfig.sGetProfileParameter("AP_AUTH_PORT" + sIdx);
		txRadiusPort.setText(sVal);

		sVal = jpWifiConfig.sGetProfileParameter("AP_EAP_REAUTH_PER" + sIdx);
		txRadiusPeriod.setText(sVal);
		
		//WEP security Mode
		sVal = jpWifiConfig.sGetProfileParameter("AP_WEP_MODE");
		// AP_WEP_MODE has no VAP suffix, so every VAP loads the same value; the same
		// integer-parsing rule applies.
		j = Integer.valueOf(sVal);
		
		// Profile AP_WEP_MODE 1, 2 and 4 select "open", "Shared" and "auto"; any other value
		// leaves "open".
		k = 0;
		switch (j)
		{
			case 1: k=0;break;
			case 2: k=1;break;
			case 4: k=2;break;			
		}
		cbWepSecurityMode.setSelectedIndex(k);
		
		//WEP Key 1 only
		sVal = jpWifiConfig.sGetProfileParameter("WEPKEY_1");
		// Also unsuffixed, so every VAP shows the same key text.
		txWepPsk.setText(sVal);
		
		//Security Mode
		sVal = jpWifiConfig.sGetProfileParameter("AP_SECMODE" + sIdx);
		// "None" selects "open" and any other text selects "WPA". This selection is made last so
		// its listener runs after the Authenticated-by one and sets the final visibility of the
		// subpanels.
		if (sVal.equals("None"))
			j = 0;
		else j = 1;
		cbSecurityMode.setSelectedIndex(j);	
	}
	
	
	/**
	 * Update the current VAP to profile section.
	 * @param i
	 */
	public int updateVapToProfile(int i)
	{
		// Returns 0 once every per-VAP key has been written, or -1 after an error dialog when the
		// WPA key length check fails. In that case the SSID, security mode, WPA mode, cypher and
		// auth keys are already written, and the key and RADIUS values are not.
		String sVal, sIdx;
		
		// Same suffix rule as vRefreshVap, so for a given i both methods touch the same keys.
		if (i == 0)	sIdx = ""; //First vap doesn't have index in profile
		else sIdx = "_" + (i+1);

		sVal = txSSID.getText();
		jpWifiConfig.vSetProfileParameter("AP_SSID" + sIdx, sVal);
		
		// Inverse of the "None" test in vRefreshVap: "open" is saved as "None" and "WPA" as "WPA".
		switch (cbSecurityMode.getSelectedIndex())
		{
		case 0: sVal="None"; break;
		case 1: sVal="WPA"; break;
		}
		jpWifiConfig.vSetProfileParameter("AP_SECMODE" + sIdx, sVal);
		
		
		// Example: index 1 (WPA) is saved as "1" and index 3 (802.1x) as "0"; vRefreshVap maps
		// each back to the same index.
		switch (cbWpaMode.getSelectedIndex())
		{
			case 0: sVal="3";break;
			case 1: sVal="1";break;
			case 2: sVal="2";break;
			case 3: sVal="0";break;
			
		}
		jpWifiConfig.vSetProfileParameter("AP_WPA" + sIdx, sVal);

		// Auto is saved as "TKIP CCMP", which vRefreshVap reads back as index 0.
		switch (cbCypher.getSelectedIndex())
		{
			case 0: sVal="TKIP CCMP"; break;
			case 1: sVal="TKIP"; break;
			case 2: sVal="CCMP";
		}
		jpWifiConfig.vSetProfileParameter("AP_CYPHER" + sIdx, sVal);
		

		// "EAP" loads back as RADIUS because vRefreshVap only tests for "PSK".
		switch (cbAuthBy.getSelectedIndex())
		{
			case 0: sVal="PSK"; break;
			case 1: sVal="EAP"; break;
		}
		jpWifiConfig.vSetProfileParameter("AP_SECFILE" + sIdx, sVal);

		// Only a WPA VAP with a pre-shared key needs one. Length counts characters and both bounds
		// are inclusive: 8 and 15 pass, 7 and 16 fail.
		if (cbSecurityMode.getSelectedIndex() == 1 && cbAuthBy.getSelectedIndex() == 0
				&& (txWpaPsk.getText().length() < 8 || txWpaPsk.getText().length() > 15))
		{
			// A modal dialog with no parent window; it blocks until dismissed, and -1 tells the
			// caller the save did not complete.
			JOptionPane.showMessageDialog(null, "Error: invalid WPA pre-shared key length.","ERROR", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
			
		// Saved whatever its length when the VAP is open or uses RADIUS, since the check above
		// applies only to WPA with a pre-shared key.
		sVal = txWpaPsk.getText();
		jpWifiConfig.vSetProfileParameter("PSK_KEY" + sIdx, sVal);
		
		sVal = txPreSharedKeyPeriod.getText();
		jpWifiConfig.vSetProfileParameter("AP_WEP_REKEY" + sIdx, sVal);

		sVal = txRadiusServerIp.getText();
		jpWifiConfig.vSetProfileParameter("AP_AUTH_SERVER" + sIdx, sVal);
		
		sVal = txRadiusSecret.getText();
		jpWifiConfig.vSetProfileParameter("AP_AUTH_SECRET" + sIdx, sVal);

		sVal = txRadiusPort.getText();
		jpWifiConfig.vSetProfileParameter("AP_AUTH_PORT" + sIdx, sVal);

		sVal = txRadiusPeriod.getText();
		jpWifiConfig.vSetProfileParameter("AP_EAP_REAUTH_PER" + sIdx, sVal);
		
		// Reached only when the key check passed or did not apply.
		return 0;
	}

	/**
	 * Disables every input widget but leaves field values and subpanel visibility as they are,
	 * then shows the hint explaining how to enable the page.
	 */
	public void vDisableAll() {
		txSSID.setEnabled(false);
		cbSecurityMode.setEnabled(false);
		cbWpaMode.setEnabled(false);
		cbCypher.setEnabled(false);
		cbAuthBy.setEnabled(false);
		txWpaPsk.setEnabled(false);
		txPreSharedKeyPeriod.setEnabled(false);
		txRadiusServerIp.setEnabled(false);
		txRadiusSecret.setEnabled(false);
		txRadiusPort.setEnabled(false);
		txRadiusPeriod.setEnabled(false);
		cbWepSecurityMode.setEnabled(false);
		txWepPsk.setEnabled(false); 
		
		lblMultiVap.setVisible(true);
		
	}

	/**
	 * Mirror of vDisableAll: re-enables the same widgets and hides the hint again.
	 */
	public void vEnableAll() {
		txSSID.setEnabled(true);
		cbSecurityMode.setEnabled(true);
		cbWpaMode.setEnabled(true);
		cbCypher.setEnabled(true);
		cbAuthBy.setEnabled(true);
		txWpaPsk.setEnabled(true);
		txPreSharedKeyPeriod.setEnabled(true);
		txRadiusServerIp.setEnabled(true);
		txRadiusSecret.setEnabled(true);
		txRadiusPort.setEnabled(true);
		txRadiusPeriod.setEnabled(true);
		cbWepSecurityMode.setEnabled(true);
		txWepPsk.setEnabled(true); 
		
		lblMultiVap.setVisible(false);
		
	}
}
