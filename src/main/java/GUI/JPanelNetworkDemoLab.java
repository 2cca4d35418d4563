/*
 * Builds a panel with one YES/NO choice and an Update button that pushes a TX gain to every modem
 * in the network. On Update, the listener walks the MAC set from the marvellNet and looks each
 * peer up in the shared Hashtable. It sets gain 1 for YES or 4 otherwise, then sets the local
 * modem last. Only if every call returned 0 does a background thread re-read each modem's info and
 * report success; any nonzero result shows an error dialog instead. refresh reads the local
 * modem's gain back into the combo box and runs at the end of every Update.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The combo box starts on NO until refresh is called; the constructor reads nothing from the
 * modem.
 */
public class JPanelNetworkDemoLab extends JPanel {

   	private JLabel lblTab;
	private JLabel lblNoteNoAttValue;
	/**
	 * Items are NO then YES; the update treats only the YES entry as the no-attenuation case.
	 */
	private JComboBox comboBox;
	private JLabel labelNoAtt;
	private JButton buttonUpdate;

    /**
     * hModemSet must map every MAC string from mnMyNetwork.getMacSet() to its GhnModem, including
     * the local modem's MAC. If a key is missing, the update throws NullPointerException.
     */
    public JPanelNetworkDemoLab(final marvellNet mnMyNetwork, final Hashtable hModemSet, final GhnModem locModem){

       	setPreferredSize(new Dimension(900, 700));


       	lblTab = new JLabel("Same power strip demo");
       	lblTab.setName("lblTab");
       	lblTab.setForeground(Color.BLUE);
       	lblTab.setFont(new Font("Tahoma", Font.BOLD, 12));
       	lblTab.setHorizontalAlignment(SwingConstants.LEFT);

       	labelNoAtt = new JLabel("Enable no attenuation setup configuration");
       	labelNoAtt.setName("labelNoAtt");
       	labelNoAtt.setFont(new Font("Tahoma", Font.BOLD, 11));

       	lblNoteNoAttValue = new JLabel("Note: No attenuation setup is only for same power strip tests. Disable it for normal operation");
       	lblNoteNoAttValue.setName("lblNoteNoAttValue");
       	lblNoteNoAttValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

	    String[] sNoAttEnable = { "NO", "YES" };
	    comboBox = new JComboBox(sNoAttEnable);
	    comboBox.setName("comboBox");
       	// This model replaces the item list given to the constructor above; both hold the same two
       	// entries.
       	comboBox.setModel(new DefaultComboBoxModel(new String[] {"NO", "YES"}));


       	buttonUpdate = new JButton("Update");
       	buttonUpdate.setName("buttonUpdate");
       	buttonUpdate.addActionListener(new ActionListener() {
       		public void actionPerformed(ActionEvent event) {
       				// The wait cursor is cleared on either outcome: on success by the background
       				// thread once refreshing ends, on failure in the else branch below.
       				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			       	Set macSet  = mnMyNetwork.getMacSet();
			        Iterator macSetIterator  = macSet.iterator();
	    			int errorCode1;
	    			// Stays 0 unless some peer's setTXGain returns nonzero; the remaining peers
	    			// are still configured after a failure.
	    			int errorCodePeers = 0;

			        while (macSetIterator.hasNext()) {
			        	final String sPeerMac = (String)macSetIterator.next();
			        	
			        	// The local MAC has its colons removed and is compared ignoring case, so a
			        	// local address aa:bb:cc:dd:ee:ff matches the key AABBCCDDEEFF and is
			        	// skipped here; it is configured after the loop.
			        	if(!sPeerMac.equalsIgnoreCase(locModem.getMacAddr().replaceAll(":", "")) ) {
			        		// A peer's failure is kept for the message below.
			        		if(comboBox.getSelectedItem() == "YES") {
			        			if (((GhnModem)hModemSet.get(sPeerMac)).setTXGain(1) != 0) {
			        				errorCodePeers = -1;
			        			}
			        		}
			        		else {
			        			// if NO is selected or for anything else different to "YES"
			        			// the TX gain is set to 4
			        			if (((GhnModem)hModemSet.get(sPeerMac)).setTXGain(4) != 0) {
			        				errorCodePeers = -1;
			        			}
			        		}
			        	}
			        }
			        
			        // The local modem is set only after all peers, using the same gain choice.
			        if(comboBox.getSelectedItem() == "YES") {
			        	errorCode1 = locModem.setTXGain(1);
			        }
		        	else {
		        		// if NO is selected or for anything else different to "YES"
		        		// the TX gain is set to 4
		        		errorCode1 = locModem.setTXGain(4);
		        	}

			    	if(errorCode1 == 0 && errorCodePeers == 0) {
			    		// The refreshes and their waits run on a thread of their own, so the window
			    		// keeps repainting and answering meanwhile.
			    		new Thread(new Runnable() {
			    			public void run() {
			    		int iCounter;
	        			// The skip test of the first loop is not repeated here, so every MAC in
	        			// the set is refreshed, the local one included.
	        			Iterator macSetIterator = macSet.iterator();
			        	while (macSetIterator.hasNext()) {
			        		final String sPeerMac = (String)macSetIterator.next();
			        		// With iCounter at 10, a modem that keeps failing gets 11 refresh
			        		// calls and 10 one-second pauses, about 10 s, before the loop moves
			        		// on; the success dialog follows regardless.
			        		iCounter = 10;
				        	while(((GhnModem)hModemSet.get(sPeerMac)).refreshModemAllInfo() != 0 && iCounter > 0) {
				    			try {
									Thread.sleep(1000);
				    			} catch (InterruptedException e) {
				    				e.printStackTrace();
				    			}
				    			iCounter--;
				        	}
			        	}
			        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			        	JOptionPane.showMessageDialog(lblNoteNoAttValue,
			        			"New TX Gain successfully configured",
			        			"INFO",
			        			JOptionPane.INFORMATION_MESSAGE);	
			    			}
			    		}).start();
			    	}
			    	else {
			    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			        	JOptionPane.showMessageDialog(lblNoteNoAttValue,
			        			"Error in update order",
			        			"ERROR",
			        			JOptionPane.ERROR_MESSAGE);	
			    	}

			    	// Runs right after the thread starts, not after it ends, and on either
			    	// outcome, so the combo box is set from whatever getTXGain returns at this
			    	// moment.
			    	refresh(locModem);
       		}
       	});
       	// The title goes on top, then the label, combo box and button on one baseline, then the
       	// note below; widths are fixed preferred sizes.
       	GroupLayout groupLayout = new GroupLayout(this);
       	groupLayout.setHorizontalGroup(
       			groupLayout.createParallelGroup(Alignment.LEADING)
       			.addGroup(groupLayout.createSequentialGroup()
       					.addGap(42)
       					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
       							.addComponent(lblTab, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE)
       							.addGroup(groupLayout.createSequentialGroup()
       									.addComponent(labelNoAtt, GroupLayout.PREFERRED_SIZE, 294, GroupLayout.PREFERRED_SIZE)
       									.addPreferredGap(ComponentPlacement.RELATED)
       									.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
       									.addGap(18)
       									.addComponent(buttonUpdate, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
       									.addComponent(lblNoteNoAttValue, GroupLayout.PREFERRED_SIZE, 568, GroupLayout.PREFERRED_SIZE))
       									.addContainerGap(290, Short.MAX_VALUE))
       			);
       	groupLayout.setVerticalGroup(
       			groupLayout.createParallelGroup(Alignment.LEADING)
       			.addGroup(groupLayout.createSequentialGroup()
       					.addGap(30)
       					.addComponent(lblTab)
       					.addGap(23)
       					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
       							.addComponent(labelNoAtt)
       							.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       							.addComponent(buttonUpdate)
       							)
       							.addGap(18)
       							.addComponent(lblNoteNoAttValue, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
       							.addContainerGap(553, Short.MAX_VALUE))
       			);
       	setLayout(groupLayout);

    }
    
    public void refresh(GhnModem locModem) {
    	// Any gain string containing the character 1 selects YES: "1" gives YES, "4" gives NO, and
    	// "10" would also give YES.
    	if(locModem.getTXGain().contains("1")) {
    		comboBox.setSelectedItem("YES");
    	}
    	else {
        	//TX gain value does not contain 1
    		comboBox.setSelectedItem("NO");
    	}
    }
}
