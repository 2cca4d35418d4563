package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// Never shown: mainWindow builds and refreshes it but adds it to no container.
public class JPanelNeighborConfig extends JPanel
{
	public JPanelNeighborConfig(GhnModem modSelectedModem)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
