/*
 * Generates a dispatcher method, getPlausiFehlerIds(ablauf), that returns the check keys of one
 * PL-Ablauf of the root Themenbereich as a String array. Each Ablauf gets an if-branch that fills
 * a Vector with the keys found by PruefschluesselErmittler. When the id count reaches the segment
 * limit, adding ids moves into an addPlausiFehlerIds method of a new class. These outsourced
 * segments nest on a stack of SegmentInfo and are closed after their Ablauf. If an Ablauf was
 * outsourced and more Abläufe follow, the dispatcher continues in a new class that the current one
 * delegates to. Those segments remain on the stack until the end of generate().
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.PruefschluesselErmittler;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Erzeugt den Java-Code fuer die Ermittlung der Fehler-IDs fuer die PL-Ablaeufe.
 * Bei vielen Pruefschluesseln wird der Code auf Hilfs-Klassen verteilt.
 */
public class PlausiFehlerIdsGenerator extends JavaCodeGenerator {

	private static final String GET_FEHLER_IDS_METHOD = "getPlausiFehlerIds"; //$NON-NLS-1$
	private static final String ADD_FEHLER_IDS_METHOD = "addPlausiFehlerIds"; //$NON-NLS-1$
	private static final String FLOW_VAR = "ablauf"; //$NON-NLS-1$
	private static final String IDS_VAR = "ids"; //$NON-NLS-1$
	/**
	 * The fully qualified name is used because the segment files get only a package line and no
	 * imports.
	 */
	private static final String VECTOR_CLASS_NAME = Vector.class.getName();

	private CodegenContext context;

	/**
	 * Never reset between Abläufe, so segmentation counts ids across the whole dispatcher.
	 */
	private int numOfIds;

	/**
	 * Each entry holds the file, writer, previous output and indent of one open segment; closing
	 * pops them in reverse order.
	 */
	private Stack segments;

	public synchronized void generate(CodegenContext aContext) {

		context = aContext;
		numOfIds = 0;
		segments = new Stack();

		// Analyse der in den Ablaufen verwendeten Pruefschluessel vorab
		PruefschluesselErmittler schluesselErmittler = new PruefschluesselErmittler();

		// Erzeugung des Dispatchers (fuer Code-Splitting gedacht)
		defineMethod(
			"public", //$NON-NLS-1$
			"String[]", //$NON-NLS-1$
			GET_FEHLER_IDS_METHOD,
			new StringBuilder().append("String ").append(FLOW_VAR).toString()); //$NON-NLS-1$

		Iterator iter =
			((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich().getAblaeufe();

		while (iter.hasNext()) {
			MetaPLAblauf ablauf = (MetaPLAblauf) iter.next();

			// Pruefschluessel fuer den gesamten Ablauf in Erfahrung bringen
			String[] pruefschluessel = schluesselErmittler.ermittlePruefschluessel(ablauf);
			// The stack depth on entry marks which segments this Ablauf opens, so that only those
			// are closed afterwards.
			int numOfSegments = segments.size();

			indentNewLine();
			out.print("if (\""); //$NON-NLS-1$
			out.print(ablauf.getName());
			out.print("\".equals("); //$NON-NLS-1$
			out.print(FLOW_VAR);
			out.print("))"); //$NON-NLS-1$

			openBlock();

			// Fuellcode fuer die Id-Sammlung
			indentNewLine();
			out.print(VECTOR_CLASS_NAME);
			out.print(" "); //$NON-NLS-1$
			out.print(IDS_VAR);
			out.print(" = new "); //$NON-NLS-1$
			out.print(VECTOR_CLASS_NAME);
			out.print("();"); //$NON-NLS-1$

			// Pruefschluessel generieren
			for (int i = 0; i < pruefschluessel.length; i++) {
				// A split while already inside an outsourced segment pushes a further one; the
				// generated chain then has each addPlausiFehlerIds call the next.
				startNewOutsourcedSegmentIfNecessary();

				indentNewLine();
				out.print(IDS_VAR);
				out.print(".add(\""); //$NON-NLS-1$
				out.print(pruefschluessel[i]);
				out.print("\");"); //$NON-NLS-1$
			}

			// Unterteilte Methode abschließen
			boolean outsourced = (segments.size() - numOfSegments) > 0;
			// Popping back to the entry depth restores out to the writer that began this branch,
			// so the return statement lands in the dispatcher method.
			while (segments.size() > numOfSegments) {
				closeCurrentSegment();
			}

			indentNewLine();
			out.print("return (String[])"); //$NON-NLS-1$
			out.print(IDS_VAR);
			out.print(".toArray(new String[0]);"); //$NON-NLS-1$

			closeBlock();

			// ggf. Code-Splitting, aber nur wenn noch weitere Ablaeufe folgen
			if (outsourced && iter.hasNext()) {
				startNewSplittedSegment();
			}

		}

		indentNewLine();
		out.print("throw new IllegalArgumentException(\"Ungueltiger Ablauf \" + "); //$NON-NLS-1$
		out.print(FLOW_VAR);
		out.print(");"); //$NON-NLS-1$

		// noch etwa verbliebene Unter-Methoden schliessen
		while (withinSegment()) {
			closeCurrentSegment();
		}
		
		// Dispatcher-Methode abschliessen
		endMethodDefinition();

	}

	/**
	 * Lagert das Sammeln der Ids in eine neue Segment-Klasse aus, sobald die
	 * maximale Anzahl von Elementen im aktuellen Segment erreicht ist.
	 */
	private void startNewOutsourcedSegmentIfNecessary() {
		// Example with a limit of 3: ids counted 0, 1 and 2 are added in place; the fourth opens a
		// new segment and resets the count to 1.
		if (numOfIds >= context.getMaxElementsInSegment(4)) {

			// neue Methode generieren
			numOfIds = 1;
			String className = context.getNextPlausiSegmentClassName();

			// Verweis auf neues Segment
			indentNewLine();
			out.print(className);
			out.print("."); //$NON-NLS-1$
			out.print(ADD_FEHLER_IDS_METHOD);
			out.print("("); //$NON-NLS-1$
			out.print(IDS_VAR);
			out.print(");"); //$NON-NLS-1$

			// Zustand des laufenden Segments auf dem Stack ablegen
			String filename = className + ".java"; //$NON-NLS-1$
			Writer writer = context.createWriter(filename);
			// The current out and indent are saved so that closeCurrentSegment can resume writing
			// in the calling method.
			segments.push(new SegmentInfo(filename, writer, out, indentLevel()));

			// neues Segment generieren

			// Datei erzeugen
			setOutput(writer);
			setIndentLevel(0);

			out.print("package "); //$NON-NLS-1$
			out.print(context.getPlausiPackage());
			out.print(";"); //$NON-NLS-1$
			indentNewLine();

			// Klasse beginnen
			defineClass(className, "public", null); //$NON-NLS-1$

			// Methode beginnen
			defineMethod(
				"public static", //$NON-NLS-1$
				"void", //$NON-NLS-1$
				ADD_FEHLER_IDS_METHOD,
				new StringBuilder().append(VECTOR_CLASS_NAME).append(" ").append(IDS_VAR).toString()); //$NON-NLS-1$
		} else {
			numOfIds++;
		}
	}
	
	/**
	 * Unlike the outsourced segments, this one ends the current dispatcher with a delegating
	 * return, so Abläufe not matched here are looked up in the new class.
	 */
	private void startNewSplittedSegment() {
		// neue Methode generieren
		numOfIds = 1;
		String className = context.getNextPlausiSegmentClassName();

		// Verweis auf neues Segment
		indentNewLine();
		out.print("return "); //$NON-NLS-1$
		out.print(className);
		out.print("."); //$NON-NLS-1$
		out.print(GET_FEHLER_IDS_METHOD);
		out.print("("); //$NON-NLS-1$
		out.print(FLOW_VAR);
		out.print(");"); //$NON-NLS-1$
		
		// Zustand des laufenden Segments auf dem Stack ablegen
		String filename = className + ".java"; //$NON-NLS-1$
		Writer writer = context.createWriter(filename);
		segments.push(new SegmentInfo(filename, writer, out, indentLevel()));
		
		// neues Segment generieren

		// Datei erzeugen
		setOutput(writer);
		setIndentLevel(0);
		
		out.print("package "); //$NON-NLS-1$
		out.print(context.getPlausiPackage());
		out.print(";"); //$NON-NLS-1$
		indentNewLine();
		
		// Klasse beginnen
		defineClass(className, "public", null); //$NON-NLS-1$

		// Methode beginnen
		defineMethod(
			"public static", //$NON-NLS-1$
			"String[]", //$NON-NLS-1$
			GET_FEHLER_IDS_METHOD,
			new StringBuilder().append("String ").append(FLOW_VAR).toString()); //$NON-NLS-1$
	}

	/*
	 * Schliesst Methode und Klasse des aktuellen Segments. Der CG-Output
	 * steht anschliessend auf dem vorherigen Einruecklevel.
	 */
	private void closeCurrentSegment() {
		// Does nothing on an empty stack. Output is flushed before the writer is handed back to
		// the context, and then the saved output and indent are restored.
		if (withinSegment()) {

			endMethodDefinition();
			endClassDefinition();
			out.flush();

			SegmentInfo segment = (SegmentInfo) segments.pop();
			context.destroyWriter(segment.filename, segment.writer);

			// alten Generator-Zustand wiederherstellen
			out = segment.previousOut;
			setIndentLevel(segment.previousIndentLevel);
		}
	}

	private boolean withinSegment() {
		return !segments.isEmpty();
	}

	/*
	 * Zum Ablegen der Segment-Daten auf dem Stack.
	 */
	private class SegmentInfo {
		
		public String filename;
		public Writer writer;
		public PrintWriter previousOut;
		
		private int previousIndentLevel;
		
		public SegmentInfo(String filename, Writer writer, PrintWriter previousOut, int previousIndentLevel) {
			this.filename = filename;
			this.writer = writer;
			this.previousOut = previousOut;
			
			this.previousIndentLevel = previousIndentLevel;
		}
	}

}
