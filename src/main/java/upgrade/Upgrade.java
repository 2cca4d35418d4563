/*
 * Swing panel that shows a modem's G.hn firmware version and customer ID, plus its WiFi version
 * when the modem reports WiFi support. It has buttons to upgrade firmware, reset to factory
 * defaults and reboot. The Upgrade handler validates a chosen file and maps the name embedded in
 * it to an upgrade index. It then either passes the extracted raw file to the modem's firmware
 * upgrade, or runs a WiFi upgrade on a background thread that marks the modem busy, waits for its
 * info to reload and calls refresh. refresh writes labels created in the constructor, so it can
 * only run on a constructed panel.
 */
package upgrade;

import GUI.CursorToolkitTwo;

import Network.GhnModem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;

import main.InitApp;

import wifi.WifiLib;

public class Upgrade extends JPanel {
	/**
	 * Owner of the WiFi progress dialog; its root pane also gets the wait cursor during a WiFi
	 * upgrade.
	 */
	JFrame frame;
	JPanel ghnpanel;

	JPanel wifipanel;
	JButton btnUpgrade;
	JLabel lblWifiver;
	JLabel lblGhnver;
	JLabel lblCusid;
	/**
	 * Directory the file chooser opens in. It starts at the working directory and moves to the
	 * last browsed directory after each approved selection, so the next upgrade reopens there.
	 */
	private File path;
	private JButton btnResetToFactory;
	private JButton btnReboot;


	public Upgrade(final JFrame inputframe, final GhnModem modem, final boolean fgAllowGhnFlashUpg) {
		 frame = inputframe;
		 this.setPreferredSize(new Dimension(700, 600));

		 path = new File(".");

		 ghnpanel = new JPanel();

		 btnUpgrade = new JButton("Upgrade");

		 wifipanel = new JPanel();
		 // The WiFi row is hidden for modems without WiFi support; refresh likewise leaves the
		 // WiFi label untouched for them.
		 if(modem.fgSupportWifi() == true)
			 wifipanel.setVisible(true);
		 else
			 wifipanel.setVisible(false);
		 lblWifiver = new JLabel("WiFiVer");
		 JLabel lblWifiVersion = new JLabel("WiFi Version:");
		 GroupLayout gl_wifipanel = new GroupLayout(wifipanel);
		 gl_wifipanel.setHorizontalGroup(
		 	gl_wifipanel.createParallelGroup(Alignment.LEADING)
		 		.addGroup(gl_wifipanel.createSequentialGroup()
		 			.addContainerGap()
		 			.addComponent(lblWifiVersion)
		 			.addGap(18)
		 			.addComponent(lblWifiver)
		 			.addContainerGap(296, Short.MAX_VALUE))
		 );
		 gl_wifipanel.setVerticalGroup(
		 	gl_wifipanel.createParallelGroup(Alignment.LEADING)
		 		.addGroup(gl_wifipanel.createSequentialGroup()
		 			.addContainerGap()
		 			.addGroup(gl_wifipanel.createParallelGroup(Alignment.BASELINE)
		 				.addComponent(lblWifiVersion)
		 				.addComponent(lblWifiver))
		 			.addContainerGap(17, Short.MAX_VALUE))
		 );
		 wifipanel.setLayout(gl_wifipanel);

		 btnUpgrade.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent arg0) {
	        		// For externally managed modems the handler stops here, before any file is
	        		// chosen.
	        		if(modem.getUpgradeExternalManaged().equals("YES") == true)
	        		{
	                	  JOptionPane.showMessageDialog(btnUpgrade, "Upgrade operation is only available using TR069", "INFO", JOptionPane.INFORMATION_MESSAGE);
	                	  return;
	                  }

	                  int iSelectedIndex = -1;

	                  JFileChooser fcFile = new JFileChooser(path);
	                  int returnVal = fcFile.showOpenDialog(btnUpgrade);

	                  if (returnVal == JFileChooser.APPROVE_OPTION) {
	                     final File file = fcFile.getSelectedFile();
	                     path = fcFile.getCurrentDirectory();
	        			 if(file.exists() == false)
	        			 {
	                 		 JOptionPane.showMessageDialog(btnUpgrade, "The file doesn't exist!", "Error", JOptionPane.ERROR_MESSAGE);
	                 		 return;
	        			 }

	        			 // Files shorter than 128 bytes are rejected before anything is read from
	        			 // them.
	        			 if(file.length() < 128)
	        			 {
	        				 JOptionPane.showMessageDialog(btnUpgrade, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
	        			 }

	        			 // The model read here is only checked against the modem on the G.hn path,
	        			 // through iChkUpgFileModel.
	        			 String sModel = WifiLib.getRawFileModel(file);
	        			 if(sModel == null)
	        			 {
	        				 JOptionPane.showMessageDialog(btnUpgrade, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
	        			 }

	        			 String sRawFileName = null;
						try {
							sRawFileName = WifiLib.getRawFileName(file);
						} catch (IOException e) {
							e.printStackTrace();
	        				 JOptionPane.showMessageDialog(btnUpgrade, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
						}

	        			 // ghn os update(0) ghn firmware(1) ghn flash(6)
	        			 if(sRawFileName == null || sRawFileName.length() > 15)
	        			 {
	        				 JOptionPane.showMessageDialog(null, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
	        			 }
	        			 // The embedded name decides iSelectedIndex. ghnflash is accepted only
	        			 // when the constructor flag allows it. The values -100 and -101 are
	        			 // internal markers that route control to the WiFi branch below, not
	        			 // indices passed to fwUpgrade.
	        			 if(sRawFileName.equals("ghnflash") == true)
	        			 {
	        		        if(fgAllowGhnFlashUpg == true) {
	        		            iSelectedIndex = 6;
	        		        } else {
	                            JOptionPane.showMessageDialog(btnUpgrade, "It's not allow to upgrade flash remotely.\nAs it may lose G.hn connection.", "Error", JOptionPane.ERROR_MESSAGE);
	                            return;
	        		        }
	        			 } else if(sRawFileName.equals("ghnfirmware") == true) {
	        				 iSelectedIndex = 1;
	        			 } else if(sRawFileName.equals("ghnosup") == true
	        					 || sRawFileName.equals("eposup") == true) {
	        				 iSelectedIndex = 0;
	        			 } else if(sRawFileName.equals("wifi.bgn") == true
	        					 || sRawFileName.equals("wifiboot.n") == true) {
		        			 // This check blocks WiFi images on modems without WiFi support,
		        			 // independently of whether the WiFi row is visible.
		        			 if(modem.fgSupportWifi() == true)
		        			 {
		        				 // continue
		        			 } else {
		        				 JOptionPane.showMessageDialog(btnUpgrade, "No WiFi module installed.", "Error", JOptionPane.ERROR_MESSAGE);
		        				 return;
		        			 }

		        			 if(sRawFileName.equals("wifi.bgn") == true)
		        				 iSelectedIndex = -100;
		        			 else
		        				 iSelectedIndex = -101;
	        			 } else {
	        				 JOptionPane.showMessageDialog(btnUpgrade, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
	        			 }

	                     // WiFi upgrades run on a new thread, so the click handler returns while
	                     // the dialog and wait cursor show progress.
	                     if(iSelectedIndex == -100 || iSelectedIndex == -101)
	                     {
	                    	 final byte[] pbWifiEthMac = modem.getWifiEthMac();
	                    	 // The device list is read now; the thread later indexes it with the
	                    	 // modem's interface position.
	                    	 final NetworkInterface[] nics = JpcapCaptor.getDeviceList();
							 boolean fgUpgBoot = true;
							 // wifiboot.n (-101) is the boot upgrade and wifi.bgn (-100) is not;
							 // this flag picks both the dialog title and the type passed to
							 // iUpgrade.
							 if(iSelectedIndex == -101)
								 fgUpgBoot = true;
							 else
								 fgUpgBoot = false;


							 // The anonymous Runnable needs a final copy of the flag.
							 final boolean fgUpgBoot2 = fgUpgBoot;
							 final JDialog progressdialog;

							 if(fgUpgBoot == true)
								 progressdialog = new JDialog(frame, "WiFi Upgrade. It takes about 30 seconds.");
							 else
								 progressdialog = new JDialog(frame, "WiFi Upgrade. It takes about 90 seconds.");

 					    	 JPanel panel = new JPanel(new BorderLayout());
 					         JProgressBar progress = new JProgressBar();
 					         progress.setIndeterminate(true);
 					         panel.add(progress);
 					         progressdialog.setContentPane(panel);
 					         progressdialog.setSize(300, 60);
 					         progressdialog.setAlwaysOnTop(true);
 					         // Closing is ignored so the dialog stays until the thread disposes
 					         // it.
 					         progressdialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
 					         progressdialog.setResizable(false);

 					         Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
 					         // Centers the 300x60 dialog; on a 1920x1080 screen x = (1920-300)/2 =
 					         // 810 and y = (1080-60)/2 = 510.
 					         int x = (screen.width - 300) / 2;
 					         int y = (screen.height - 60) / 2;
 					         progressdialog.setLocation(x, y);

 					         Thread t = new Thread(new Runnable()
 					         {
 					            public void run()
 					            {
									 // iType is 0 for the boot image and 1 for wifi.bgn.
									 int iType = 0;
									 if(fgUpgBoot2 == true)
										 iType = 0;
									 else
										 iType = 1;

	 								 // The busy flag must be accepted before anything else
	 								 // happens; if it is refused, no cursor, dialog or upgrade is
	 								 // started.
	 								 if(modem.setWifiStatus("UPGRADE_BUSY=\"1\"") != 0)
	 								 {
	                					  JOptionPane.showMessageDialog(btnUpgrade, "Failed to update WiFi firmware.", "Error", JOptionPane.ERROR_MESSAGE);
	                					  return;
									 }

	 								 CursorToolkitTwo.startWaitCursor(frame.getRootPane());

	 								 progressdialog.setVisible(true);

	 								 //Update_WiFi
									 int iRet = WifiLib.iUpgrade(nics[modem.getNicIf()], pbWifiEthMac, iType, file.getPath());

	 								// The busy flag and cursor are reset as soon as iUpgrade
	 								// returns, whatever its result. The wait cursor is then shown
	 								// again for the reload wait below.
	 								CursorToolkitTwo.stopWaitCursor(frame.getRootPane());
	 								modem.setWifiStatus("UPGRADE_BUSY=\"0\"");
	 								CursorToolkitTwo.startWaitCursor(frame.getRootPane());

									 // Retries once a second, at most 40 times, and the dialog
									 // stays up until the modem info reloads or the tries run out.
									 for(int r = 0; r < 40 && modem.refreshModemAllInfo() != 0; r++) {
										 try {
											 Thread.sleep(1000);
										 } catch (InterruptedException e) {
											 e.printStackTrace();
										 }
									 }
									 // The labels are refreshed even if all 40 reload attempts
									 // failed.
									 refresh(modem);

	 								 progressdialog.dispose();
	 								CursorToolkitTwo.stopWaitCursor(frame.getRootPane());

									 // The result of iUpgrade is reported only after the reload
									 // wait; only success calls updateAllPanels.
									 if(iRet == 0) {
										 JOptionPane.showMessageDialog(null, "WiFi firmware successfully updated.", "INFO", JOptionPane.INFORMATION_MESSAGE);
										 InitApp.frame.updateAllPanels();
									 } else
										 JOptionPane.showMessageDialog(null, "Failed to update WiFi firmware.", "Error", JOptionPane.ERROR_MESSAGE);

 					            }
 					         });
 					         t.start();



	                     }
	                     else
	                     {
							 int iRet;
		        			 // A negative result aborts, a positive one asks the user to confirm,
		        			 // and zero continues straight to the upgrade.
		        			 if((iRet=modem.iChkUpgFileModel(sModel)) < 0)
		        			 {
	                 		 JOptionPane.showMessageDialog(btnUpgrade, "Upgrade firmware does not work for this device, abort !", "ERROR",
	                    			 JOptionPane.ERROR_MESSAGE);
	                 		 return;
		        			 }
		        			 else if(iRet > 0)
		        			 {
			        			 // The upgrade firmware runs on different frequency band
	                 		 int i = -1;
                 			 i = JOptionPane.showConfirmDialog(btnUpgrade,"Upgrade firmware will run on different frequency bands, continue to overwrite ?", "WARNING", JOptionPane.OK_CANCEL_OPTION);
                    		 // Only an explicit OK continues to the upgrade; Cancel or closing the
                    		 // dialog aborts.
                    		 if ( i != JOptionPane.OK_OPTION)
	    					 {
	    				 		return;
	    					 }
		        			 }

	        			 // Only the raw payload extracted from the chosen file is passed to
	        			 // fwUpgrade.
	        			 File rawfile = WifiLib.getRawFile(file);
	        			 if(rawfile == null)
	        			 {
	        				 JOptionPane.showMessageDialog(btnUpgrade, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
	        				 return;
	        			 }

	            		  // Unlike the WiFi path, this call runs on the event-dispatch thread;
	            		  // iSelectedIndex is 0, 1 or 6 here.
	            		  modem.fwUpgrade(rawfile, iSelectedIndex);
	                     }
	        		 }
	        	  }
	          }
	          );

		 // Captured so the reset and reboot calls get the panel itself, not the anonymous
		 // listener, as their parent.
		 final JPanel myPanel = this;

		 btnResetToFactory = new JButton("Reset to Factory Default");
		 btnResetToFactory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
            	modem.stFactoryReset(myPanel);
            }
		 });

		 btnReboot = new JButton("Reboot");
		 btnReboot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
            	modem.reboot(myPanel);
            }
		 });

		 GroupLayout groupLayout = new GroupLayout(this);
		 groupLayout.setHorizontalGroup(
		 	groupLayout.createParallelGroup(Alignment.LEADING)
		 		.addGroup(groupLayout.createSequentialGroup()
		 			.addGap(97)
		 			.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
		 				.addGroup(groupLayout.createSequentialGroup()
		 					.addComponent(btnUpgrade)
		 					.addGap(18)
		 					.addComponent(btnResetToFactory)
		 					.addGap(18)
		 					.addComponent(btnReboot))
		 				.addComponent(wifipanel, 0, 0, Short.MAX_VALUE)
		 				.addComponent(ghnpanel, 0, 0, Short.MAX_VALUE))
		 			.addContainerGap(260, Short.MAX_VALUE))
		 );
		 groupLayout.setVerticalGroup(
		 	groupLayout.createParallelGroup(Alignment.LEADING)
		 		.addGroup(groupLayout.createSequentialGroup()
		 			.addGap(53)
		 			.addComponent(ghnpanel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
		 			.addGap(18)
		 			.addComponent(wifipanel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
		 			.addGap(32)
		 			.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
		 				.addComponent(btnUpgrade)
		 				.addComponent(btnResetToFactory)
		 				.addComponent(btnReboot))
		 			.addContainerGap(374, Short.MAX_VALUE))
		 );
		 lblGhnver = new JLabel("G.hnVer");
		 JLabel lblGhnVersion = new JLabel("G.hn Version:");
		 JLabel lblCustomerId = new JLabel("Customer ID:");
		 lblCusid = new JLabel("cusid");




		 GroupLayout gl_ghnpanel = new GroupLayout(ghnpanel);
		 gl_ghnpanel.setHorizontalGroup(
		 	gl_ghnpanel.createParallelGroup(Alignment.LEADING)
		 		.addGroup(gl_ghnpanel.createSequentialGroup()
		 			.addContainerGap()
		 			.addComponent(lblGhnVersion)
		 			.addGap(18)
		 			.addComponent(lblGhnver)
		 			.addGap(18)
		 			.addComponent(lblCustomerId)
		 			.addGap(18)
		 			.addComponent(lblCusid)
		 			.addContainerGap(63, Short.MAX_VALUE))
		 );
		 gl_ghnpanel.setVerticalGroup(
		 	gl_ghnpanel.createParallelGroup(Alignment.LEADING)
		 		.addGroup(gl_ghnpanel.createSequentialGroup()
		 			.addContainerGap()
		 			.addGroup(gl_ghnpanel.createParallelGroup(Alignment.BASELINE)
		 				.addComponent(lblGhnVersion)
		 				.addComponent(lblGhnver)
		 				.addComponent(lblCustomerId)
		 				.addComponent(lblCusid))
		 			.addContainerGap(25, Short.MAX_VALUE))
		 );
		 ghnpanel.setLayout(gl_ghnpanel);
		this.setLayout(groupLayout);
	}


	/**
	 * Copies the modem's firmware version and customer ID into the labels, using a placeholder
	 * when either is null. The WiFi version is updated only for modems with WiFi support.
	 */
	public void refresh(GhnModem selectedModem) {
		String sFwVersion = selectedModem.getFwVersion();
  		if(sFwVersion != null)
  			lblGhnver.setText(sFwVersion);
  		else
  			lblGhnver.setText("Unknown)");


	  	String sCusid = selectedModem.getCusid();
  		if(sCusid != null)
  			lblCusid.setText(sCusid);
  		else
  			lblCusid.setText("Unknown)");

		if(selectedModem.fgSupportWifi() == true) {
			 String sWifiStatus = selectedModem.getWifiStatus();
			 // comma separated KEY="VALUE" entries, e.g. FW_VER="..."
			 String[] psWifiStatus = sWifiStatus.split(",");

			 String sVal = "Unknown";
			 String sPara = "FW_VER";

			 // The first entry containing FW_VER= wins. For FW_VER="2.1", splitting on = gives
			 // ["FW_VER", "\"2.1\""], and cutting the first and last characters yields 2.1.
			 for(String sTmp: psWifiStatus) {
				 if(sTmp.contains(sPara + "=") == true) {
						String[] psTmp = sTmp.split("=");

						// strip the surrounding quotes
						if(psTmp.length == 2)
							sVal = psTmp[1].substring(1, psTmp[1].length() - 1);
						else
							sVal = "";
						break;
				 }
			 }

			 lblWifiver.setText(sVal);
		}
	}
}
