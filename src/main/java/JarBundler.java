import javax.swing.JFrame;

/**
 * Starts the program: one window holding the DataCollector's panel. "-verbose" turns on the trace
 * lines.
 */
public class JarBundler {
	static boolean VERBOSE_OPTION = false;

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-verbose")) VERBOSE_OPTION = true;
		}
		DataCollector collector = new DataCollector();
		collector.buildController = new BuildController(collector);
		collector.buildController.setVerboseBuildOption(VERBOSE_OPTION);

		JFrame frame = new JFrame(collector.resbundle.getString("windowTitle"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(collector.mrjPanel);
		frame.pack();
		frame.setVisible(true);
	}
}
