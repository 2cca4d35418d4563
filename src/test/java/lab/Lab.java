package lab;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The lab seen from the tests, which run in the PC namespace (stubs/lab.sh): starts and stops the
 * stand-in device in the device namespace and runs the command-line tools as processes.
 */
public class Lab {
	public static final String NIC_IP = "10.77.0.1";
	public static final String LOCAL = "02:00:00:00:01:01";
	public static final String REMOTE1 = "02:00:00:00:01:02";
	public static final String REMOTE2 = "02:00:00:00:01:03";
	public static final String BOOT = "02:00:00:00:01:09";
	private static final File NODES = new File("stubs/device/nodes").getAbsoluteFile();
	private static Process device;

	/** Starts the device with config lines "role MAC table", the table named as in stubs/device/nodes. */
	public static void startDevice(String... lines) throws Exception {
		stopDevice();
		File conf = File.createTempFile("lab", ".conf");
		conf.deleteOnExit();
		List<String> config = new ArrayList<String>();
		for (String line : lines) {
			String[] f = line.split(" ");
			config.add(f[0] + " " + f[1] + " " + new File(NODES, f[2]));
		}
		Files.write(conf.toPath(), config, StandardCharsets.UTF_8);
		String lab = System.getenv("LAB") == null ? "" : System.getenv("LAB");
		device = new ProcessBuilder("ip", "netns", "exec", "ghn-dev" + lab, "java", "-cp", System.getProperty("java.class.path"),
				"device.GhnDevice", "veth1", conf.getPath()).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(device.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.equals("device ready")) {
			System.out.println("device: " + line);
		}
		new Thread() {
			public void run() {
				try {
					String l;
					while ((l = out.readLine()) != null) {
						System.out.println("device: " + l);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** The default lab: the local adapter and two remote nodes. */
	public static void startDefaultDevice() throws Exception {
		startDevice("local " + LOCAL + " local.tsv", "remote " + REMOTE1 + " remote1.tsv", "remote " + REMOTE2 + " remote2.tsv");
	}

	public static void stopDevice() throws Exception {
		if (device != null) {
			device.destroy();
			device.waitFor();
			device = null;
		}
	}

	/** What a tool printed and its exit code. */
	public static class Result {
		public String out;
		public int code;
	}

	/** Runs a tool's main class as a process, as a user runs it. */
	public static Result run(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Result r = new Result();
		StringBuilder out = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = in.readLine()) != null) {
			out.append(line).append('\n');
		}
		p.waitFor(120, TimeUnit.SECONDS);
		r.out = out.toString();
		r.code = p.exitValue();
		System.out.println(mainClass + " " + cmd.subList(4, cmd.size()) + " -> " + r.code + "\n" + r.out);
		return r;
	}

	/** A file of the given size with random content. */
	public static File randomFile(int size) throws Exception {
		File f = File.createTempFile("lab", ".bin");
		f.deleteOnExit();
		byte[] data = new byte[size];
		new java.util.Random(size).nextBytes(data);
		Files.write(f.toPath(), data);
		return f;
	}
}
