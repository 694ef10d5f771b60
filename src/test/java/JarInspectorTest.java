/*
 * Checks JarInspector on jars built by Fixtures, both through its methods and through its command
 * line, and ClassInspector on single class files. The jars mix classes with and without a main.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarInspectorTest {
	@TempDir
	File dir;

	@Test
	void findsTheMainClassesOfAJar() throws Exception {
		Fixtures.classes(dir);
		JarInspector inspector = new JarInspector(Fixtures.jar(dir, "app.jar", "com.x.Main", "com/x/Main.class", "com/x/Helper.class", "Tool.class"));
		Vector mainClasses = inspector.getMainClasses();
		// Sorted so the assertion holds whatever order the classes are found in; Helper has no
		// main and is left out.
		Collections.sort(mainClasses);
		assertEquals(List.of("Tool", "com.x.Main"), mainClasses);
		assertEquals("com.x.Main", inspector.getManifestMainClass());
		// A jar whose manifest names no main class gives null.
		assertNull(new JarInspector(Fixtures.jar(dir, "plain.jar", null, "Tool.class")).getManifestMainClass());
	}

	@Test
	void commandLinePrintsWhatItFinds() throws Exception {
		Fixtures.classes(dir);
		File jar = Fixtures.jar(dir, "app.jar", "com.x.Main", "com/x/Main.class", "com/x/Helper.class", "Tool.class");
		String printed = run(jar.getPath());
		assertTrue(printed.contains("Examining com.x.Helper"));
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts the
		// matches: one for Tool and one for com.x.Main.
		assertEquals(2, printed.split("\\*\\*\\* Found one", -1).length - 1);
		assertTrue(run().startsWith("Usage: JarInspector"));
		// A jar that can't be opened is reported with its path.
		assertTrue(run(new File(dir, "missing.jar").getPath()).contains("missing.jar"));
	}

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			JarInspector.main(args);
		} finally {
			// Restored in finally, so a throwing main does not leave later output captured.
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void classInspectorReadsTheClassFile() throws Exception {
		Fixtures.classes(dir);
		ClassInspector main = new ClassInspector(new File(dir, "com/x/Main.class").getPath());
		assertTrue(main.hasMain());
		assertEquals("com.x.Main", main.getFullClassname());
		assertFalse(new ClassInspector(new File(dir, "com/x/Helper.class").getPath()).hasMain());
		// A source file is not a class file; the inspector reports it and hasMain stays false.
		assertFalse(new ClassInspector(new File(dir, "src/Tool.java").getPath()).hasMain());
	}
}
