/*
 * Checks the top panel's two ways of setting the main class: typing a name into the combo, and
 * choosing a jar or class file through the main class button. Choosing goes through
 * Fixtures.choose, so no dialog appears, and each check reads the merge list, classpath and combo
 * afterward.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataCollectorTest {
	@TempDir
	File dir;

	@Test
	void typedMainClassIsAddedOnceAndEnablesTheBuild() throws Exception {
		DataCollector collector = new DataCollector();
		assertTrue(collector.topPanel.getParent() == collector.mrjPanel);
		assertFalse(collector.buildButton.isEnabled());
		JComboBox combo = (JComboBox) Fixtures.field(collector.topPanel, "mainClassComboBox");
		combo.setSelectedItem("com.y.App");
		// Selecting the same typed name twice leaves one item, and that item enables the build.
		combo.setSelectedItem("com.y.App");
		assertEquals(1, combo.getItemCount());
		assertEquals("com.y.App", collector.topPanel.getMainClassName());
		assertTrue(collector.buildButton.isEnabled());
	}

	@Test
	void chosenFileReplacesThePreviousOne() throws Exception {
		Fixtures.classes(dir);
		File jar = Fixtures.jar(dir, "app.jar", "com.x.Main", "Tool.class", "com/x/Main.class");
		DataCollector collector = new DataCollector();
		JComboBox combo = (JComboBox) Fixtures.field(collector.topPanel, "mainClassComboBox");

		Fixtures.choose(collector, jar);
		// Both Tool and com.x.Main have a main; the manifest's class is the one selected.
		assertEquals(2, combo.getItemCount());
		assertEquals("com.x.Main", collector.topPanel.getMainClassName());
		assertEquals(List.of(jar.getCanonicalPath()), collector.getMergeFilePaths());
		// Only the jar's name follows $JAVAROOT; its folder is dropped.
		assertEquals(List.of("$JAVAROOT/app.jar"), collector.getClassPathFromView());
		assertEquals("Replace...", collector.topPanel.mainClassButton.getText());
		FileFilter filter = ((JFileChooser) Fixtures.field(collector.topPanel, "MainChooser")).getFileFilter();
		// The chooser accepts jars and folders but not a .java source.
		assertTrue(filter.accept(jar) && filter.accept(dir) && !filter.accept(new File(dir, "src/Tool.java")));
		collector.topPanel.disableReplaceButton();
		assertEquals("Choose...", collector.topPanel.mainClassButton.getText());

		File classFile = new File(dir, "com/x/Main.class");
		// The class file replaces the jar in both lists rather than joining it; its classpath
		// entry is $JAVAROOT/.
		Fixtures.choose(collector, classFile);
		assertEquals(List.of(classFile.getCanonicalPath()), collector.getMergeFilePaths());
		assertEquals(List.of("$JAVAROOT/"), collector.getClassPathFromView());

		// a file with no main class shows the warning and changes nothing
		File noMain = Fixtures.jar(dir, "nomain.jar", null, "com/x/Helper.class");
		// Headless, the warning throws, which is how the test sees that it was shown.
		assertThrows(HeadlessException.class, () -> Fixtures.choose(collector, noMain));
		assertEquals(List.of(classFile.getCanonicalPath()), collector.getMergeFilePaths());
		assertEquals(List.of("$JAVAROOT/"), collector.getClassPathFromView());
		assertEquals("com.x.Main", collector.topPanel.getMainClassName());
	}
}
