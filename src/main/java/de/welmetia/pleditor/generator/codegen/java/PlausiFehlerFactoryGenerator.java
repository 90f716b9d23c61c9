/*
 * Generates the Java source of a factory method, createPlausiFehler(key, field), that returns a
 * PlausiFehler filled in for a given check key. generate() first emits one if-branch per Pruefung
 * through PruefungIterator. It then emits one branch per Merkmal through visitElements, which
 * dispatches to visitMerkmal, and ends with a throw for unknown keys. Every branch passes through
 * startNewSegmentIfNecessary. Once the per-segment limit is reached, that method ends the current
 * method with a delegating return and continues writing into a new segment class in its own file.
 * All this runs on the instance fields reset by generate(), so generate() must be the entry point
 * for every run.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.PruefungIterator;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Erzeugt den PlausiFehlerFactory-Java-Code.
 */
public class PlausiFehlerFactoryGenerator extends JavaCodeGenerator {

	/**
	 * Name of the generated method in the main class and in every segment class; the delegating
	 * return calls it statically by this same name.
	 */
	private static final String FEHLER_FACTORY_METHOD = "createPlausiFehler"; //$NON-NLS-1$
	/**
	 * Parameter names of the generated method; the if-conditions compare against KEY_VAR, and the
	 * delegation passes both on unchanged.
	 */
	private static final String KEY_VAR = "key"; //$NON-NLS-1$
	private static final String FIELD_VAR = "field"; //$NON-NLS-1$

	private CodegenContext context;
	/**
	 * Number of branches already written into the current segment; it is set to 1, not 0, when a
	 * new segment starts, because the element that caused the split becomes that segment's first
	 * branch.
	 */
	private int numOfErrors;

	/**
	 * Both stay null until the first split; withinSegment() needs both to be non-null.
	 */
	private String currentFilename;
	private Writer currentWriter;

	/**
	 * Synchronized because every call resets and then mutates the shared instance state that the
	 * callbacks and the visitor use.
	 */
	public synchronized void generate(CodegenContext aContext) {

		context = aContext;
		numOfErrors = 0;
		currentFilename = null;
		currentWriter = null;

		// The main method is a protected instance method, while the segment methods are public
		// static, so the delegation works without an instance.
		defineMethod(
			"protected", //$NON-NLS-1$
			"PlausiFehler", //$NON-NLS-1$
			FEHLER_FACTORY_METHOD,
			"String " + KEY_VAR + ", String " + FIELD_VAR); //$NON-NLS-1$ //$NON-NLS-2$

		// Erzeugung der Codestuecke fuer die Pruefungen
		PruefungIterator pruefungIt = new PruefungIterator(context.getPlausi());
		// definedKeys lives in the anonymous block, so it covers all Pruefungen of one generate()
		// run; a duplicate key is reported through error() but its branch is still emitted, and
		// since each branch returns, the earlier branch answers at runtime.
		pruefungIt.eachPruefung(new PruefungIterator.CodeBlock() {

			// der Pruefschluessel muss eindeutig sein
			private HashSet definedKeys = new HashSet();

			public void doForPruefung(
				MetaCustomPruefung pruefung,
				MetaCustomThemenbereich tb) {

				// Each callback both counts toward segmentation and writes one if-branch.
				generateForPruefung(pruefung, tb, definedKeys);
			}

		});

		// nur Merkmalsfehler stehen noch aus

		setErrorContext(context.getMessageContext());

		// The error context set just above applies to reports raised while the Merkmale are
		// visited.
		visitElements(context.getPlausi().getMerkmale());

		// am Ende der Methode immer eine Exception ausloesen
		indentNewLine();
		// This throw is reached only if no branch matched; after splits it is written into the
		// last segment, because out has been redirected there.
		out.print("throw new IllegalArgumentException(\"Ungueltiger "); //$NON-NLS-1$
		out.print("Pruefschluessel \" + "); //$NON-NLS-1$
		out.print(KEY_VAR);
		out.print(");"); //$NON-NLS-1$

		// Closes the last segment's method and class, or only the main method if no split ever
		// happened.
		closeCurrentSegment();
	}

	/**
	 * Nachdem ein Methoden-Segment definiert worden ist, wird geprueft, ob
	 * bereits eine ausreichende Anzahl von Elementen behandelt worden ist. Ist
	 * das der Fall, so wird - analog zur einleitenden Definition durch
	 * defineMethod() - das aktuelle Segment geschlossen und die Anweisung zum
	 * Rueckgriff auf die Methode generiert. Anschliessend wird das naechste
	 * Segment als Klasse in einem neuen Dokument generiert.
	 * 
	 * Ist die erforderliche Anzahl noch nicht erreicht, passiert nichts mit
	 * Ausnahme der Inkrementierung des Segmentierungs-Zaehlers.
	 */
	private void startNewSegmentIfNecessary() {
		// Example with a limit of 2: the calls find counts 0 and 1 and just increment; the third
		// call finds 2, opens a new segment and resets the count to 1, so each segment holds two
		// branches.
		if (numOfErrors >= context.getMaxElementsInSegment(3)) {

			// neue Methode generieren
			numOfErrors = 1;
			String className = context.getNextPlausiSegmentClassName();

			// Verweis auf neues Segment
			// The delegating return has to be printed before the current method is closed, so that
			// keys not matched here fall through to the next segment.
			indentNewLine();
			out.print("return "); //$NON-NLS-1$
			out.print(className);
			out.print("."); //$NON-NLS-1$
			out.print(FEHLER_FACTORY_METHOD);
			out.print("("); //$NON-NLS-1$
			out.print(KEY_VAR);
			out.print(", "); //$NON-NLS-1$
			out.print(FIELD_VAR);
			out.print(");"); //$NON-NLS-1$

			// laufendes Segment schliessen
			closeCurrentSegment();

			// neues Segment generieren

			// Datei erzeugen
			currentFilename = className + ".java"; //$NON-NLS-1$
			currentWriter = context.createWriter(currentFilename);
			// From here on every print goes into the new file, starting at indent level 0.
			setOutput(currentWriter);
			setIndentLevel(0);

			out.print("package "); //$NON-NLS-1$
			out.print(context.getPlausiPackage());
			out.print(";"); //$NON-NLS-1$
			indentNewLine();
			indentNewLine();
			// The import lets the segment class use PlausiFehler unqualified, as the generated
			// code does.
			out.print("import "); //$NON-NLS-1$
			out.print("de.welmetia.pleditor.generator.runtime.plausi."); //$NON-NLS-1$
			out.print("PlausiFehler"); //$NON-NLS-1$
			out.print(";"); //$NON-NLS-1$
			indentNewLine();

			// Klasse beginnen
			defineClass(className, "public", null); //$NON-NLS-1$

			// Methode beginnen
			defineMethod(
				"public static", //$NON-NLS-1$
				"PlausiFehler", //$NON-NLS-1$
				FEHLER_FACTORY_METHOD,
				"String " + KEY_VAR + ", String " + FIELD_VAR);    //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// Below the limit, the branch simply counts toward the current segment.
			numOfErrors++;
		}
	}

	/*
	 * Schliesst die Methode und, innerhalb eines Segments, auch die Klasse.
	 */
	private void closeCurrentSegment() {
		// On the first split currentWriter is still null, so only the main method is ended and its
		// writer stays open; in later splits the segment's method and class are closed and its
		// writer handed back to the context.
		if (withinSegment()) {

			endMethodDefinition();
			endClassDefinition();
			context.destroyWriter(currentFilename, currentWriter);

		} else {

			// Kontrollstrukturen der Hauptmethode
			endMethodDefinition();
		}
	}

	private boolean withinSegment() {
		return (currentFilename != null && currentWriter != null);
	}

	/**
	 * Emits the branch for one Pruefung: duplicate-key check, if on the key, construction of the
	 * PlausiFehler, then return.
	 */
	private void generateForPruefung(
		MetaCustomPruefung pruefung,
		MetaCustomThemenbereich tb,
		HashSet definedKeys) {

		startNewSegmentIfNecessary();

		// Sets the message context to the Pruefung's Themenbereich, so errors reported below name
		// it.
		setErrorContext(
			new ElementMessageContext(
				ElementMessageContext.TYPE_THEMENBEREICH,
				tb.getId(),
				tb.getName()));

		// auf Doppelt pruefen; ggf. Fehlermeldung erzeugen
		if (definedKeys.contains(pruefung.getPruefschluessel()))
			error(
				pruefung,
				"Der Pruefschluessel " //$NON-NLS-1$
					+ pruefung.getPruefschluessel()
					+ " wird in dieser Plausibilisierung bereits verwendet"); //$NON-NLS-1$
		else
			definedKeys.add(pruefung.getPruefschluessel());

		// Bedingung fuer die Erzeugung des Fehler-Objekts
		indentNewLine();
		out.print("if (\""); //$NON-NLS-1$
		out.print(pruefung.getPruefschluessel());
		out.print("\".equals("); //$NON-NLS-1$
		out.print(KEY_VAR);
		out.print("))"); //$NON-NLS-1$

		openBlock();

		// Passes zero and null for the Merkmal-only values, so createPlausiFehlerErzeugung skips
		// those setters.
		createPlausiFehlerErzeugung(
			pruefung.getPruefschluessel(),
			context.getTextResource().getFehlertextKurz(pruefung),
			context.getTextResource().getFehlertextLang(pruefung),
			context.getTextResource().getKorrekturhinweis(pruefung),
			pruefung.getThemenbereich().getName(),
			pruefung.getFehlergewicht(),
			pruefung.getPruefungsart(),
			pruefung.hauptbezugsfeldIndex(),
			(short) 0, // Merkmaltyp
			null, // Maske
			0, // Wertlaenge
			null, // Wertebereich
			null); // Merkmalsbezeichnung

		indentNewLine();
		out.print("return fehler;"); //$NON-NLS-1$

		closeBlock();
	}

	/**
	 * Emits the declaration of a local fehler and its setter calls; the caller must supply the
	 * surrounding block and the return. Optional values are skipped when null, empty or not
	 * positive.
	 */
	private void createPlausiFehlerErzeugung(
		String schluessel,
		String fehlerKurz,
		String kommentar,
		String korrekturhinweis,
		String referenzTB,
		short gewicht,
		short art,
		int[] referenzFeldIndizes,
		short merkmalstyp,
		String maske,
		long wertlaenge,
		String wertebereich,
		String merkmalsbezeichnung) {

		indentNewLine();
		out.print("PlausiFehler"); //$NON-NLS-1$
		out.print(" "); //$NON-NLS-1$
		out.print("fehler"); //$NON-NLS-1$
		out.print(" = new "); //$NON-NLS-1$
		out.print("PlausiFehler"); //$NON-NLS-1$
		out.print("();"); //$NON-NLS-1$

		indentNewLine();
		out.print("fehler.setFehlerSchluessel(\""); //$NON-NLS-1$
		out.print(schluessel);
		out.print("\");"); //$NON-NLS-1$

		// Texts go through StringHelper.getEscapedStringValue before being placed in string
		// literals; the key and referenzTB are printed as they are.
		if (fehlerKurz != null) {
			indentNewLine();
			out.print("fehler.setFehlertextKurz(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(fehlerKurz));
			out.print("\");"); //$NON-NLS-1$
		}

		if (kommentar != null) {
			indentNewLine();
			out.print("fehler.setFehlertextLang(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(kommentar));
			out.print("\");"); //$NON-NLS-1$
		}

		if (korrekturhinweis != null) {
			indentNewLine();
			out.print("fehler.setFehlerKorrekturhinweis(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(korrekturhinweis));
			out.print("\");"); //$NON-NLS-1$
		}

		indentNewLine();
		out.print("fehler.setFehlerGewicht("); //$NON-NLS-1$
		out.print(gewicht);
		out.print(");"); //$NON-NLS-1$

		indentNewLine();
		out.print("fehler.setReferenzTB(\""); //$NON-NLS-1$
		out.print(referenzTB);
		out.print("\");"); //$NON-NLS-1$

		indentNewLine();
		out.print("fehler.setFehlerArt("); //$NON-NLS-1$
		out.print(art);
		out.print(");"); //$NON-NLS-1$

		// Printed without a preceding indentNewLine, so the call shares a line with setFehlerArt.
		// Positive indices are lowered by one, while zero and negative ones are kept: {1, 3}
		// becomes {0, 2}, and {0, -1} stays {0, -1}.
		if (referenzFeldIndizes != null && referenzFeldIndizes.length > 0) {
			out.print("fehler.setReferenzFeldIndizes(new int[]{"); //$NON-NLS-1$
			for (int i = 0; i < referenzFeldIndizes.length; i++) {
				if (i > 0)
					out.print(","); //$NON-NLS-1$

				int index = referenzFeldIndizes[i];
				if (index > 0)
					index--; // positive Indizes um eins verringern
				out.print(index);
			}
			out.print("});"); //$NON-NLS-1$
		}

		// Pruefungen pass 0 here, so only Merkmal branches get a type, converted with
		// Settings.rtTypForILTypeConstant.
		if (merkmalstyp > 0) {
			indentNewLine();
			out.print("fehler.setMerkmalstyp("); //$NON-NLS-1$
			out.print(Settings.rtTypForILTypeConstant(merkmalstyp));
			out.print(");"); //$NON-NLS-1$
		}

		if (maske != null && maske.length() > 0) {
			indentNewLine();
			out.print("fehler.setMaske(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(maske));
			out.print("\");"); //$NON-NLS-1$
		}

		if (wertlaenge > 0) {
			indentNewLine();
			out.print("fehler.setWertlaenge("); //$NON-NLS-1$
			out.print(wertlaenge);
			out.print(");"); //$NON-NLS-1$
		}

		if (wertebereich != null && wertebereich.length() > 0) {
			indentNewLine();
			out.print("fehler.setWertebereich(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(wertebereich));
			out.print("\");"); //$NON-NLS-1$
		}

		if (merkmalsbezeichnung != null && merkmalsbezeichnung.length() > 0) {
			indentNewLine();
			out.print("fehler.setMerkmalsbezeichnung(\""); //$NON-NLS-1$
			out.print(StringHelper.getEscapedStringValue(merkmalsbezeichnung));
			out.print("\");"); //$NON-NLS-1$
		}

	}

	/**
	 * Emits the branch for one Merkmal, keyed by its name, with a fixed weight and kind of 9 and
	 * 1. A Merkmal branch is emitted even when it has no texts.
	 */
	public void visitMerkmal(MetaMerkmal anObject) {
		startNewSegmentIfNecessary();

		MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;

		indentNewLine();
		out.print("if (\""); //$NON-NLS-1$
		out.print(merkmal.getName());
		out.print("\".equals("); //$NON-NLS-1$
		out.print(KEY_VAR);
		out.print("))"); //$NON-NLS-1$

		openBlock();

		// es werden alle Merkmals-Fehler erzeugt, auch wenn keine Texte
		// vorhanden sind
		createPlausiFehlerErzeugung(
			merkmal.getName(),
			context.getTextResource().getFehlertextKurz(merkmal),
			context.getTextResource().getFehlertextLang(merkmal),
			context.getTextResource().getKorrekturhinweis(merkmal),
			"Merkmalpruefung", //$NON-NLS-1$
			(short) 9,
			(short) 1,
			null, // Feldindizes
			merkmal.getTyp(),
			merkmal.getMaske(),
			merkmal.getLaenge(),
			CodegenUtil.getValueSpaceAsString(merkmal),
			CodegenUtil.getDisplayName(context.getTextResource(), merkmal));

		// besonderheit: alle Felder, die mit dem Merkmal verknuepft sind!
		Map fields = CodegenUtil.getFieldsForMerkmalWithHierarchy(context.getPlausi(), merkmal);
		// The map goes from a field hierarchy string to its field. Fields whose three texts are
		// all null or empty are skipped, and the rest form an if/else-if chain on the field
		// parameter. Their setters follow the Merkmal's, so non-empty field texts replace the
		// Merkmal texts, and empty ones leave them.
		if (fields != null && !fields.isEmpty()) {
			boolean generateElse = false;
			for (Iterator iter = fields.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String fieldHierarchy = (String) entry.getKey();
				MetaCustomTBFeld field = (MetaCustomTBFeld) entry.getValue();

				// feldspezifische Texte ueberschreiben die des Merkmals
				String errorTextShort = context.getTextResource().getFehlertextKurz(field);
				String errorTextLong = context.getTextResource().getFehlertextLang(field);
				String correctionAdvice = context.getTextResource().getKorrekturhinweis(field);
				if ((errorTextShort == null || errorTextShort.length() <= 0)
					&& (errorTextLong == null || errorTextLong.length() <= 0)
					&& (correctionAdvice == null || correctionAdvice.length() <= 0))
					continue;

				indentNewLine();
				if (generateElse) {
					out.print("else ");	 //$NON-NLS-1$
				} else {
					// Only the first emitted field branch starts without else; skipped fields do
					// not affect this.
					generateElse = true; // der erste entfaellt
				}

				out.print("if (\""); //$NON-NLS-1$
				out.print(fieldHierarchy);
				out.print("\".equals("); //$NON-NLS-1$
				out.print(FIELD_VAR);
				out.print("))"); //$NON-NLS-1$

				openBlock();

				if (errorTextShort != null && errorTextShort.length() > 0) {
					indentNewLine();
					out.print("fehler.setFehlertextKurz(\""); //$NON-NLS-1$
					out.print(StringHelper.getEscapedStringValue(errorTextShort));
					out.print("\");"); //$NON-NLS-1$
				}

				if (errorTextLong != null && errorTextLong.length() > 0) {
					indentNewLine();
					out.print("fehler.setFehlertextLang(\""); //$NON-NLS-1$
					out.print(StringHelper.getEscapedStringValue(errorTextLong));
					out.print("\");"); //$NON-NLS-1$
				}

				if (correctionAdvice != null && correctionAdvice.length() > 0) {
					indentNewLine();
					out.print("fehler.setFehlerKorrekturhinweis(\""); //$NON-NLS-1$
					out.print(StringHelper.getEscapedStringValue(correctionAdvice));
					out.print("\");"); //$NON-NLS-1$
				}

				closeBlock();
			}
		}

		// The return comes after the field overrides, so the overrides take effect before the
		// object is handed back.
		indentNewLine();
		out.print("return fehler;"); //$NON-NLS-1$

		closeBlock();

	}

}
