package GUI;

import MeasPackets.MeasResponse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;

public class JPanelChart extends JPanel {
	public JFreeChart chart;
	public ChartPanel chartpanel;
	private XYPlot plot;
	private NumberAxis freqAxis;
	private NumberAxis snrAxis;
	private NumberAxis cfrAxis;
	private JCheckBox chckbxHistory;
	private JCheckBox chckbxMinMax;
	
	private int counterSNR = 0;
	private int counterCFR = 0;
	private int nbreHistPlots = 10; //number of plots to display while in history mode
	private boolean lastPlotSNR = true;
	private int counterSNRMinMax = 0;
	private XYSeries snrMinPrevious = new XYSeries("SNR Min Previous",false,true);
	private XYSeries snrMaxPrevious = new XYSeries("SNR Max Previous",false,true);
	private int counterCFRMinMax = 0;
	private XYSeries cfrMinPrevious = new XYSeries("CFR Min Previous",false,true);
	private XYSeries cfrMaxPrevious = new XYSeries("CFR Max Previous",false,true);
	

	
	public JPanelChart(String sTypeOfMeas) {
		// A null layout means every child is placed by its explicit bounds.
		setLayout(null);
		
		//this class will be used for SNR and CFR profiles
		plotBaseGraph(sTypeOfMeas);
		
		chartpanel.setLocation(0, 0);
		chartpanel.setBackground(Color.GRAY);
		
		//check box to decide if plots should accumulate previous plots
		chckbxHistory = new JCheckBox("History");
		chckbxHistory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// when toggled --> reset the accumulated plots
				clearBaseGraph();
			}
		});
		chckbxHistory.setBounds(10, 491, 97, 23);
		add(chckbxHistory);
		
		chckbxMinMax = new JCheckBox("Min/Max");
		chckbxMinMax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// when toggled --> reset the accumulated plots
				clearBaseGraph();	
			}
		});

		chckbxMinMax.setBounds(120, 491, 97, 23);
		add(chckbxMinMax);
		
		
	}


	/**
	 * Each payload byte is spread over numAvg = 2^freqAvg adjacent carriers, so the series holds
	 * nValues * numAvg points. SNR byte b becomes b/4 - 10 dB, so 0..255 maps to -10..53.75 dB.
	 */
	public void plotsnr (MeasResponse measResponse, int iProfile){
		
		//Get the measurement 
		byte[] mesPayload = measResponse.getMeasPayload();
		
		//Get the number of values in the plot
		int nbreValues = measResponse.getNValues();
		
		//calculate the number of carriers each value covers
		int numAvg = (int)Math.pow(2, measResponse.getFreqAvg());
		
		// These series do not allow duplicate X values, as DefaultTableXYDataset requires. Each X
		// is unique because the carrier index j*numAvg+k never repeats.
		XYSeries snrSeries = new XYSeries("SNR",false,false);
		XYSeries snrMinSeries = new XYSeries("SNR Min",false,false);
		XYSeries snrMaxSeries = new XYSeries("SNR Max",false,false);
		
		double fStartFrequency, fCarrierSpacing;
		// Profiles 10 and 11 share one grid, and any unlisted profile falls back to the profile 1
		// grid.
		switch (iProfile){
		case 1:
			fStartFrequency = 1.831112;
			fCarrierSpacing = 0.024414;
			break;
		
		case 9:
			fStartFrequency = 2.148224;
			fCarrierSpacing = 0.195312;
			break;
			
		case 10:
			fStartFrequency = 3.564928;
			fCarrierSpacing = 0.048828;
			break;
			
		case 11:
			fStartFrequency = 3.564928;
			fCarrierSpacing = 0.048828;
			break;
			
		default:
			fStartFrequency = 1.831112;
			fCarrierSpacing = 0.024414;
		}

		for(int j=0; j<nbreValues; j++){
			for(int k=0; k<numAvg; k++){
				//convert byte to unsigned value and append it to the series
				snrSeries.add(fStartFrequency + (j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-10.0);
				//building the min/max plots; a frequency the previous envelope lacks (another
				// profile, nValues or freqAvg) starts afresh
				if (counterSNRMinMax == 0 || snrMinPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing) < 0){
					snrMinSeries.add(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-10.0);
					snrMaxSeries.add(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-10.0);
				}
				else{
					int minIndex = snrMinPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing);
					int maxIndex = snrMaxPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing);
					snrMinSeries.addOrUpdate(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,
							Math.min((double)(0xff & mesPayload[j])/4.0-10.0,((Double)snrMinPrevious.getY(minIndex)).doubleValue()));
					snrMaxSeries.addOrUpdate(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,
							Math.max((double)(0xff & mesPayload[j])/4.0-10.0,((Double)snrMaxPrevious.getY(maxIndex)).doubleValue()));
				}
			}
		}
		
		// The previous envelope is replaced on every call. When Min/Max is off the counter stays
		// 0, so the next sweep starts a fresh envelope.
		snrMinPrevious = snrMinSeries;
		snrMaxPrevious = snrMaxSeries;
		
		// SNR and CFR share dataset slots but use different range axes, so switching measurement
		// type wipes whatever the other type left.
		if(!lastPlotSNR){
			clearBaseGraph();
			lastPlotSNR = true;
		}
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotsnr = new DefaultTableXYDataset();
		dataplotsnr.addSeries(snrSeries);
		
		//create the renderer to set color
		XYItemRenderer renderersnr = new StandardXYItemRenderer();
		renderersnr.setSeriesPaint(0, Color.green);
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotsnrMin = new DefaultTableXYDataset();
		dataplotsnrMin.addSeries(snrMinSeries);
		
		//create the renderer to set color
		XYItemRenderer rendererMinsnr = new StandardXYItemRenderer();
		rendererMinsnr.setSeriesPaint(0, Color.red);
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotsnrMax = new DefaultTableXYDataset();
		dataplotsnrMax.addSeries(snrMaxSeries);
				
		//create the renderer to set color
		XYItemRenderer rendererMaxsnr = new StandardXYItemRenderer();
		rendererMaxsnr.setSeriesPaint(0, Color.yellow);
		
		// History mode keeps nbreHistPlots slots as a ring. Once the counter wraps to 0, the
		// oldest sweep is overwritten. History and Min/Max disable each other until clearBaseGraph
		// re-enables them.
		if(chckbxHistory.isSelected()){
			chckbxMinMax.setEnabled(false);
			plot.setRenderer(counterSNR,renderersnr);
			plot.setDataset(counterSNR,dataplotsnr);
			plot.mapDatasetToRangeAxis(counterSNR, 0);
			
			counterSNR++;
			if(counterSNR == nbreHistPlots)
				counterSNR = 0;
		}
		
		// Slot 0 holds the current sweep, 1 the running minimum and 2 the running maximum, all on
		// the SNR axis (index 0).
		if(chckbxMinMax.isSelected()){
			chckbxHistory.setEnabled(false);
			plot.setRenderer(0,renderersnr);
			plot.setDataset(0,dataplotsnr);
			plot.mapDatasetToRangeAxis(0, 0);
			
			plot.setRenderer(1,rendererMinsnr);
			plot.setDataset(1,dataplotsnrMin);
			plot.mapDatasetToRangeAxis(1, 0);
			
			plot.setRenderer(2,rendererMaxsnr);
			plot.setDataset(2,dataplotsnrMax);
			plot.mapDatasetToRangeAxis(2, 0);		
		
			counterSNRMinMax++;
		}
		else if(!chckbxHistory.isSelected()){
			plot.setRenderer(0,renderersnr);
			plot.setDataset(0,dataplotsnr);
			plot.mapDatasetToRangeAxis(0,0);
		}	
		
	}
		
	public void plotcfr (MeasResponse measResponse, int iProfile){
		//Get the measurement 
		byte[] mesPayload = measResponse.getMeasPayload();
		//Get the number of values in the plot
		int nbreValues = measResponse.getNValues();
		//calculate the number of carriers each value covers
		int numAvg = (int)Math.pow(2, measResponse.getFreqAvg());
				
		XYSeries cfrSeries = new XYSeries("CFR",false,false);
		XYSeries cfrMinSeries = new XYSeries("CFR Min",false,false);
		XYSeries cfrMaxSeries = new XYSeries("CFR Max",false,false);
		
		
		double fStartFrequency, fCarrierSpacing;
		switch (iProfile){
		case 1:
			fStartFrequency = 1.831112;
			fCarrierSpacing = 0.024414;
			break;
		
		case 9:
			fStartFrequency = 2.148224;
			fCarrierSpacing = 0.195312;
			break;
			
		case 10:
			fStartFrequency = 3.564928;
			fCarrierSpacing = 0.048828;
			break;
			
		case 11:
			fStartFrequency = 3.564928;
			fCarrierSpacing = 0.048828;
			break;
			
		default:
			fStartFrequency = 1.831112;
			fCarrierSpacing = 0.024414;
		}

		for(int j=0; j<nbreValues; j++){
			for(int k=0; k<numAvg; k++){
				//convert byte to unsigned value and append it to the series
				cfrSeries.add(fStartFrequency + (j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-49.0);
				
				if (counterCFRMinMax == 0 || cfrMinPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing) < 0){
					cfrMinSeries.add(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-49.0);
					cfrMaxSeries.add(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,(double)(0xff & mesPayload[j])/4.0-49.0);
				}
				else{
					int minIndex = cfrMinPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing);
					int maxIndex = cfrMaxPrevious.indexOf(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing);
					cfrMinSeries.addOrUpdate(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,
							Math.min((double)(0xff & mesPayload[j])/4.0-49.0,((Double)cfrMinPrevious.getY(minIndex)).doubleValue()));
					cfrMaxSeries.addOrUpdate(fStartFrequency+(j*(numAvg)+k)*fCarrierSpacing,
							Math.max((double)(0xff & mesPayload[j])/4.0-49.0,((Double)cfrMaxPrevious.getY(maxIndex)).doubleValue()));
				}
			}
		}
		
		// The CFR envelope follows the same reset rules as the SNR envelope.
		cfrMinPrevious = cfrMinSeries;
		cfrMaxPrevious = cfrMaxSeries;
		
		if(lastPlotSNR){
			clearBaseGraph();
			lastPlotSNR = false;
		}
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotcfr = new DefaultTableXYDataset();
		dataplotcfr.addSeries(cfrSeries);
		
		//create the renderer to set color
		XYItemRenderer renderercfr = new StandardXYItemRenderer();
		renderercfr.setSeriesPaint(0, Color.blue);
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotcfrMin = new DefaultTableXYDataset();
		dataplotcfrMin.addSeries(cfrMinSeries);
		
		//create the renderer to set color
		XYItemRenderer rendererMincfr = new StandardXYItemRenderer();
		rendererMincfr.setSeriesPaint(0, Color.red);
		
		//Add the series to the dataset
		DefaultTableXYDataset dataplotcfrMax = new DefaultTableXYDataset();
		dataplotcfrMax.addSeries(cfrMaxSeries);
				
		//create the renderer to set color
		XYItemRenderer rendererMaxcfr = new StandardXYItemRenderer();
		rendererMaxcfr.setSeriesPaint(0, Color.yellow);
		
		if(chckbxHistory.isSelected()){
			chckbxMinMax.setEnabled(false);
			plot.setRenderer(counterCFR,renderercfr);
			plot.setDataset(counterCFR,dataplotcfr);
			plot.mapDatasetToRangeAxis(counterCFR, 1);
					
			counterCFR++;
			if(counterCFR == nbreHistPlots)
				counterCFR = 0;
		}
		
		// Min/Max uses slots 0-2 on the CFR axis (index 1).
		if(chckbxMinMax.isSelected()){
			chckbxHistory.setEnabled(false);
			plot.setRenderer(0,renderercfr);
			plot.setDataset(0,dataplotcfr);
			plot.mapDatasetToRangeAxis(0, 1);
			
			plot.setRenderer(1,rendererMincfr);
			plot.setDataset(1,dataplotcfrMin);
			plot.mapDatasetToRangeAxis(1, 1);
			
			plot.setRenderer(2,rendererMaxcfr);
			plot.setDataset(2,dataplotcfrMax);
			plot.mapDatasetToRangeAxis(2, 1);
			
			counterCFRMinMax++;
		}
		else if(!chckbxHistory.isSelected()){
			// Without Min/Max or History the CFR sweep goes into slot 1, mapped to the CFR axis.
			plot.setRenderer(1,renderercfr);
			plot.setDataset(1,dataplotcfr);
			plot.mapDatasetToRangeAxis(1, 1);
		}
	}

	/**
	 * Range axis 0 is SNR (-10..60 dB) and range axis 1 is CFR (-60..10 dB). The plot methods map
	 * datasets to these indices.
	 */
	public void plotBaseGraph(String sTypeOfMeasurement){
		
		
		//Create the base graph then do the processing
		chart = ChartFactory.createXYLineChart(
				sTypeOfMeasurement,
				"frequency (MHz)",
				null,
				null,
				PlotOrientation.VERTICAL,
				false,
				true,
				false
				);
		
		//Chart background color
		chart.setBackgroundPaint(new Color(212, 208, 200));
		plot = (XYPlot)chart.getPlot();
		
		//plot background + grid lines
		plot.setBackgroundPaint(Color.BLACK);
		plot.setDomainGridlinePaint(Color.WHITE);
		plot.setDomainGridlineStroke(new BasicStroke(0.2f));
		plot.setRangeGridlinePaint(Color.WHITE);
		plot.setRangeGridlineStroke(new BasicStroke(0.2f));	
		
		//configure the axis
		freqAxis = (NumberAxis)plot.getDomainAxis();
		// The frequency axis starts fixed at 0-100 MHz. Mouse wheel and drag can zoom it
		// afterwards.
		freqAxis.setRange(0.0,100.0);
		
		snrAxis = new NumberAxis("SNR (dB)");
		snrAxis.setRange(-10.00,60.00);
		plot.setRangeAxis(0,snrAxis);
		plot.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_LEFT);
		
		cfrAxis = new NumberAxis("CFR (dB)");
		cfrAxis.setRange(-60.00,10.00);
		plot.setRangeAxis(1,cfrAxis);
		plot.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_RIGHT);

		
		//Create a chart panel to display the chart
		setLayout(null);
		chartpanel = new ChartPanel(chart);
		chartpanel.setMouseWheelEnabled(true);
		chartpanel.setMouseZoomable(true);
		// The chart occupies the top 484 px so the checkboxes placed at y=491 stay visible beneath
		// it.
		chartpanel.setBounds(0, 0, 973, 484);
		add(chartpanel);
		chartpanel.setLayout(null);
		
	}
	
	/**
	 * Nulling slots 0..nbreHistPlots-1 covers both the history ring and the three Min/Max slots.
	 * Resetting the Min/Max counters makes the next sweep reseed its envelope.
	 */
	public void clearBaseGraph(){
		for (int i=0; i<nbreHistPlots; i++){
			plot.setDataset(i, null);
		}
		
		chckbxHistory.setEnabled(true);
		chckbxMinMax.setEnabled(true);
		
		counterSNRMinMax = 0;
		counterCFRMinMax = 0;
} 

}
