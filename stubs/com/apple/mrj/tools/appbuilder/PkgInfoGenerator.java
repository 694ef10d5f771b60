// Stand-in for the bundle library that BuildController imports, which no registry serves: writes
// the PkgInfo file, the package type then the signature.
package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PkgInfoGenerator {
	private PkgInfo pkgInfo;

	public PkgInfoGenerator(PkgInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

	void generateFile(File file) throws IOException {
		Files.write(file.toPath(), (pkgInfo.type + pkgInfo.signature).getBytes("US-ASCII"));
	}
}
