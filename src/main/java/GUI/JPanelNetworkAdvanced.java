package GUI;

import Network.GhnModem;
import Network.marvellNet;

import java.util.Hashtable;

import javax.swing.JPanel;

// Never shown: mainWindow builds and refreshes it but adds it to no container.
public class JPanelNetworkAdvanced extends JPanel
{
	public JPanelNetworkAdvanced(marvellNet network, Hashtable modemSet, GhnModem modSelectedModem)
	{
	}

	public void refresh(marvellNet network)
	{
	}
}
