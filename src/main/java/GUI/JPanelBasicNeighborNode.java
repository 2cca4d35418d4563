/*
 * Shows two name/value rows, MAC address and domain, in a two-by-two grid; the value labels start
 * empty and are overwritten together by refresh.
 */
package GUI;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel of a node of a neighbouring G.hn network: its MAC address and domain.
 */
public class JPanelBasicNeighborNode extends JPanel
{
	private JLabel lblMacAddrValue;
	private JLabel lblDomainValue;

	public JPanelBasicNeighborNode()
	{
		// GridLayout fills cells row by row, so adding each bold name just before its value label
		// puts the name on the left and the value on the right.
		JPanel jpValues = new JPanel(new GridLayout(2, 2, 20, 10));

		JLabel lblMacAddr = new JLabel("MAC Address:");
		lblMacAddr.setFont(new Font("Tahoma", Font.BOLD, 11));
		jpValues.add(lblMacAddr);
		lblMacAddrValue = new JLabel("");
		lblMacAddrValue.setName("lblMacAddrValue");
		jpValues.add(lblMacAddrValue);

		JLabel lblDomain = new JLabel("Domain Name:");
		lblDomain.setFont(new Font("Tahoma", Font.BOLD, 11));
		jpValues.add(lblDomain);
		lblDomainValue = new JLabel("");
		lblDomainValue.setName("lblDomainValue");
		jpValues.add(lblDomainValue);

		add(jpValues);
	}

	public void refresh(String sMac, String sDomain)
	{
		lblMacAddrValue.setText(sMac);
		lblDomainValue.setText(sDomain);
	}
}
