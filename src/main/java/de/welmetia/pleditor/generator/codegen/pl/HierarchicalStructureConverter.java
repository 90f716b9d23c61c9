/*
 * Turns a structure reference, a dotted path with array indices, into one access string and writes
 * the needed loop code into the parent converter's output. enterStructure walks the element as a
 * visitor. Plain indices are put inline in brackets. For-each, with and range indices instead open
 * a loop, plus a WENN block for a with index, and are replaced by a generated loop variable.
 * getStructureField and the index-variable list then describe the access inside those loops. A
 * later leaveStructure on the same element walks it again and emits one ENDE per opened block, so
 * the two calls must be paired and not nested.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.util.Iterator;
import java.util.Vector;

/**
 * Konvertiert Strukturen in Struktur/Feld-Zugriffe mit nachfolgendem VAR-loop.
 * 
 * Ein Durchlauf wird mit enterStructure() gestartet und mit leaveStructure()
 * abgeschlossen. Dabei werden die noetigen Schleifen in den uebergeordneten
 * Konverter geschrieben. Der erzeugte Struktur/Feld-Zugriff ist ueber
 * getStructureField() abrufbar und verbleibt bis zum jeweils naechsten
 * Aufruf von enterStructure() bzw. leaveStructure().
 */
public class HierarchicalStructureConverter extends AbstractElementVisitor {
	/** Objekt von dem aus Struktur/Feld-names aufgeloest werden */
	private HierarchicalCodeConverter codeConverter;
	/** Flag zur Unterscheidung des Durchlaufes (Eintritt/Austritt) */
	private boolean firstRun;
	/** Struktur/Feld-Access zu generiertem HK-Code */
	private String structure;
	/** Liste aller generierten Laufvariablen */
	private Vector indexVariables;

	/**
	 * Konstruktor.
	 * 
	 * @param converter
	 *            Konverter, aus dessen Kontext heraus aufgerufen wird
	 */
	public HierarchicalStructureConverter(HierarchicalCodeConverter converter) {
		codeConverter = converter;
		// Holds LoopInfo entries in the order the loops were opened. Only enterStructure clears it
		// and only the entry run adds to it, so it can still be read after leaveStructure.
		indexVariables = new Vector();
	}

	/**
	 * Konvertiert ein MetaElement (z.B. Quartal.Land.jahr).
	 * 
	 * @param element
	 *            zu untersuchendes Element
	 */
	public void enterStructure(MetaElement element) {
		// Selects the opening branch in visitArrayAccess; loop headers and index variables are
		// produced only while this is true.
		firstRun = true;
		// Every path starts from the caller's namespace; if the namespace is empty, the first
		// identifier is appended without a leading dot.
		structure = codeConverter.getNamespace();
		// Drops the variables of the previous pass, so getIndexVariable refers only to this
		// element.
		indexVariables.clear();
		element.accept(this);
	}

	/**
	 * Schliesst einen durch ein enterStructure gestarteten Durchlauf ab. Dieser
	 * Aufruf muss inhaltlich so stehen, wie ein aequivalenten enterStructure.
	 * Eine direkte Verschachtelung ist unzulaessig.
	 * 
	 * @param element
	 *            zu untersuchendes Element
	 */
	public void leaveStructure(MetaElement element) {
		// With the flag cleared, special indices emit closing ENDE lines instead of headers, and
		// no new index variables or generated names are taken.
		firstRun = false;
		// The path is rebuilt, but special indices are not appended on this run, so afterwards the
		// field lacks their [v] parts and differs from the one built on entry.
		structure = codeConverter.getNamespace();
		element.accept(this);
	}

	/**
	 * @return generiertes Struktur/Feld-field
	 */
	public String getStructureField() {
		// Holds the access built by the last enter or leave call. For example, with an empty
		// namespace, a field Land behind an array Quartal with a for-each index gives
		// Quartal[v].Land, where v is the generated name.
		return structure;
	}

	/**
	 * @return Anzahl der generierten indexVariables
	 */
	public int getIndexVariablesCount() {
		return indexVariables.size();
	}

	/**
	 * @param index
	 *            index des Elementes
	 * @return Name der index-Variablen
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public String getIndexVariable(int index) {
		// Entries are in opening order, so index 0 is the outermost loop; an index out of range
		// throws from Vector.get.
		return ((LoopInfo) indexVariables.get(index)).getIndexVarName();
	}

	/**
	 * @param index
	 *            index des Elementes
	 * @return <code>true</code>, wenn zu der index-Variablen eine FUER-loop gehoert
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public boolean isForNextLoop(int index) {
		// true for the counting WIEDERHOLE FUER loop made for for-each and with indices, false for
		// the FUER JEDES loop made for a range series.
		return ((LoopInfo) indexVariables.get(index)).isForNextLoop();
	}

	/**
	 * @return true, wenn Struktur bekannt ist
	 */
	protected boolean hasStructure() {
		// Decides whether the next identifier needs a separating dot.
		return structure.length() > 0;
	}

	/**
	 * Haengt einen Bezeichnernamen an das interne Struktur-field an.
	 * 
	 * @param prefix
	 *            zu haengender Name
	 */
	protected void appendIdentifierToStructure(String prefix) {
		// For example, "Quartal" plus "Land" gives "Quartal.Land", while an empty structure plus
		// "Quartal" gives "Quartal".
		if (hasStructure()) {
			structure += ".";
		}
		structure += prefix;
	}

	/**
	 * Haengt eine ArrayIndex-Variable an das interne Struktur-field an. Es wird
	 * der Name der index-Variablen sowie die Information, ob es ein FUER oder
	 * ein FUER JEDES loop ist.
	 * 
	 * @param indexVariable
	 *            Name der Laufvariablen
	 * @param forNextLoop
	 *            <code>true</code>, wenn das zu generierenden HK-Sprachmittel
	 *            ein FUER-loop sein soll, <code>false</code> fuer ein
	 *            FUER JEDES-loop.
	 */
	protected void appendIndexVariableToStructure(String indexVariable,
			boolean forNextLoop) {
		// Puts the variable in brackets on the path and records it, so the caller can later list
		// the loops this access runs in.
		appendIndexToStructure(indexVariable);
		LoopInfo loopInfo = new LoopInfo(indexVariable, forNextLoop);
		indexVariables.add(loopInfo);
	}

	/**
	 * Klammer den uebergebenen Index und Haengt das Ergebnis and das interne
	 * structure-field an.
	 * 
	 * @param index
	 *            anzuhaengender Index
	 */
	protected void appendIndexToStructure(String index) {
		// No dot is added, so an index attaches directly to the preceding identifier, e.g.
		// Quartal[3].
		structure += "[" + index + "]";
	}

	/**
	 * 
	 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitStructureAccess(de.welmetia.pleditor.generator.meta.MetaStructureAccess)
	 */
	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		// The qualifying part is visited first, so the selected element is appended after it in
		// left-to-right dotted order.
		aStructureAccess.structureAccess().accept(this);
		aStructureAccess.selectedElement().accept(this);
	}

	/**
	 * 
	 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitArrayAccess(de.welmetia.pleditor.generator.meta.MetaArrayAccess)
	 */
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		// The array name is appended before any index so that its bracket parts attach to it.
		appendIdentifierToStructure(anArrayAccess.accessedArray().value());

		Iterator iter = anArrayAccess.indices();
		// A null iterator is treated as an array access without indices.
		while (iter != null && iter.hasNext()) {
			MetaFactor index = (MetaFactor) iter.next();

			// All other indices are plain expressions; they are put inline and open no loop in
			// either run.
			if (!(index.adaptedObject() instanceof MetaForEachIndexOperator)
					&& !(index.adaptedObject() instanceof MetaWithOperator)
					&& !(index.adaptedObject() instanceof MetaRangeSeries)) {
				// The sub-converter gets an empty namespace, so names in the index expression are
				// not prefixed with the current path.
				HierarchicalCodeConverter subConverter = new HierarchicalCodeConverter(
						codeConverter.getSuperConverter(), "");

				appendIndexToStructure(subConverter.generate(index));
			} else {
				if (firstRun) {
					// Each opened loop takes a fresh generated variable from the parent converter;
					// the leave run never asks for one.
					String iterVarName = codeConverter.getNextGeneratedVariable();

					// A range series iterates its own values as FUER JEDES v IN <range code>, so
					// no element count of the array is needed.
					if (index.adaptedObject() instanceof MetaRangeSeries) {
						HierarchicalCodeConverter subConverter = new HierarchicalCodeConverter(
								codeConverter.getSuperConverter(), "");
						String generatedCode = subConverter.generate(index);

						codeConverter.superIndent();
						codeConverter.superPrint("FUER JEDES ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" IN ");
						codeConverter.superPrint(generatedCode);
						codeConverter.superNewLine();
						codeConverter.superIncreaseIndentLevel();

						appendIndexVariableToStructure(iterVarName, false);
					} else {
						// Declares the variable and counts it from 1 up to the element count of
						// the path built so far, which does not yet contain this index. For
						// example, path Quartal gives VAR v, then WIEDERHOLE FUER v := 1 BIS v >
						// ANZAHL VON Quartal.
						codeConverter.superIndent();
						codeConverter.superPrint("VAR ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superIndentNewLine();
						codeConverter.superPrint("WIEDERHOLE FUER ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" := 1 BIS ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" > ANZAHL VON ");
						codeConverter.superPrint(getStructureField());
						codeConverter.superNewLine();
						// Each opened block raises the parent's indent level by one; the leave run
						// lowers it once per block.
						codeConverter.superIncreaseIndentLevel();

						// Appended before the condition is generated, so the condition's namespace
						// already ends in [v] and its names resolve against the current element.
						appendIndexVariableToStructure(iterVarName, true);

						// A with index also filters the loop body: its operand becomes a WENN ...
						// DANN condition nested inside the loop.
						if (index.adaptedObject() instanceof MetaWithOperator) {
							HierarchicalCodeConverter subConverter = new HierarchicalCodeConverter(
									codeConverter.getSuperConverter(),
									getStructureField());
							String generatedCode = subConverter
									.generate(((MetaWithOperator) index
											.adaptedObject()).operand());
							codeConverter.superIndent();
							codeConverter.superPrint("WENN ");
							codeConverter.superPrint(generatedCode);
							codeConverter.superPrint(" DANN");
							codeConverter.superNewLine();
							codeConverter.superIncreaseIndentLevel();
						}
					}
				} else {
					// Closing mirrors the opening: a with index opened two blocks and gets two
					// ENDE lines, all others get one. Every block closes with the same word, so
					// only the count per index must match the entry run.
					if (index.adaptedObject() instanceof MetaWithOperator) {
						codeConverter.superDecreaseIndentLevel();
						codeConverter.superIndent();
						codeConverter.superPrint("ENDE");
						codeConverter.superNewLine();
					}

					codeConverter.superDecreaseIndentLevel();
					codeConverter.superIndent();
					codeConverter.superPrint("ENDE");
					codeConverter.superNewLine();
				}
			}
		}
	}

	/**
	 * 
	 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitFieldAccess(de.welmetia.pleditor.generator.meta.MetaFieldAccess)
	 */
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		// A field just extends the dotted name and never opens a loop.
		appendIdentifierToStructure(aFieldAccess.accessedField().value());
	}

	/**
	 * Data Class zur Speicherung der eigentlichen Generierungsinformation
	 */
	private class LoopInfo {
		/**
		 * Fixed pair of generated variable name and loop kind, one per opened loop.
		 */
		final String indexVarName;
		final boolean forNextLoop;

		public LoopInfo(String indexVarName, boolean forNextLoop) {
			this.indexVarName = indexVarName;
			this.forNextLoop = forNextLoop;
		}

		public String getIndexVarName() {
			return indexVarName;
		}

		public boolean isForNextLoop() {
			return forNextLoop;
		}
	}
}
