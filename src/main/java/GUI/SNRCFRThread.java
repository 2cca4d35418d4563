package GUI;

import MeasNetwork.MeasClient;

import MeasPackets.MeasRequest;
import MeasPackets.MeasResponse;
import MeasPackets.MeasResponsePacket;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * Executes requests to send measurement to the Management application
 * and requests for SNR and CFR measurements, and prints these measurements. 
 *
 */
public class SNRCFRThread extends Thread {

	private MeasRequest measRequest = null;
	private MeasResponse measResponse;
	@SuppressWarnings("unused")
	private MeasResponsePacket measResponsePacket;
	private MeasClient measClient;
	private byte[] packetMeas;
	private boolean performMeas;
	private int iDID;
	private int iMeasType;
	private int iFreqAvg;
	private int iAskProbe;
	private String sModemIP;
	private JPanelChart jpChart;
	private JPanelChartMIMO jpChartMIMO;
	private int iProfile;
	private Frame fSNR;
	@SuppressWarnings("unused")
	private String sType;

	/**
	 * Constructor initializing variables. 
	 * @param fSNRInput
	 * @param performMeasInput
	 * @param iDIDInput
	 * @param iMeasTypeInput
	 * @param iAskProbeinput
	 * @param iFreqAvgInput
	 * @param sModemIPInput
	 * @param iProfileInput
	 * @param jpChartInput
	 * @param jpChartMIMOInput
	 * @throws Exception
	 */
	public SNRCFRThread(Frame fSNRInput, boolean performMeasInput, int iDIDInput, int iMeasTypeInput,
			int iAskProbeinput, int iFreqAvgInput, String sModemIPInput, int iProfileInput, JPanelChart jpChartInput,
			JPanelChartMIMO jpChartMIMOInput) throws Exception {
		packetMeas = new byte[MeasResponsePacket.SIZE];
		iDID = iDIDInput;
		iMeasType = iMeasTypeInput;
		iAskProbe = iAskProbeinput;
		iFreqAvg = iFreqAvgInput;
		sModemIP = sModemIPInput;
		iProfile = iProfileInput;
		performMeas = performMeasInput;
		fSNR = fSNRInput;
		jpChart = jpChartInput;
		jpChartMIMO = jpChartMIMOInput;
	}

	/**
	 * Sends to the Management application the parameters of a measurement
	 * and requests for SNR and CFR measurements on a periodic basis, and 
	 * prints these measurements.
	 */
	public void run() {
		// One client is reused for every polling cycle of this thread.
		measClient = new MeasClient();

		// Number of retries in case of timeout
		int iRetriesCounter = 0;
		// Closing Frame through Event handling, once for the thread's life
		fSNR.addWindowListener(new WindowAdapter() {
			// Closing the window stops further requests and ends the loop after its cycle.
			public void windowClosing(WindowEvent e) {
				fSNR.dispose();
				performMeas = false;
				return;
			}
		});
		// The loop ends once performMeas is cleared, or through the return after a failed
		// measurement.
		while (performMeas) {

			if (performMeas) {
				measResponse = new MeasResponse();
				packetMeas = new byte[MeasResponsePacket.SIZE];
				measRequest = new MeasRequest();

				InetAddress ModemIP = null;
				measRequest.setPID(112211);
				measRequest.setTimeStamp(555);
				measRequest.setDID(iDID); // Device ID
				measRequest.setTimeAvg(4);
				measRequest.setAskProbe(iAskProbe);
				measRequest.setRemoveAGC(0);
				measRequest.setBandReq(0);
				measRequest.setMeasType(iMeasType); // Measurement type
				measRequest.setFreqAvg(iFreqAvg); // Frequency average

				// Resolving the modem's address
				try {
					ModemIP = InetAddress.getByName(sModemIP);
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					// A failed lookup clears performMeas, so the loop ends after this cycle.
					performMeas = false;
				}

				// Sending request to the MANAGEMENT application and getting
				// response
				measResponse = measClient.getMeas(ModemIP, measRequest);
				// An error code of 0 means success; anything else is handled below.
				if (measResponse.getErrorMeas() == 0) {
					// Printing SNR measurement
					if (measResponse.getPhyMetric() == 0) {
						// These eight profiles use the MIMO chart. The same list appears in each
						// branch and in the visibility check below, so all copies must change
						// together.
						if (iProfile == 19 || iProfile == 3 || iProfile == 18 || iProfile == 12 || iProfile == 17
								|| iProfile == 16 || iProfile == 20 || iProfile == 22)
							jpChartMIMO.plotsnr(measResponse);
						else
							jpChart.plotsnr(measResponse, iProfile);
					}
					// Printing SNR/Noise measurement
					else if (measResponse.getPhyMetric() == 1) {
						if (iProfile == 19 || iProfile == 3 || iProfile == 18 || iProfile == 12 || iProfile == 17
								|| iProfile == 16 || iProfile == 20 || iProfile == 22)
							jpChartMIMO.plotsnr(measResponse);
						else
							jpChart.plotsnr(measResponse, iProfile);
					}
					// Printing CFR measurement
					else if (measResponse.getPhyMetric() == 3) {
						if (iProfile == 19 || iProfile == 3 || iProfile == 18 || iProfile == 12 || iProfile == 17
								|| iProfile == 16 || iProfile == 20 || iProfile == 22)
							jpChartMIMO.plotcfr(measResponse);
						else
							jpChart.plotcfr(measResponse, iProfile);
					}
				} else {
					// Error -2 is retried after a one-second pause. The counter is never reset, so
					// at most five such retries happen over the thread's life.
					if ((measResponse.getErrorMeas() == -2) && (iRetriesCounter < 5)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						iRetriesCounter++;
					} else {
						// Any other error, or a sixth -2, stops measuring, closes the frame, shows
						// the dialog and ends the thread.
						performMeas = false;
						fSNR.dispose();
						JOptionPane.showMessageDialog(null,
								"Error in measurement (timeout).\nCheck IP connectivity between computer and this G.hn node.\nAll G.hn nodes' IP addresses should be also different",
								"ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
			// Checking if graphics for single carrier or multiple carriers
			// profiles are used
			if (iProfile == 19 || iProfile == 3 || iProfile == 18 || iProfile == 12 || iProfile == 17 || iProfile == 16
					|| iProfile == 20 || iProfile == 22) {
				// Chart visibility is set on every cycle, even when no measurement was taken.
				jpChart.setVisible(false);
				jpChartMIMO.setVisible(true);
			} else {
				jpChart.setVisible(true);
				jpChartMIMO.setVisible(false);
			}

			try {
				// One-second poll interval. An interrupt is only printed, so it does not stop the
				// thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
