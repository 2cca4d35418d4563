/*
 * Draws two-channel measurement sweeps as two side-by-side JFreeChart line charts, one per
 * channel, each with a frequency axis and two range axes: SNR on index 0 and CFR on index 1.
 * plotsnr and plotcfr decode a MeasResponse payload whose first half holds channel 1 bytes and
 * whose second half holds channel 2 bytes. They spread each byte over 2^freqAvg frequency points
 * and write the curves into plot dataset slots chosen by the History and Min/Max checkboxes.
 * Per-kind min/max envelopes persist between calls in the Previous series fields and are reseeded
 * whenever clearBaseGraph zeroes their counters. Switching between SNR and CFR sweeps, or clicking
 * either checkbox, calls clearBaseGraph, so only one kind is shown at a time.
 */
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

/**
 * Uses absolute positioning: plotBaseGraph gives the two chart panels fixed bounds and the
 * constructor puts the checkboxes beneath them, so these coordinates must change together.
 */
public class JPanelChartMIMO extends JPanel {
	
	public JFreeChart chartch1;
	public ChartPanel chartPanelCH1;
	private XYPlot plotch1;
	
	public JFreeChart chartch2;
	public ChartPanel chartPanelCH2;
	private XYPlot plotch2;
	
	/**
	 * Range axis index 0 is SNR and index 1 is CFR on both plots, matching every
	 * mapDatasetToRangeAxis call below.
	 */
	private NumberAxis freqAxisCh1,snrAxisCh1,cfrAxisCh1;
	private NumberAxis freqAxisCh2,snrAxisCh2,cfrAxisCh2;
	private JCheckBox chckbxHistory;
	private JCheckBox chckbxMinMax;
	/**
	 * counterSNR and counterCFR are the next History ring slots, cycling 0 to numHistoryPlots-1;
	 * clearBaseGraph does not reset them, so after a clear the ring resumes where it stopped.
	 */
	private int counterSNR = 0;
	private int counterCFR = 0;
	/**
	 * Size of the History ring and also the number of slots clearBaseGraph empties; it must stay
	 * at least 3 so a clear also removes the Min/Max slots 0, 1 and 2.
	 */
	private int numHistoryPlots = 10;
	/**
	 * Kind of the last sweep drawn; a change of kind triggers clearBaseGraph so SNR and CFR curves
	 * are not left together on a plot. Starting true means the first SNR sweep does not clear, but
	 * the first CFR sweep does.
	 */
	private boolean lastPlotSNR = true;
	/**
	 * Incremented only at the end of a Min/Max SNR plot and zeroed by clearBaseGraph.
	 */
	private int counterSNRMinMax = 0;
	/**
	 * Envelope of the previous SNR sweep, looked up by exact x value; each plotsnr call replaces
	 * these references with the series it just built, whatever the mode. The initial empty series
	 * are only consulted after a sweep has replaced them.
	 */
	private XYSeries snrch1MinPrevious = new XYSeries("SNRCH1 Min Previous",false,true);
	private XYSeries snrch1MaxPrevious = new XYSeries("SNRCH1 Max Previous",false,true);
	private XYSeries snrch2MinPrevious = new XYSeries("SNRCH2 Min Previous",false,true);
	private XYSeries snrch2MaxPrevious = new XYSeries("SNRCH2 Max Previous",false,true);
	/**
	 * Same envelope state for CFR sweeps, kept apart from SNR so each kind has its own min/max
	 * history.
	 */
	private int counterCFRMinMax = 0;
	private XYSeries cfrch1MinPrevious = new XYSeries("CFRCH1 Min Previous",false,true);
	private XYSeries cfrch1MaxPrevious = new XYSeries("CFRCH1 Max Previous",false,true);
	private XYSeries cfrch2MinPrevious = new XYSeries("CFRCH2 Min Previous",false,true);
	private XYSeries cfrch2MaxPrevious = new XYSeries("CFRCH2 Max Previous",false,true);

	/**
	 * plotBaseGraph must run first because it creates chartPanelCH1 and chartPanelCH2; the type
	 * string becomes the prefix of both chart titles.
	 */
	public JPanelChartMIMO(String sTypeOfMeas)
	{
		setLayout(null);
		plotBaseGraph(sTypeOfMeas);
		chartPanelCH1.setLocation(0, 0);
		chartPanelCH1.setBackground(Color.GRAY);
		chartPanelCH2.setBackground(Color.GRAY);
		
		//JCheckbox History
		chckbxHistory = new JCheckBox("History");
		// Toggling History empties all slots and re-enables both boxes, so the next sweep starts a
		// fresh overlay.
		chckbxHistory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				clearBaseGraph();
			}
		});
		// Placed just below the charts, which are 519 px high.
		chckbxHistory.setBounds(10, 520, 97, 23);
		add(chckbxHistory);
		
		//JCheckbox Min/Max
		chckbxMinMax = new JCheckBox("Min/Max");
		// Toggling Min/Max also clears, zeroing both envelope counters so the next sweep reseeds
		// min and max from its own values.
		chckbxMinMax.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {	
				clearBaseGraph();
			}
		});
		chckbxMinMax.setBounds(120, 520, 97, 23);
		add(chckbxMinMax);
	}
		
	/**
	 * Decodes an SNR sweep and plots it on both charts. The payload must hold at least
	 * 2*(NValues/2) bytes: byte i is channel 1 and byte i+NValues/2 is channel 2 for the same
	 * carrier group. NValues 0 gives empty series and an empty envelope, so the following sweep
	 * reseeds.
	 */
	public void plotsnr(MeasResponse measResponse)
	{
		//Decompose measResponse and plot data
		byte[] measPayload = measResponse.getMeasPayload();
		int measNValues = measResponse.getNValues();
		// Each byte is drawn at fAverage consecutive frequency points; freqAvg 0 gives 1 point per
		// byte, freqAvg 2 gives 4.
		int fAverage = (int)Math.pow(2, measResponse.getFreqAvg());
		// Autosort off and duplicate x values off; DefaultTableXYDataset rejects series that allow
		// duplicates, and the x values here strictly increase, so no add collides.
		XYSeries snrch1 = new XYSeries("SNRCH1",false,false);
		XYSeries snrch2 = new XYSeries("SNRCH2",false,false);	
		XYSeries snrch1Min = new XYSeries("SNRCH1 Min",false,false);
		XYSeries snrch1Max = new XYSeries("SNRCH1 Max",false,false);	
		XYSeries snrch2Min = new XYSeries("SNRCH2 Min",false,false);
		XYSeries snrch2Max = new XYSeries("SNRCH2 Max",false,false);
		// Halves the count so the loop runs once per channel byte; with NValues 8, bytes 0 to 3
		// are channel 1 and bytes 4 to 7 channel 2.
		measNValues = measNValues/2;
		for(int i=0;i<measNValues;i++)
		{
			for(int j=0;j<fAverage;j++)
			{				
				// x = 1.831112 + k*0.024414 MHz with k = i*fAverage+j, and y = unsigned
				// byte*0.25-10. Example: fAverage 4, i 10, j 0 gives k 40 and x 2.807672; byte
				// 0xC8, which Java reads as -56 until masked with 0xFF, becomes 200 and so 40 dB.
				snrch1.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-10); //Units = dB
				snrch2.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-10); //Units = dB
				// A zero counter means the first sweep since a clear, or Min/Max is off; min and
				// max are then seeded with the current values, as is a frequency that the previous
				// sweep's grid (another NValues or freqAvg) lacks.
				if(counterSNRMinMax==0 || snrch1MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414)) < 0)
				{
					snrch1Min.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-10); //Units = dB
					snrch1Max.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-10); //Units = dB
					snrch2Min.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-10); //Units = dB
					snrch2Max.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-10); //Units = dB					
				}
				else
				{
					// Lookups use exact double equality and match because x comes from the same
					// expression every sweep; the Max and channel 2 series were built in lockstep
					// with ch1 Min, so checking ch1 Min above covers them too.
					int iIndexch1MinPrevious = snrch1MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					int iIndexch1MaxPrevious = snrch1MaxPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					// Example: a previous min of 12.5 dB and a current byte of 50 (2.5 dB) give a
					// new min of 2.5, while max keeps the larger of its two values.
					snrch1Min.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.min(((0xFF & measPayload[i])*0.25-10),((Double)snrch1MinPrevious.getY(iIndexch1MinPrevious)).doubleValue()));
					snrch1Max.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.max(((0xFF & measPayload[i])*0.25-10),((Double)snrch1MaxPrevious.getY(iIndexch1MaxPrevious)).doubleValue()));
					int iIndexch2MinPrevious = snrch2MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					int iIndexch2MaxPrevious = snrch2MaxPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					snrch2Min.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.min(((0xFF & measPayload[i+measNValues])*0.25-10),((Double)snrch2MinPrevious.getY(iIndexch2MinPrevious)).doubleValue()));
					snrch2Max.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.max(((0xFF & measPayload[i+measNValues])*0.25-10),((Double)snrch2MaxPrevious.getY(iIndexch2MaxPrevious)).doubleValue()));
				}	
			}
		}
		// The new envelope becomes the baseline for the next sweep even with Min/Max off; then the
		// counter is 0 and the baseline is simply reseeded.
		snrch1MinPrevious = snrch1Min;
		snrch1MaxPrevious = snrch1Max;
		snrch2MinPrevious = snrch2Min;
		snrch2MaxPrevious = snrch2Max;
		// Clearing here zeroes both envelope counters, so the next CFR sweep reseeds its envelope
		// rather than comparing with old data.
		if(lastPlotSNR==false)
		{
			clearBaseGraph();
			lastPlotSNR = true;
		}
		
		// Each curve gets its own dataset and renderer so it can occupy a separate plot slot with
		// its own colour; each renderer paints only its series 0.
		DefaultTableXYDataset dataplotsnrch1 = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotsnrch2 = new DefaultTableXYDataset();
		dataplotsnrch1.addSeries(snrch1);
		dataplotsnrch2.addSeries(snrch2);
		XYItemRenderer renderersnr = new StandardXYItemRenderer();
		renderersnr.setSeriesPaint(0,Color.green);
		
		DefaultTableXYDataset dataplotsnrch1Min = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotsnrch2Min = new DefaultTableXYDataset();
		dataplotsnrch1Min.addSeries(snrch1Min);
		dataplotsnrch2Min.addSeries(snrch2Min);
		XYItemRenderer renderersnrMin = new StandardXYItemRenderer();
		renderersnrMin.setSeriesPaint(0,Color.red);
		
		DefaultTableXYDataset dataplotsnrch1Max = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotsnrch2Max = new DefaultTableXYDataset();
		dataplotsnrch1Max.addSeries(snrch1Max);
		dataplotsnrch2Max.addSeries(snrch2Max);
		XYItemRenderer renderersnrMax = new StandardXYItemRenderer();
		renderersnrMax.setSeriesPaint(0,Color.yellow);
		
		// History writes into ring slot counterSNR, replacing the sweep drawn numHistoryPlots
		// calls earlier; with 10 slots the eleventh sweep overwrites slot 0. Min/Max is greyed out
		// while History runs.
		if(chckbxHistory.isSelected()) //History Selected
		{
			chckbxMinMax.setEnabled(false);
			plotch1.setRenderer(counterSNR, renderersnr);
			plotch1.setDataset(counterSNR, dataplotsnrch1);
			plotch1.mapDatasetToRangeAxis(counterSNR,0);
			plotch2.setRenderer(counterSNR, renderersnr);
			plotch2.setDataset(counterSNR, dataplotsnrch2);
			plotch2.mapDatasetToRangeAxis(counterSNR,0);
			counterSNR++;
			if(counterSNR==numHistoryPlots)counterSNR=0;
		}
		// Min/Max layout: slot 0 holds the current sweep, slot 1 the min and slot 2 the max, all
		// on the SNR axis; History is greyed out meanwhile.
		if(chckbxMinMax.isSelected()) //Min/Max Selected
		{
			chckbxHistory.setEnabled(false);
			plotch1.setRenderer(0, renderersnr);
			plotch1.setDataset(0, dataplotsnrch1);
			plotch1.mapDatasetToRangeAxis(0,0);
			plotch1.setRenderer(1, renderersnrMin);
			plotch1.setDataset(1, dataplotsnrch1Min);
			plotch1.mapDatasetToRangeAxis(1,0);
			plotch1.setRenderer(2, renderersnrMax);
			plotch1.setDataset(2, dataplotsnrch1Max);
			plotch1.mapDatasetToRangeAxis(2,0);
			plotch2.setRenderer(0, renderersnr);
			plotch2.setDataset(0, dataplotsnrch2);
			plotch2.mapDatasetToRangeAxis(0,0);
			plotch2.setRenderer(1, renderersnrMin);
			plotch2.setDataset(1, dataplotsnrch2Min);
			plotch2.mapDatasetToRangeAxis(1,0);
			plotch2.setRenderer(2, renderersnrMax);
			plotch2.setDataset(2, dataplotsnrch2Max);
			plotch2.mapDatasetToRangeAxis(2,0);
			counterSNRMinMax++;
		}
		else if(!chckbxHistory.isSelected())
		{
			// Plain mode keeps only the latest SNR sweep, in slot 0.
			plotch1.setRenderer(0, renderersnr);
			plotch1.setDataset(0, dataplotsnrch1);
			plotch1.mapDatasetToRangeAxis(0,0);
			plotch2.setRenderer(0, renderersnr);
			plotch2.setDataset(0, dataplotsnrch2);
			plotch2.mapDatasetToRangeAxis(0,0);			
		}
	}
	
	/**
	 * Same decoding as plotsnr but with a -49 dB offset, so byte 0 is -49 dB and byte 255 is 14.75
	 * dB; curves map to range axis 1.
	 */
	public void plotcfr(MeasResponse measResponse)
	{
		//Decompose measResponse
		byte[] measPayload = measResponse.getMeasPayload();
		int measNValues = measResponse.getNValues();
		int fAverage = (int)Math.pow(2, measResponse.getFreqAvg());
		XYSeries cfrch1 = new XYSeries("CFRCH1",false,false);
		XYSeries cfrch2 = new XYSeries("CFRCH2",false,false);
		XYSeries cfrch1Min = new XYSeries("CFRCH1 Min",false,false);
		XYSeries cfrch1Max = new XYSeries("CFRCH1 Max",false,false);	
		XYSeries cfrch2Min = new XYSeries("CFRCH2 Min",false,false);
		XYSeries cfrch2Max = new XYSeries("CFRCH2 Max",false,false);	
		measNValues = measNValues/2;
		for(int i=0;i<measNValues;i++)
		{
			for(int j=0;j<fAverage;j++)
			{
				// Example: byte 200 gives 200*0.25-49 = 1 dB at the same x that the SNR trace
				// would use.
				cfrch1.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-49); //Units = dB
				cfrch2.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-49); //Units = dB
				// Same seeding rule as plotsnr, driven by counterCFRMinMax and the CFR envelope.
				if(counterCFRMinMax==0 || cfrch1MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414)) < 0)
				{
					cfrch1Min.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-49); //Units = dB
					cfrch1Max.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i])*0.25-49); //Units = dB
					cfrch2Min.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-49); //Units = dB
					cfrch2Max.add(1.831112+((i*fAverage+j)*0.024414),(0xFF & measPayload[i+measNValues])*0.25-49); //Units = dB					
				}
				else
				{
					int iIndexch1MinPrevious = cfrch1MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					int iIndexch1MaxPrevious = cfrch1MaxPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					cfrch1Min.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.min(((0xFF & measPayload[i])*0.25-49),((Double)cfrch1MinPrevious.getY(iIndexch1MinPrevious)).doubleValue()));
					cfrch1Max.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.max(((0xFF & measPayload[i])*0.25-49),((Double)cfrch1MaxPrevious.getY(iIndexch1MaxPrevious)).doubleValue()));
					int iIndexch2MinPrevious = cfrch2MinPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					int iIndexch2MaxPrevious = cfrch2MaxPrevious.indexOf(1.831112+((i*fAverage+j)*0.024414));
					cfrch2Min.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.min(((0xFF & measPayload[i+measNValues])*0.25-49),((Double)cfrch2MinPrevious.getY(iIndexch2MinPrevious)).doubleValue()));
					cfrch2Max.addOrUpdate(1.831112+((i*fAverage+j)*0.024414),Math.max(((0xFF & measPayload[i+measNValues])*0.25-49),((Double)cfrch2MaxPrevious.getY(iIndexch2MaxPrevious)).doubleValue()));
				}
			}
		}
		cfrch1MinPrevious = cfrch1Min;
		cfrch1MaxPrevious = cfrch1Max;
		cfrch2MinPrevious = cfrch2Min;
		cfrch2MaxPrevious = cfrch2Max;
		// Switching from SNR to CFR clears the plots first, which also zeroes counterSNRMinMax for
		// the next SNR sweep.
		if(lastPlotSNR==true)
		{
			clearBaseGraph();
			lastPlotSNR = false;
		}		
		
		DefaultTableXYDataset dataplotcfrch1 = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotcfrch2 = new DefaultTableXYDataset();
		dataplotcfrch1.addSeries(cfrch1);
		dataplotcfrch2.addSeries(cfrch2);
		XYItemRenderer renderercfr = new StandardXYItemRenderer();
		renderercfr.setSeriesPaint(0,Color.blue);

		
		DefaultTableXYDataset dataplotcfrch1Min = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotcfrch2Min = new DefaultTableXYDataset();
		dataplotcfrch1Min.addSeries(cfrch1Min);
		dataplotcfrch2Min.addSeries(cfrch2Min);
		XYItemRenderer renderercfrMin = new StandardXYItemRenderer();
		renderercfrMin.setSeriesPaint(0,Color.red);
		
		DefaultTableXYDataset dataplotcfrch1Max = new DefaultTableXYDataset();
		DefaultTableXYDataset dataplotcfrch2Max = new DefaultTableXYDataset();
		dataplotcfrch1Max.addSeries(cfrch1Max);
		dataplotcfrch2Max.addSeries(cfrch2Max);
		XYItemRenderer renderercfrMax = new StandardXYItemRenderer();
		renderercfrMax.setSeriesPaint(0,Color.yellow);
		
		if(chckbxHistory.isSelected()) //History Selected
		{
			chckbxMinMax.setEnabled(false);
			// The CFR ring uses counterCFR, independent of counterSNR.
			plotch1.setRenderer(counterCFR, renderercfr);
			plotch1.setDataset(counterCFR, dataplotcfrch1);
			plotch1.mapDatasetToRangeAxis(counterCFR,1);
			plotch2.setRenderer(counterCFR, renderercfr);
			plotch2.setDataset(counterCFR, dataplotcfrch2);
			plotch2.mapDatasetToRangeAxis(counterCFR,1);
			counterCFR++;
			if(counterCFR==numHistoryPlots)counterCFR=0;
		}
		if(chckbxMinMax.isSelected()) //Min/Max Selected
		{
			chckbxHistory.setEnabled(false);
			plotch1.setRenderer(0, renderercfr);
			plotch1.setDataset(0, dataplotcfrch1);
			plotch1.mapDatasetToRangeAxis(0,1);
			plotch1.setRenderer(1, renderercfrMin);
			plotch1.setDataset(1, dataplotcfrch1Min);
			plotch1.mapDatasetToRangeAxis(1,1);
			plotch1.setRenderer(2, renderercfrMax);
			plotch1.setDataset(2, dataplotcfrch1Max);
			plotch1.mapDatasetToRangeAxis(2,1);
			plotch2.setRenderer(0, renderercfr);
			plotch2.setDataset(0, dataplotcfrch2);
			plotch2.mapDatasetToRangeAxis(0,1);
			plotch2.setRenderer(1, renderercfrMin);
			plotch2.setDataset(1, dataplotcfrch2Min);
			plotch2.mapDatasetToRangeAxis(1,1);
			plotch2.setRenderer(2, renderercfrMax);
			plotch2.setDataset(2, dataplotcfrch2Max);
			plotch2.mapDatasetToRangeAxis(2,1);
			counterCFRMinMax++;
		}
		else if(!chckbxHistory.isSelected())
		{
			// Plain mode puts CFR in slot 1 while plotsnr uses slot 0; since a change of kind
			// clears first, only the current kind is visible.
			plotch1.setRenderer(1, renderercfr);
			plotch1.setDataset(1, dataplotcfrch1);
			plotch1.mapDatasetToRangeAxis(1,1);
			plotch2.setRenderer(1, renderercfr);
			plotch2.setDataset(1, dataplotcfrch2);
			plotch2.mapDatasetToRangeAxis(1,1);			
		}
	}
	
	/**
	 * Creates both charts without data, legend off and tooltips on, then fixes axis ranges:
	 * frequency 0 to 50 MHz, SNR -10 to 60 dB, CFR -60 to 10 dB.
	 */
	public void plotBaseGraph(String sTypeOfMeasurement)
	{
		//Plot CH1
		chartch1=ChartFactory.createXYLineChart(sTypeOfMeasurement + " CH1",
				"frequency (MHz)",null,null,
				PlotOrientation.VERTICAL,
				false,true,false);
		chartch1.setBackgroundPaint(new Color(212,208,200));
		plotch1 = chartch1.getXYPlot();
		plotch1.setBackgroundPaint(Color.black);
		plotch1.setDomainGridlinePaint(Color.white);
		plotch1.setDomainGridlineStroke(new BasicStroke(0.2f));
		plotch1.setRangeGridlinePaint(Color.white);
		plotch1.setRangeGridlineStroke(new BasicStroke(0.2f));
		// The cast relies on the factory's default domain axis being a NumberAxis.
		freqAxisCh1 = (NumberAxis)plotch1.getDomainAxis();
		freqAxisCh1.setRange(0.0,50.0);
		snrAxisCh1 = new NumberAxis("SNR (dB)");
		snrAxisCh1.setRange(-10.0,60.0);
		// Replaces the default range axis 0 with the SNR axis; CFR datasets map to axis 1.
		plotch1.setRangeAxis(0, snrAxisCh1);
		plotch1.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_LEFT);
		cfrAxisCh1 = new NumberAxis("CFR (dB)");
		cfrAxisCh1.setRange(-60.0,10.0);
		plotch1.setRangeAxis(1, cfrAxisCh1);
		// The CFR axis is drawn on the right of the plot.
		plotch1.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_RIGHT);
		//Plot CH2
		chartch2=ChartFactory.createXYLineChart(sTypeOfMeasurement + " CH2",
				"frequency (MHz)",null,null,
				PlotOrientation.VERTICAL,
				false,true,false);
		chartch2.setBackgroundPaint(new Color(212,208,200));
		plotch2 = chartch2.getXYPlot();
		plotch2.setBackgroundPaint(Color.black);
		plotch2.setDomainGridlinePaint(Color.white);
		plotch2.setDomainGridlineStroke(new BasicStroke(0.2f));
		plotch2.setRangeGridlinePaint(Color.white);
		plotch2.setRangeGridlineStroke(new BasicStroke(0.2f));
		freqAxisCh2 = (NumberAxis)plotch2.getDomainAxis();
		freqAxisCh2.setRange(0.0,50.0);
		snrAxisCh2 = new NumberAxis("SNR (dB)");
		snrAxisCh2.setRange(-10.0,60.0);
		plotch2.setRangeAxis(0, snrAxisCh2);
		plotch2.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_LEFT);
		cfrAxisCh2 = new NumberAxis("CFR (dB)");
		cfrAxisCh2.setRange(-60.0,10.0);
		plotch2.setRangeAxis(1, cfrAxisCh2);
		plotch2.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_RIGHT);		
				
		//Chart panels
		chartPanelCH1 = new ChartPanel(chartch1);
		// Wheel and drag zoom let the user inspect part of the band; CH2 sits at x 489, just past
		// CH1's 487 px width.
		chartPanelCH1.setMouseWheelEnabled(true);
		chartPanelCH1.setMouseZoomable(true);
		chartPanelCH1.setBounds(0, 0, 487, 519);
		add(chartPanelCH1);
		chartPanelCH1.setLayout(null);
		
		chartPanelCH2 = new ChartPanel(chartch2);
		chartPanelCH2.setMouseWheelEnabled(true);
		chartPanelCH2.setMouseZoomable(true);
		chartPanelCH2.setBounds(489, 0, 487, 519);
		add(chartPanelCH2);
		chartPanelCH2.setLayout(null);
	}
	
	/**
	 * It clears the plot showing only the background of the graph.
	 */
	public void clearBaseGraph()
	{
		// Empties slots 0 to numHistoryPlots-1, covering both the History ring and the Min/Max
		// slots; axes and renderers stay in place.
		for(int i=0;i<numHistoryPlots;i++)
		{
			plotch1.setDataset(i, null);
			plotch2.setDataset(i, null);
		}
		chckbxHistory.setEnabled(true);
		chckbxMinMax.setEnabled(true);
		// Zeroing both counters makes the next sweep of either kind reseed its envelope instead of
		// comparing with data from before the clear.
		counterSNRMinMax = 0;
		counterCFRMinMax = 0;
	}
}
