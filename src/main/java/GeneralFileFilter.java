import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders, so the chooser can move through them, and files with one of the given endings.
 */
public class GeneralFileFilter extends FileFilter {
	private String[] endings;
	private String description;

	public GeneralFileFilter(String[] endings, String description) {
		this.endings = endings;
		this.description = description;
	}

	public boolean accept(File file) {
		if (file.isDirectory()) return true;
		for (int i = 0; i < endings.length; i++) {
			if (file.getName().endsWith(endings[i])) return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
