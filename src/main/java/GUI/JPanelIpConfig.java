/*
 * Builds a tab of three independent sections, DHCP client on or off, a static IPv4 set of seven
 * fields and one DNS server, each with an Update button that writes its group to the modem and
 * then calls refresh. Both address sections check their text with bIsIpv4 before sending anything;
 * the DHCP section sends YES when Enabled is selected and NO otherwise. refresh overwrites every
 * control from the modem, including text not yet sent. The layout builds column and row groups
 * once and lets a loop append the seven static rows to them.
 */
package GUI;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * The node's "IPv4 Config" tab: DHCP client, static address set (address, netmask, gateway and two
 * additional addresses with their netmasks) and DNS server. The fields hold what refresh() last
 * read from the modem, or whatever the user has typed since.
 */
public class JPanelIpConfig extends JPanel
{
	private JRadioButton rdbtnDhcpEnabled;
	private JRadioButton rdbtnDhcpDisabled;
	private ButtonGroup bgDhcp;
	private JTextField tfIpAddress;
	private JTextField tfNetmask;
	private JTextField tfGateway;
	private JTextField tfAddIp1;
	private JTextField tfAddNetmask1;
	private JTextField tfAddIp2;
	private JTextField tfAddNetmask2;
	private JTextField tfDns;

	public JPanelIpConfig(GhnModem modSelectedModem)
	{
		setPreferredSize(new Dimension(900, 700));

		// Must be final so the anonymous listeners below can capture it.
		final GhnModem modem = modSelectedModem;

		//DHCP CLIENT
		JLabel lblDhcpConfig = PanelParts.newTitle("DHCP client configuration", "lblDhcpConfig");
		JLabel lblDhcp = PanelParts.newLabel("DHCP client:", "lblDhcp");

		bgDhcp = new ButtonGroup();
		rdbtnDhcpEnabled = PanelParts.newRadioButton("Enabled", "rdbtnDhcpEnabled", bgDhcp);
		rdbtnDhcpDisabled = PanelParts.newRadioButton("Disabled", "rdbtnDhcpDisabled", bgDhcp);

		JButton btnUpdateDhcp = PanelParts.newButton("Update", "btnUpdateDhcp");
		btnUpdateDhcp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Sends "NO" whenever Enabled is not selected, including when neither radio button
				// is selected.
				int errorCode = modem.setDhcpIpv4Config(rdbtnDhcpEnabled.isSelected() ? "YES" : "NO");
				// The wait cursor covers the write and the result dialog; refresh runs whatever
				// the error code.
				PanelParts.showUpdateResult(rdbtnDhcpEnabled, errorCode, "DHCP client configuration successfully updated", modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				refresh(modem);
			}
		});

		//STATIC ADDRESS
		JLabel lblStaticConfig = PanelParts.newTitle("Static IP configuration", "lblStaticConfig");

		JLabel lblIpAddress = PanelParts.newLabel("IP Address:", "lblIpAddress");
		tfIpAddress = PanelParts.newField("tfIpAddress", 20);
		JLabel lblNetmask = PanelParts.newLabel("Netmask:", "lblNetmask");
		tfNetmask = PanelParts.newField("tfNetmask", 20);
		JLabel lblGateway = PanelParts.newLabel("Default Gateway:", "lblGateway");
		tfGateway = PanelParts.newField("tfGateway", 20);
		JLabel lblAddIp1 = PanelParts.newLabel("Additional IP Address 1:", "lblAddIp1");
		tfAddIp1 = PanelParts.newField("tfAddIp1", 20);
		JLabel lblAddNetmask1 = PanelParts.newLabel("Additional Netmask 1:", "lblAddNetmask1");
		tfAddNetmask1 = PanelParts.newField("tfAddNetmask1", 20);
		JLabel lblAddIp2 = PanelParts.newLabel("Additional IP Address 2:", "lblAddIp2");
		tfAddIp2 = PanelParts.newField("tfAddIp2", 20);
		JLabel lblAddNetmask2 = PanelParts.newLabel("Additional Netmask 2:", "lblAddNetmask2");
		tfAddNetmask2 = PanelParts.newField("tfAddNetmask2", 20);

		JButton btnUpdateIp = PanelParts.newButton("Update", "btnUpdateIp");
		btnUpdateIp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Nothing is sent unless every field holds a dotted IPv4 address; only the
				// additional addresses and netmasks may be left empty.
				if (bIsIpv4(tfIpAddress.getText(), false) && bIsIpv4(tfNetmask.getText(), false) && bIsIpv4(tfGateway.getText(), false)
						&& bIsIpv4(tfAddIp1.getText(), true) && bIsIpv4(tfAddNetmask1.getText(), true)
						&& bIsIpv4(tfAddIp2.getText(), true) && bIsIpv4(tfAddNetmask2.getText(), true))
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Argument order differs from screen order: both additional addresses come
					// before both additional netmasks.
					int errorCode = modem.setIpConfigFixed(tfIpAddress.getText(), tfNetmask.getText(), tfGateway.getText(),
							tfAddIp1.getText(), tfAddIp2.getText(), tfAddNetmask1.getText(), tfAddNetmask2.getText());
					PanelParts.showUpdateResult(tfIpAddress, errorCode, "IP configuration successfully updated", modem);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// refresh runs after a failed write too, so the typed values are replaced by
					// the modem's, unlike the validation-failure branch.
					refresh(modem);
				}
				else
				{
					// The typed values stay in the fields so they can be corrected.
					JOptionPane.showMessageDialog(tfIpAddress, "Malformed IPv4 address or netmask", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		//DNS
		JLabel lblDnsConfig = PanelParts.newTitle("DNS configuration", "lblDnsConfig");
		JLabel lblDns = PanelParts.newLabel("DNS Server:", "lblDns");
		tfDns = PanelParts.newField("tfDns", 20);

		JButton btnUpdateDns = PanelParts.newButton("Update", "btnUpdateDns");
		btnUpdateDns.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// DNS may not be left empty, unlike the additional addresses.
				if (bIsIpv4(tfDns.getText(), false))
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					int errorCode = modem.setDnsIpv4Address(tfDns.getText());
					PanelParts.showUpdateResult(tfDns, errorCode, "DNS server successfully updated", modem);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					refresh(modem);
				}
				else
				{
					JOptionPane.showMessageDialog(tfDns, "Malformed IPv4 address", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Parallel arrays: index i is one static row in screen order, and the layout loop relies
		// on both having the same length.
		JLabel[] lblFields = {lblIpAddress, lblNetmask, lblGateway, lblAddIp1, lblAddNetmask1, lblAddIp2, lblAddNetmask2};
		JTextField[] tfFields = {tfIpAddress, tfNetmask, tfGateway, tfAddIp1, tfAddNetmask1, tfAddIp2, tfAddNetmask2};

		// Labels in one column, fields in the next, each Update button to the right of its section's
		// last row.
		GroupLayout groupLayout = new GroupLayout(this);
		// pgLabels and pgFields start with the DHCP and DNS rows and the loop appends the seven
		// static rows, so all labels share one column width and all fields another.
		GroupLayout.ParallelGroup pgLabels = groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(lblDhcp, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
				.addComponent(lblDns, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE);
		GroupLayout.ParallelGroup pgFields = groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(rdbtnDhcpEnabled)
					.addGap(10)
					.addComponent(rdbtnDhcpDisabled))
				.addComponent(tfDns, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE);
		// sgRows is the whole vertical axis and is built in screen order, DHCP, then the static
		// rows from the loop, then DNS, because a sequential group places its members in the order
		// added.
		GroupLayout.SequentialGroup sgRows = groupLayout.createSequentialGroup()
				.addGap(27)
				.addComponent(lblDhcpConfig, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(lblDhcp)
					.addComponent(rdbtnDhcpEnabled)
					.addComponent(rdbtnDhcpDisabled)
					.addComponent(btnUpdateDhcp))
				.addGap(24)
				.addComponent(lblStaticConfig, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED);
		for (int i = 0; i < tfFields.length; i++)
		{
			pgLabels.addComponent(lblFields[i], GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE);
			pgFields.addComponent(tfFields[i], GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE);
			GroupLayout.ParallelGroup pgRow = groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(lblFields[i])
					.addComponent(tfFields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
			// Only the last static row, Additional Netmask 2, gets btnUpdateIp, so the button
			// lines up with that row's baseline.
			if (i == tfFields.length - 1)
				pgRow.addComponent(btnUpdateIp);
			sgRows.addGroup(pgRow).addPreferredGap(ComponentPlacement.RELATED);
		}
		sgRows.addGap(24)
				.addComponent(lblDnsConfig, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
					.addComponent(lblDns)
					.addComponent(tfDns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(btnUpdateDns))
				.addContainerGap(100, Short.MAX_VALUE);

		// Titles are 237 pixels wide; below them labels, fields and the three Update buttons form
		// three columns, the buttons 92 wide and 18 pixels right of the fields.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(56)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblDhcpConfig, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblStaticConfig, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblDnsConfig, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(pgLabels)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(pgFields)
							.addGap(18)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(btnUpdateDhcp, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnUpdateIp, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnUpdateDns, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(300, Short.MAX_VALUE))
		);
		// GroupLayout needs every component in both axes; the shared groups built above place each
		// one once vertically and once horizontally.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(sgRows)
		);
		setLayout(groupLayout);
	}

	/**
	 * True for four dot-separated decimal numbers from 0 to 255, each of 1 to 3 digits; an empty
	 * text passes only when bEmptyAllowed is set.
	 */
	private static boolean bIsIpv4(String sAddress, boolean bEmptyAllowed)
	{
		// No trim: a text of spaces is not empty and then fails the digit check.
		if (sAddress.isEmpty())
			return bEmptyAllowed;
		// Limit -1 keeps trailing empty parts, so "1.2.3.4." gives five parts and is refused;
		// without it the trailing empty part would be dropped and four valid parts would pass.
		String[] sParts = sAddress.split("\\.", -1);
		if (sParts.length != 4)
			return false;
		for (String sPart : sParts)
		{
			if (!sPart.matches("[0-9]{1,3}") || Integer.parseInt(sPart) > 255)
				return false;
		}
		return true;
	}

	/**
	 * Copies the modem's cached IPv4 values into the radio buttons and fields; a missing value
	 * shows as an empty field. Unsaved edits are lost.
	 */
	public void refresh(GhnModem modem)
	{
		// Any status other than "YES" shows as Disabled. setSelected fires no ActionEvent.
		String sDhcp = modem.getDHCPIpv4ClientStatus();
		// equals is case-sensitive, so "yes" shows as Disabled.
		if (sDhcp != null && sDhcp.equals("YES"))
			rdbtnDhcpEnabled.setSelected(true);
		else
			rdbtnDhcpDisabled.setSelected(true);

		tfIpAddress.setText(PanelParts.sOrDefault(modem.getIpv4Address(), ""));
		tfNetmask.setText(PanelParts.sOrDefault(modem.getSubnetMask(), ""));
		tfGateway.setText(PanelParts.sOrDefault(modem.getdefaultGw(), ""));

		// The additional addresses and netmasks come as "first,second" lists.
		String[] sAddIp = PanelParts.sOrDefault(modem.getIpv4AddressAdd(), "").split(",", -1);
		String[] sAddNetmask = PanelParts.sOrDefault(modem.getSubnetMaskAdd(), "").split(",", -1);
		tfAddIp1.setText(sAddIp[0]);
		tfAddIp2.setText(sAddIp.length > 1 ? sAddIp[1] : "");
		tfAddNetmask1.setText(sAddNetmask[0]);
		tfAddNetmask2.setText(sAddNetmask.length > 1 ? sAddNetmask[1] : "");

		tfDns.setText(PanelParts.sOrDefault(modem.getDnsIpv4Address(), ""));
	}
}
