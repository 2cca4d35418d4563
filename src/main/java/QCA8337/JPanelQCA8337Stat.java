/*
 * Swing panel that shows link status and traffic counters for up to four ports of a GhnModem in
 * two read-only tables of four rows each. The constructor only builds and lays out the components,
 * so both tables show empty cells until refresh is called. The Refresh button first asks the modem
 * to reload all its data. Only when that call returns 0 does it call refresh, which splits the
 * modem's comma-separated status and statistics strings and writes them into the tables cell by
 * cell. The WiFi row is filled only when the modem reports WiFi support.
 */
package QCA8337;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JPanelQCA8337Stat extends JPanel {
	/**
	 * Rows are LAN1, LAN2, G.hn and WiFi, and columns are Port, Link, Speed / Duplex and Flow
	 * Control; only refresh writes values into it.
	 */
	private JTable tableStatus;
	/**
	 * Same four rows by seven columns; the two byte columns receive Long values and the other
	 * columns receive the raw strings.
	 */
	private JTable tableStatistics;

	public JPanelQCA8337Stat(GhnModem modSelectedModem) {
		setPreferredSize(new Dimension(700, 600));

		JLabel lblPortStatus = new JLabel("Port Status"); 
		lblPortStatus.setFont(new Font("Tahoma", Font.BOLD, 11));

		JScrollPane scrollPaneStatus = new JScrollPane();

		JLabel lblPortStatistics = new JLabel("Traffic Statistics"); 
		lblPortStatistics.setFont(new Font("Tahoma", Font.BOLD, 11));

		JScrollPane scrollPaneStatistics = new JScrollPane();

		JButton btnRefresh = new JButton("Refresh");
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The wait cursor is set on this panel and put back to the default after the modem
				// call, whichever branch runs.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// A nonzero return counts as failure and leaves both tables showing their previous
				// values.
				if ( modSelectedModem.refreshModemAllInfo() != 0 ) 
					JOptionPane.showMessageDialog(null, "Refresh failed.", "ERROR", JOptionPane.ERROR_MESSAGE);
				else refresh(modSelectedModem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// Fixed pixel gaps place each component roughly in the middle of the 700-pixel preferred
		// width; the vertical sequence stacks label, status table, label, statistics table and
		// button.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(289)
												.addComponent(lblPortStatus, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(56)
												.addComponent(scrollPaneStatistics, GroupLayout.PREFERRED_SIZE, 562, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(106)
												.addComponent(scrollPaneStatus, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(293)
												.addComponent(btnRefresh, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(274)
												.addComponent(lblPortStatistics, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(82, Short.MAX_VALUE))
				);
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
								.addGap(47)
								.addComponent(lblPortStatus, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addGap(37)
								.addComponent(scrollPaneStatus, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
								.addGap(56)
								.addComponent(lblPortStatistics, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addGap(29)
								.addComponent(scrollPaneStatistics, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
								.addGap(38)
								.addComponent(btnRefresh)
								.addContainerGap(46, Short.MAX_VALUE))
				);

		tableStatistics = new JTable();
		tableStatistics.setRowSelectionAllowed(false);
		// The four fixed rows match the four ports that refresh writes, and every cell starts as
		// null. Overriding isCellEditable blocks user edits, while setValueAt calls from code
		// still change the model.
		tableStatistics.setModel(new DefaultTableModel(
				new Object[][] {
						new Object[] {null, null, null, null, null, null, null},
						new Object[] {null, null, null, null, null, null, null},
						new Object[] {null, null, null, null, null, null, null},
						new Object[] {null, null, null, null, null, null, null},
				},
				new String[] {
						"Port", "Rx Pkt", "Rx Byte", "Tx Pkt", "Tx Byte", "Collision", "Error"
				}
				) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
		});

		tableStatistics.setRowHeight(30);
		tableStatistics.setFillsViewportHeight(true);

		scrollPaneStatistics.setViewportView(tableStatistics);

		tableStatus = new JTable();
		tableStatus.setRowSelectionAllowed(false);
		tableStatus.setFillsViewportHeight(true);
		tableStatus.setModel(new DefaultTableModel(
				new Object[][] {
						new Object[] {null, null, null, null},
						new Object[] {null, null, null, null},
						new Object[] {null, null, null, null},
						new Object[] {null, null, null, null},
				},
				new String[] {
						"Port", "Link", "Speed / Duplex", "Flow Control"
				}
				) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
		});
		// Widens the Speed / Duplex column, which has the longest header.
		tableStatus.getColumnModel().getColumn(2).setPreferredWidth(100);
		tableStatus.setRowHeight(30);

		scrollPaneStatus.setViewportView(tableStatus);

		setLayout(groupLayout);
	}
	
	/**
	 * The status string needs at least 9 comma-separated fields (12 with WiFi) and the statistics
	 * string at least 24 (32 with WiFi). Fewer fields throw ArrayIndexOutOfBoundsException, and a
	 * non-numeric byte field throws NumberFormatException from Long.parseLong. If either string is
	 * null, nothing is written and an information dialog names the modem's MAC address.
	 */
	public void refresh(GhnModem modSelectedModem) {
		if ((modSelectedModem.getQCA8337Status() != null) 
				&& (modSelectedModem.getQCA8337Statistics() != null)) {
			String  sStatus         = modSelectedModem.getQCA8337Status();
			String  sStatistics     = modSelectedModem.getQCA8337Statistics();	
			// String.split drops trailing empty fields, so a string that ends in empty values
			// yields a shorter array.
			String[] statusArray     = sStatus.split(",");
			String[] statisticsArray = sStatistics.split(",");
			
			tableStatus.setValueAt("LAN1", 0, 0);
			tableStatus.setValueAt("LAN2", 1, 0);
			tableStatus.setValueAt("G.hn", 2, 0);
			// Fields come three per port in column order Link, Speed / Duplex, Flow Control. i/3
			// picks the row and i%3+1 the column, so i=4 lands in row 1 (LAN2), column 2 (Speed /
			// Duplex).
			for (int i=0; i<9; i++) 
				tableStatus.setValueAt(statusArray[i], i/3, i%3+1);
			if (modSelectedModem.fgSupportWifi()) {
				tableStatus.setValueAt("WiFi", 3, 0);
				// Indices 9 to 11 continue the same mapping into row 3.
				for (int i=9; i<12; i++) 
					tableStatus.setValueAt(statusArray[i], i/3, i%3+1);
			}
			
			// Each port has eight statistics fields: Rx packets, Rx bytes low, Rx bytes high, Tx
			// packets, Tx bytes low, Tx bytes high, collisions and errors. Port n therefore starts
			// at index 8n.
			long lLoByte = 0;
			long lHiByte = 0;
			long lByte   = 0;
			tableStatistics.setValueAt("LAN1", 0, 0);
			tableStatistics.setValueAt(statisticsArray[0], 0, 1);
			lLoByte = Long.parseLong(statisticsArray[1]);
			lHiByte = Long.parseLong(statisticsArray[2]);
			// The two halves are joined as high shifted left 32 plus low; a high of 1 and a low of
			// 5 give 4294967301.
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 0, 2);
			tableStatistics.setValueAt(statisticsArray[3], 0, 3);
			lLoByte = Long.parseLong(statisticsArray[4]);
			lHiByte = Long.parseLong(statisticsArray[5]);
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 0, 4);
			tableStatistics.setValueAt(statisticsArray[6], 0, 5);
			tableStatistics.setValueAt(statisticsArray[7], 0, 6);
			
			tableStatistics.setValueAt("LAN2", 1, 0);
			tableStatistics.setValueAt(statisticsArray[8], 1, 1);
			lLoByte = Long.parseLong(statisticsArray[9]);
			lHiByte = Long.parseLong(statisticsArray[10]);
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 1, 2);
			tableStatistics.setValueAt(statisticsArray[11], 1, 3);
			lLoByte = Long.parseLong(statisticsArray[12]);
			lHiByte = Long.parseLong(statisticsArray[13]);
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 1, 4);
			tableStatistics.setValueAt(statisticsArray[14], 1, 5);
			tableStatistics.setValueAt(statisticsArray[15], 1, 6);
			
			tableStatistics.setValueAt("G.hn", 2, 0);
			tableStatistics.setValueAt(statisticsArray[16], 2, 1);
			lLoByte = Long.parseLong(statisticsArray[17]);
			lHiByte = Long.parseLong(statisticsArray[18]);
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 2, 2);
			tableStatistics.setValueAt(statisticsArray[19], 2, 3);
			lLoByte = Long.parseLong(statisticsArray[20]);
			lHiByte = Long.parseLong(statisticsArray[21]);
			lByte = (lHiByte << 32) + lLoByte;
			tableStatistics.setValueAt(lByte, 2, 4);
			tableStatistics.setValueAt(statisticsArray[22], 2, 5);
			tableStatistics.setValueAt(statisticsArray[23], 2, 6);

			// Row 3 is written only when WiFi is supported; otherwise its cells keep whatever they
			// held before.
			if (modSelectedModem.fgSupportWifi()) {
				tableStatistics.setValueAt("WiFi", 3, 0);
				
				tableStatistics.setValueAt(statisticsArray[24], 3, 1);
				lLoByte = Long.parseLong(statisticsArray[25]);
				lHiByte = Long.parseLong(statisticsArray[26]);
				lByte = (lHiByte << 32) + lLoByte;
				tableStatistics.setValueAt(lByte, 3, 2);
				tableStatistics.setValueAt(statisticsArray[27], 3, 3);
				lLoByte = Long.parseLong(statisticsArray[28]);
				lHiByte = Long.parseLong(statisticsArray[29]);
				lByte = (lHiByte << 32) + lLoByte;
				tableStatistics.setValueAt(lByte, 3, 4);
				tableStatistics.setValueAt(statisticsArray[30], 3, 5);
				tableStatistics.setValueAt(statisticsArray[31], 3, 6);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Warning: " + modSelectedModem.getMacAddr() 
					+ " Port Status and Traffic Statistics are not supported.", "INFO", JOptionPane.INFORMATION_MESSAGE);
		}

	}

}
