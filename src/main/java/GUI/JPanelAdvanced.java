package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// The node's "Advanced Config" tab: signatures only until the issue that fills this tab lands.
public class JPanelAdvanced extends JPanel
{
	public JPanelAdvanced(GhnModem modSelectedModem)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
