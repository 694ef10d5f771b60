/*
 * Lays out the window: the top panel for the main class, side-by-side lists of merged files and
 * classpath entries, and the output and icon fields with the build button. The top panel and the
 * BuildController call back into this collector to record chosen files, keep the two lists in step
 * and switch the build button on and off. Before each build collect() reads the window into a
 * fresh JavaInfoPList whose Java dictionary holds the main class, the arguments and the
 * colon-joined classpath. The plist and main class are only current after that call.
 */
import com.apple.mrj.tools.appbuilder.InfoPList;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Builds the window's content and stands between its panels and the BuildController.
 */
public class DataCollector {
	/**
	 * Supplies every visible title and label; a missing key throws MissingResourceException while
	 * the window is being built.
	 */
	protected ResourceBundle resbundle = ResourceBundle.getBundle("BuildAndInfoPanelStrings", Locale.getDefault());
	JPanel mrjPanel = new JPanel(new BorderLayout()); //parent of every dialog
	TopComboPanel topPanel;
	/**
	 * Left null by the constructor and assigned by the caller, as JarBundler.main does; it must be
	 * set before the build button is clicked.
	 */
	BuildController buildController;
	JButton buildButton = new JButton();
	private JTextField outputField = new JTextField();
	private JTextField iconField = new JTextField();
	/**
	 * Kept apart from mergeListModel: both add methods skip a path already present, but each list
	 * is added to and removed from by its own method.
	 */
	private Vector mergeFilePaths = new Vector(); //the merge model
	private DefaultListModel mergeListModel = new DefaultListModel(); //what the merge panel shows
	private DefaultListModel classPathModel = new DefaultListModel();
	private String mostRecentMainClassFilePath = "";
	/**
	 * The entry that removeMergeClassPathEntry takes out; while it is empty, removing it leaves
	 * the classpath model unchanged.
	 */
	private String mostRecentMainClasspathAddition = "";
	private String mainClass;
	private JavaInfoPList javaInfoPlist;

	public DataCollector() {
		// The top panel gets this collector so it can call back into it, which is why it is made
		// before being placed at the top.
		topPanel = new TopComboPanel(this);
		mrjPanel.add(topPanel, BorderLayout.NORTH);

		JPanel listsPanel = new JPanel(new GridLayout(1, 2));
		JScrollPane mergePane = new JScrollPane(new JList(mergeListModel));
		mergePane.setBorder(new TitledBorder(resbundle.getString("mergefilesTitle")));
		listsPanel.add(mergePane);
		JScrollPane classPathPane = new JScrollPane(new JList(classPathModel));
		classPathPane.setBorder(new TitledBorder(resbundle.getString("classpathTitle")));
		listsPanel.add(classPathPane);
		mrjPanel.add(listsPanel, BorderLayout.CENTER);

		JPanel labels = new JPanel(new GridLayout(2, 1));
		labels.add(new JLabel(resbundle.getString("outputLabel")));
		labels.add(new JLabel(resbundle.getString("iconLabel")));
		JPanel fields = new JPanel(new GridLayout(2, 1));
		fields.add(outputField);
		fields.add(iconField);
		buildButton.setText(resbundle.getString("buildButton"));
		buildButton.setEnabled(false); //until the main class combo holds an item
		buildButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A result of 0 means the build failed; the dialog then shows the controller's
				// description, such as the file it could not create.
				if (buildController.buildApplication() == 0) {
					JOptionPane.showMessageDialog(mrjPanel, buildController.getDescription(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(labels, BorderLayout.WEST);
		bottomPanel.add(fields, BorderLayout.CENTER);
		bottomPanel.add(buildButton, BorderLayout.EAST);
		mrjPanel.add(bottomPanel, BorderLayout.SOUTH);
	}//ends constructor

	/**
	 * Makes the plist afresh from the window before each build.
	 */
	public void collect() {
		mainClass = topPanel.getMainClassName();
		InfoPList java = new InfoPList();
		java.put("MainClass", mainClass);
		java.put("Arguments", topPanel.getArgsToMain());
		// Entries join in list order, so $JAVAROOT/app.jar followed by $JAVAROOT/ gives
		// "$JAVAROOT/app.jar:$JAVAROOT/".
		java.put("ClassPath", String.join(":", getClassPathFromView()));
		// A new plist each time, so a key from an earlier build, like an icon since cleared, does
		// not carry over.
		javaInfoPlist = new JavaInfoPList();
		javaInfoPlist.put("Java", java);
		String icon = getIconFromIconPanel();
		if (icon != null) {
			// Only the file name goes in, so /x/my.icns gives my.icns; with the field empty the
			// key is left unset.
			javaInfoPlist.put("CFBundleIconFile", new File(icon).getName());
		}
	}

	public JavaInfoPList getJavaInfoPlist() {
		return javaInfoPlist;
	}

	public String getMainClass() {
		return mainClass;
	}

	public String getOutputPath() {
		return outputField.getText();
	}

	public void setOutputPath(String path) {
		outputField.setText(path);
	}

	public String getIconFromIconPanel() {
		String icon = iconField.getText();
		// Empty text becomes null, so callers test a single case.
		return icon.length() == 0 ? null : icon;
	}

	public Vector getMergeFilePaths() {
		// The live Vector, not a copy, so a caller's changes reach the merge model.
		return mergeFilePaths;
	}

	public String getMostRecentMainClassFilePath() {
		return mostRecentMainClassFilePath;
	}

	/**
	 * Once a main file is recorded, the main class button offers to replace it.
	 */
	public void setMostRecentMainClassFilePath(String path) {
		mostRecentMainClassFilePath = path;
		topPanel.enableReplaceButton();
	}

	public void setMostRecentMainClasspathAddition(String entry) {
		mostRecentMainClasspathAddition = entry;
	}

	public void addFileToMergeModel(String path) {
		// Duplicates are found by equals, so the same path string added twice is kept once.
		if (!mergeFilePaths.contains(path)) mergeFilePaths.addElement(path);
	}

	public void removeFileFromMergeModel(String path) {
		mergeFilePaths.removeElement(path);
	}

	/**
	 * Shows the file in the merge panel and puts its $JAVAROOT form on the classpath.
	 */
	public void echoFileToMergePanel(String path) {
		if (!mergeListModel.contains(path)) mergeListModel.addElement(path);
		smartAddToClassPath(path);
	}

	public void removeFileFromMergePanel(String path) {
		mergeListModel.removeElement(path);
	}

	/**
	 * Adds $JAVAROOT/name.jar for a jar, or $JAVAROOT/ for a class file, once.
	 */
	public void smartAddToClassPath(String path) {
		// Keeps the separator with the jar name, so /a/b/app.jar gives $JAVAROOT/app.jar; any
		// other path, such as a class file, gives $JAVAROOT/ alone. A jar path must contain
		// File.separator.
		String entry = "$JAVAROOT" + (path.endsWith(".jar") ? path.substring(path.lastIndexOf(File.separator)) : File.separator);
		// Two jars with the same name in different folders give one entry.
		if (!classPathModel.contains(entry)) classPathModel.addElement(entry);
	}

	/**
	 * Removes the classpath entry recorded for the most recent main file, which is the one given.
	 */
	public void removeMergeClassPathEntry(String path) {
		// The argument is not used; what goes is whatever setMostRecentMainClasspathAddition last
		// recorded.
		classPathModel.removeElement(mostRecentMainClasspathAddition);
	}

	public Vector getClassPathFromView() {
		// A copy in display order, so later edits to the view do not change it.
		Vector entries = new Vector();
		for (int i = 0; i < classPathModel.getSize(); i++) {
			entries.addElement(classPathModel.getElementAt(i));
		}
		return entries;
	}

	public void enableBuildButton() {
		buildButton.setEnabled(true);
	}

	public void disableBuildButton() {
		buildButton.setEnabled(false);
	}
}//ends DataCollector
