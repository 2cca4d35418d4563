package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// The node's "IPv4 Config" tab: signatures only until the issue that fills this tab lands.
public class JPanelIpConfig extends JPanel
{
	public JPanelIpConfig(GhnModem modSelectedModem)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
