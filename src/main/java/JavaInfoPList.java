import com.apple.mrj.tools.appbuilder.InfoPList;

/**
 * The Info.plist of a Java application bundle. The package type and signature are set here,
 * since BuildController defaults only the bundle name.
 */
public class JavaInfoPList extends InfoPList {
	public JavaInfoPList() {
		put("CFBundlePackageType", "APPL");
		put("CFBundleSignature", "????");
	}
}
