package GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The nodes of neighbouring G.hn networks: MAC address and network id.
 */
public class JPanelBasicNeighborNetwork extends JPanel
{
	private String[] columnNames = { "Node MAC", "Network ID" };
	private DefaultTableModel defaultjtblNeighbors = new DefaultTableModel(columnNames, 0);

	public JPanelBasicNeighborNetwork()
	{
		setLayout(new BorderLayout());
		JTable jtblNeighbors = new JTable(defaultjtblNeighbors);
		jtblNeighbors.setName("jtblNeighbors");
		// Read-only, as in the node's connections table
		jtblNeighbors.setEnabled(false);
		jtblNeighbors.setPreferredScrollableViewportSize(new Dimension(500, 200));
		add(new JScrollPane(jtblNeighbors), BorderLayout.CENTER);
	}

	/**
	 * Lists the neighbours, a table of MAC -> network id.
	 */
	public void RefreshPanel(Hashtable hNeighbors)
	{
		defaultjtblNeighbors.setRowCount(0);
		Iterator macIterator = hNeighbors.keySet().iterator();
		while (macIterator.hasNext())
		{
			String sMac = (String)macIterator.next();
			defaultjtblNeighbors.addRow(new Object[] { sMac, hNeighbors.get(sMac) });
		}
	}
}
