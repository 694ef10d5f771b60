// Stand-in for the bundle library that BuildController imports, which no registry serves: writes
// the parts registered with it into a macOS application bundle folder.
package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

public class JavaAppPackageGenerator {
	private File bundle;
	private boolean addStub = false;
	private InfoPListGenerator plistGenerator;
	private PkgInfoGenerator pkgInfoGenerator;
	private Vector javaFiles = new Vector();
	private Vector resources = new Vector();

	public JavaAppPackageGenerator(File bundle) {
		this.bundle = bundle;
	}

	public void addDefaultMacOSJavaStub() {
		addStub = true;
	}

	public void addPListFile(InfoPListGenerator plistGenerator) {
		this.plistGenerator = plistGenerator;
	}

	public void addPkgInfoFile(PkgInfoGenerator pkgInfoGenerator) {
		this.pkgInfoGenerator = pkgInfoGenerator;
	}

	public void addJavaFile(FileCopier copier) {
		javaFiles.addElement(copier);
	}

	public void addResource(FileCopier copier) {
		resources.addElement(copier);
	}

	/**
	 * Throws when a part can't be written, such as a source file that doesn't exist; the parts
	 * written before it stay.
	 */
	public void generateFile() throws IOException {
		File contents = new File(bundle, "Contents");
		File resourceDir = new File(contents, "Resources");
		File javaDir = new File(resourceDir, "Java");
		File macOSDir = new File(contents, "MacOS");
		javaDir.mkdirs();
		macOSDir.mkdirs();
		if (plistGenerator != null) plistGenerator.generateFile(new File(contents, "Info.plist"));
		if (pkgInfoGenerator != null) pkgInfoGenerator.generateFile(new File(contents, "PkgInfo"));
		for (Enumeration e = javaFiles.elements(); e.hasMoreElements();) {
			((FileCopier) e.nextElement()).copyInto(javaDir);
		}
		for (Enumeration e = resources.elements(); e.hasMoreElements();) {
			((FileCopier) e.nextElement()).copyInto(resourceDir);
		}
		if (addStub) {
			// The real launcher is a macOS binary that can't be had here: this writes a blank
			// placeholder with its run bit in its place.
			File stub = new File(macOSDir, "JavaApplicationStub");
			Files.write(stub.toPath(), new byte[0]);
			stub.setExecutable(true, false);
		}
	}
}
