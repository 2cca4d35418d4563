/*
 * Shows one modem's regulation, vendor and user notch lists in three tables and lets the user add
 * or remove user notches on that modem. RefreshPanel reads each list as a StringTokenizer, turns
 * it into triples, and shows each used slot as a row. It keeps the user slots in alUserSlots,
 * matched by index with the combo box entries. Add and Remove each call the modem, refresh its
 * cached info and then call RefreshPanel. The static helpers triples, fillTable and fillCombo are
 * also used by JPanelNetworkNotches, so a change to them affects both panels.
 */
package GUI;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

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
 * The node's "Notches" tab: its regulation, vendor and user notch lists with their enable states,
 * and the adding and removing of user notches. Lists and combo box stay empty until RefreshPanel.
 */
public class JPanelNotches extends JPanel
{
	/**
	 * The column order is relied on: fillCombo reads columns 0 to 3 by position as slot, start,
	 * stop and depth, and JPanelNetworkNotches builds its table from these same names.
	 */
	static final String[] columnNames = { "Slot", "Start (kHz)", "Stop (kHz)", "Depth (dB)" };

	private DefaultTableModel defaultjtblRegNotches = new DefaultTableModel(columnNames, 0);
	private DefaultTableModel defaultjtblVendorNotches = new DefaultTableModel(columnNames, 0);
	private DefaultTableModel defaultjtblUserNotches = new DefaultTableModel(columnNames, 0);
	private JLabel lblRegStatusValue;
	private JLabel lblVendorStatusValue;
	private JLabel lblUserStatusValue;
	private JTextField tfStartFreq;
	private JTextField tfStopFreq;
	private JTextField tfDepth;
	/**
	 * Entry i of this combo box and entry i of alUserSlots are the same notch; both are rebuilt
	 * together in RefreshPanel.
	 */
	private JComboBox comboBoxUserNotch;
	/** The slot of each entry of comboBoxUserNotch, in the same order. */
	private ArrayList<Integer> alUserSlots = new ArrayList<Integer>();

	public JPanelNotches(GhnModem modSelectedModem)
	{
		final GhnModem modem = modSelectedModem;

		setPreferredSize(new Dimension(900, 700));

		JLabel lblRegNotches = PanelParts.newTitle("Regulation notches", "lblRegNotches");
		lblRegStatusValue = PanelParts.newValue("", "lblRegStatusValue");
		JScrollPane spRegNotches = PanelParts.newTable(defaultjtblRegNotches, "jtblRegNotches");

		JLabel lblVendorNotches = PanelParts.newTitle("Vendor notches", "lblVendorNotches");
		lblVendorStatusValue = PanelParts.newValue("", "lblVendorStatusValue");
		JScrollPane spVendorNotches = PanelParts.newTable(defaultjtblVendorNotches, "jtblVendorNotches");

		JLabel lblUserNotches = PanelParts.newTitle("User notches", "lblUserNotches");
		lblUserStatusValue = PanelParts.newValue("", "lblUserStatusValue");
		JScrollPane spUserNotches = PanelParts.newTable(defaultjtblUserNotches, "jtblUserNotches");

		JLabel lblStartFreq = PanelParts.newLabel("Start (kHz):", "lblStartFreq");
		tfStartFreq = PanelParts.newField("tfStartFreq", 6);
		JLabel lblStopFreq = PanelParts.newLabel("Stop (kHz):", "lblStopFreq");
		tfStopFreq = PanelParts.newField("tfStopFreq", 6);
		JLabel lblDepth = PanelParts.newLabel("Depth (dB):", "lblDepth");
		tfDepth = PanelParts.newField("tfDepth", 6);

		JButton btnAddNotch = PanelParts.newButton("Add", "btnAddNotch");
		btnAddNotch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each field must pass isInteger.check; otherwise nothing is sent and the typed
				// values stay for correction.
				if (isInteger.check(tfStartFreq.getText()) && isInteger.check(tfStopFreq.getText()) && isInteger.check(tfDepth.getText())) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// addNotch refuses (1) a full list or a depth over 100 without writing
					int errorCode = modem.addNotch(tfStartFreq.getText(), tfStopFreq.getText(), tfDepth.getText());
					// addNotch picks the slot from the cache, which it does not update
					modem.refreshModemAllInfo();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (errorCode == 0) {
						JOptionPane.showMessageDialog(tfStartFreq, "Notch successfully added", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(tfStartFreq, "Error: notch not added (at most 10 user notches, depth at most 100 dB)", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
					// RefreshPanel shows the cache just refreshed, so a new notch appears in the
					// table and combo box only because refreshModemAllInfo ran first.
					RefreshPanel(modem);
				} else {
					JOptionPane.showMessageDialog(tfStartFreq, "Error in notch values", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JLabel lblRemoveNotch = PanelParts.newLabel("User notch:", "lblRemoveNotch");
		comboBoxUserNotch = new JComboBox();
		comboBoxUserNotch.setName("comboBoxUserNotch");

		JButton btnRemoveNotch = PanelParts.newButton("Remove", "btnRemoveNotch");
		btnRemoveNotch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A negative index means the combo box is empty, which happens when no user slot
				// is in use or before the first RefreshPanel.
				if (comboBoxUserNotch.getSelectedIndex() >= 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The slot number is sent, not the combo index: with slot 1 free and a notch
					// in slot 2, index 0 maps through alUserSlots to "2".
					int errorCode = modem.removeNotch(String.valueOf(alUserSlots.get(comboBoxUserNotch.getSelectedIndex())));
					// Refreshed even on failure, so RefreshPanel shows the modem's current lists.
					modem.refreshModemAllInfo();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (errorCode == 0) {
						JOptionPane.showMessageDialog(comboBoxUserNotch, "Notch successfully removed", "INFO", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(comboBoxUserNotch, "Error: notch not removed", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
					RefreshPanel(modem);
				} else {
					JOptionPane.showMessageDialog(comboBoxUserNotch, "No user notch to remove", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		GroupLayout groupLayout = new GroupLayout(this);
		// Everything sits in one left-aligned column 48 pixels from the edge; tables are 500 wide
		// and the combo box 300.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(48)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblRegNotches, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblRegStatusValue, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addComponent(spRegNotches, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblVendorNotches, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblVendorStatusValue, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addComponent(spVendorNotches, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblUserNotches, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblUserStatusValue, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addComponent(spUserNotches, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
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
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblRemoveNotch)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(comboBoxUserNotch, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(btnRemoveNotch, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Each title row is followed by its 120-high table with 18 pixels between blocks, then the
		// add row and the remove row.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(30)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblRegNotches)
						.addComponent(lblRegStatusValue))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(spRegNotches, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblVendorNotches)
						.addComponent(lblVendorStatusValue))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(spVendorNotches, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblUserNotches)
						.addComponent(lblUserStatusValue))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(spUserNotches, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblStartFreq)
						.addComponent(tfStartFreq, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblStopFreq)
						.addComponent(tfStopFreq, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblDepth)
						.addComponent(tfDepth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnAddNotch))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblRemoveNotch)
						.addComponent(comboBoxUserNotch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnRemoveNotch))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * Reloads the three lists and their enable states from the modem's cache.
	 */
	public void RefreshPanel(GhnModem selectedModem)
	{
		// Each status is shown as the modem returns it after "Enabled: ", with no mapping.
		lblRegStatusValue.setText("Enabled: " + selectedModem.getRegNotchesStatus());
		lblVendorStatusValue.setText("Enabled: " + selectedModem.getVendorNotchesStatus());
		lblUserStatusValue.setText("Enabled: " + selectedModem.getUserNotchesStatus());
		fillTable(defaultjtblRegNotches, selectedModem.getNotchesValuesReg());
		fillTable(defaultjtblVendorNotches, selectedModem.getNotchesValuesVendor());
		// Only the user table's slots are kept, since only user notches can be removed from this
		// panel.
		alUserSlots = fillTable(defaultjtblUserNotches, selectedModem.getNotchesValuesUser());
		fillCombo(comboBoxUserNotch, defaultjtblUserNotches);
	}

	/**
	 * The triples of a notch list as "start,stop,depth" strings; entry i is slot i+1. An
	 * incomplete last triple is dropped.
	 */
	static ArrayList<String> triples(StringTokenizer stkNotches)
	{
		ArrayList<String> alTriples = new ArrayList<String>();
		// Takes whole triples only: with 7 tokens two triples are read and the seventh is left
		// unread. The tokenizer is used up, so the same one cannot be read twice.
		while (stkNotches.countTokens() >= 3) {
			alTriples.add(stkNotches.nextToken() + "," + stkNotches.nextToken() + "," + stkNotches.nextToken());
		}
		return alTriples;
	}

	/**
	 * One row per used slot (a triple starting "0" is free), the stored depth shown halved as it
	 * was entered. Returns the slots shown, in row order.
	 */
	static ArrayList<Integer> fillTable(DefaultTableModel model, StringTokenizer stkNotches)
	{
		ArrayList<Integer> alSlots = new ArrayList<Integer>();
		ArrayList<String> alTriples = triples(stkNotches);
		// Old rows are cleared first, so a second call replaces the rows rather than adding to
		// them.
		model.setRowCount(0);
		for (int i = 0; i < alTriples.size(); i++) {
			String[] sNotch = alTriples.get(i).split(",");
			// Slot numbers come from the position in the list, so skipping free triples leaves
			// gaps: "0,0,0" then "5000,6000,40" gives one row for slot 2 and returns [2].
			if (!sNotch[0].equals("0")) {
				// The stored depth must be an integer; otherwise Integer.parseInt throws
				// NumberFormatException and the table is left partly filled.
				int iDepth = Integer.parseInt(sNotch[2]);
				// Even depths show as whole numbers and odd ones with .5: a stored 40 shows "20"
				// and a stored 41 shows "20.5".
				model.addRow(new Object[] { i + 1, sNotch[0], sNotch[1], (iDepth % 2 == 0) ? String.valueOf(iDepth / 2) : String.valueOf(iDepth / 2.0) });
				alSlots.add(i + 1);
			}
		}
		return alSlots;
	}

	/** One entry per row of the table, e.g. "Slot 2: 5000-6000 kHz, 20 dB". */
	static void fillCombo(JComboBox comboBox, DefaultTableModel model)
	{
		// Cleared first so the entries mirror the current rows; with no rows the combo box stays
		// empty and its selected index is -1.
		comboBox.removeAllItems();
		for (int i = 0; i < model.getRowCount(); i++) {
			// The text is for display only; Remove finds the slot through a parallel list, never
			// by parsing this string.
			comboBox.addItem("Slot " + model.getValueAt(i, 0) + ": " + model.getValueAt(i, 1) + "-" + model.getValueAt(i, 2) + " kHz, " + model.getValueAt(i, 3) + " dB");
		}
	}
}
