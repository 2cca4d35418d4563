package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// The node's "IPv6 Config" tab: signatures only until the issue that fills this tab lands.
public class JPanelIpv6Config extends JPanel
{
	public JPanelIpv6Config(GhnModem modSelectedModem)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
