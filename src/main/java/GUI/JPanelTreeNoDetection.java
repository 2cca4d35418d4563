/*
 * Shows a fixed tree with an "ALL NIC" root and a single "No G.hn Network" child, and forwards
 * selection changes to the mainWindowNoDetection frame. It offers the same getTree and
 * getSelectedTreeItem accessors as JPanelTree, but it has no popup menus and no modem data.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import main.mainWindowNoDetection;

public class JPanelTreeNoDetection extends JPanel
	implements ActionListener
{
	JTree		tree;

	public JPanelTreeNoDetection(final mainWindowNoDetection frame)
	{
		setPreferredSize(new Dimension(300,373));
		setLayout(new BorderLayout(0,0));
    
		DefaultMutableTreeNode	MyPC = new DefaultMutableTreeNode("ALL NIC");
		DefaultMutableTreeNode	MyNetwork = new DefaultMutableTreeNode("No G.hn Network");

    	MyPC.add(MyNetwork);  
                                    
    	//put your panel into a tree
    	tree = new JTree(MyPC);
    	//allow JTree to display tooltip text
    	ToolTipManager.sharedInstance().registerComponent(tree);
    	tree.setEditable(false);
    	tree.setPreferredSize(new Dimension(100, 16));
    	tree.addTreeSelectionListener(frame);
    	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	tree.expandRow(1);

		tree.setName("TreeNetwork");

    	JScrollPane treeView = new JScrollPane(tree);

    	treeView.setPreferredSize(new Dimension(100,324));
    	add(treeView,BorderLayout.CENTER);
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * Returns the selected node's label, or null when nothing is selected.
	 */
	public String getSelectedTreeItem()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

		if (node == null)
		return null;

		Object nodeInfo = node.getUserObject();

		return nodeInfo.toString();
	}

	/**
	 * Required by ActionListener, but nothing in this class registers the panel as a listener, and
	 * the body does nothing.
	 */
	public void actionPerformed (ActionEvent event) 
	{		
		;
	}

}
