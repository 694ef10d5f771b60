import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Defines classes from the entries of a jar file, so that a.b.C is read from a/b/C.class.
 */
public class JarClassLoader extends ClassLoader {
	protected JarFile jarFile;

	public JarClassLoader(JarFile jarFile) {
		this.jarFile = jarFile;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		JarEntry entry = jarFile.getJarEntry(name.replace('.', '/') + ".class");
		if (entry == null) throw new ClassNotFoundException(name);
		try {
			InputStream in = jarFile.getInputStream(entry);
			byte[] bytes = in.readAllBytes();
			in.close();
			return defineClass(name, bytes, 0, bytes.length);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
