package GUI;

import Network.GhnModem;
import Network.marvellNet;

import java.util.Hashtable;

import javax.swing.JPanel;

// Never shown: mainWindow builds and refreshes it but adds it to no container.
public class JPanelNetworkIGMP extends JPanel
{
	public JPanelNetworkIGMP(marvellNet network, Hashtable modemSet, GhnModem modSelectedModem)
	{
	}

	public void refresh(marvellNet network, GhnModem selectedModem)
	{
	}
}
