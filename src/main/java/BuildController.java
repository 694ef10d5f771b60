/*
 * Checks the build settings gathered by a DataCollector and assembles a Mac OS application bundle
 * through a JavaAppPackageGenerator. buildApplication drives the flow: it has the collector gather
 * its data, checks the output path and the main class (showing a dialog when a check fails), and
 * asks before overwriting an existing output. It then builds a generator with a Java stub, an
 * Info.plist, a PkgInfo, any merged jar or class files and an icon, and has it write the bundle.
 * The int result, together with the description and error string, tells callers what happened.
 * verifyOutputFilePath may append ".app" to the collector's path, and createPackageGenerator
 * relies on that suffix.
 */
import com.apple.mrj.tools.appbuilder.FileCopier;
import com.apple.mrj.tools.appbuilder.InfoPListGenerator;
import com.apple.mrj.tools.appbuilder.JavaAppPackageGenerator;
import com.apple.mrj.tools.appbuilder.PkgInfo;
import com.apple.mrj.tools.appbuilder.PkgInfoGenerator;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BuildController {
	/**
	 * Icon used when either the source or the destination icon name is missing.
	 */
	private static final String kDefaultIconName = "GenericJavaApp.icns";
	/**
	 * Relative path built with the platform separator; it is the directory part of the default
	 * icon's source path.
	 */
	private static final String kResourceDirName =
			"Contents" + File.separator + "Resources";

	/**
	 * Set to a short failure text when the generator throws while writing the bundle.
	 */
	private String m_description = "";
	boolean verboseBuildOption;
	private String errorString = "";
	private String errorMessage;
	protected ResourceBundle resbundle =
			ResourceBundle.getBundle("BuildControllerStrings", Locale.getDefault());
	/**
	 * Every build setting is read from here, after collect() has run in buildApplication.
	 */
	DataCollector collector;

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	public BuildController(DataCollector collector) {
		this.collector = collector;
		verboseBuildOption = false;
	}

	public boolean getVerboseBuildOption() {
		return verboseBuildOption;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setVerboseBuildOption(boolean verboseBuildOption) {
		this.verboseBuildOption = verboseBuildOption;
	}

	// -------------------------------------------------------------------------
	// validation
	// -------------------------------------------------------------------------

	private boolean verifyOutputFilePath() {
		// Checks run in order, and the first failure shows a dialog and returns false without
		// changing the path.
		String outputPath = collector.getOutputPath();
		File outputFile = new File(outputPath);

		// make sure the text field containing our output path is not empty
		if (outputPath == null
				|| outputPath.length() == 0) {
			JOptionPane.showMessageDialog(
					collector.mrjPanel,
					resbundle.getString("locationerror"));
			return false;
		}
		// make sure the file name is valid
		if (outputFile.getName().length() == 0) {
			JOptionPane.showMessageDialog(
					null,
					resbundle.getString("novalidnameerror"));
			return false;
		}
		// make sure the output path has a parent directory that exists
		File parent = outputFile.getParentFile();
		if ((parent == null) || !parent.exists()) {
			JOptionPane.showMessageDialog(
					collector.mrjPanel,
					resbundle.getString("outputnoexisterror"));
			return false;
		}
		if (verboseBuildOption)
			System.out.println(
					"verifyOutputFilePath () getOutputPath = " + outputPath + ".");
		// make sure the name of the resulting bundle has the ".app" extension
		if (!outputPath.endsWith(".app")) {
			// Writes the suffix back to the collector so later reads see it. For example,
			// "/Users/x/Tool" becomes "/Users/x/Tool.app".
			collector.setOutputPath(outputPath + ".app");
			if (verboseBuildOption) {
				System.out.println(
						"verifyOutputFilePath () getOutputPath now = "
								+ collector.getOutputPath() + ".");
			}
		}
		return true;
	}

	// ---------------------------------
	// verifyMainClass
	// ---------------------------------
	protected boolean verifyMainClass() {
		String mainClassName = collector.getMainClass();
		if ((mainClassName == null) || (mainClassName.length() == 0)) {
			JOptionPane.showMessageDialog(null, resbundle.getString("nomainclasserror"));
			return false;
		}
		return true;
	}

	// ---------------------------------
	// verifyFields
	// ---------------------------------
	protected boolean verifyFields() {
		// The main class is checked only after the output path passes, so the user sees at most
		// one error dialog per attempt.
		if (!verifyOutputFilePath())
			return false;
		if (!verifyMainClass())
			return false;
		return true;
	}

	protected JavaAppPackageGenerator createPackageGenerator(File outputFile) {
		// Expects outputFile's name to end in ".app", because the bundle name is derived by
		// dropping its last four characters.
		JavaAppPackageGenerator pkgGenerator = new JavaAppPackageGenerator(outputFile);

		pkgGenerator.addDefaultMacOSJavaStub();

		// Info.plist contents
		JavaInfoPList jplist = collector.getJavaInfoPlist();

		// The plist generator wraps the same jplist object that the following lines still update.
		InfoPListGenerator plistGenerator = new InfoPListGenerator(jplist);
		String outputFileName = outputFile.getName();
		// default the bundle name to the output name without its ".app" extension
		if (jplist.get("CFBundleName") == null)
			jplist.put("CFBundleName", outputFileName.substring(0, outputFileName.length() - 4));

		pkgGenerator.addPListFile(plistGenerator);

		PkgInfo pkgInfo =
				new PkgInfo(
						jplist.get("CFBundlePackageType"), jplist.get("CFBundleSignature"));

		PkgInfoGenerator pkgInfoGenerator = new PkgInfoGenerator(pkgInfo);

		pkgGenerator.addPkgInfoFile(pkgInfoGenerator);

		// get jar names to stuff in
		// A null vector means there are no files to merge.
		Vector paths = collector.getMergeFilePaths();

		if (paths != null) {
			Enumeration enumeration = paths.elements();

			while (enumeration.hasMoreElements()) {
				String mergePath = (String) enumeration.nextElement();
				if (verboseBuildOption) {
					System.out.println("Found jar or class with name " + mergePath + " in vector paths.");
				}
				// Each merge file is copied under its base name only, so "lib/a.jar" becomes
				// "a.jar". Two inputs with the same base name get the same destination name.
				FileCopier javaCopier = new FileCopier(mergePath, new File(mergePath).getName());
				pkgGenerator.addJavaFile(javaCopier);
			}
		}

		// resource stuff
		String srcIconFileName = collector.getIconFromIconPanel();
		if (verboseBuildOption) {
			System.out.println("srcIconFileName was gotten.  It is: " + srcIconFileName + ".");
		}
		String dstIconFileName = jplist.get("CFBundleIconFile");
		if (verboseBuildOption) {
			System.out.println("dstIconFileName was gotten. It is: " + dstIconFileName + ".");
		}
		// If either name is missing, both are replaced, so the default icon is used as source and
		// destination together.
		if (srcIconFileName == null || dstIconFileName == null) {
			srcIconFileName = (kResourceDirName + File.separator + kDefaultIconName);
			dstIconFileName = kDefaultIconName;
		}
		File srcIconFile = new File(srcIconFileName);
		if (verboseBuildOption) {
			System.out.println("File made from srcIconFileName has the name: " + srcIconFile.getName() + ".");
		}
		File dstIconFile = new File(dstIconFileName);
		if (verboseBuildOption) {
			System.out.println("dstIconFileName: " + dstIconFile.getName() + ".");
			System.out.println("File made from jplist.get(InfoPList.CFBundleIconFile) is " + dstIconFile.getName() + ".");
		}
		// Only the base name goes into the plist. For example, "icons/App.icns" is stored as
		// "App.icns".
		jplist.put("CFBundleIconFile", dstIconFile.getName());

		FileCopier iconCopier = new FileCopier(srcIconFile, dstIconFile);
		pkgGenerator.addResource(iconCopier);

		return pkgGenerator;
	}

	/**
	 * Builds the application bundle.
	 *
	 * @return 1 on success, 0 if generating the output failed, -1 if validation failed or the build was cancelled
	 */
	public int buildApplication() {
		// Gathers current values before the checks, so validation and the build read the same
		// data.
		collector.collect();
		if (verboseBuildOption) {
			System.out.println("JarBundler:buildApplication()");
		}
		if (!verifyFields()) {
			return -1;
		}
		String outputPath = collector.getOutputPath();
		File outputFile = new File(outputPath);
		String outputFileName = outputFile.getName();

		// check to see if the file already exists
		if (outputFile.exists()) {
			int result =
					JOptionPane.showConfirmDialog(
							collector.mrjPanel,
							resbundle.getString("filealreadyexistserror1") + " " + outputFileName + " " + resbundle.getString("filealreadyexistserror2"));

			// Any answer other than Yes, including No, Cancel or closing the dialog, cancels the
			// build.
			if (result != JOptionPane.YES_OPTION) {
				JOptionPane.showMessageDialog(
						collector.mrjPanel, resbundle.getString("buildcancelledmessage"));
				return -1;
			}
		}
		JavaAppPackageGenerator pkgGenerator = createPackageGenerator(outputFile);
		// delegate responsibility for generating the output file
		// to the package generator
		try {
			pkgGenerator.generateFile();
		} catch (Exception e) {
			if (verboseBuildOption) {
				System.out.println("Exception generating output file");
				e.printStackTrace();
				// The exception text is kept for getErrorString only in verbose mode. The
				// description below is set in every case.
				setErrorString(e.toString());
			}
			setDescription("Error creating file '" + outputFile.getName() + "'");
			return 0;
		}
		return 1;
	}

	public void setDescription(String desc) {
		m_description = desc;
	}

	public void setErrorString(String temp) {
		errorString = temp;
	}
	public String getErrorString() {
		return errorString;
	}

	public String getDescription() {
		return m_description;
	}
}
