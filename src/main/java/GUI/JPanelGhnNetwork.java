/*
 * Builds a Swing panel that shows one G.hn modem's own details (MAC, device ID, domain name, DOD,
 * node type), with a five-column table of its peer links below them and a Refresh button under the
 * table. The constructor only lays out the widgets with placeholder text, and nothing real appears
 * until RefreshPanel runs. Pressing Refresh asks the modem to reload its data and then calls
 * RefreshPanel. RefreshPanel reads the modem's per-peer hashtables keyed by MAC, rewrites the
 * table rows in place and updates the labels. The table model and labels are fields, so every
 * refresh updates the same components the constructor placed.
 */
package GUI;

import Network.GhnModem;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JPanelGhnNetwork extends JPanel {

	private Object[][] data = null;
	{
		// Instance initializers run in text order, so this block fills data before the model field
		// below is built from it; moving it after that declaration would hand the model the null
		// value instead.
		data = new Object[32][6];
	}
	private JScrollPane spScrollPane;
	private JButton btnRefresh;
	private JLabel lblMac;
	/**
	 * The cell-centering loop and the setValueAt calls in RefreshPanel use column indexes 0 to 4,
	 * so they depend on there being exactly these five names in this order.
	 */
	private String[] columnNames = { "Device ID", "Remote Node MAC",
			"TX Speed(Mbps)", "RX Speed(Mbps)", "G.hn Profile" };

	/**
	 * The model gets 32 rows but only as many columns as there are names (5). RefreshPanel empties
	 * them, then writes rows by index and never adds any, so at most 32 peers fit.
	 */
	private DefaultTableModel defaultjtblConnections = new DefaultTableModel(
			data, columnNames);
	private JLabel lblGhnConnections;
	private JLabel lblDIDValue;
	private JLabel lblDNValue;
	private JLabel lblNTValue;
	private JLabel lblDODValue;
	private JLabel lblDomainID;

	// Shows the node's domain information and its G.hn connections in a JTable
	public JPanelGhnNetwork(GhnModem selectedModem) {

		// The 900 width matches the table row of the horizontal layout: a 23 gap, a 640 fixed
		// scroll pane and a 237 trailing gap add up to 900.
		setPreferredSize(new Dimension(900, 700));
		// The anonymous listener below can only capture a final local, so the parameter is copied
		// here for the button handler to use.
		final GhnModem modModem = selectedModem;

		// ===============================================================
		// Panel init visual components
		// Label visual components
		// Buttons visual components
		// JTable visual components
		// ===============================================================
		btnRefresh = new JButton("Refresh");
		btnRefresh.setName("btnRefresh");
		btnRefresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// The wait cursor is set before the modem reload and reset after the panel redraw,
				// so it covers both blocking steps.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The modem must reload first so that RefreshPanel reads fresh hashtables rather
				// than the ones from the previous refresh.
				modModem.refreshModemAllInfo();
				RefreshPanel(modModem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		JTable jtblConnections = new JTable(defaultjtblConnections);
		jtblConnections.setName("jtblConnections");
		jtblConnections.setBackground(Color.WHITE);
		jtblConnections.setShowGrid(false);
		// Disabling the table blocks editing of cells that DefaultTableModel would otherwise
		// allow, so the displayed values can only change through RefreshPanel.
		jtblConnections.setEnabled(false);
		jtblConnections.setRowSelectionAllowed(false);
		jtblConnections.setFillsViewportHeight(true);
		jtblConnections.getTableHeader().setReorderingAllowed(false);
		jtblConnections.getTableHeader().setResizingAllowed(false);
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.CENTER);
		// The upper bound 4 covers the five model columns; a sixth column would need this bound
		// raised.
		for (int i = 0; i <= 4; i++) {
			// centering values in every column
			TableColumn col = jtblConnections.getColumnModel().getColumn(i);
			col.setCellRenderer(dtcr);
		}
		TableCellRenderer tcr = jtblConnections.getTableHeader()
				.getDefaultRenderer(); // centering header column names
		((JLabel) tcr).setHorizontalAlignment(SwingConstants.CENTER);
		jtblConnections.getTableHeader().setDefaultRenderer(tcr);
		spScrollPane = new JScrollPane(jtblConnections);
		spScrollPane.setName("spScrollPane");
		// The layout below pins the scroll pane to a fixed 640 by 274, so this 500 by 70 viewport
		// hint does not decide the size shown.
		jtblConnections.setPreferredScrollableViewportSize(new Dimension(500,
				70));
		add(spScrollPane);

		// Label visual components
		lblGhnConnections = new JLabel("G.hn connections of node");
		lblGhnConnections.setName("lblGhnConnections");
		lblGhnConnections.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGhnConnections.setForeground(Color.BLUE);

		lblMac = new JLabel("New label");
		lblMac.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblMac.setForeground(Color.BLUE);

		JLabel lblDeviceId = new JLabel("Device ID:");
		lblDeviceId.setName("lblDeviceId");
		lblDeviceId.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceId.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblDIDValue = new JLabel("New label");
		lblDIDValue.setName("lblDIDValue");
		lblDIDValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDIDValue.setFont(new Font("Tahoma", Font.PLAIN, 12));

		JLabel lblDomainName = new JLabel("Domain Name:");
		lblDomainName.setName("lblDomainName");
		lblDomainName.setHorizontalAlignment(SwingConstants.LEFT);
		lblDomainName.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblDNValue = new JLabel("New label");
		lblDNValue.setName("lblDNValue");
		lblDNValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDNValue.setFont(new Font("Tahoma", Font.PLAIN, 12));

		JLabel lblNodeType = new JLabel("Node Type:");
		lblNodeType.setName("lblNodeType");
		lblNodeType.setHorizontalAlignment(SwingConstants.LEFT);
		lblNodeType.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblNTValue = new JLabel("New label");
		lblNTValue.setName("lblNTValue");
		lblNTValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblNTValue.setFont(new Font("Tahoma", Font.PLAIN, 12));

		lblDODValue = new JLabel("New label");
		lblDODValue.setName("lblDODValue");
		lblDODValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDODValue.setFont(new Font("Tahoma", Font.PLAIN, 12));

		lblDomainID = new JLabel("Domain ID (DOD):");
		lblDomainID.setName("lblDomainID");
		lblDomainID.setHorizontalAlignment(SwingConstants.LEFT);
		lblDomainID.setFont(new Font("Tahoma", Font.BOLD, 11));

		// Horizontally there are three independent rows: the label block inset by 40, the button
		// inset by 289, and the scroll pane inset by 23. Each row ends with a stretchable
		// container gap.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout
				.setHorizontalGroup(groupLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								groupLayout
										.createSequentialGroup()
										.addGap(40)
										.addGroup(
												groupLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																groupLayout
																		.createSequentialGroup()
																		.addComponent(
																				lblGhnConnections)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				lblMac,
																				GroupLayout.PREFERRED_SIZE,
																				189,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																groupLayout
																		.createSequentialGroup()
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addGroup(
																				groupLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								lblDomainName,
																								GroupLayout.PREFERRED_SIZE,
																								96,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								lblDeviceId,
																								GroupLayout.PREFERRED_SIZE,
																								96,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								lblNodeType,
																								GroupLayout.PREFERRED_SIZE,
																								96,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								lblDomainID,
																								GroupLayout.PREFERRED_SIZE,
																								114,
																								GroupLayout.PREFERRED_SIZE))
																		.addGap(18)
																		.addGroup(
																				groupLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								lblNTValue,
																								GroupLayout.DEFAULT_SIZE,
																								464,
																								Short.MAX_VALUE)
																						.addComponent(
																								lblDNValue,
																								GroupLayout.DEFAULT_SIZE,
																								464,
																								Short.MAX_VALUE)
																						.addComponent(
																								lblDODValue,
																								GroupLayout.PREFERRED_SIZE,
																								235,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								lblDIDValue))))
										.addContainerGap(282, Short.MAX_VALUE))
						.addGroup(
								groupLayout.createSequentialGroup().addGap(289)
										.addComponent(btnRefresh)
										.addContainerGap(540, Short.MAX_VALUE))
						.addGroup(
								groupLayout
										.createSequentialGroup()
										.addGap(23)
										.addComponent(spScrollPane,
												GroupLayout.PREFERRED_SIZE,
												640, GroupLayout.PREFERRED_SIZE)
										.addContainerGap(237, Short.MAX_VALUE)));
		// Vertically the order is a 30 gap, the heading with the MAC, the device ID and domain
		// name rows, the DOD row, the node type row, then an 18 gap. The 274-high table, another
		// 18 gap and the button follow. The device ID value sits in a parallel group with the
		// device ID label's sequence, so it lines up with that first row.
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				groupLayout
						.createSequentialGroup()
						.addGap(30)
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblGhnConnections)
										.addComponent(lblMac))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(lblDIDValue,
												GroupLayout.PREFERRED_SIZE, 15,
												GroupLayout.PREFERRED_SIZE)
										.addGroup(
												groupLayout
														.createSequentialGroup()
														.addComponent(
																lblDeviceId)
														.addPreferredGap(
																ComponentPlacement.UNRELATED)
														.addGroup(
																groupLayout
																		.createParallelGroup(
																				Alignment.BASELINE)
																		.addComponent(
																				lblDNValue,
																				GroupLayout.PREFERRED_SIZE,
																				15,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				lblDomainName))))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(lblDODValue,
												GroupLayout.PREFERRED_SIZE, 15,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(lblDomainID))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblNTValue,
												GroupLayout.PREFERRED_SIZE, 15,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(lblNodeType)).addGap(18)
						.addComponent(spScrollPane,
								GroupLayout.PREFERRED_SIZE, 274,
								GroupLayout.PREFERRED_SIZE).addGap(18)
						.addComponent(btnRefresh).addContainerGap(219, Short.MAX_VALUE)));
		// The layout is installed only after both groups are complete, so every component is
		// already placed when the panel is sized.
		setLayout(groupLayout);

	}

	/**
	 * Fills the table with one row per MAC key of the modem's TX speed table, looking up the
	 * device ID and RX speed by the same MAC, and then copies the modem's own fields into the
	 * labels.
	 */
	public void RefreshPanel(GhnModem modModem) {
		String sPeerMac;
		int iRows;
		String sDID;
		String sTxSpeed;
		String sRxSpeed;
		String sProfile;
		Hashtable htDIDS;
		Hashtable htTxSpeed;
		Hashtable htRxSpeed;
		Set macSet;
		Iterator macSetIterator;
		htDIDS = modModem.getDIDSTable();
		htTxSpeed = modModem.getTxSpeed();
		htRxSpeed = modModem.getRxSpeed();
		// The TX table's keys decide which peers get rows. A MAC missing from the RX table yields
		// null, which makes Integer.parseInt throw, and one missing from the DID table leaves a
		// null device ID cell. Hashtable key order is not sorted, so row order can differ from one
		// refresh to the next.
		macSet = htTxSpeed.keySet();
		macSetIterator = macSet.iterator();

		iRows = htTxSpeed.size();
		// Sized to the peer count so counter can index every peer; each row is later replaced by a
		// five-element array, so the sixth slot is never used.
		String[][] dataNode = new String[iRows][6];
		// Rows of peers that have left since the last refresh are emptied first.
		int iTableRows = defaultjtblConnections.getRowCount();
		defaultjtblConnections.setRowCount(0);
		// Shrinking to zero drops every row, and growing back to the previous count appends fresh
		// rows of nulls. The row count stays the same but all old cells are cleared.
		defaultjtblConnections.setRowCount(iTableRows);
		int counter = 0;
		while (macSetIterator.hasNext()) {
			sPeerMac = (String) macSetIterator.next();
			sDID = (String) htDIDS.get(sPeerMac);
			// raw rate values are scaled by 32 / 1000 for display in Mbps
			sTxSpeed = String.valueOf(Integer.parseInt((String)htTxSpeed.get(sPeerMac)) * 32 / 1000);
			sRxSpeed = String.valueOf(Integer.parseInt((String)htRxSpeed.get(sPeerMac)) * 32 / 1000);
			modModem.getPhyMode();
			// The profile comes from the local modem's band, not from the peer, so every row shows
			// the same value.
			sProfile = modModem.getBand();
			String[] sRow = { sDID, sPeerMac, sTxSpeed, sRxSpeed, sProfile };
			dataNode[counter] = sRow;
			// Cells are written by index into the existing rows, and each call fires a cell update
			// so the visible table repaints.
			defaultjtblConnections.setValueAt(dataNode[counter][0], counter, 0); 
			defaultjtblConnections.setValueAt(dataNode[counter][1], counter, 1);
			defaultjtblConnections.setValueAt(dataNode[counter][2], counter, 2);
			defaultjtblConnections.setValueAt(dataNode[counter][3], counter, 3);
			defaultjtblConnections.setValueAt(dataNode[counter][4], counter, 4);
			counter++;
		}
		// The labels are updated after the table from the modem's getters, replacing the
		// constructor's placeholder text.
		lblMac.setText(modModem.getMacAddr());
		lblDIDValue.setText(modModem.getDeviceID());
		lblDNValue.setText(modModem.getDomainName());
		lblNTValue.setText(modModem.getNodeType());
		lblDODValue.setText(modModem.getDOD());
	}
}
