package de.welmetia.pleditor.generator.common;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacade;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.ILParseException;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Klasse zum Aufruf des Generators fuer die Intermediate Language.
 *
 *
 */
public class GeneratorInvocation {
	private static String ENABLE_DSB_MAPPING = "-dsbmapping";
	private static String ENABLE_RAW_MAPPING = "-rawmapping";
	
	/**
	 * Main-Methode. Es wird erwartet, dass gelesen wird:
	 *
	 * 1. (erforderlich) Name der Eingabe-Datei.
	 * 2. (optional) Verzeichnis, in dem die Ausgabe-Datei erzeugt
	 * werden soll. Wenn dieser Parameter nicht angegeben ist wird
	 * das aktuelle Verzeichnis verwendet. Falls fuer 1. ein Pfad
	 * vorgegeben wird, werden die enthaltenen Dateien mit dem
	 * Muster Plausi_*.xml verarbeitet.
	 *
	 * @param args Kommandozeilen-Parameter.
	 */
	public static void main(String[] args) throws Exception {
		File file = null;
		
		boolean enableDsbMapping = false;
		boolean enableRawMapping = false;
		
		boolean optionError = false;
		int rawOptionPos = -1;
		int dsbOptionPos = -1;
		// gibt es die u.a. optionalen Parameter
		for(int i=0; i<args.length && !optionError; i++) {
			if(ENABLE_DSB_MAPPING.equals(args[i])) {
				enableDsbMapping = true;
				dsbOptionPos = i;
				if(i==0) optionError = true;
			}
			if(ENABLE_RAW_MAPPING.equals(args[i])) {	
				enableRawMapping = true;
				rawOptionPos = i;
				if(i==0) optionError = true;
			}
		}
		
		//sind optionale aber die anderen Parameter korrekt gesetzt worden so wird sich des angenommen		
		if(!optionError && (enableDsbMapping || enableRawMapping)) {
			//es wurden nicht nur optionale Parameter angegeben
			// die optionalen Parameter entfernen
			int optionsToRemove = 0;
			optionsToRemove += enableDsbMapping?1:0;
			optionsToRemove += enableRawMapping?1:0;
			
			if((args.length - optionsToRemove)<1) {
				optionError = true;
			} else {
				int[] positionToRemove = new int[optionsToRemove];
				int pos = 0;
				if(enableDsbMapping) {
					positionToRemove[pos] = dsbOptionPos;
					pos++;
				}
				if(enableRawMapping) {
					positionToRemove[pos] = rawOptionPos;
				}
				
				args = removeStringFromPositions(args, positionToRemove);
			}
		}

		if (args.length < 1 || args.length > 2 || optionError) {
			System.err.println ("Es muessen die folgenden Parameter angegeben werden:");
			System.err.println ("1. (erforderlich) Name der Eingabe-Datei oder des Pfades.");
			System.err.println ("2. (optional) Verzeichnis, in dem die Ausgabe-Datei erzeugt");
			System.err.println ("   werden soll. Wenn dieser Parameter nicht angegeben ist wird");
			System.err.println ("   das aktuelle Verzeichnis verwendet.");
			System.err.println ("   Falls f\u00fcr 1. ein Pfad vorgegeben wird, werden die enthaltenen");
			System.err.println ("   Dateien mit dem Muster Plausi_*.xml verarbeitet.");
			System.err.println ("3. (optional) " +ENABLE_DSB_MAPPING + " Ob bei der Generierung das DSB-Mapping erzeugt werden soll");
			System.err.println ("4. (optional) " +ENABLE_RAW_MAPPING + " Ob bei der Generierung das RAW-Mapping erzeugt werden soll");
			System.exit(1);
		}

		file = new File (args[0]);
		File targetPath = null;
		if (file.isFile()) {
			if (args.length == 1)
				targetPath = file.getAbsoluteFile().getParentFile();
			else
				targetPath = new File (args[1]);
			generate (file, targetPath, enableDsbMapping, enableRawMapping);
		} else if (file.isDirectory()) {
			if (args.length == 1)
				targetPath = file;
			else
				targetPath = new File (args[1]);
			String filesInDir[] = file.list(new FilenameFilter() {
				public boolean accept(File f, String s) {
					return s.startsWith("Plausi_") && s.endsWith(".xml");
				}
			});

			if (filesInDir.length == 0) {
				System.out.println("Keine EDT-DAteien in " + file + " gefunden ...");
			} else {
				Arrays.sort(filesInDir);
				for (int i = 0; i < filesInDir.length; i++) {
					generate (new File(file, filesInDir[i]), targetPath, enableDsbMapping, enableRawMapping);
				}
			}	
		} else {
			System.err.println("Eingabe-Datei oder Pfad " + file + " nicht gefunden.");
			System.exit(1);
		}
	}
	
	private static String[] removeStringFromPositions(String[] array, int[] posi) {
		String[] returnVelue;
		if(array == null || posi == null) {
			returnVelue = null;
		} else {
			if(array.length <= 1) {
				returnVelue = new String[0];
			} else {
				returnVelue = new String[array.length - posi.length];
				int[] marks = new int[returnVelue.length];
				int markerpos = 0;
				// Positionen markieren, die uebernommen werden
				for(int i=0; i<array.length; i++) {
					boolean add = true;
					for(int d=0; d<posi.length; d++) {
						if(posi[d] == i) {
							add = false;
							break;
						}
					}
					if (add) {
						marks[markerpos] = i;
						markerpos++;
					}						
				}
				
				for(int i=0; i<marks.length; i++) {
					returnVelue[i] = array[marks[i]];
				}
			}
		}
		
		return returnVelue;
	}
	
	/**
	 * Parst die angegebene Datei und erzeugt daraus den Code im Zielverzeichnis.
	 *
	 * @param file die Eingabe-Datei.
	 * @param targetPath das Zielverzeichnis.
	 * @param dsbCheck ob das DSB-Mapping erzeugt werden soll.
	 * @param rawCheck ob das RAW-Mapping erzeugt werden soll.
	 * @throws Exception
	 */
	public static void generate(File file, File targetPath, boolean dsbCheck, boolean rawCheck) throws Exception {
		MetaPlausibilisierung plausi = null;
		// Dateien lesen
		FileReader in = new FileReader(file);
		try {
			System.out.println ("Parsen der Eingabe-Datei " + file + " ...");
			IntermediateLanguageParser parser = new IntermediateLanguageParser();
			plausi = (MetaPlausibilisierung) parser.parse(in);
		} catch (ILParseException exc) {
			System.err.println("Beim Parsen der Eingabe-Datei " + file + " ist ein Fehler aufgetreten:");

			System.err.println(exc.getMessage());
			exc.printStackTrace();

			System.exit(1);
		} catch (SpecLangParseException exc) {
			System.err.println("Beim Parsen der Eingabe-Datei " + file + " ist ein Fehler aufgetreten:");

			System.err.println(exc.getMessage());
			System.err.println(exc.messagesAsText());

			System.exit(1);
		} catch (Throwable thr) {
			System.err.println("Beim Parsen der Eingabe-Datei " + file + " ist ein Fehler aufgetreten:");

			System.err.println(thr.getMessage());
			thr.printStackTrace();

			System.exit(1);
		} finally {
			in.close();
		}

		// Code erzeugen
		try {
			CodegenFacade generator = new CodegenFacade();
			generator.generate(plausi, targetPath.getAbsolutePath(), dsbCheck, rawCheck);
		} catch (CodegenException exc) {
			System.err.println("Bei der Code-Erzeugung von " + file + " sind Fehler/Warnungen aufgetreten:");

			System.err.println(exc.getMessage());
			System.err.println(exc.errorsAsText());
			System.err.println(exc.warningsAsText());

			if (exc.hasErrors()) {
				System.exit(1);
			}
		} catch (Throwable thr) {
			thr.printStackTrace();

			System.exit(1);
		}
	}
}
