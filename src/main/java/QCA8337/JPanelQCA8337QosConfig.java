/*
 * Swing panel that shows and edits a modem's switch QoS settings: which header field sets
 * priority, how queues are scheduled, and three TCP/UDP port ranges, each mapped to one of four
 * queues. The constructor builds the controls and wires the Update button; the controls show only
 * their defaults until refresh is called with a GhnModem. Update checks the port text, writes each
 * setting to the modem in a fixed order, stopping at the first nonzero error code, then submits,
 * reloads the modem data and calls refresh to redisplay it. Combo boxes are written and read as
 * their selected index in decimal text, so reordering the option arrays changes the values
 * exchanged with the modem.
 */
package QCA8337;

import Network.GhnModem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class JPanelQCA8337QosConfig extends JPanel {

	/**
	 * Option order is the wire value: "802.1p" is sent as "0" and "TOS/TC or DSCP" as "1", and
	 * refresh selects by the same index.
	 */
	private String sPriBaseOn[] = {"802.1p","TOS/TC or DSCP"};
	/**
	 * The three entries correspond to schedule values "0", "1" and "2" in both directions.
	 */
	private String sQSchedule[] = {"Strict Priority","Weight Fair Queue","Mix Mode"};
	/**
	 * Shared by the three queue combo boxes. Each JComboBox(Object[]) builds its own model, so
	 * their selections stay independent.
	 */
	private String sQ0123[] = {"Queue 0","Queue 1", "Queue 2","Queue 3"};
	
	/**
	 * Rows are indexed 0 to 2: textSPortN, textEPortN and comboBoxQMapN form row N and are passed
	 * to the modem with index N.
	 */
	private JTextField textSPort0;
	private JTextField textEPort0;
	private JTextField textSPort1;
	private JTextField textEPort1;
	private JTextField textSPort2;
	private JTextField textEPort2;
	private JComboBox comboBoxQMap0;
	private JComboBox comboBoxQMap1;
	private JComboBox comboBoxQMap2;
	private JComboBox comboBoxPriBaseOn;
	private JComboBox comboBoxQSchedule;
	
	private JButton btnUpdate;
	
	/**
	 * Builds the controls and wires the Update listener, but reads nothing from the modem. Callers
	 * must call refresh to load current values.
	 */
	public JPanelQCA8337QosConfig(GhnModem modSelectedModem) {
		setPreferredSize(new Dimension(700, 600));
		
		// Held in a final local so the anonymous listener below can capture it.
		final GhnModem modem = modSelectedModem;
		JLabel lblPriBaseOn = new JLabel("Priority base on:");
		lblPriBaseOn.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxPriBaseOn = new JComboBox(sPriBaseOn);
		
		JLabel lblQueueSchedule = new JLabel("Queue schedule:");
		lblQueueSchedule.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxQSchedule = new JComboBox(sQSchedule);
		
		JPanel panelQMapTcpip = new JPanel();
		panelQMapTcpip.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Queue Mapping with TCP/UDP Port", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), Color.BLUE));
		
		btnUpdate = new JButton("Update");
		btnUpdate.addActionListener(new ActionListener() {
			// Validates, writes every setting in sequence, submits, then reloads and redisplays.
			// Runs on the event thread, so each modem call blocks the UI until it returns.
			public void actionPerformed(ActionEvent arg0) {
				int iErrorCode=0;
				
				// All six fields are parsed before anything is sent, so a bad value in any row
				// means nothing is written. Empty or non-numeric text throws
				// NumberFormatException, which is caught below. A number such as 70000 parses but
				// fails the 0 to 65535 range check. Start and end are not compared with each
				// other.
				try {
					int iS0 = Integer.parseInt(textSPort0.getText());
					int iS1 = Integer.parseInt(textSPort1.getText());
					int iS2 = Integer.parseInt(textSPort2.getText());
					int iE0 = Integer.parseInt(textEPort0.getText());
					int iE1 = Integer.parseInt(textEPort1.getText());
					int iE2 = Integer.parseInt(textEPort2.getText());
					if ((iS0<0) || (iS0>65535) || (iS1<0) || (iS1>65535) || (iS2<0) || (iS2>65535) || (iE0<0) || (iE0>65535) || (iE1<0) || (iE1>65535) || (iE2<0) || (iE2>65535)) {
						JOptionPane.showMessageDialog(null, "Error: invalid port number", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				} catch (Exception e) {
					// Covers parse failures. The early return comes before the wait cursor is set,
					// so the cursor is never left changed.
					JOptionPane.showMessageDialog(null, "Error: invalid port number", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Set only after validation has passed and reset at the end of the handler.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// Each step runs only while iErrorCode is still 0. The first failing setter shows
				// its own dialog and every later step, including submit, is skipped. Order:
				// priority base, schedule, the three start ports, the three end ports, the three
				// queues, then submit.
				if (iErrorCode==0) {
					// Sends the selected index as text. For example, choosing "TOS/TC or DSCP"
					// sends "1".
					iErrorCode = modem.setQCA8337QosPriBaseOn(String.valueOf(comboBoxPriBaseOn.getSelectedIndex()));
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Priority base on\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
					
				if (iErrorCode==0) {
					// For example, "Mix Mode" sends "2".
					iErrorCode = modem.setQCA8337QosSchedule(String.valueOf(comboBoxQSchedule.getSelectedIndex()));
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Queue schedule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					// Sends the field text as typed, not the parsed int. "080" passes validation
					// as 80 but is sent as "080".
					iErrorCode = modem.setQCA8337QosSPort(0,textSPort0.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"1. Start Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode = modem.setQCA8337QosSPort(1,textSPort1.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"2. Start Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode = modem.setQCA8337QosSPort(2,textSPort2.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"3. Start Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					// End ports follow the same rule: raw text, already range-checked above.
					iErrorCode = modem.setQCA8337QosEPort(0,textEPort0.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"1. End Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode = modem.setQCA8337QosEPort(1,textEPort1.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"2. End Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode = modem.setQCA8337QosEPort(2,textEPort2.getText());
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"3. End Port\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					// The queue is the combo index, so "Queue 2" sends "2".
					iErrorCode=modem.setQCA8337QosQueue(0,String.valueOf(comboBoxQMap0.getSelectedIndex()));
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"1. Queue\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode=modem.setQCA8337QosQueue(1,String.valueOf(comboBoxQMap1.getSelectedIndex()));
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"2. Queue\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					iErrorCode=modem.setQCA8337QosQueue(2,String.valueOf(comboBoxQMap2.getSelectedIndex()));
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to update \"3. Queue\".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				if (iErrorCode==0) {
					// Reached only after all eleven setters returned 0. Until this call succeeds
					// the modem may hold only part of the new values.
					iErrorCode = modem.setQCA8337Submit();
					if (iErrorCode!=0)
						JOptionPane.showMessageDialog(null, "Error: failed to submit", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				
				// Reload the modem data so the panel shows what the modem actually holds, also after a failed update
				if (modem.refreshModemAllInfo()!=0) {
					// On a failed reload, refresh is skipped, so the controls keep whatever the
					// user typed rather than the modem's values.
					JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				else {
					// Re-reads every control from the modem. The success message needs both the
					// reload and the whole setter chain to have succeeded; after a setter failure,
					// the earlier error dialog is the only notice.
					refresh(modem);
					if (iErrorCode==0)
						JOptionPane.showMessageDialog(null, "QoS configuration successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
				}
				
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// Outer layout stacks three things vertically: the row of the two selectors, the
		// port-mapping panel and the Update button. Sizes and gaps are fixed pixel values.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(34)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(panelQMapTcpip, GroupLayout.PREFERRED_SIZE, 588, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblPriBaseOn, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									.addComponent(comboBoxPriBaseOn, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(lblQueueSchedule, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(comboBoxQSchedule, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
									.addGap(14))))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(274)
							.addComponent(btnUpdate, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(278, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(36)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblPriBaseOn)
						.addComponent(lblQueueSchedule, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxPriBaseOn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxQSchedule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(33)
					.addComponent(panelQMapTcpip, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
					.addGap(34)
					.addComponent(btnUpdate)
					.addContainerGap(268, Short.MAX_VALUE))
		);
		
		JLabel lblStartPort = new JLabel("Start Port(0~65535)");
		lblStartPort.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblEndPort = new JLabel("End Port(0~65535)");
		lblEndPort.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblQueue = new JLabel("Queue");
		lblQueue.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Every port field starts at "0", so Update pressed before any refresh still passes
		// validation and would write zero ranges.
		textSPort0 = new JTextField();
		textSPort0.setText("0");
		textSPort0.setColumns(10);
		
		textEPort0 = new JTextField();
		textEPort0.setText("0");
		textEPort0.setColumns(10);
		
		comboBoxQMap0 = new JComboBox(sQ0123);
		
		textSPort1 = new JTextField();
		textSPort1.setText("0");
		textSPort1.setColumns(10);
		
		textEPort1 = new JTextField();
		textEPort1.setText("0");
		textEPort1.setColumns(10);
		
		comboBoxQMap1 = new JComboBox(sQ0123);
		
		textSPort2 = new JTextField();
		textSPort2.setText("0");
		textSPort2.setColumns(10);
		
		textEPort2 = new JTextField();
		textEPort2.setText("0");
		textEPort2.setColumns(10);
		
		comboBoxQMap2 = new JComboBox(sQ0123);
		
		JLabel lblRow1 = new JLabel("1.");
		lblRow1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblRow2 = new JLabel("2.");
		lblRow2.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblRow3 = new JLabel("3.");
		lblRow3.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Inner layout puts row labels, start ports, end ports and queue selectors in four columns
		// across three aligned rows.
		GroupLayout gl_panelQMapTcpip = new GroupLayout(panelQMapTcpip);
		gl_panelQMapTcpip.setHorizontalGroup(
			gl_panelQMapTcpip.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panelQMapTcpip.createSequentialGroup()
					.addContainerGap(26, Short.MAX_VALUE)
					.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.TRAILING)
						.addComponent(lblRow1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblRow2, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblRow3, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.LEADING)
						.addComponent(lblStartPort, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
						.addComponent(textSPort0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textSPort1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textSPort2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.LEADING)
						.addComponent(lblEndPort, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
						.addComponent(textEPort0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textEPort1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textEPort2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.LEADING)
						.addComponent(lblQueue, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(comboBoxQMap2, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(comboBoxQMap1, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(comboBoxQMap0, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
					.addGap(150))
		);
		gl_panelQMapTcpip.setVerticalGroup(
			gl_panelQMapTcpip.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelQMapTcpip.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelQMapTcpip.createSequentialGroup()
							.addComponent(lblQueue, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(comboBoxQMap0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(comboBoxQMap1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(comboBoxQMap2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelQMapTcpip.createSequentialGroup()
							.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblStartPort, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblEndPort, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.BASELINE)
								.addComponent(textSPort0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textEPort0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblRow1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.BASELINE)
								.addComponent(textSPort1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textEPort1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblRow2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_panelQMapTcpip.createParallelGroup(Alignment.BASELINE)
								.addComponent(textSPort2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textEPort2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblRow3, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(25, Short.MAX_VALUE))
		);
		// The panel's layout is installed only after all its components exist, because GroupLayout
		// adds the components it is given when the layout is set.
		panelQMapTcpip.setLayout(gl_panelQMapTcpip);
		setLayout(groupLayout);
	}

	/**
	 * Disables every input and the Update button. Only refresh calls it here, and nothing in this
	 * class enables them again.
	 */
	public void disableAll(){
		textSPort0.setEnabled(false);
		textEPort0.setEnabled(false);
		textSPort1.setEnabled(false);
		textEPort1.setEnabled(false);
		textSPort2.setEnabled(false);
		textEPort2.setEnabled(false);
		comboBoxQMap0.setEnabled(false);
		comboBoxQMap1.setEnabled(false);
		comboBoxQMap2.setEnabled(false);
		comboBoxPriBaseOn.setEnabled(false);
		comboBoxQSchedule.setEnabled(false);
		btnUpdate.setEnabled(false);
	}
	
	/**
	 * Loads the panel from the modem's cached QoS values. If any required value is missing, it
	 * warns and locks the panel instead.
	 */
	public void refresh(GhnModem modem){
		// Support is judged from the priority base, the schedule and row 0 of each port and queue
		// getter; rows 1 and 2 are not checked. The check runs before any parsing, so the
		// unsupported path never calls Integer.parseInt.
		if ((modem.getQCA8337QosPriBaseOn()==null) || (modem.getQCA8337QosSchedule()==null) || (modem.getQCA8337QosSPort(0)==null) || 
			(modem.getQCA8337QosEPort(0)==null) || (modem.getQCA8337QosQueue(0)==null)) {
			// Identifies the modem by its MAC address in the message and then leaves the panel
			// read-only.
			JOptionPane.showMessageDialog(null, "Warning: " + modem.getMacAddr() + " QoS configuration is not supported.", "INFO", JOptionPane.INFORMATION_MESSAGE);
			disableAll();
		}
		else {
			String sPriBaseOn = modem.getQCA8337QosPriBaseOn();
			String sSchedule = modem.getQCA8337QosSchedule();
			String sSPort[] = {modem.getQCA8337QosSPort(0), modem.getQCA8337QosSPort(1), modem.getQCA8337QosSPort(2)};
			String sEPort[] = {modem.getQCA8337QosEPort(0), modem.getQCA8337QosEPort(1), modem.getQCA8337QosEPort(2)};
			String sQueue[] = {modem.getQCA8337QosQueue(0), modem.getQCA8337QosQueue(1), modem.getQCA8337QosQueue(2)};
			
			// Stored values are decimal text used directly as combo indexes. For example, a
			// schedule of "1" selects "Weight Fair Queue".
			comboBoxPriBaseOn.setSelectedIndex(Integer.parseInt(sPriBaseOn));
			comboBoxQSchedule.setSelectedIndex(Integer.parseInt(sSchedule));
			// Port values are shown exactly as the modem returns them, with no range check on the
			// way in.
			textSPort0.setText(sSPort[0]);
			textSPort1.setText(sSPort[1]);
			textSPort2.setText(sSPort[2]);
			textEPort0.setText(sEPort[0]);
			textEPort1.setText(sEPort[1]);
			textEPort2.setText(sEPort[2]);
			// Same index mapping as the Update chain, so "3" selects "Queue 3".
			comboBoxQMap0.setSelectedIndex(Integer.parseInt(sQueue[0]));
			comboBoxQMap1.setSelectedIndex(Integer.parseInt(sQueue[1]));
			comboBoxQMap2.setSelectedIndex(Integer.parseInt(sQueue[2]));
		}
	}
}
