/*
 * Tests the "View" job of a node's "SNR & CFR" tab. view() opens the tab through open(), picks the
 * TX node and the graph, clicks View and finds the chart frame by its title. It keeps the frame,
 * chart and chartMIMO in fields that stop() and boxes() use later. Single-channel nodes plot into
 * chart, while MIMO nodes plot into chartMIMO's two charts. awaitSweeps watches one dataset slot
 * until it has been replaced the wanted number of times. fetch asks the device directly through
 * MeasClient with the same request, so assertPlotted can compare the two sweeps. tearDown calls
 * stop() first, so the chart thread ends before the device goes away.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Test;

import MeasNetwork.MeasClient;
import MeasPackets.MeasRequest;
import MeasPackets.MeasResponse;
import lab.Gui;
import lab.Lab;

/**
 * The "View" job of a node's "SNR & CFR" tab in the program started against the lab: the chart
 * frame it opens and the thread that fills it from the stand-in device. The values the device
 * sends carry noise of at most 1 dB (stubs/device/MeasServer.java), so a chart's sweep is
 * compared with a sweep the test asks for itself, within 2 dB and a quantum.
 */
public class JPanelNodeSNRTest {
	/**
	 * Each node's IP, MAC and DID, listed local, remote 1, remote 2; the graph constants are
	 * indexes into the graph combo and into GRAPH, which gives the frame title.
	 */
	static final String LOCAL_IP = "10.77.0.2", REMOTE1_IP = "10.77.0.3", REMOTE2_IP = "10.77.0.4";
	static final String LOCAL = "020000000101", REMOTE1 = "020000000102", REMOTE2 = "020000000103";
	static final int LOCAL_DID = 1, REMOTE1_DID = 2, REMOTE2_DID = 3;
	static final int SNR_PROBE = 0, SNR_DATA = 1, CFR = 2;
	static final String[] GRAPH = {"SNR_PROBE", "SNR_DATA", "CFR"};

	JTree tree;
	/**
	 * These fields are set by open() and view() and read by the helpers and by tearDown.
	 */
	JPanelNodeSNR panel;
	Frame frame;
	JPanelChart chart;
	JPanelChartMIMO chartMIMO;

	@After
	public void tearDown() throws Exception {
		stop();
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void snrProbeOfLocalNodeSingleChannel() throws Exception {
		view(LOCAL, REMOTE1, SNR_PROBE, null);
		// SNR sweeps arrive in slot 0, while CFR sweeps arrive in slot 1, as in
		// cfrOfLocalNodeSingleChannel.
		XYDataset plotted = awaitSweeps(chart.chart.getXYPlot(), 0, 1);
		// The compared sweep is fetched after the plotted one, so the two differ by noise; the
		// check allows for this.
		assertPlotted(plotted, fetch(LOCAL_IP, REMOTE1_DID, SNR_PROBE), 1, 0);
		assertTrue(chart.isVisible() && !chartMIMO.isVisible());
	}

	@Test
	public void snrDataOfRemoteNodeSingleChannel() throws Exception {
		view(REMOTE1, LOCAL, SNR_DATA, null);
		XYDataset plotted = awaitSweeps(chart.chart.getXYPlot(), 0, 1);
		assertPlotted(plotted, fetch(REMOTE1_IP, LOCAL_DID, SNR_DATA), 1, 0);
	}

	@Test
	public void cfrOfLocalNodeSingleChannel() throws Exception {
		view(LOCAL, REMOTE2, CFR, null);
		XYDataset plotted = awaitSweeps(chart.chart.getXYPlot(), 1, 1);
		assertPlotted(plotted, fetch(LOCAL_IP, REMOTE2_DID, CFR), 1, 0);
	}

	@Test
	public void snrProbeOfRemoteNodeMimo() throws Exception {
		view(REMOTE2, LOCAL, SNR_PROBE, null);
		MeasResponse sent = fetch(REMOTE2_IP, LOCAL_DID, SNR_PROBE);
		// In MIMO, channel 0 is the first half of the payload and goes to chartch1, and channel 1
		// goes to chartch2; chartch2 is read straight away once chartch1 has its sweep.
		assertPlotted(awaitSweeps(chartMIMO.chartch1.getXYPlot(), 0, 1), sent, 2, 0);
		assertPlotted(chartMIMO.chartch2.getXYPlot().getDataset(0), sent, 2, 1);
		assertTrue(chartMIMO.isVisible() && !chart.isVisible());
	}

	@Test
	public void snrDataOfRemoteNodeMimo() throws Exception {
		view(REMOTE2, REMOTE1, SNR_DATA, null);
		MeasResponse sent = fetch(REMOTE2_IP, REMOTE1_DID, SNR_DATA);
		assertPlotted(awaitSweeps(chartMIMO.chartch1.getXYPlot(), 0, 1), sent, 2, 0);
		assertPlotted(chartMIMO.chartch2.getXYPlot().getDataset(0), sent, 2, 1);
	}

	@Test
	public void cfrOfRemoteNodeMimo() throws Exception {
		view(REMOTE2, LOCAL, CFR, null);
		MeasResponse sent = fetch(REMOTE2_IP, LOCAL_DID, CFR);
		assertPlotted(awaitSweeps(chartMIMO.chartch1.getXYPlot(), 1, 1), sent, 2, 0);
		assertPlotted(chartMIMO.chartch2.getXYPlot().getDataset(1), sent, 2, 1);
	}

	@Test
	public void historyKeepsPastSweepsSingleChannel() throws Exception {
		view(REMOTE1, LOCAL, SNR_PROBE, "History");
		XYPlot plot = chart.chart.getXYPlot();
		// Slot 2 is the last one filled, so once it holds a sweep, all three slots do.
		awaitSweeps(plot, 2, 1);
		stop();
		MeasResponse sent = fetch(REMOTE1_IP, LOCAL_DID, SNR_PROBE);
		for (int slot = 0; slot < 3; slot++) {
			assertPlotted(plot.getDataset(slot), sent, 1, 0);
		}
		// Different values in two slots show they hold separate sweeps and not copies of one.
		assertNotEquals(ys(plot.getDataset(1)), ys(plot.getDataset(2)));
	}

	@Test
	public void historyKeepsPastSweepsMimo() throws Exception {
		view(REMOTE2, REMOTE1, CFR, "History");
		XYPlot plot = chartMIMO.chartch2.getXYPlot();
		awaitSweeps(plot, 2, 1);
		stop();
		MeasResponse sent = fetch(REMOTE2_IP, REMOTE1_DID, CFR);
		for (int slot = 0; slot < 3; slot++) {
			assertPlotted(plot.getDataset(slot), sent, 2, 1);
		}
		assertNotEquals(ys(plot.getDataset(0)), ys(plot.getDataset(2)));
	}

	@Test
	public void minMaxEnvelopesSweepsSingleChannel() throws Exception {
		view(LOCAL, REMOTE1, CFR, "Min/Max");
		assertEnvelope(chart.chart.getXYPlot());
	}

	@Test
	public void minMaxEnvelopesSweepsMimo() throws Exception {
		view(REMOTE2, LOCAL, SNR_DATA, "Min/Max");
		assertEnvelope(chartMIMO.chartch1.getXYPlot());
	}

	@Test
	public void closingTheChartEndsItsThread() throws Exception {
		// Threads are recorded before View, so only SNRCFRThread instances started by this test
		// are joined below.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		view(LOCAL, REMOTE1, SNR_PROBE, null);
		awaitSweeps(chart.chart.getXYPlot(), 0, 1);
		// The listener count after the first sweep must stay the same over two more sweeps, so
		// repeated requests do not add window listeners.
		int listeners = frame.getWindowListeners().length;
		awaitSweeps(chart.chart.getXYPlot(), 0, 3);
		assertEquals(listeners, frame.getWindowListeners().length);
		stop();
		// Closing disposes the frame, and each new chart thread must end within 10 s.
		assertFalse(frame.isDisplayable());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof SNRCFRThread && !before.contains(thread)) {
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
		}
	}

	/** Min/Max over a sweep on another grid (here another frequency averaging) starts its envelope afresh. */
	@Test
	public void minMaxStartsAfreshOnAnotherGrid() throws Exception {
		Lab.startDefaultDevice();
		// The charts are built directly, without the program's window, and fed with sweeps fetched
		// from the device.
		chart = new JPanelChart("SNR_PROBE");
		chartMIMO = new JPanelChartMIMO("SNR_PROBE");
		for (JCheckBox box : boxes("Min/Max")) {
			box.setSelected(true);
		}
		// freqAvg goes from 2 to 1, so each value covers 4 carriers and then 2. The second sweep
		// therefore lies on another grid, and the envelope must follow it.
		for (int freqAvg = 2; freqAvg > 0; freqAvg--) {
			chart.plotsnr(fetch(LOCAL_IP, REMOTE1_DID, SNR_PROBE, freqAvg), 1);
			chartMIMO.plotsnr(fetch(REMOTE2_IP, LOCAL_DID, SNR_PROBE, freqAvg));
		}
		// The result is ignored: after a single sweep on the new grid, min and max may be equal
		// everywhere.
		assertBounds(chart.chart.getXYPlot());
		assertBounds(chartMIMO.chartch2.getXYPlot());
		for (int freqAvg = 2; freqAvg > 0; freqAvg--) {
			chart.plotcfr(fetch(LOCAL_IP, REMOTE1_DID, CFR, freqAvg), 1);
		}
		assertBounds(chart.chart.getXYPlot());
	}

	@Test
	public void silentNodeEndsInTimeoutDialogAfterRetries() throws Exception {
		open(REMOTE1);
		Lab.stopDevice();
		long start = System.currentTimeMillis();
		Gui.click(Gui.search(panel, JButton.class, "buttonView", null));
		JOptionPane pane = Gui.dialog("Error in measurement (timeout).");
		// Six timeouts of 2 s with five pauses of 1 s between them.
		long elapsed = System.currentTimeMillis() - start;
		// Six 2 s timeouts plus five 1 s pauses make 17 s; the check asks for at least 15 s,
		// leaving a margin.
		assertTrue("elapsed " + elapsed, elapsed >= 15000);
		// No chart frame may be left open after the failure.
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof Frame && ((Frame) w).getTitle().startsWith("SNR_PROBE from node") && w.isDisplayable());
		}
		Gui.answer(pane, null, JOptionPane.OK_OPTION);
	}

	@Test
	public void noTxPeerIsAnIncorrectLinkCombination() throws Exception {
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv");
		Gui.start();
		tree = Gui.mainTree();
		// The lab has only the local node, so there is no TX peer to pick.
		open(LOCAL);
		assertEquals(0, Gui.search(panel, JComboBox.class, "comboBoxTX", null).getItemCount());
		Gui.click(Gui.search(panel, JButton.class, "buttonView", null));
		Gui.ok("Incorrect link combination");
	}

	@Test
	public void noAddressIsAnErrorOtherThanTimeout() throws Exception {
		// Needs no device or GUI; only the client's answer to a null address is checked.
		int error = new MeasClient().getMeas(null, request(REMOTE1_DID, SNR_PROBE)).getErrorMeas();
		assertNotEquals(0, error);
		assertNotEquals(-2, error);
	}

	/** Starts the default lab and the program, and shows the node's "SNR & CFR" tab. */
	void open(String node) throws Exception {
		// The tree is only null on the first call. noTxPeerIsAnIncorrectLinkCombination sets it
		// beforehand, so its single-node lab is kept.
		if (tree == null) {
			Lab.startDefaultDevice();
			Gui.start();
			tree = Gui.mainTree();
		}
		// Node entries are labelled by MAC followed by " - ", so the prefix selects the node
		// whatever its role.
		Gui.select(tree, node + " - ");
		final JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		Gui.edt(new Callable<Object>() {
			public Object call() {
				tabs.setSelectedIndex(tabs.indexOfTab("SNR & CFR"));
				return null;
			}
		});
		panel = Gui.find(JPanelNodeSNR.class, "NodeSNR", null);
		assertEquals(node, Gui.search(panel, JLabel.class, "lblRXMac", null).getText());
	}

	/** Picks the TX node and the graph, clicks View and ticks a mode box of the charts, if given. */
	void view(String node, String tx, int graph, String mode) throws Exception {
		open(node);
		final JComboBox txBox = Gui.search(panel, JComboBox.class, "comboBoxTX", null);
		final JComboBox graphBox = Gui.search(panel, JComboBox.class, "comboBoxGraph", null);
		final int index = graph;
		Gui.edt(new Callable<Object>() {
			public Object call() {
				txBox.setSelectedItem(tx);
				graphBox.setSelectedIndex(index);
				return null;
			}
		});
		// setSelectedItem ignores an item that is not in the list, so this catches a TX node
		// missing from the combo.
		assertEquals(tx, txBox.getSelectedItem());
		Gui.click(Gui.search(panel, JButton.class, "buttonView", null));
		// The title names the graph, then the TX node, then the RX node, so it finds this exact
		// job's frame.
		frame = Gui.find(Frame.class, null, GRAPH[graph] + " from node " + tx + " to node " + node);
		chart = Gui.search(frame, JPanelChart.class, "Chart", null);
		chartMIMO = Gui.search(frame, JPanelChartMIMO.class, "ChartMIMO", null);
		if (mode != null) {
			// Both charts have the box, and a box is ticked in each, so the mode applies whichever
			// chart is showing.
			for (final JCheckBox box : boxes(mode)) {
				Gui.edt(new Callable<Object>() {
					public Object call() {
						box.doClick();
						return null;
					}
				});
			}
		}
	}

	/** Closes the frame, which stops the requests and ends the thread, and lets a sweep under way finish. */
	void stop() throws Exception {
		// The frame is null before view() and not displayable once closed, so stop() can run from
		// a test and again from tearDown.
		if (frame != null && frame.isDisplayable()) {
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			// Allows 2.5 s for a sweep already under way to finish.
			Thread.sleep(2500);
		}
	}

	List<JCheckBox> boxes(String text) {
		List<JCheckBox> list = new ArrayList<JCheckBox>();
		for (Container panel : new Container[] {chart, chartMIMO}) {
			// Only direct children of each chart panel are searched.
			for (Component c : panel.getComponents()) {
				if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals(text)) {
					list.add((JCheckBox) c);
				}
			}
		}
		// Exactly one box per chart panel is expected.
		assertEquals(2, list.size());
		return list;
	}

	/** The dataset of a slot once the thread has put the given number of new sweeps in it. */
	static XYDataset awaitSweeps(XYPlot plot, int slot, int sweeps) throws Exception {
		List<XYDataset> seen = new ArrayList<XYDataset>();
		long start = System.currentTimeMillis();
		while (seen.size() < sweeps && System.currentTimeMillis() - start < 15000) {
			XYDataset data = plot.getDataset(slot);
			// Each new sweep arrives as a new dataset object, so distinct objects are counted. A
			// sweep replaced twice within 20 ms would be missed. With sweeps = 3 the third
			// distinct dataset is returned, or the assert fails after 15 s.
			if (data != null && !seen.contains(data)) {
				seen.add(data);
			}
			Thread.sleep(20);
		}
		assertEquals("sweeps plotted in slot " + slot, sweeps, seen.size());
		return seen.get(sweeps - 1);
	}

	static MeasRequest request(int did, int graph) {
		MeasRequest request = new MeasRequest();
		request.setPID(112211);
		request.setTimeStamp(555);
		request.setDID(did);
		request.setTimeAvg(4);
		// SNR_DATA asks for no probe. CFR is sent as measurement type 3, while the two SNR graphs
		// send their own index.
		request.setAskProbe(graph == SNR_DATA ? 0 : 1);
		request.setRemoveAGC(0);
		request.setBandReq(0);
		request.setMeasType(graph == CFR ? 3 : graph);
		return request;
	}

	static MeasResponse fetch(String ip, int did, int graph) throws Exception {
		// By default CFR uses freqAvg 0 (one carrier per value) and SNR uses freqAvg 1 (two).
		return fetch(ip, did, graph, graph == CFR ? 0 : 1);
	}

	static MeasResponse fetch(String ip, int did, int graph, int freqAvg) throws Exception {
		MeasRequest request = request(did, graph);
		request.setFreqAvg(freqAvg);
		MeasResponse sent = new MeasClient().getMeas(InetAddress.getByName(ip), request);
		assertEquals(0, sent.getErrorMeas());
		// The device reports the measured type back as the phy metric; a mismatch means a wrong
		// answer.
		assertEquals(graph == CFR ? 3 : graph, sent.getPhyMetric());
		return sent;
	}

	/**
	 * The series holds every value of the channel, each on its 2^freqAvg carriers of the
	 * 1.831112 MHz + k * 24.414 kHz grid, in dB on the 0.25 dB steps, within the noise of the
	 * device's sweep.
	 */
	static void assertPlotted(XYDataset plotted, MeasResponse sent, int channels, int channel) {
		assertNotNull(plotted);
		// Example: with freqAvg 1, per = 2; 400 values over 2 channels give n = 200 per channel,
		// so 400 points are plotted. Point i comes from payload byte channel * n + i / per.
		int per = 1 << sent.getFreqAvg(), n = sent.getNValues() / channels;
		// Example for SNR: byte 100 becomes 100 / 4 - 10 = 15 dB; CFR subtracts 49 instead.
		double offset = sent.getPhyMetric() == 3 ? 49 : 10;
		assertTrue(n > 0);
		assertEquals(n * per, plotted.getItemCount(0));
		for (int i = 0; i < n * per; i++) {
			int u = sent.getMeasPayload()[channel * n + i / per] & 0xFF;
			double y = plotted.getYValue(0, i);
			// Example: point 2 lies at 1.831112 + 2 * 0.024414 = 1.87994 MHz.
			assertEquals(1.831112 + i * 0.024414, plotted.getXValue(0, i), 1e-9);
			// The 2.25 tolerance is 2 dB of noise between the two sweeps plus one 0.25 dB step.
			assertEquals("value " + i, u / 4.0 - offset, y, 2.25);
			// y plus the offset must be an exact multiple of 0.25.
			assertEquals(Math.rint((y + offset) * 4), (y + offset) * 4, 1e-9);
			// The device's curves stay off the scale's floor: a 0 would be a value never received.
			assertTrue("value " + i + " never received", u > 0);
		}
	}

	/** After a few sweeps in Min/Max mode, slot 1 and 2 bound the current sweep of slot 0, and have spread. */
	void assertEnvelope(XYPlot plot) throws Exception {
		// Waits until the max slot has been replaced four times, then stops the thread so the
		// slots stop changing during the check.
		awaitSweeps(plot, 2, 4);
		stop();
		assertTrue(assertBounds(plot));
	}

	/** Slots 1 and 2 bound the current sweep of slot 0, on its grid; true if they have spread. */
	static boolean assertBounds(XYPlot plot) {
		XYDataset current = plot.getDataset(0), min = plot.getDataset(1), max = plot.getDataset(2);
		assertEquals(current.getItemCount(0), min.getItemCount(0));
		assertEquals(current.getItemCount(0), max.getItemCount(0));
		boolean spread = false;
		for (int i = 0; i < current.getItemCount(0); i++) {
			// Min and max must sit on exactly the same x grid as the current sweep; on another
			// grid their point counts differ and the asserts above fail first.
			assertEquals(current.getXValue(0, i), min.getXValue(0, i), 0);
			assertEquals(current.getXValue(0, i), max.getXValue(0, i), 0);
			assertTrue(min.getYValue(0, i) <= current.getYValue(0, i));
			assertTrue(current.getYValue(0, i) <= max.getYValue(0, i));
			// A single point where min is below max counts as spread.
			spread |= min.getYValue(0, i) < max.getYValue(0, i);
		}
		return spread;
	}

	static List<Double> ys(XYDataset data) {
		// Copies the y values of series 0, so two datasets can be compared for equality as lists.
		List<Double> list = new ArrayList<Double>();
		for (int i = 0; i < data.getItemCount(0); i++) {
			list.add(data.getYValue(0, i));
		}
		return list;
	}
}
