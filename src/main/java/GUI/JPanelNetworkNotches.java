/*
 * Applies one user-notch change to every node of a network and shows the local node's user
 * notches. Add and Remove both go through writeAllNodes, which visits each MAC from
 * mnMyNetwork.getMacSet() except the local one and then the local modem. For each node it calls
 * writeNode, which writes the notch and refreshes that modem's cached info. Removal matches by
 * text: the combo box index picks a stored triple from alUserNotches, and each node finds that
 * triple's slot in its own user list. refreshPanel rebuilds the table, the combo box and
 * alUserNotches together from the local modem.
 */
package GUI;

import Network.GhnModem;
import Network.marvellNet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

/**
 * The network's "Notches Configuration" tab: adds a user notch to every node of the network and
 * removes one from every node that has it, remote nodes first and the local node last. It shows
 * the local node's user notches; each node's slot for a notch is found in that node's own list.
 * hModemSet maps the MACs of mnNetwork.getMacSet() (without colons) to their GhnModem objects.
 */
public class JPanelNetworkNotches extends JPanel
{
	private final marvellNet mnMyNetwork;
	private final Hashtable hModemSet;
	private final GhnModem locModem;
	/**
	 * Uses JPanelNotches.columnNames, so fillCombo can read columns 0 to 3 by position as slot,
	 * start, stop and depth.
	 */
	private DefaultTableModel defaultjtblUserNotches = new DefaultTableModel(JPanelNotches.columnNames, 0);
	private JLabel lblUserStatusValue;
	private JTextField tfStartFreq;
	private JTextField tfStopFreq;
	private JTextField tfDepth;
	/**
	 * Entry i of this combo box and entry i of alUserNotches are the same notch; both are rebuilt
	 * only in refreshPanel, so their order must stay matched.
	 */
	private JComboBox comboBoxUserNotch;
	/** The local node's stored triple ("start,stop,depth") of each entry of comboBoxUserNotch. */
	private ArrayList<String> alUserNotches = new ArrayList<String>();

	public JPanelNetworkNotches(marvellNet network, Hashtable modemSet, GhnModem modSelectedModem)
	{
		mnMyNetwork = network;
		hModemSet = modemSet;
		locModem = modSelectedModem;

		setPreferredSize(new Dimension(900, 700));

		JLabel lblUserNotches = PanelParts.newTitle("User notches of the local node", "lblUserNotches");
		lblUserStatusValue = PanelParts.newValue("", "lblUserStatusValue");
		JScrollPane spUserNotches = PanelParts.newTable(defaultjtblUserNotches, "jtblUserNotches");

		JLabel lblAddNotch = PanelParts.newTitle("Add a user notch to every node", "lblAddNotch");
		JLabel lblStartFreq = PanelParts.newLabel("Start (kHz):", "lblStartFreq");
		tfStartFreq = PanelParts.newField("tfStartFreq", 6);
		JLabel lblStopFreq = PanelParts.newLabel("Stop (kHz):", "lblStopFreq");
		tfStopFreq = PanelParts.newField("tfStopFreq", 6);
		JLabel lblDepth = PanelParts.newLabel("Depth (dB):", "lblDepth");
		tfDepth = PanelParts.newField("tfDepth", 6);

		JButton btnAddNotch = PanelParts.newButton("Add", "btnAddNotch");
		btnAddNotch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// All three values must pass isInteger.check before any node is written; otherwise
				// nothing is sent and the typed values stay for correction.
				if (isInteger.check(tfStartFreq.getText()) && isInteger.check(tfStopFreq.getText()) && isInteger.check(tfDepth.getText())) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The typed text is joined with commas, e.g. start 5000, stop 6000 and depth
					// 20 give "5000,6000,20", which writeNode splits again for each node.
					String sFailed = writeAllNodes(tfStartFreq.getText() + "," + tfStopFreq.getText() + "," + tfDepth.getText(), true);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// An empty result means no write failed; otherwise the failed MACs, each with
					// a leading space, are appended to the message.
					if (sFailed.length() == 0) {
						JOptionPane.showMessageDialog(tfStartFreq, "Notch successfully added to every node", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(tfStartFreq, "Error: notch not added to node(s)" + sFailed + " (at most 10 user notches, depth at most 100 dB)", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
					// Reloads from the local modem, whose cache writeNode has just refreshed.
					refreshPanel(locModem);
				} else {
					JOptionPane.showMessageDialog(tfStartFreq, "Error in notch values", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JLabel lblRemoveNotch = PanelParts.newTitle("Remove a user notch from every node", "lblRemoveNotch");
		comboBoxUserNotch = new JComboBox();
		comboBoxUserNotch.setName("comboBoxUserNotch");

		JButton btnRemoveNotch = PanelParts.newButton("Remove", "btnRemoveNotch");
		btnRemoveNotch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (comboBoxUserNotch.getSelectedIndex() >= 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Sends the local node's stored triple, not the table text, because the table
					// shows the depth halved; a row shown as 20 dB sends a triple ending in ",40".
					String sFailed = writeAllNodes(alUserNotches.get(comboBoxUserNotch.getSelectedIndex()), false);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (sFailed.length() == 0) {
						JOptionPane.showMessageDialog(comboBoxUserNotch, "Notch successfully removed from every node", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(comboBoxUserNotch, "Error: notch not removed from node(s)" + sFailed, "ERROR", JOptionPane.ERROR_MESSAGE);
					}
					refreshPanel(locModem);
				} else {
					JOptionPane.showMessageDialog(comboBoxUserNotch, "No user notch to remove", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(56)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblUserNotches, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblUserStatusValue, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addComponent(spUserNotches, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAddNotch, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblStartFreq)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tfStartFreq, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(lblStopFreq)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tfStopFreq, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(lblDepth)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tfDepth, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(btnAddNotch, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
						.addComponent(lblRemoveNotch, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(comboBoxUserNotch, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(btnRemoveNotch, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(40)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblUserNotches)
						.addComponent(lblUserStatusValue))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(spUserNotches, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.addGap(26)
					.addComponent(lblAddNotch)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblStartFreq)
						.addComponent(tfStartFreq, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblStopFreq)
						.addComponent(tfStopFreq, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblDepth)
						.addComponent(tfDepth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnAddNotch))
					.addGap(26)
					.addComponent(lblRemoveNotch)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(comboBoxUserNotch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnRemoveNotch))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * Adds the notch ("start,stop,depth" as entered) to every node, or removes the notch (the
	 * local node's stored triple) from every node that has it, remote nodes first and the local
	 * node last. Each node is read again after its write, since addNotch picks the slot from the
	 * cache. Returns the MACs whose write failed, each after a space; "" when none did.
	 */
	private String writeAllNodes(String sNotch, boolean bAdd)
	{
		String sFailed = "";
		// The MAC set holds addresses without colons, so the local MAC is stripped before
		// comparing; equalsIgnoreCase ignores any difference in hex letter case.
		String sLocalMac = locModem.getMacAddr().replaceAll(":", "");
		Iterator macSetIterator = mnMyNetwork.getMacSet().iterator();
		while (macSetIterator.hasNext()) {
			String sPeerMac = (String)macSetIterator.next();
			// The local node is skipped here and written once after the loop, so it is always
			// last; a failed node does not stop the loop, its MAC is recorded and the rest are
			// still written.
			if (!sPeerMac.equalsIgnoreCase(sLocalMac) && writeNode((GhnModem)hModemSet.get(sPeerMac), sNotch, bAdd) != 0) {
				sFailed = sFailed + " " + sPeerMac;
			}
		}
		if (writeNode(locModem, sNotch, bAdd) != 0) {
			sFailed = sFailed + " " + sLocalMac;
		}
		// If one remote node and the local node both fail, the result is " <remote MAC> <local
		// MAC>".
		return sFailed;
	}

	private int writeNode(GhnModem modem, String sNotch, boolean bAdd)
	{
		int errorCode = 0;
		// For adding, the first three parts are passed as start, stop and depth; for removing, the
		// split is not used and the whole string is matched.
		String[] sValues = sNotch.split(",");
		if (bAdd) {
			errorCode = modem.addNotch(sValues[0], sValues[1], sValues[2]);
		} else {
			// The node's own slot for this notch; a node without it has nothing to remove
			int iSlot = JPanelNotches.triples(modem.getNotchesValuesUser()).indexOf(sNotch) + 1;
			// indexOf gives -1 when the triple is absent, making the slot 0; a node whose list is
			// "0,0,0" then "5000,6000,40" gives slot 2 for "5000,6000,40", and only the first
			// matching slot is removed.
			if (iSlot == 0) {
				// Absence counts as success and also skips the cache refresh below.
				return 0;
			}
			errorCode = modem.removeNotch(String.valueOf(iSlot));
		}
		// Refreshed whether or not the write succeeded, so any later slot lookup for this modem
		// sees its current list.
		modem.refreshModemAllInfo();
		return errorCode;
	}

	/**
	 * Reloads the local node's user notches from its cache.
	 */
	public void refreshPanel(GhnModem selectedModem)
	{
		lblUserStatusValue.setText("Enabled: " + selectedModem.getUserNotchesStatus());
		// fillTable returns the slot numbers it showed, in row order; free slots are skipped, so
		// row i need not be slot i+1.
		ArrayList<Integer> alSlots = JPanelNotches.fillTable(defaultjtblUserNotches, selectedModem.getNotchesValuesUser());
		// A StringTokenizer is used up once read, so the list is fetched again for the raw triples
		// rather than reusing the one fillTable consumed.
		ArrayList<String> alTriples = JPanelNotches.triples(selectedModem.getNotchesValuesUser());
		alUserNotches = new ArrayList<String>();
		for (int i = 0; i < alSlots.size(); i++) {
			// Slots start at 1 and alTriples at 0; rows for slots 2 and 5 give alUserNotches =
			// [triple of slot 2, triple of slot 5].
			alUserNotches.add(alTriples.get(alSlots.get(i) - 1));
		}
		// Built from the table just filled, so combo entry i matches alUserNotches entry i.
		JPanelNotches.fillCombo(comboBoxUserNotch, defaultjtblUserNotches);
	}
}
