import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFileChooser;
import javax.tools.ToolProvider;

/**
 * Builds the class files and jars that the tests choose, and reaches the window's private parts.
 */
class Fixtures {
	/**
	 * Compiles com.x.Main and Tool, each with a main, and com.x.Helper, without one, into dir.
	 */
	static File classes(File dir) throws Exception {
		String[][] sources = {
			{"com/x/Main.java", "package com.x; public class Main { public static void main(String[] args) {} }"},
			{"com/x/Helper.java", "package com.x; public class Helper { void run() {} }"},
			{"Tool.java", "public class Tool { public static void main(String[] args) {} }"}};
		String[] arguments = {"-d", dir.getPath(), null, null, null};
		for (int i = 0; i < sources.length; i++) {
			File source = new File(dir, "src/" + sources[i][0]);
			source.getParentFile().mkdirs();
			Files.writeString(source.toPath(), sources[i][1]);
			arguments[i + 2] = source.getPath();
		}
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments) != 0) throw new IllegalStateException("compile failed");
		return dir;
	}

	/**
	 * A jar of the given class files of classes(dir), whose manifest names mainClass unless it is null.
	 */
	static File jar(File dir, String name, String mainClass, String... entries) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (mainClass != null) manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		File jar = new File(dir, name);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
		for (String entry : entries) {
			out.putNextEntry(new JarEntry(entry));
			out.write(Files.readAllBytes(new File(dir, entry).toPath()));
		}
		out.close();
		return jar;
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Clicks the main class button with a chooser that approves the file without showing a dialog.
	 */
	static void choose(DataCollector collector, final File file) throws Exception {
		Field chooser = TopComboPanel.class.getDeclaredField("MainChooser");
		chooser.setAccessible(true);
		chooser.set(collector.topPanel, new JFileChooser() {
			public int showDialog(Component parent, String approveButtonText) {
				return APPROVE_OPTION;
			}

			public File getSelectedFile() {
				return file;
			}
		});
		collector.topPanel.mainClassButton.doClick();
	}
}
