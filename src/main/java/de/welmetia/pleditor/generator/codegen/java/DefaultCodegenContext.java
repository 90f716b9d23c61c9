/*
 * Supplies generated code with writers and output streams for files under a configured output
 * directory, optionally nested one subdirectory per segment of the plausi package. Every
 * createWriter or createOutputStream call goes through getCreatableFile, which builds the path,
 * creates missing parent directories and records names ending in .java, so getGeneratedJavaFiles
 * reflects all files opened so far. Callers pair each create call with the matching destroy call,
 * which closes the stream and so flushes its buffered output.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DefaultCodegenContext extends AbstractCodegenContext {
	private final String outputDir;
	private final boolean createPackageDirectories;
	private final Charset charset;
	/**
	 * Raw list of File objects; opening the same name twice records it twice.
	 */
	private final List generatedJavaFiles;
	
	
	/**
	 * Defaults: package subdirectories are created and the charset is null, which means the
	 * platform default encoding.
	 */
	public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir) {
		this(plausi,outputDir,true,null);
	}	
	
	public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir, Charset charset) {
		this(plausi,outputDir,true,charset);
	}
	
	public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir, boolean createPackageDirectories) {
		this(plausi,outputDir,createPackageDirectories,null);
	}
	
	public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir, boolean createPackageDirectories, Charset charset) {
		super(plausi);
        this.outputDir = outputDir;
        this.createPackageDirectories = createPackageDirectories;
        this.charset = charset;
        this.generatedJavaFiles = new ArrayList();
    }
	
	/**
	 * Copies the recorded files into a new array, so callers can't change the list through it.
	 */
	public File[] getGeneratedJavaFiles() {
		return (File[])this.generatedJavaFiles.toArray(new File[this.generatedJavaFiles.size()]);
	}
	
	/**
	 * Example on a system using '/': outputDir "gen", package "a.b" and filename "X.java" give
	 * gen/a/b/X.java, and that file is recorded. A null or empty outputDir makes the path relative
	 * to the working directory.
	 */
	private File getCreatableFile(String filename) {
		StringBuffer absoluteFilename = new StringBuffer();
		if (this.outputDir !=null && this.outputDir.length()>0) {
			absoluteFilename.append(this.outputDir);
			// A directory that already ends in either slash style gets no extra separator.
			if (!outputDir.endsWith("\\") && !outputDir.endsWith("/")) {
				absoluteFilename.append(System.getProperty("file.separator"));
			}
		}
		if (this.createPackageDirectories) {
			String plausiPackage = this.getPlausiPackage();		
			if (plausiPackage!=null && plausiPackage.length() >0) {
				String[] packages = plausiPackage.split("\\.");
				for (int i = 0; i < packages.length; i++) {
					absoluteFilename.append(packages[i]);
					absoluteFilename.append(System.getProperty("file.separator"));
				}
			}
		}
		
		absoluteFilename.append(filename);
		File file = new File(absoluteFilename.toString());
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Matched case-insensitively, so X.JAVA is recorded too.
		if (file.getName().toLowerCase().endsWith(".java")) {
			this.generatedJavaFiles.add(file);
		}
		return file; 
	}
		
	public Writer createWriter(String filename) {
		try {
			OutputStream out = new FileOutputStream(this.getCreatableFile(filename));
			// Without a charset, OutputStreamWriter uses the platform default encoding.
			if (charset != null) {
				return new BufferedWriter(new OutputStreamWriter(out,charset));
			} else {
				return new BufferedWriter(new OutputStreamWriter(out));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closing the BufferedWriter flushes it; without this call buffered generated text may never
	 * reach the file.
	 */
	public void destroyWriter(String filename, Writer writer) {
		try {
			writer.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
	
	public OutputStream createOutputStream(String filename) {
		try {			
			return new BufferedOutputStream(new FileOutputStream(this.getCreatableFile(filename)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void destroyOutputStream(String filename, OutputStream out) {
		try {
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
	}		
	
}
