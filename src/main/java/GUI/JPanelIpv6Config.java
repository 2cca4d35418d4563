/*
 * Builds the IPv6 settings panel for one modem and sends each of its three editable sections (DHCP
 * client, manual addresses, DNS) back through that modem's setters. Each Update button shows a
 * wait cursor, calls one setter, and passes the returned error code to
 * PanelParts.showUpdateResult. It then calls refresh, which rewrites every label, radio button and
 * field from the modem's getters. Components are created first, then placed row by row from the
 * cRows table into a GroupLayout. The constructor does not call refresh, so no modem values appear
 * until the owner calls it.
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * The node's "IPv6 Config" tab. Shows the SLAAC, link-local and DHCP addresses; edits the DHCP
 * client, the DNS server and the manual address set (main address, prefix, gateway and four
 * additional addresses with their prefixes). The fields hold what refresh() last read from the
 * modem, or whatever the user has typed since.
 */
public class JPanelIpv6Config extends JPanel
{
	private JLabel lblSlaacAddressValue;
	private JLabel lblSlaacPrefixValue;
	private JLabel lblLinkLocalAddressValue;
	private JLabel lblLinkLocalPrefixValue;
	private JLabel lblDhcpAddressValue;
	private JRadioButton rdbtnDhcpEnabled;
	private JRadioButton rdbtnDhcpDisabled;
	private ButtonGroup bgDhcp;
	private JTextField tfIpAddress;
	private JTextField tfPrefix;
	private JTextField tfGateway;
	/**
	 * Index i holds additional address i+1; the manual Update listener refuses a filled slot whose
	 * lower neighbour is empty, so slots are used from the first one on.
	 */
	private JTextField[] tfAddIp = new JTextField[4];
	/**
	 * The prefix of the additional address at the same index; each one must pass isInteger.check
	 * before anything is sent.
	 */
	private JTextField[] tfAddPrefix = new JTextField[4];
	private JTextField tfDns;

	public JPanelIpv6Config(GhnModem modSelectedModem)
	{
		setPreferredSize(new Dimension(900, 700));

		// Must be final so the anonymous listeners below can capture it.
		final GhnModem modem = modSelectedModem;

		//AUTOMATIC ADDRESSES
		JLabel lblIpv6Info = PanelParts.newTitle("IPv6 addresses", "lblIpv6Info");
		JLabel lblSlaacAddress = PanelParts.newLabel("SLAAC Address:", "lblSlaacAddress");
		lblSlaacAddressValue = PanelParts.newValue("New label", "lblSlaacAddressValue");
		JLabel lblSlaacPrefix = PanelParts.newLabel("SLAAC Prefix:", "lblSlaacPrefix");
		lblSlaacPrefixValue = PanelParts.newValue("New label", "lblSlaacPrefixValue");
		JLabel lblLinkLocalAddress = PanelParts.newLabel("Link-local Address:", "lblLinkLocalAddress");
		lblLinkLocalAddressValue = PanelParts.newValue("New label", "lblLinkLocalAddressValue");
		JLabel lblLinkLocalPrefix = PanelParts.newLabel("Link-local Prefix:", "lblLinkLocalPrefix");
		lblLinkLocalPrefixValue = PanelParts.newValue("New label", "lblLinkLocalPrefixValue");

		//DHCP CLIENT
		JLabel lblDhcpConfig = PanelParts.newTitle("DHCP client configuration", "lblDhcpConfig");
		JLabel lblDhcp = PanelParts.newLabel("DHCP client:", "lblDhcp");

		bgDhcp = new ButtonGroup();
		rdbtnDhcpEnabled = PanelParts.newRadioButton("Enabled", "rdbtnDhcpEnabled", bgDhcp);
		rdbtnDhcpDisabled = PanelParts.newRadioButton("Disabled", "rdbtnDhcpDisabled", bgDhcp);

		JLabel lblDhcpAddress = PanelParts.newLabel("DHCP Address:", "lblDhcpAddress");
		lblDhcpAddressValue = PanelParts.newValue("New label", "lblDhcpAddressValue");

		JButton btnUpdateDhcp = PanelParts.newButton("Update", "btnUpdateDhcp");
		btnUpdateDhcp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Only the Enabled button is read: if it is selected "YES" is sent, and anything
				// else, including no selection at all, sends "NO".
				int errorCode = modem.setDhcpIpv6Config(rdbtnDhcpEnabled.isSelected() ? "YES" : "NO");
				PanelParts.showUpdateResult(rdbtnDhcpEnabled, errorCode, "DHCP client configuration successfully updated", modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// refresh rewrites every field of the panel, so values typed in the manual or DNS
				// sections but not yet sent are replaced by the modem's values after this update.
				refresh(modem);
			}
		});

		//MANUAL ADDRESSES
		JLabel lblManualConfig = PanelParts.newTitle("Manual IP configuration", "lblManualConfig");
		JLabel lblIpAddress = PanelParts.newLabel("IP Address:", "lblIpAddress");
		tfIpAddress = PanelParts.newField("tfIpAddress", 20);
		JLabel lblPrefix = PanelParts.newLabel("Prefix:", "lblPrefix");
		tfPrefix = PanelParts.newField("tfPrefix", 20);
		JLabel lblGateway = PanelParts.newLabel("Default Gateway:", "lblGateway");
		tfGateway = PanelParts.newField("tfGateway", 20);
		JLabel[] lblAddIp = new JLabel[4];
		JLabel[] lblAddPrefix = new JLabel[4];
		for (int i = 0; i < 4; i++)
		{
			lblAddIp[i] = PanelParts.newLabel("Additional IP Address " + (i + 1) + ":", "lblAddIp" + (i + 1));
			tfAddIp[i] = PanelParts.newField("tfAddIp" + (i + 1), 20);
			lblAddPrefix[i] = PanelParts.newLabel("Prefix " + (i + 1) + ":", "lblAddPrefix" + (i + 1));
			tfAddPrefix[i] = PanelParts.newField("tfAddPrefix" + (i + 1), 20);
		}

		JButton btnUpdateIp = PanelParts.newButton("Update", "btnUpdateIp");
		btnUpdateIp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// setManualIpv6 takes the filled additional addresses first and the empty ones
				// after them, and every prefix is a number; any other input is refused here.
				boolean bOk = isInteger.check(tfPrefix.getText());
				for (int i = 0; i < 4; i++)
				{
					// Every additional prefix is checked, even one beside an empty address, so a
					// blank slot's prefix must also pass isInteger.check.
					bOk = bOk && isInteger.check(tfAddPrefix[i].getText());
					// Finds a gap in the additional addresses: with slots 1 and 3 filled and slot
					// 2 empty, the pass at i = 2 sees tfAddIp[1] empty and tfAddIp[2] filled, and
					// refuses; empty trailing slots pass.
					if (i > 0 && tfAddIp[i - 1].getText().isEmpty() && !tfAddIp[i].getText().isEmpty())
						bOk = false;
				}
				if (bOk)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The order is the four additional addresses, the main address, the gateway,
					// the four additional prefixes, then the main prefix; all are strings, so the
					// compiler cannot catch a swap.
					int errorCode = modem.setManualIpv6(tfAddIp[0].getText(), tfAddIp[1].getText(), tfAddIp[2].getText(), tfAddIp[3].getText(),
							tfIpAddress.getText(), tfGateway.getText(),
							tfAddPrefix[0].getText(), tfAddPrefix[1].getText(), tfAddPrefix[2].getText(), tfAddPrefix[3].getText(),
							tfPrefix.getText());
					PanelParts.showUpdateResult(tfIpAddress, errorCode, "IP configuration successfully updated", modem);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					refresh(modem);
				}
				else
				{
					// The typed values stay in the fields so they can be corrected.
					JOptionPane.showMessageDialog(tfIpAddress, "Prefixes must be numbers and additional addresses must be filled from the first one on", "ERROR", JOptionPane.ERROR_MESSAGE);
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
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The DNS text is sent exactly as typed, with no local check.
				int errorCode = modem.setDnsIpv6Address(tfDns.getText());
				PanelParts.showUpdateResult(tfDns, errorCode, "DNS server successfully updated", modem);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				refresh(modem);
			}
		});

		// One row per label, its value or field in the next column; the radio buttons share a row
		// and each Update button sits on its section's last row.
		JComponent[][] cRows = {
			{lblIpv6Info},
			{lblSlaacAddress, lblSlaacAddressValue}, {lblSlaacPrefix, lblSlaacPrefixValue},
			{lblLinkLocalAddress, lblLinkLocalAddressValue}, {lblLinkLocalPrefix, lblLinkLocalPrefixValue},
			{lblDhcpConfig},
			{lblDhcpAddress, lblDhcpAddressValue},
			{lblDhcp, rdbtnDhcpEnabled, rdbtnDhcpDisabled, btnUpdateDhcp},
			{lblManualConfig},
			{lblIpAddress, tfIpAddress}, {lblPrefix, tfPrefix}, {lblGateway, tfGateway},
			{lblAddIp[0], tfAddIp[0]}, {lblAddPrefix[0], tfAddPrefix[0]}, {lblAddIp[1], tfAddIp[1]}, {lblAddPrefix[1], tfAddPrefix[1]},
			{lblAddIp[2], tfAddIp[2]}, {lblAddPrefix[2], tfAddPrefix[2]}, {lblAddIp[3], tfAddIp[3]}, {lblAddPrefix[3], tfAddPrefix[3], btnUpdateIp},
			{lblDnsConfig},
			{lblDns, tfDns, btnUpdateDns}
		};

		// Every component in cRows must be added to both the horizontal and the vertical groups;
		// the loop does both for each row, and GroupLayout fails at layout time for a component
		// missing from either.
		GroupLayout groupLayout = new GroupLayout(this);
		GroupLayout.ParallelGroup pgColumns = groupLayout.createParallelGroup(Alignment.LEADING);
		// Rows stack top to bottom in cRows order after a 20-pixel top margin; pgColumns collects
		// each row's horizontal sequence, all left-aligned in one column.
		GroupLayout.SequentialGroup sgRows = groupLayout.createSequentialGroup().addGap(20);
		for (JComponent[] cRow : cRows)
		{
			GroupLayout.ParallelGroup pgRow = groupLayout.createParallelGroup(Alignment.BASELINE);
			// A one-component row is a section title: 237 wide and 17 high, with 14 pixels above
			// it instead of the related gap used between ordinary rows.
			if (cRow.length == 1)
			{
				// A section header
				pgColumns.addComponent(cRow[0], GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE);
				sgRows.addGap(14).addComponent(cRow[0], GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE);
			}
			else
			{
				// The caption is fixed at 170 wide so every value column starts at the same x,
				// followed by the look-and-feel's related gap.
				GroupLayout.SequentialGroup sgRow = groupLayout.createSequentialGroup()
						.addComponent(cRow[0], GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED);
				for (int i = 1; i < cRow.length; i++)
				{
					// Buttons get an 18-pixel gap and width 92, radio buttons their natural width
					// plus 10 after each, anything else width 280; the DHCP row is 170, gap,
					// Enabled, 10, Disabled, 10, 18, 92.
					if (cRow[i] instanceof JButton)
						sgRow.addGap(18).addComponent(cRow[i], GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE);
					else if (cRow[i] instanceof JRadioButton)
						sgRow.addComponent(cRow[i]).addGap(10);
					else
						sgRow.addComponent(cRow[i], GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE);
					// Vertically the whole row, caption included, shares one baseline group, so
					// captions, fields and buttons line up on their text.
					pgRow.addComponent(cRow[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
				}
				pgColumns.addGroup(sgRow);
				pgRow.addComponent(cRow[0]);
				sgRows.addPreferredGap(ComponentPlacement.RELATED).addGroup(pgRow);
			}
		}
		// At least 40 pixels below the DNS row; the gap may grow, so any extra height goes to the
		// bottom.
		sgRows.addContainerGap(40, Short.MAX_VALUE);

		// A 56-pixel left margin, then the column, then a right gap of at least 200.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(56)
					.addGroup(pgColumns)
					.addContainerGap(200, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(sgRows)
		);
		setLayout(groupLayout);
	}

	/**
	 * Copies the modem's cached IPv6 values into the labels, radio buttons and fields. A missing
	 * value shows as "Unknown" in a label and as an empty field. Unsaved edits are lost.
	 */
	public void refresh(GhnModem modem)
	{
		lblSlaacAddressValue.setText(PanelParts.sOrDefault(modem.getIpv6SlaacAddress(), "Unknown"));
		lblSlaacPrefixValue.setText(PanelParts.sOrDefault(modem.getIpv6SlaacPrefix(), "Unknown"));
		lblLinkLocalAddressValue.setText(PanelParts.sOrDefault(modem.getLocalIpv6Address(), "Unknown"));
		lblLinkLocalPrefixValue.setText(PanelParts.sOrDefault(modem.getLocalIpv6Prefix(), "Unknown"));
		lblDhcpAddressValue.setText(PanelParts.sOrDefault(modem.getDHCPIpv6ClientAddress(), "Unknown"));

		// Any status other than "YES" shows as Disabled. setSelected fires no ActionEvent.
		String sDhcp = modem.getDHCPIpv6ClientStatus();
		if (sDhcp != null && sDhcp.equals("YES"))
			rdbtnDhcpEnabled.setSelected(true);
		else
			rdbtnDhcpDisabled.setSelected(true);

		tfIpAddress.setText(PanelParts.sOrDefault(modem.getIpv6Address(), ""));
		tfPrefix.setText(PanelParts.sOrDefault(modem.getIpv6Prefix(), ""));
		tfGateway.setText(PanelParts.sOrDefault(modem.getGWIpv6Address(), ""));

		// Both come as four-entry comma lists; an empty entry is a free slot.
		String[] sAddIp = PanelParts.sOrDefault(modem.getManualIpv6Address(), "").split(",", -1);
		String[] sAddPrefix = PanelParts.sOrDefault(modem.getManualIpv6Prefix(), "").split(",", -1);
		for (int i = 0; i < 4; i++)
		{
			tfAddIp[i].setText(i < sAddIp.length ? sAddIp[i] : "");
			tfAddPrefix[i].setText(i < sAddPrefix.length ? sAddPrefix[i] : "");
		}

		tfDns.setText(PanelParts.sOrDefault(modem.getDnsIpv6Address(), ""));
	}
}
