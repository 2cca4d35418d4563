package GUI;

import Network.GhnModem;

import javax.swing.JPanel;

// Never shown: mainWindow builds it but adds it to no container.
public class JPanelPowerMask extends JPanel
{
	public JPanelPowerMask(GhnModem modSelectedModem)
	{
	}
}
