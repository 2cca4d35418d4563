/*
 * Builds a tab of read-only labels for hardware facts and for six facts of each of two Ethernet
 * interfaces, a MAC field whose button checks, confirms and writes the address and then reboots
 * the node on a background thread, and a button that sends a chosen configuration file to the
 * modem. refresh copies the modem's values into the labels and the MAC field. Each action path
 * ends by calling refresh, except the MAC path after a successful write, which disables its button
 * and starts the reboot thread instead. The action handlers run on the Swing event thread.
 */
package GUI;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * The node's "HW Config" tab: hardware facts and the Ethernet A/B interfaces as last read from the
 * modem, the node's MAC address (written, then the node is rebooted) and the load of a
 * configuration file of NAME=VALUE lines.
 */
public class JPanelHWInfo extends JPanel
{
	private JLabel lblHWProductValue;
	private JLabel lblHWRevisionValue;
	private JLabel lblSerialNumberValue;
	private JLabel lblAsicValue;
	private JLabel lblChipsetValue;
	private JLabel lblMediumValue;
	private JLabel lblMIMOValue;
	private JLabel lblUpTimeValue;
	private JLabel lblEthBootValue;
	/**
	 * Six entries each, indexed like sEthRows (0 speed through 5 internal PHY); the constructor
	 * fills them and refresh writes them in that same index order.
	 */
	private JLabel[] lblEthAValues = new JLabel[6];
	private JLabel[] lblEthBValues = new JLabel[6];
	private JTextField tfMacAddr;
	private JButton btnSetMac;
	private JButton btnLoadConfFile;
	/**
	 * Starts at the user's home directory and follows the last approved choice.
	 */
	private File pathFileChooser = new File(System.getProperty("user.home"));

	/**
	 * sEthRows holds the visible captions and sEthNames the component-name fragments; both must
	 * keep the same length and order as each other, as the two label arrays and as the getter
	 * arrays built in refresh.
	 */
	private static final String[] sEthRows = {"Speed:", "Duplex:", "Link:", "Mode:", "Interface type:", "Internal PHY:"};
	private static final String[] sEthNames = {"Speed", "Duplex", "Link", "Mode", "Type", "InternalPhy"};

	/**
	 * frame only parents the file chooser dialog.
	 */
	public JPanelHWInfo(GhnModem modSelectedModem, JFrame frame)
	{
		setPreferredSize(new Dimension(900, 700));

		// Must be final so the anonymous listeners below can capture them.
		final GhnModem modem = modSelectedModem;
		final JFrame jfFrame = frame;
		// Needed because inside the anonymous Runnable, this refers to the Runnable rather than
		// the panel.
		final JPanel myPanel = this;

		JLabel lblHWInformation = PanelParts.newTitle("Hardware information", "lblHWInformation");

		// Nine rows of two columns for the nine addRow calls below. GridLayout derives the column
		// count from the row count, so a tenth addRow without raising 9 would make 20 cells spread
		// over three columns.
		JPanel jpHWValues = new JPanel(new GridLayout(9, 2, 20, 6));
		lblHWProductValue = addRow(jpHWValues, "HW Product:", "lblHWProductValue");
		lblHWRevisionValue = addRow(jpHWValues, "HW Revision:", "lblHWRevisionValue");
		lblSerialNumberValue = addRow(jpHWValues, "Serial Number:", "lblSerialNumberValue");
		lblAsicValue = addRow(jpHWValues, "ASIC:", "lblAsicValue");
		lblChipsetValue = addRow(jpHWValues, "Chipset:", "lblChipsetValue");
		lblMediumValue = addRow(jpHWValues, "Medium:", "lblMediumValue");
		lblMIMOValue = addRow(jpHWValues, "MIMO:", "lblMIMOValue");
		lblUpTimeValue = addRow(jpHWValues, "System Up Time:", "lblUpTimeValue");
		lblEthBootValue = addRow(jpHWValues, "Forced Ethernet Boot:", "lblEthBootValue");

		JLabel lblEthernet = PanelParts.newTitle("Ethernet interfaces", "lblEthernet");

		// One row per fact, Ethernet A in the middle column and Ethernet B on the right.
		JPanel jpEthValues = new JPanel(new GridLayout(7, 3, 20, 6));
		// Empty top-left cell so the two headers sit over the value columns: 3 header cells plus 6
		// rows of 3 fill the 7 by 3 grid exactly.
		jpEthValues.add(new JLabel(""));
		jpEthValues.add(PanelParts.newLabel("Ethernet A", null));
		jpEthValues.add(PanelParts.newLabel("Ethernet B", null));
		// Each pass adds three cells in order, name and Ethernet A value through addRow, then the
		// Ethernet B value; for i = 0 the value labels are named lblEthASpeedValue and
		// lblEthBSpeedValue.
		for (int i = 0; i < sEthRows.length; i++)
		{
			lblEthAValues[i] = addRow(jpEthValues, sEthRows[i], "lblEthA" + sEthNames[i] + "Value");
			lblEthBValues[i] = PanelParts.newValue("New label", "lblEthB" + sEthNames[i] + "Value");
			jpEthValues.add(lblEthBValues[i]);
		}

		JLabel lblMacConfig = PanelParts.newTitle("MAC address", "lblMacConfig");

		JLabel lblMacAddr = PanelParts.newLabel("MAC Address:", "lblMacAddr");
		// 17 columns matches the 17 characters of XX:XX:XX:XX:XX:XX.
		tfMacAddr = PanelParts.newField("tfMacAddr", 17);

		btnSetMac = PanelParts.newButton("Set MAC and reboot", "btnSetMac");
		btnSetMac.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Trimmed and upper-cased before the check, so " 0a:1b:2c:3d:4e:5f" passes and is
				// sent as 0A:1B:2C:3D:4E:5F; final so the Runnable can use it in its message.
				final String sMacAddr = tfMacAddr.getText().trim().toUpperCase();

				// Six hex pairs separated by ':'. Anything else is refused before the modem is
				// contacted.
				if (!sMacAddr.matches("[0-9A-F]{2}(:[0-9A-F]{2}){5}"))
				{
					JOptionPane.showMessageDialog(tfMacAddr, "Error in MAC address (format: XX:XX:XX:XX:XX:XX)", "ERROR", JOptionPane.ERROR_MESSAGE);
					// refresh puts the MAC from the modem back into the field, so the rejected
					// text is discarded.
					refresh(modem);
					return;
				}
				// Any answer but Yes, including closing the dialog, returns without contacting the
				// modem.
				int iChoice = JOptionPane.showConfirmDialog(tfMacAddr, "Set MAC address to " + sMacAddr + " and reboot the node?", "Confirmation", JOptionPane.YES_NO_OPTION);
				if (iChoice != JOptionPane.YES_OPTION)
				{
					refresh(modem);
					return;
				}
				// A non-zero code shows an error and returns, so no reboot is attempted after a
				// failed write.
				int errorCode = modem.setMacAddr(sMacAddr);
				if (errorCode != 0)
				{
					JOptionPane.showMessageDialog(tfMacAddr, "Error in update order", "ERROR", JOptionPane.ERROR_MESSAGE);
					refresh(modem);
					return;
				}
				// rebootMac waits about 15 s for the node to come back, so it runs off the event
				// thread. The node then answers under the new MAC only.
				btnSetMac.setEnabled(false);
				// The thread is not joined, and nothing in this panel enables btnSetMac again
				// after this point.
				new Thread(new Runnable() {
					public void run() {
						CursorToolkitTwo.startWaitCursor(myPanel);
						modem.rebootMac();
						CursorToolkitTwo.stopWaitCursor(myPanel);
						JOptionPane.showMessageDialog(myPanel, "MAC address set to " + sMacAddr + " and node rebooted.\nRefresh the network to see the node under its new address.", "INFO", JOptionPane.INFORMATION_MESSAGE);
					}
				}).start();
			}
		});

		JLabel lblConfFile = PanelParts.newTitle("Configuration file", "lblConfFile");

		btnLoadConfFile = PanelParts.newButton("Load configuration file", "btnLoadConfFile");
		btnLoadConfFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens in the last approved directory; cancelling or closing the dialog returns
				// before anything is sent and leaves pathFileChooser unchanged.
				JFileChooser fcConfFile = new JFileChooser(pathFileChooser);
				if (fcConfFile.showOpenDialog(jfFrame) != JFileChooser.APPROVE_OPTION)
					return;
				File file = fcConfFile.getSelectedFile();
				// Kept only after approval, so the next chooser opens in the directory this file
				// was picked from.
				pathFileChooser = fcConfFile.getCurrentDirectory();

				// Every NAME=VALUE line goes out in one write. A missing file or a line without
				// '=' is refused without writing.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Runs on the event thread, so the window does not respond until the call returns.
				int errorCode = modem.confFileLoad(file);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// 0 means success; any other code shows the error dialog and the modem is not read
				// again.
				if (errorCode == 0)
				{
					JOptionPane.showMessageDialog(btnLoadConfFile, "Configuration file successfully loaded", "INFO", JOptionPane.INFORMATION_MESSAGE);
					// confFileLoad leaves the cache as it was, so read the node again.
					modem.refreshModemAllInfo();
				}
				else
				{
					// Only the file's name, not its path, appears in the message.
					JOptionPane.showMessageDialog(btnLoadConfFile, "Error in configuration file " + file.getName(), "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				// Runs on both paths, so after success the labels show the values read again, and
				// after an error the values they had.
				refresh(modem);
			}
		});

		GroupLayout groupLayout = new GroupLayout(this);
		// One left-aligned column 48 pixels from the edge: titles 240 wide, both value grids 420
		// wide, and a trailing gap of at least 300.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(48)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblHWInformation, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
						.addComponent(jpHWValues, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblEthernet, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
						.addComponent(jpEthValues, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblMacConfig, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblMacAddr, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tfMacAddr, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(btnSetMac))
						.addComponent(lblConfFile, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnLoadConfFile))
					.addContainerGap(300, Short.MAX_VALUE))
		);
		// Top to bottom: each title 17 pixels high, each grid at its preferred height, 18 pixels
		// between sections; the MAC label, field and button share one baseline.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(27)
					.addComponent(lblHWInformation, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(jpHWValues, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(lblEthernet, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(jpEthValues, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(lblMacConfig, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblMacAddr)
						.addComponent(tfMacAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSetMac))
					.addGap(18)
					.addComponent(lblConfFile, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnLoadConfFile)
					.addContainerGap(60, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * Adds a bold name label and a value label to the grid and returns the value label.
	 */
	private JLabel addRow(JPanel jpGrid, String sName, String sValueName)
	{
		// Two cells per call, name first, so on a two-column grid each call fills exactly one row.
		jpGrid.add(PanelParts.newLabel(sName, null));
		JLabel lblValue = PanelParts.newValue("New label", sValueName);
		jpGrid.add(lblValue);
		return lblValue;
	}

	/**
	 * Copies the modem's cached values into the labels and the MAC field. A value the node does
	 * not report shows as "Unknown".
	 */
	public void refresh(GhnModem modem)
	{
		setValue(lblHWProductValue, modem.getHWProduct());
		setValue(lblHWRevisionValue, modem.getHWRevision());
		setValue(lblSerialNumberValue, modem.getSerialNumber());
		setValue(lblAsicValue, modem.getAsic());
		setValue(lblChipsetValue, modem.getChipset());
		setValue(lblMediumValue, modem.getMedium());
		setValue(lblMIMOValue, modem.getMIMO());
		setValue(lblUpTimeValue, modem.getSystemUpTime());
		setValue(lblEthBootValue, modem.getEthBoot());

		// Getter order must match sEthRows (speed, duplex, link, mode, type, internal PHY), so
		// sEthA[4] lands in the "Interface type:" row.
		String[] sEthA = {modem.getEthASpeed(), modem.getEthADuplex(), modem.getEthALink(), modem.getEthAMode(), modem.getEthAType(), modem.getEthAInternalPhy()};
		String[] sEthB = {modem.getEthBSpeed(), modem.getEthBDuplex(), modem.getEthBLink(), modem.getEthBMode(), modem.getEthBType(), modem.getEthBInternalPhy()};
		for (int i = 0; i < sEthRows.length; i++)
		{
			setValue(lblEthAValues[i], sEthA[i]);
			setValue(lblEthBValues[i], sEthB[i]);
		}

		String sMacAddr = modem.getMacAddr();
		// The MAC field falls back to empty text rather than "Unknown"; either way the Set
		// button's format check rejects it until a MAC is typed.
		tfMacAddr.setText(PanelParts.sOrDefault(sMacAddr, ""));
	}

	private void setValue(JLabel lblValue, String sValue)
	{
		// Every label written by refresh passes through here, so the fallback text is set in one
		// place.
		lblValue.setText(PanelParts.sOrDefault(sValue, "Unknown"));
	}
}
