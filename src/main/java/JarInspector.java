/*
 * Opens a jar and lists the classes in it that have a runnable main method. It loads each ".class"
 * entry through a JarClassLoader built on the same JarFile and inspects the class by reflection.
 * The three constructors differ only in how the JarFile is obtained, and each then creates the
 * loader. It can also read the manifest's Main-Class and print entry names. main runs the scan
 * from the command line with progress output turned on.
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Locates, given a *.jar file, classes that have a main method with the correct signature.
 */
public class JarInspector {
	/**
	 * Above 0 it prints progress. At exactly 2 it also prints each method, and above 1 it prints
	 * stack traces.
	 */
	private static int DEBUG = 0;

	protected JarFile jarFile = null;
	protected JarClassLoader jarClassLoader = null;

	public JarInspector(JarFile jarFile) throws java.io.IOException {
		this.jarFile = jarFile;
		initWithJarFile(jarFile);
	}

	public JarInspector(File file) throws java.io.IOException {
		this.jarFile = new JarFile(file);
		initWithJarFile(jarFile);
	}

	public JarInspector(String jarFilePath) throws java.io.IOException {
		this.jarFile = new JarFile(jarFilePath);
		initWithJarFile(jarFile);
	}

	private void initWithJarFile(JarFile jarFile) {
		jarClassLoader = new JarClassLoader(jarFile);
	}

	public JarClassLoader getClassLoader() {
		return jarClassLoader;
	}

	public JarFile getJarFile() {
		return jarFile;
	}

	/**
	 * Returns null when the manifest cannot be read, when it is absent (the NullPointerException
	 * case), or when it has no Main-Class.
	 */
	public String getManifestMainClass() {
		try {
			return jarFile.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
		} catch (IOException ioe) {
			if (DEBUG > 1) {
				ioe.printStackTrace();
			}
		} catch (NullPointerException npe) {
			// no manifest or no main attributes
			if (DEBUG > 1) {
				npe.printStackTrace();
			}
		}
		return null;
	}

	public Vector getMainClasses() {

		// get classes which have main() methods defined
		if (DEBUG > 0) {
			System.out.println("locateClasses()");
		}

		Vector mainClasses = new Vector();

		// A class with both main() and main(String[]) is added twice, once per matching method.
		Enumeration entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry) entries.nextElement();
			String className = entry.getName();
			if (!className.endsWith(".class")) continue;
			// Turns the entry path into a class name, so "com/x/Foo.class" becomes "com.x.Foo".
			// Nested classes keep their "$" part.
			className = className.substring(0, className.indexOf(".class"));
			className = className.replace('/', '.');

			if (DEBUG > 0) System.out.println("Examining " + className);
			Class thisClass = null;
			try {
				thisClass = jarClassLoader.loadClass(className);
			} catch (ClassNotFoundException e) {
				System.out.println(e);
				// TODO: inform user of error
			}
			if (thisClass != null) {
				Method[] methods = null;

				try {
					// getMethods returns public methods only, including inherited ones, so a class
					// that inherits a public static main is listed too.
					methods = thisClass.getMethods();
				} catch (java.lang.NoClassDefFoundError ex) {
					System.out.println("Caught NoClassDefFoundError [" + className + "], Continuing...");
					// A class whose dependencies cannot be resolved is skipped, and the scan goes
					// on.
					continue;
				}

				for (int i = 0; i < methods.length; i++) {
					Method m = methods[i];
					Class[] params = m.getParameterTypes();
					if (DEBUG == 2) System.out.println("  Examining method " + m.getName());
					// static void main() or static void main(String[])
					if ((m.getName().equals("main"))
						&& (Modifier.isStatic(m.getModifiers()))
						&& (m.getReturnType().getName().equals("void"))
						&& (params.length <= 1)
						&& !((params.length == 1) && !(params[0].getName().equals("[Ljava.lang.String;")))) {
						if (DEBUG > 0) System.out.println("*** Found one: " + className + " : " + m);
						mainClasses.addElement(className);
					}
				}
			}
		}

		return mainClasses;
	}

	public static void main(String[] args) {
		// The result of getMainClasses is discarded here, so debug output is the only way matches
		// are shown.
		DEBUG = 1;   // override
		if (args.length != 1) {
			System.out.println("Usage: JarInspector < file>");
			return;
		}

		JarInspector inspector = null;
		try {
			inspector = new JarInspector(args[0]);
		} catch (IOException e) {
			System.out.println(e);
			return;
		}
		inspector.getMainClasses();
	}

	public void printEntries() {
		printEntries(System.out);
	}

	public void printEntries(OutputStream out) {
		Enumeration entries = jarFile.entries();
		// Wraps the caller's stream without closing it, so the caller still owns out.
		PrintStream pout = new PrintStream(out);
		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry) entries.nextElement();
			pout.println(entry.getName());
		}
	}

	private void dumpVector(Vector pVector) {
		Enumeration elems = pVector.elements();
		while (elems.hasMoreElements()) {
			String name = (String) elems.nextElement();
			System.out.println(name);
		}
	}

}
