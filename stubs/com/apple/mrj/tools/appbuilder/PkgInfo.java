// Stand-in for the bundle library that BuildController imports, which no registry serves: the
// package type and signature of a bundle.
package com.apple.mrj.tools.appbuilder;

public class PkgInfo {
	String type;
	String signature;

	public PkgInfo(String type, String signature) {
		this.type = type;
		this.signature = signature;
	}
}
