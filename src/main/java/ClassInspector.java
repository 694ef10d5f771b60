import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a class file's constant pool and method table without loading the class, so a class file
 * chosen from anywhere on disk can be examined even when its superclass is not on the classpath.
 */
public class ClassInspector {
	private static final int ACC_PUBLIC = 0x0001;
	private static final int ACC_STATIC = 0x0008;

	private String fullClassname = null;
	private boolean hasMain = false;

	/**
	 * A file that can't be read as a class file is reported and has no main.
	 */
	public ClassInspector(String classFilePath) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(classFilePath)));
			try {
				readClassFile(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	private void readClassFile(DataInputStream in) throws IOException {
		if (in.readInt() != 0xCAFEBABE) throw new IOException("Not a class file");
		in.skipBytes(4); // minor and major version
		int poolCount = in.readUnsignedShort();
		Object[] pool = new Object[poolCount];
		for (int i = 1; i < poolCount; i++) {
			int tag = in.readUnsignedByte();
			switch (tag) {
			case 1: pool[i] = in.readUTF(); break; // Utf8
			case 7: pool[i] = Integer.valueOf(in.readUnsignedShort()); break; // Class: index of its name
			case 5: case 6: in.skipBytes(8); i++; break; // Long and Double take two entries
			case 15: in.skipBytes(3); break;
			case 8: case 16: case 19: case 20: in.skipBytes(2); break;
			case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
			default: throw new IOException("Unknown constant pool tag " + tag);
			}
		}
		in.skipBytes(2); // access flags
		int nameIndex = ((Integer) pool[in.readUnsignedShort()]).intValue();
		fullClassname = ((String) pool[nameIndex]).replace('/', '.');
		in.skipBytes(2); // super class
		in.skipBytes(2 * in.readUnsignedShort()); // interfaces
		for (int table = 0; table < 2; table++) { // the fields, then the methods
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				int access = in.readUnsignedShort();
				String name = (String) pool[in.readUnsignedShort()];
				String descriptor = (String) pool[in.readUnsignedShort()];
				// public static void main() or main(String[]), as JarInspector.getMainClasses finds them
				if (table == 1 && name.equals("main")
						&& (access & (ACC_PUBLIC | ACC_STATIC)) == (ACC_PUBLIC | ACC_STATIC)
						&& (descriptor.equals("()V") || descriptor.equals("([Ljava/lang/String;)V"))) {
					hasMain = true;
				}
				int attributeCount = in.readUnsignedShort();
				for (int j = 0; j < attributeCount; j++) {
					in.skipBytes(2);
					in.skipBytes(in.readInt());
				}
			}
		}
	}

	public boolean hasMain() {
		return hasMain;
	}

	public String getFullClassname() {
		return fullClassname;
	}
}
