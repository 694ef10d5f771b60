/*
 * Drives BuildController through the window the way a user would: a jar is chosen, arguments are
 * typed and the build is started, then the written bundle is read back from disk. The tests run
 * headless, so each dialog the code tries to show surfaces as a HeadlessException, which is how a
 * test sees that an error or confirm dialog appeared.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildControllerTest {
	@TempDir
	File dir;
	File jar;
	DataCollector collector;

	/**
	 * The window as JarBundler.main joins it, with a jar chosen and arguments typed.
	 */
	@BeforeEach
	void chooseJar() throws Exception {
		Fixtures.classes(dir);
		// Holds two main classes; the manifest names com.x.Main, which choosing the jar selects.
		jar = Fixtures.jar(dir, "app.jar", "com.x.Main", "Tool.class", "com/x/Main.class");
		collector = new DataCollector();
		collector.buildController = new BuildController(collector);
		Fixtures.choose(collector, jar);
		((JTextField) Fixtures.field(collector.topPanel, "argsToMain")).setText("-x 1");
	}

	private static void assertEntry(String plist, String key, String value) {
		// Whitespace may sit between key and string; the value is quoted so characters like ? and
		// $ match literally.
		assertTrue(Pattern.compile("<key>" + key + "</key>\\s*<string>" + Pattern.quote(value) + "</string>").matcher(plist).find(), key);
	}

	@Test
	void buildsTheBundle() throws Exception {
		// No .app ending is given here, yet the bundle lands in Demo.app.
		collector.setOutputPath(new File(dir, "Demo").getPath());
		collector.buildButton.doClick();
		File contents = new File(dir, "Demo.app/Contents");
		String plist = Files.readString(new File(contents, "Info.plist").toPath());
		assertEntry(plist, "CFBundleName", "Demo");
		assertEntry(plist, "CFBundleIconFile", "GenericJavaApp.icns");
		assertEntry(plist, "CFBundlePackageType", "APPL");
		assertEntry(plist, "CFBundleSignature", "????");
		// The Java dictionary's keys come out sorted, Arguments, ClassPath, MainClass, because the
		// plist keeps its entries in key order.
		assertTrue(Pattern.compile("<key>Java</key>\\s*<dict>\\s*<key>Arguments</key>\\s*<string>-x 1</string>\\s*"
				+ "<key>ClassPath</key>\\s*<string>\\$JAVAROOT/app.jar</string>\\s*<key>MainClass</key>\\s*<string>com.x.Main</string>\\s*</dict>").matcher(plist).find());
		// Type then signature, APPL and ????, with nothing between them.
		assertEquals("APPL????", Files.readString(new File(contents, "PkgInfo").toPath()));
		// The chosen jar is copied byte for byte under its own name into Resources/Java.
		assertArrayEquals(Files.readAllBytes(jar.toPath()), Files.readAllBytes(new File(contents, "Resources/Java/app.jar").toPath()));
		assertTrue(new File(contents, "Resources/GenericJavaApp.icns").exists());
		assertTrue(new File(contents, "MacOS/JavaApplicationStub").canExecute());
	}

	@Test
	void chosenIconIsCopiedUnderItsOwnName() throws Exception {
		File icon = new File(dir, "x/my.icns");
		icon.getParentFile().mkdirs();
		Files.writeString(icon.toPath(), "icon");
		((JTextField) Fixtures.field(collector, "iconField")).setText(icon.getPath());
		// A path already ending in .app is not given a second ending.
		collector.setOutputPath(new File(dir, "Demo.app").getPath());
		// 1 is success, reached without the button's error dialog.
		assertEquals(1, collector.buildController.buildApplication());
		File resources = new File(dir, "Demo.app/Contents/Resources");
		assertEquals("icon", Files.readString(new File(resources, "my.icns").toPath()));
		assertFalse(new File(resources, "GenericJavaApp.icns").exists());
		assertEntry(Files.readString(new File(dir, "Demo.app/Contents/Info.plist").toPath()), "CFBundleIconFile", "my.icns");
	}

	@Test
	void checksStopTheBuildBeforeAnythingIsWritten() throws Exception {
		// Taken before the failing builds and compared after, to prove none of them created
		// anything in dir.
		String[] before = dir.list();
		// An empty path, a missing parent folder and a collector with no main class each stop at a
		// dialog.
		collector.setOutputPath("");
		assertThrows(HeadlessException.class, () -> collector.buildButton.doClick());
		collector.setOutputPath(new File(dir, "missing/Demo").getPath());
		assertThrows(HeadlessException.class, () -> collector.buildButton.doClick());
		DataCollector noMainClass = new DataCollector();
		noMainClass.buildController = new BuildController(noMainClass);
		noMainClass.setOutputPath(new File(dir, "Demo").getPath());
		assertThrows(HeadlessException.class, () -> noMainClass.buildController.buildApplication());
		assertArrayEquals(before, dir.list());

		// an existing bundle is kept unless the user confirms
		collector.setOutputPath(new File(dir, "Demo").getPath());
		assertEquals(1, collector.buildController.buildApplication());
		((JTextField) Fixtures.field(collector.topPanel, "argsToMain")).setText("changed");
		// Building over an existing Demo.app asks for confirmation, so the plist keeps the first
		// build's arguments.
		assertThrows(HeadlessException.class, () -> collector.buildButton.doClick());
		assertEntry(Files.readString(new File(dir, "Demo.app/Contents/Info.plist").toPath()), "Arguments", "-x 1");
	}

	@Test
	void failedBuildReportsItsDescription() throws Exception {
		// Deleted after being chosen, so copying it fails while the build runs.
		jar.delete();
		collector.setOutputPath(new File(dir, "Demo").getPath());
		assertEquals(0, collector.buildController.buildApplication());
		// The description names the bundle, not the missing jar.
		assertEquals("Error creating file 'Demo.app'", collector.buildController.getDescription());
	}
}
