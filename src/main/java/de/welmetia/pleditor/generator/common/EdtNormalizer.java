/*
 * Rewrites EDT XML text line by line so that two exports can be compared without differences in
 * volatile values. Date elements are always zeroed; object IDs, object packages, author names and
 * state attributes are replaced only if the matching flag was set through its setter before
 * calling normalize. normalize(File, File) opens the streams and delegates to normalize(Reader,
 * Writer), which does all the rewriting. main turns command-line options into those flags and runs
 * either one file or every .xml file in a directory.
 */
package de.welmetia.pleditor.generator.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Klasse zum Normalisieren von EDT-Inhalten zum Abgleich verschiedener EDTs.
 */
public class EdtNormalizer {
	
	/**
	 * All four flags start as false, so a fresh instance only normalizes dates.
	 */
	private boolean ignoreObjectId = false;
	private boolean ignoreObjectPackage = false;
	private boolean ignoreAuthor = false;
	private boolean ignoreState = false;
	
	public EdtNormalizer() {
	}
	
	public boolean isIgnoreObjectId() {
		return ignoreObjectId;
	}
	
	public void setIgnoreObjectId(boolean ignoreObjectId) {
		this.ignoreObjectId = ignoreObjectId;
	}

	public boolean isIgnoreObjectPackage() {
		return ignoreObjectPackage;
	}
	
	public void setIgnoreObjectPackage(boolean ignoreObjectPackage) {
		this.ignoreObjectPackage = ignoreObjectPackage;
	}
	
	public boolean isIgnoreAuthor() {
		return ignoreAuthor;
	}
	
	public void setIgnoreAuthor(boolean ignoreAuthor) {
		this.ignoreAuthor = ignoreAuthor;
	}

	public boolean isIgnoreState() {
		return ignoreState;
	}

	public void setIgnoreState(boolean ignoreState) {
		this.ignoreState = ignoreState;
	}

	/** 
	 * Normalisiert den Inhalt der Datei 'inFile' und schreibt das Ergebnis in 'outFile'.
	 */
	public void normalize(File inFile, File outFile) throws IOException {
		// Both start as null so the finally block closes only what was actually opened; if
		// creating the FileWriter fails, the reader is still closed. Close errors are swallowed so
		// they cannot hide an exception from normalizing.
		FileReader in = null;
		FileWriter out = null;
		try {
			in = new FileReader (inFile);
			out = new FileWriter (outFile);
			normalize (in, out);
		} finally {
			if (in != null) {
				try { in.close(); } catch (Throwable th) { }
			}
			if (out != null) {
				try { out.close(); } catch (Throwable th) { }
			}
		}
	}
	
	/**
	 * Normalisiert den Inhalt von 'in' und schreibt das Ergebnis nach 'out'.
	 * Datumsangaben werden auf Null-Werte gesetzt; je nach Einstellung werden
	 * zusaetzlich IDs, Objektpakete, Autoren und Status mit regulaeren Ausdruecken ersetzt.
	 */
	public void normalize(Reader in, Writer out) throws IOException {
		BufferedReader reader = new BufferedReader (in);
		PrintWriter writer = new PrintWriter (out);
		String line = null;
		// Each line is rewritten on its own, so an element split across a line break is not
		// matched. Output uses println, so lines end with the platform line separator.
		while ((line = reader.readLine()) != null) {

			// Datum 
			line = line.replaceAll("<ssp:year>\\d*</ssp:year>",         "<ssp:year>0000</ssp:year>");
			// Because of \d*, an empty element matches too: <ssp:month></ssp:month> becomes
			// <ssp:month>00</ssp:month>.
			line = line.replaceAll("<ssp:month>\\d*</ssp:month>",       "<ssp:month>00</ssp:month>");
			line = line.replaceAll("<ssp:day>\\d*</ssp:day>",           "<ssp:day>00</ssp:day>");
			line = line.replaceAll("<ssp:hours>\\d*</ssp:hours>",       "<ssp:hours>00</ssp:hours>");
			line = line.replaceAll("<ssp:minutes>\\d*</ssp:minutes>",   "<ssp:minutes>00</ssp:minutes>");
			line = line.replaceAll("<ssp:seconds>\\d*</ssp:seconds>",   "<ssp:seconds>00</ssp:seconds>");

			// ID
			if (isIgnoreObjectId()) {
				// Element-Attribut-IDs
				line = line.replaceAll("id=\"[^\"]*\"", "id=\"0\"");
	
				// Objektverweis-IDs
				line = line.replaceAll("<ssp:objectID class=\"\">(\\D*):\\d*</ssp:objectID>", "<ssp:objectID class=\"\">$1:0</ssp:objectID>");
			}
			
			// Objektpaket
			if (isIgnoreObjectPackage()) {
				// [^<]* stops the match at the next tag, so only the text inside one element is
				// emptied, e.g. <ssp:objectPackage>abc</ssp:objectPackage> becomes
				// <ssp:objectPackage></ssp:objectPackage>.
				line = line.replaceAll("<ssp:objectPackage>[^<]*</ssp:objectPackage>", "<ssp:objectPackage></ssp:objectPackage>");
			}
	
			// Author
			if (isIgnoreAuthor()) {
				line = line.replaceAll("<ssp:fullName>[^<]*</ssp:fullName>", "<ssp:fullName></ssp:fullName>");
			}
	
			// Status
			if (isIgnoreState()) {
				// Every quoted state value on the line is replaced, e.g. state="released" becomes
				// state="comparing".
				line = line.replaceAll("state=\"[^\"]*\"", "state=\"comparing\"");
			}
			
			// Zeile wieder setzen
			writer.println (line);
		}	
	}
	
	/**
	 * The first argument is the file or directory; later arguments are matched case-insensitively,
	 * and unknown ones are ignored. The exit code is 0 on success, -1 without arguments and -2 if
	 * normalizing fails.
	 */
	public static void main(String[] args) {
		int exitCode = 0;
		File fileOrDir = null;
		// A null Boolean means the option was not given, so the default false stays in place.
		Boolean noId = null;
		Boolean noPackage = null;
		Boolean noAuthor = null;
		Boolean noState = null;
		if (args.length > 0) {
			fileOrDir = new File(args[0]);
			for (int i = 1; i < args.length; ++i) {
				if (args[i].equalsIgnoreCase("-noid")) {
					noId = Boolean.TRUE;
				} else if (args[i].equalsIgnoreCase("-nopackage")) {
					noPackage = Boolean.TRUE;
				} else if (args[i].equalsIgnoreCase("-noauthor")) {
					noAuthor = Boolean.TRUE;
				} else if (args[i].equalsIgnoreCase("-nostate")) {
					noState = Boolean.TRUE;
				}
			}
		}
		
		if (fileOrDir != null) {
			System.out.println(fileOrDir);
			EdtNormalizer edtNormalizer = new EdtNormalizer();
			if (noId != null) {
				edtNormalizer.setIgnoreObjectId(noId.booleanValue());
			}
			if (noPackage != null) {
				edtNormalizer.setIgnoreObjectPackage(noPackage.booleanValue());
			}
			if (noAuthor != null) {
				edtNormalizer.setIgnoreAuthor(noAuthor.booleanValue());
			}
			if (noState != null) {
				edtNormalizer.setIgnoreState(noState.booleanValue());
			}
			try {
				if (fileOrDir.isDirectory()) {
					// The filter compares the lowercased name, so "A.XML" is included. Outputs end
					// in ".norm", e.g. a.xml becomes a.xml.norm, so they are skipped on a later
					// run.
					File[] files = fileOrDir.listFiles(new FileFilter() {
						public boolean accept(File file) {
							return file.getName().toLowerCase().endsWith(".xml");
						}
					});
					for (int i = 0; i < files.length; ++i) {
						System.out.println(files[i].getName());
						edtNormalizer.normalize(files[i], new File(files[i].getAbsolutePath() + ".norm"));
					}
				} else {
					// Only the name is used here, so the output goes to the current working
					// directory: /tmp/a.xml gives ./a.xml.norm.
					edtNormalizer.normalize(fileOrDir, new File(fileOrDir.getName() + ".norm"));
				}
			} catch (Throwable e) {
				e.printStackTrace();
				exitCode = -2;
			}
		} else {
			System.err.println("Aufruf: EdtNormalizer <file|dir> [-noid] [-nopackage]");
			exitCode = -1;
		}
		System.exit(exitCode);
	}
	
}
