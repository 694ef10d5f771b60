// Stand-in for the bundle library that BuildController imports, which no registry serves: copies
// a file into the bundle under a name of its own.
package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopier {
	private File source;
	private String name;

	public FileCopier(String source, String name) {
		this(new File(source), new File(name));
	}

	/**
	 * Only the destination's last path element is kept; the package generator chooses the folder.
	 */
	public FileCopier(File source, File destination) {
		this.source = source;
		this.name = destination.getName();
	}

	void copyInto(File folder) throws IOException {
		Files.copy(source.toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
