// Stand-in for the bundle library that BuildController imports, which no registry serves: writes
// an InfoPList as an XML property list.
package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class InfoPListGenerator {
	private InfoPList plist;

	public InfoPListGenerator(InfoPList plist) {
		this.plist = plist;
	}

	/**
	 * The plist is read here, not when the generator is made, so entries put in between are written.
	 */
	void generateFile(File file) throws IOException {
		PrintWriter out = new PrintWriter(file, "UTF-8");
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
		out.println("<plist version=\"1.0\">");
		writeDictionary(out, plist, "");
		out.println("</plist>");
		out.close();
		if (out.checkError()) throw new IOException("Could not write " + file);
	}

	private void writeDictionary(PrintWriter out, InfoPList dictionary, String indent) {
		out.println(indent + "<dict>");
		Iterator entries = dictionary.entries.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			out.println(indent + "\t<key>" + escape((String) entry.getKey()) + "</key>");
			if (entry.getValue() instanceof InfoPList) {
				writeDictionary(out, (InfoPList) entry.getValue(), indent + "\t");
			} else {
				out.println(indent + "\t<string>" + escape((String) entry.getValue()) + "</string>");
			}
		}
		out.println(indent + "</dict>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
