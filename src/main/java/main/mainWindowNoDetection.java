/*
 * Builds a window with a tree panel and a placeholder panel in a split pane, plus a menu bar, a
 * toolbar and a "No G.hn bridges found" status label. The whole frame is assembled in
 * createMainWindowNoDetection and stored in the static jfFrame, which getFrame returns. The class
 * is itself a JFrame, but the window shown is that separate frame. This object is passed to the
 * tree panel, and its action and tree-selection methods have empty bodies.
 */
package main;

import GUI.JPanelNoDetection;
import GUI.JPanelTreeNoDetection;
import GUI.menuNoDetection;
import GUI.toolbarNoDetection;

import images.CustomResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Main User Interface
 *                     
 */

public class mainWindowNoDetection extends JFrame implements ActionListener, TreeSelectionListener {
	/**
	 * Static, so each later call replaces the frame that every getFrame caller sees.
	 */
	public static JFrame jfFrame = null;
	protected Container cPane = null;
	JPanelTreeNoDetection  jpNetworkTreePanelNoDetection;
	JPanelNoDetection      jpNoDetection;
	JSplitPane spSplitPane;
	menuNoDetection          mApplication;
	 
	public JFrame getFrame() {
		return jfFrame;
	}

	public Container getPanel() {
		return cPane;
	}

	public void createMainWindowNoDetection(){
		// Set up TITLE
		jfFrame = new JFrame(VerCtrl.getTitle());
		//Set up Configuration File Icon
		if(VerCtrl.fgUseCES832Icon){
			//Set up CES-832 Icon
			CustomResource ciConfig = new CustomResource(VerCtrl.sConfigure); 
			jfFrame.setIconImage(ciConfig.getImage());
		}
				    
		cPane = jfFrame.getContentPane();
		cPane.setLayout(new BorderLayout());
		JFrame.setDefaultLookAndFeelDecorated(true);
		jfFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		int width = 800;
		int height = 650;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers a fixed 800x650 frame; on a 1920x1080 screen, x=(1920-800)/2=560 and
		// y=(1080-650)/2=215, and a screen smaller than the frame gives negative offsets.
		int x = (screen.width - width ) / 2 ; // center the app
		int y = (screen.height - height) / 2;

		jfFrame.setBounds( x, y, width, height );
		jfFrame.setSize( width, height );
		jfFrame.addWindowListener( 
				new WindowAdapter() 
				{
					@Override
					public void windowClosing(WindowEvent e) 
					{
						System.exit(0);
					}
				}
		);

		JLabel lblMessage = new JLabel("No G.hn bridges found   ");
		lblMessage.setForeground(Color.BLACK);
		lblMessage.setFont(new Font("Times New Roman", Font.PLAIN, 14));

		jpNetworkTreePanelNoDetection = new JPanelTreeNoDetection(this); // Network View panel
		jpNetworkTreePanelNoDetection.setName("NetworkTreePanelNoDetection");

		jpNoDetection = new JPanelNoDetection();
		jpNoDetection.setName("NoDetection");

		spSplitPane = new JSplitPane();
		cPane.add(spSplitPane, BorderLayout.CENTER);
		spSplitPane.setLeftComponent(jpNetworkTreePanelNoDetection);

		spSplitPane.setRightComponent(jpNoDetection);
		// The same 800x650 size is used for the tree panel's minimum, the split pane's preferred
		// size and the frame's minimum, so the window cannot shrink below its starting size.
		Dimension minimumSize = new Dimension(width,height);
		jpNetworkTreePanelNoDetection.setMinimumSize(minimumSize);

		spSplitPane.setDividerLocation(150);
		spSplitPane.setPreferredSize( minimumSize );

		// A weight of 0.85 gives 85% of any extra width to the left tree panel when the window
		// grows.
		spSplitPane.setResizeWeight(0.85);

		JPanel statusPanel = new JPanel();

		statusPanel.setLayout(new BorderLayout());
		// Placing the label at EAST right-aligns it in the south status bar.
		statusPanel.add(lblMessage,BorderLayout.EAST);

		// The menu and toolbar are given jfFrame, not this object.
		mApplication = new menuNoDetection(jfFrame);
		jfFrame.setJMenuBar(mApplication.createJMenuBar());

		toolbarNoDetection tbButtons = new  toolbarNoDetection(jfFrame);
		tbButtons.addButtons();
		cPane.add(tbButtons,BorderLayout.NORTH);
		cPane.add(statusPanel, BorderLayout.SOUTH);

		jfFrame.setMinimumSize(minimumSize);
		jfFrame.setVisible(true);
	}

	/**
	 * Empty body, so action events routed here are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void valueChanged(TreeSelectionEvent arg0) {

	}

}
