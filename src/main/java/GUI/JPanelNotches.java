package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// The node's "Notches" tab: signatures only until the issue that fills this tab lands.
public class JPanelNotches extends JPanel
{
	public JPanelNotches(GhnModem modSelectedModem)
	{
	}

	public void RefreshPanel(GhnModem selectedModem)
	{
	}
}
