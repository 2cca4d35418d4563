/*
 * Starts the desktop application. It applies the platform look and feel, and exits after a dialog
 * when the packet-capture class cannot be loaded. It then builds the main window behind a splash
 * screen, which is disposed only after initialize returns and so stays up while mainWindow is
 * created.
 */
package main;

import GUI.SplashScreen;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class InitApp{

	/**
	 * Shared static reference to the main window, null until initialize runs.
	 */
	public static mainWindow frame = null;
	
	public static void main(String[] args) {
		// Set System L&F
		try {
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		//test if jpcap is installed
		try{
			// Loading the class by name checks that the library is on the classpath without using
			// it.
			Class.forName("jpcap.JpcapCaptor");
		}
		catch (ClassNotFoundException e)
		{
			String osName = System.getProperty("os.name"); 
			if (osName.contains("Windows"))
			{
				JOptionPane.showMessageDialog(null, "Cannot find Jpcap. Please download and install WinPcap and Jpcap in computer before running!");
				System.exit(0);
			}
			else if  (osName.contains("Mac"))
			{
				JOptionPane.showMessageDialog(null, "Cannot find Jpcap. Please download and install libpcap and Jpcap in computer before running!");
				System.exit(0);
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Cannot find Jpcap. Please download and install Jpcap in computer before running!");
				System.exit(0);
			}
		}

		new InitApp(); 
	}

	public InitApp(){   

			//Show SplashScreen
			SplashScreen splash = new SplashScreen(); 
			splash.showSplash("Detecting G.hn nodes...", true);
			
			initialize(); 
			
			splash.dispose(); 
			
	}

	public void initialize(){

		frame = new mainWindow();
		frame.createMainWindow();

	}

}
