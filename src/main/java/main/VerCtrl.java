package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Program-wide constants and feature switches. The final flags are fixed when compiled.
 */
public class VerCtrl {

	//Program Name
	public static final String sProgName	= "G.hn Bridge Manager"; 
	//Configuration Icon File Name
	public static final String sConfigure	= "configure1.png";	
	//GHN Icon File Name
	public static final String sGBM			= "GBM1.ico";		
	//Version Information
	public static final String sVer			= "v1.5.8";  	
	//Add Spaced
	public static final String sSpaces		= "                                                                     "; 
	//Owner Information
	public static final String sOwner		= "ACME NETWORKS";  
	//Program TITLE
	public static String sTitle = sProgName + " " + sVer + sSpaces + sOwner;
	//Default Windows Size
	public static final int iPreferdWidth	= 950;
	public static final int iPreferdHeight	= 800;
	public static final int iMinWidth		= 700;
	public static final int iMinHeight		= 500;

	//control 
	public static final boolean fgUseNetNDIM = false;    //Use net ndim explorer
	public static final boolean fgUseNetMCAST = false;   //Use MCAST net ndim explorer
	public static final boolean fgUseNetAdvancedConfig = false;  //Use advanced net ndim explorer
	public static final boolean fgUseNetDemoConfig = false;	//Use demo net ndim explorer
	public static final boolean fgUseNetGhnPairing = false;	//Use pairing in net ghn GHN discover
	public static final boolean fgUseTR069 = false;	//Use TR069 in GHN Config -> GHN net setting

	public static final boolean fgUseHelp = false;	//Use Help function
	public static final boolean fgUsePowerMask = false; //Use GHN Bridge Manager power mask
	public static final boolean fgUseNDIM = false;		 //USE NDIM explorer
	public static final boolean fgUseLogFile = false;	 //USE log file
	public static final boolean fgUseGhnQos = false; 	//USE GHN Qos	
	public static final boolean fgUseGhnVlan = false;	//USE GHN VLAN
	public static final boolean fgUseGhnPairing = false;	//USE GHN Pairing
	public static final boolean fgShowAPIVersion = false;	//SHOW API Information in Help menu
	public static final boolean fgUseCES832Icon = true;	//USE CES832 configure icon
	public static final boolean fgUseNTP = false;	//USE NTP
	
	/**
	 * Not final, unlike the flags above, so other code can switch these at run time.
	 */
	public static boolean fgUseFullUpgradeFunc = false; //allows user to select loader and FW files for individual nodes. Warning: Bad Files can be upgraded which may brick devices
	public static boolean fgUseAdvancedConfig = false;
	public static boolean fgUseHwInfo = false;
	public static boolean fgUseNetGhnProfile = false;
	public static boolean fgUseBasicUpgrade = false; 
	/**
	 * A file named "title" in the working directory replaces the owner part of the window title.
	 * Without that file the default title is returned.
	 */
	public static String getTitle(){
		
		Scanner sc = null;
		//Checking to see if title file exists
		File file = new File("title");
		if(file.exists()){
			try {
				sc = new Scanner(file);
				
				if(sc.hasNext()){
					// Only the first whitespace-separated word is used, so a file holding "Foo
					// Bar" shows "Foo". The result is stored in sTitle, so later reads see the
					// override too. An empty file leaves the title unchanged.
					sTitle = VerCtrl.sProgName + " " + VerCtrl.sVer + VerCtrl.sSpaces + sc.next();					
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				// sc is still null if the Scanner could not be created.
				if(sc != null){
					sc.close();
				}
			}
		}
		
		
		return sTitle;
		
	}
	
}
