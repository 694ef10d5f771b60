import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TopComboPanel extends JPanel {
	DataCollector collector;
	protected ResourceBundle resbundle; // added for localization
	private String MainWarning;

	private GridBagLayout topPanelLayout = new GridBagLayout();
	private TitledBorder topTitleBorder;

	JLabel mainClassLabel = new JLabel();
	private JComboBox mainClassComboBox;
	private String mainClassNameString = ""; //use this as storage for the most recent main class name.
	JButton mainClassButton = new JButton();
		private GeneralFileFilter jarclassFilter;
	private JFileChooser MainChooser = new JFileChooser();
	private JLabel argsToMainLabel = new JLabel();
	private JTextField argsToMain = new JTextField();

	/**
	 * Any exception from jbInit, such as a missing resource key, is only printed, which can leave
	 * the panel partly built.
	 */
	public TopComboPanel(DataCollector Collector) {//Constructor
		collector = Collector;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//ends constructor

	public void jbInit() throws Exception {
		resbundle = ResourceBundle.getBundle("BuildAndInfoPanelStrings", Locale.getDefault());
		MainWarning = resbundle.getString("mainwarning");
		this.setLayout(topPanelLayout);//this panel is laid out entirely with GridBagConstraints
		topTitleBorder = new TitledBorder(null, resbundle.getString("optionsformainTitle"));
		this.setBorder(topTitleBorder);
		this.setMinimumSize(new Dimension(467, 110));
		this.setPreferredSize(new Dimension(467, 110));
		this.setRequestFocusEnabled(true);

		jarclassFilter = new GeneralFileFilter(new String[]{".jar",".class"}, "jar and class files");

		mainClassLabel.setText(resbundle.getString("mainclassLabel"));
		add(mainClassLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(9, 3, 7, 0), 0, 0));

		argsToMainLabel.setText(resbundle.getString("argumentstomainLabel"));
		
		add(argsToMainLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(13, 3, 16, 0), 0, 0));

		argsToMain.setToolTipText(resbundle.getString("argumentstomainTip"));
		
		add(argsToMain, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 16, 0), 269, 2));
		
		//assume no main classes (set into combo box later)
		mainClassComboBox = new JComboBox();
		mainClassComboBox.setToolTipText(resbundle.getString("mainclassTip"));
		mainClassComboBox.setEditable(true);
		mainClassComboBox.addActionListener(new ComboAdapter());
		// The combo spans columns 1 and 2 of row 0, so it lines up above argsToMain in column 2 of
		// row 1.
		add(mainClassComboBox, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(9, 10, 0, 0), 215, -1));
		
	mainClassButton.setToolTipText(resbundle.getString("mainclassButtonTip"));			
	mainClassButton.setText(resbundle.getString("mainclassButton1")); 	
	mainClassButton.addActionListener(new ActionListener() {
		// Kept as a field so the path chosen in this click is the one the merge and classpath
		// steps below use. It is set only when getCanonicalPath succeeds, and it keeps its value
		// between clicks.
		String tempFileName;//so it can be scoped outside the action performed method
		public void actionPerformed(ActionEvent e) {
				Vector jarFiles = new Vector();
				MainChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				MainChooser.setDialogTitle(resbundle.getString("mainchooserTitle"));
				MainChooser.resetChoosableFileFilters();
				MainChooser.addChoosableFileFilter(jarclassFilter);
				MainChooser.setFileFilter(jarclassFilter); //the filter is not selected by adding it
				int returnVal = MainChooser.showDialog(collector.mrjPanel, resbundle.getString("mainchooserButton"));
					if(returnVal == JFileChooser.APPROVE_OPTION) {
						File file = MainChooser.getSelectedFile();
						if(JarBundler.VERBOSE_OPTION) System.out.println("User Clicked Open...");
						try {
							tempFileName = file.getCanonicalPath();
							jarFiles.addElement(tempFileName);								
						} catch(IOException exp){ System.out.println("IOException: failed called to getCanonicalPath.");}

						Vector mainClasses = new Vector();
						
						String mostRecentManifestMainClass = null;
						int jarFileCount = jarFiles.size();
						JarInspector inspector = null;
						ClassInspector classInspector = null;
						for(int i = 0; i < jarFileCount; i++) {
							String currentFile = (String)jarFiles.elementAt(i);
							if(currentFile.endsWith(".jar")) {
								try {
									inspector = new JarInspector(currentFile);
								} catch (java.io.IOException ioe) {
									// A jar that cannot be opened adds no main classes. If it was
									// the only file, the warning dialog follows.
									continue;
								}
								// Both branches collect every main class in the jar. The manifest
								// branch also remembers which one to select at the end.
								String manifestMainClass = inspector.getManifestMainClass();
								if(manifestMainClass != null) {
									mostRecentManifestMainClass = manifestMainClass;
									Vector jarMainClasses = inspector.getMainClasses();
									if(jarMainClasses != null && jarMainClasses.size() > 0) {
										mainClasses.addAll(jarMainClasses);
									}
								} else { //we didn't find a manifest main class so we will find all main classes 
									Vector jarMainClasses = inspector.getMainClasses();
									if(jarMainClasses != null && jarMainClasses.size() > 0) {
										mainClasses.addAll(jarMainClasses);
									}
								}
								try {
									inspector.getJarFile().close();
								} catch (java.io.IOException ioe) {}
							} else if (currentFile.endsWith(".class")) {
								classInspector = new ClassInspector(currentFile);
								if(classInspector.hasMain()) {
									mainClasses.addElement(classInspector.getFullClassname());
								}
							}
						}//ends for loop over the selected files
						// When nothing is found, the combo keeps its previous items and the merge
						// and classpath are left as they were.
						if(mainClasses.size() == 0) { //the selected files have no main methods					 
							 JOptionPane.showMessageDialog(collector.mrjPanel, MainWarning, "Error", JOptionPane.ERROR_MESSAGE);
						} else if (mainClasses.size() > 0) {
							if(JarBundler.VERBOSE_OPTION) {
								System.out.println("mainClasses.size() = " + mainClasses.size() + ".");
								System.out.println("ComboBox Contains " + mainClassComboBox.getItemCount() + " items.");
							}

							//Clear out the main class area so we can add all the Main Classes of the current project
							mainClassComboBox.removeAllItems();
							Enumeration enumeration = mainClasses.elements();

							while (enumeration.hasMoreElements()) {
								String result = (String)enumeration.nextElement();
								
								if(JarBundler.VERBOSE_OPTION) { System.out.println("Found main class " + result + " in vector mainClasses");
								}
	
								// lastIndexOf finds the extension dot, so "com.x.Foo.class"
								// becomes "com.x.Foo".
								if (result != null && result.endsWith(".class")) {//strip the trailing .class from the class name
									result = result.substring(0, result.lastIndexOf('.'));
								}

								mainClassComboBox.addItem(result);
								// Each selection fires ComboAdapter, which stores the name as
								// mainClassNameString.
								mainClassComboBox.setSelectedItem(result);

								//When replacing a main class file you need to remove the last main class file from the list so you don't have lots of wiskers
								String mostRecentMainFile = collector.getMostRecentMainClassFilePath();
								if(!mostRecentMainFile.equals(null) && !mostRecentMainFile.equals("") && !tempFileName.equals(mostRecentMainFile)) {
									if(JarBundler.VERBOSE_OPTION) {
										System.out.println("We need to clean the merge and classpath");
									}
										collector.removeFileFromMergePanel(mostRecentMainFile);
										collector.removeFileFromMergeModel(mostRecentMainFile);
										collector.removeMergeClassPathEntry(mostRecentMainFile);
								}
									collector.addFileToMergeModel(tempFileName);
									collector.echoFileToMergePanel(tempFileName);
								
								// The add happens only when the view lacks the $JAVAROOT form of
								// this file and the recorded path already equals it. That holds
								// from the second pass on, or when the same file is chosen again.
								if(!classPathPanelContains(tempFileName) && collector.getMostRecentMainClassFilePath().equals(tempFileName)) {
									if(JarBundler.VERBOSE_OPTION) {
										System.out.println("Classpath doesn't contain the entry - and it didn't get added by the echo");
									}
									collector.smartAddToClassPath(tempFileName);
								}
								
								collector.setMostRecentMainClassFilePath(tempFileName);
							
								if(tempFileName.endsWith(".jar")) {										
									// The entry keeps the leading separator. For example,
									// "/a/b/app.jar" on a "/" system gives "$JAVAROOT/app.jar".
									collector.setMostRecentMainClasspathAddition("$JAVAROOT" + tempFileName.substring(tempFileName.lastIndexOf(File.separator)));								
									
									if(JarBundler.VERBOSE_OPTION) System.out.println("setMostRecentMainClasspathAddition to: $JAVAROOT" + tempFileName.substring(tempFileName.lastIndexOf(File.separator)) + ".");
									
								} else if (tempFileName.endsWith(".class")) {
									// A class file maps to the $JAVAROOT directory itself rather
									// than to a file name.
									collector.setMostRecentMainClasspathAddition("$JAVAROOT" + File.separator);
									if(JarBundler.VERBOSE_OPTION) System.out.println("setMostRecentMainClasspathAddition to: $JAVAROOT" + File.separator + ".");
								}
								
								if(JarBundler.VERBOSE_OPTION) { System.out.println("Added main class " + result + " to jComboBox1.\n");}
													
							}//cycles through list of main classes
								
							// Done after the loop so the manifest's main class wins over the last
							// item added. The combo is editable, so a name missing from the list
							// is still accepted, and ComboAdapter then adds it.
							if(mostRecentManifestMainClass != null && !mostRecentManifestMainClass.equals("")) {
								mainClassComboBox.setSelectedItem(mostRecentManifestMainClass);
							}
						}//ends with the else if statment saying a main class has been found
					}//ends the approve option because they chose a file
					else {
						if(JarBundler.VERBOSE_OPTION) System.out.println("cancelled.");
					}//if user doesn't approve the option
			}//end action performed
		});//ends the mainClassButton adapter
	add(mainClassButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 11, 0, 2), 7, -2));
}//ends jbInit

	public String getArgsToMain() {
		return argsToMain.getText();//if no args, it will return ""
	}	

	/**
	 * This builds the same $JAVAROOT strings used for setMostRecentMainClasspathAddition. Any name
	 * that is not a .jar or .class file gives false.
	 */
	private boolean classPathPanelContains(String name) {
		String temp;
		if(name.endsWith(".jar")) {
			temp = "$JAVAROOT" + name.substring(name.lastIndexOf(File.separator));
			if( (collector.getClassPathFromView()).contains(temp) ) {
				return true;
			} else return false;
		} else if(name.endsWith(".class")) {
			temp = "$JAVAROOT" + File.separator;
			if( (collector.getClassPathFromView()).contains(temp) ) {
				return true;
			} else return false;
		} else {
			return false;
		}
	}//ends classPathPanelContains
	
	public String getMainClassName() {
		return mainClassNameString;
	}//ends getMainClassName

	class ComboAdapter implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox)e.getSource();
			String newSelection = (String)cb.getSelectedItem();
			// Null and empty selections are ignored, so clearing the combo never overwrites the
			// stored name.
			if(newSelection != null && !newSelection.equals(null) && !newSelection.equals("")) {
				
				if(!mainClassNameString.equals(newSelection)) {
					mainClassNameString = newSelection;
					if(JarBundler.VERBOSE_OPTION) System.out.println("mainClassNameString now set to: " + mainClassNameString + ".");
				}							

				// Names typed into the editable combo are added to the list once. containsFile
				// uses an exact string match.
				if(!containsFile(newSelection,cb) ) {
					cb.addItem(mainClassNameString);
					if(JarBundler.VERBOSE_OPTION) { System.out.println("Combobox now contains " + cb.getItemCount() + " items.");	}
				}			
			}
			//check for size of comboboxes before enabling build button
			if(cb.getItemCount() > 0) {
				collector.enableBuildButton();
			} else { collector.disableBuildButton();		}
		}//end actionPerformed
	}//end ComboAdapter

	/**
	 * Every item is cast to String, so only strings may be put into this combo.
	 */
	private boolean containsFile(String name, JComboBox thisCB) { //checks whether the combo box already holds the given name
			for(int j = 0; j < thisCB.getItemCount(); j++) {
				if(( ((String)thisCB.getItemAt(j)).equals(name) ) ) {
					return true;
				}
			}
		return false;
	}//ends containsFile
	
	public void resetComboBox() {
		mainClassComboBox.removeAllItems();
	}//ends reset
	
	/**
	 * Only the label changes, and the button stays enabled in both states.
	 */
	public void enableReplaceButton() {
			mainClassButton.setText(resbundle.getString("mainclassbutton2")); //just set the text in here rather than doing a setEnabled	
	}//ends enableReplaceButton();
	
	public void disableReplaceButton() {
		mainClassButton.setText(resbundle.getString("mainclassButton1"));		
	}//ends disableReplaceButton();

}//ends TopComboPanel
