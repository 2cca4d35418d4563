package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// Never shown: mainWindow builds and refreshes it but adds it to no container.
public class JPanelVLANConfig extends JPanel
{
	public JPanelVLANConfig(GhnModem modSelectedModem)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
