/*
 * Builds a panel for the neighboring network settings, applied to every modem by one Update
 * button: domain name, NDIM mode (Manual or Automatic) and domain ID (DOD). Update first validates
 * the DOD text. It then calls setNDIM on each peer from the MAC set, passing that peer's own PHY
 * mode, and on the local modem last. When every call returned 0, a background thread refreshes
 * each modem's info and reports success; otherwise an error dialog appears. refresh copies the
 * local modem's current settings back into the fields and ends every Update, valid or not.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

/**
 * The text fields stay empty and the combo box stays on Manual until refresh is called; the
 * constructor reads nothing from the modem.
 */
public class JPanelNetworkNeighborConfig extends JPanel {

	private JLabel lblHWInfoNode;
	private JTextField textDN;
	private JTextField textDOD;
	private JLabel lblNoteDodValue;
	/**
	 * Index 0 is Manual and index 1 is Automatic; the index itself, as the text "0" or "1", is
	 * what setNDIM receives.
	 */
	private JComboBox comboBox;
	private JLabel labelDN;
	private JLabel lblNDIMStatus;
	private JButton buttonUpdate;

    /**
     * hModemSet must hold a GhnModem under every MAC string from mnMyNetwork.getMacSet(), the
     * local one included. Otherwise the update throws NullPointerException.
     */
    public JPanelNetworkNeighborConfig(final marvellNet mnMyNetwork, final Hashtable hModemSet, final GhnModem locModem) {

       	setPreferredSize(new Dimension(900, 700));

       	
		lblHWInfoNode = new JLabel("Neighboring Network Configuration");
	   	lblHWInfoNode.setName("lblHWInfoNode");
		lblHWInfoNode.setForeground(Color.BLUE);
		lblHWInfoNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblHWInfoNode.setHorizontalAlignment(SwingConstants.LEFT);
		
		labelDN = new JLabel("Domain Name:");
		labelDN.setName("labelDN");
		labelDN.setFont(new Font("Tahoma", Font.BOLD, 11));

		textDN = new JTextField();
		textDN.setName("textDN");
		textDN.setColumns(20);
		
		JLabel lblDOD = new JLabel("Domain ID (DOD):");
		lblDOD.setName("lblDOD");
		lblDOD.setFont(new Font("Tahoma", Font.BOLD, 11));

		textDOD = new JTextField();
		textDOD.setName("textDOD");
		textDOD.setColumns(20);
		
		lblNoteDodValue = new JLabel("Note: new DOD value from 1 to 15 (default is 0)");
		lblNoteDodValue.setName("lblNoteDodValue");
		lblNoteDodValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		String[] sNDIMEnable = { "Manual", "Automatic" };
		comboBox = new JComboBox(sNDIMEnable);
		comboBox.setName("comboBox");
		comboBox.addItemListener(new ItemListener(){
			// The listener runs for both the deselected and the newly selected item, and each run
			// sets the same state, so the DOD field ends up matching the current index.
			public void itemStateChanged(ItemEvent event) {
				// DOD is editable only in manual mode
				if(comboBox.getSelectedIndex() == 0){
					textDOD.setEnabled(true);
				}
				else {
					textDOD.setEnabled(false);
				}
			}
		});
		
		lblNDIMStatus = new JLabel("NDIM mode:");
		lblNDIMStatus.setName("lblNDIMStatus");
		lblNDIMStatus.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		buttonUpdate = new JButton("Update");
		buttonUpdate.setName("buttonUpdate");
		buttonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Text rejected by isInteger.check stops the update before any modem is touched;
				// the cursor was never changed on this path, so nothing needs resetting.
				if(!isInteger.check(textDOD.getText())) {
		        	JOptionPane.showMessageDialog(lblNDIMStatus,
		        			"Error in NDIM update order. Values are not correct",
		        			"ERROR",
		        			JOptionPane.ERROR_MESSAGE);
				}
				else if( textDN.getText().length() > 0 && textDOD.getText().length() > 0 && Integer.parseInt(textDOD.getText()) < 16) {
			    	// setting cursor to wait status
	        		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Reached only with a nonempty domain name and a DOD below 16, so 0 passes as
					// well as 1 to 15, while 16 or more goes to the final error branch. In
					// Automatic mode, the disabled DOD field's text is still checked and sent.
					Set macSet  = mnMyNetwork.getMacSet();
					Iterator macSetIterator  = macSet.iterator();
					int errorCode1;
					int errorCodePeers = 0;

					while (macSetIterator.hasNext()) {
						final String sPeerMac = (String)macSetIterator.next();
						// The local MAC is stripped of colons and compared ignoring case, so the
						// local modem is skipped here. A peer's failure is kept for the message.
						if(!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) ) {
							// The PHY mode is read from the same peer just before its setNDIM, so
							// each modem is passed its own value rather than the local one.
							String sPhyModeR = ((GhnModem)hModemSet.get(sPeerMac)).getPhyMode();
							if (((GhnModem)hModemSet.get(sPeerMac)).setNDIM(Integer.toString(comboBox.getSelectedIndex()), textDN.getText(), textDOD.getText(), sPhyModeR) != 0) {
								errorCodePeers = -1;
							}
						}
					}
					String sPhyMode;
					sPhyMode = locModem.getPhyMode();
					// The local modem is set after all peers; any failure gives the error message.
					errorCode1 = locModem.setNDIM(Integer.toString(comboBox.getSelectedIndex()), textDN.getText(), textDOD.getText(), sPhyMode);

			    	if(errorCode1 == 0 && errorCodePeers == 0) {
			    		// The refreshes and their waits run on a thread of their own, so the window
			    		// keeps repainting and answering meanwhile.
			    		new Thread(new Runnable() {
			    			public void run() {
			    		int iCounter;
		    			Iterator macSetIterator = macSet.iterator();
			        	while (macSetIterator.hasNext()) {
			        		final String sPeerMac = (String)macSetIterator.next();
			        		// Each modem gets up to 11 refresh attempts with 5 s pauses, so about
			        		// 50 s per modem in the worst case. The local modem is refreshed here
			        		// as well.
			        		iCounter = 10;
				        	while(((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0 && iCounter > 0) {
				    			try {
									Thread.sleep(5000);
				    			} catch (InterruptedException e) {
				    				e.printStackTrace();
				    			}
				    			iCounter--;
				        	}
			        	}
			        	// The cursor reset and dialog run on this background thread once every
			        	// modem has been tried; a modem that never refreshed successfully still
			        	// ends in the success message.
			        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			        	JOptionPane.showMessageDialog(lblNDIMStatus,
			        			"NDIM Configuration successfully updated",
			        			"INFO",
			        			JOptionPane.INFORMATION_MESSAGE);	
			    			}
			    		}).start();
			    	}
			    	else {
			    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			        	JOptionPane.showMessageDialog(lblNDIMStatus,
			        			"Error in NDIM update order",
			        			"ERROR",
			        			JOptionPane.ERROR_MESSAGE);	
			    	}
				}
				else {
		        	JOptionPane.showMessageDialog(lblNDIMStatus,
		        			"Error in NDIM update order. Values are not correct",
		        			"ERROR",
		        			JOptionPane.ERROR_MESSAGE);
				}
		    	
		    	// Runs on every path, including both validation errors, so mistyped values in the
		    	// fields are replaced by what the local modem reports. On success, it runs before
		    	// the background refresh ends.
		    	refresh(locModem);
			}
		});
		// The DOD label sits in its own horizontal group so it spans the left column, while the
		// mode and domain name labels share one column, and the text fields, combo box and note
		// line up to their right.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(42)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblDOD, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(lblHWInfoNode, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(lblNDIMStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(labelDN, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(textDN, GroupLayout.PREFERRED_SIZE, 293, GroupLayout.PREFERRED_SIZE)
										.addGroup(groupLayout.createSequentialGroup()
											.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
											.addGap(18)
											.addComponent(buttonUpdate, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
											.addGap(8)
											.addComponent(textDOD, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
											.addGap(18)
											.addComponent(lblNoteDodValue, GroupLayout.PREFERRED_SIZE, 306, GroupLayout.PREFERRED_SIZE)))
									.addGap(32)))
							.addGap(329))))
			);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(30)
					.addComponent(lblHWInfoNode)
					.addGap(23)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(labelDN)
						.addComponent(textDN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(21)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNDIMStatus)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(buttonUpdate))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblDOD)
						.addComponent(textDOD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNoteDodValue))
					.addContainerGap(530, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
    }

    public void refresh(GhnModem locModem) {
		// The domain name is copied on every call, whatever the NDIM status.
		textDN.setText(locModem.getDomainName());
    	// Status "1" selects Automatic with DOD locked, and "0" selects Manual with DOD editable.
    	// Any other status leaves the mode and DOD field as they were, though the domain name
    	// above is still updated. setSelectedIndex also fires the item listener, which applies the
    	// same enabled state.
    	if(locModem.getNDIMStatus().equals("1")) {
    		textDOD.setText(locModem.getDOD());
    		textDOD.setEnabled(false);
    		comboBox.setSelectedIndex(1);
    	}
    	else if(locModem.getNDIMStatus().equals("0")) {
    		textDOD.setEnabled(true);
    		textDOD.setText(locModem.getDOD());
    		comboBox.setSelectedIndex(0);
    	}
    }
}
