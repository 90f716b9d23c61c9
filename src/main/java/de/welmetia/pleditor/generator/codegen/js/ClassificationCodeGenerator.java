/*
 * Emits one JavaScript array declaration per classification group, as `var cls_<escaped group
 * name> = [...];`. The visitor walks the group's entries (an entry with sub-entries through
 * these), the code specification program of each entry, its statements and any range series.
 * Only the right-hand values reach the output,
 * separated by commas. Entries and range bounds are joined with the same ", ", so they all land in
 * one flat argument list. `generate` must be the entry point, because it installs the context
 * before the traversal starts.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

import java.util.Iterator;

/**
 * Codegenerator, der die Auspraegungsgruppen einer Erhebung generiert.
 */
public class ClassificationCodeGenerator extends JavaScriptCodeGenerator {

	/**
	 * Aktiviert den Codegenerator und generiert den Quellcode fuer die angegebene Auspraegungsgruppe.
	 * 
	 * @param context stellt den Kontext zur Codegenerierung.
	 * @param classificationGroup die Auspraegungsgruppe, fuer die der Quellcode erzeugt werden soll.
	 */
	public synchronized void generate(final CodegenContext context, final MetaAuspraegungsgruppe classificationGroup) {
		// The context is stored before `accept` so that every visit method reached by the
		// traversal already sees it; `synchronized` keeps two calls on one instance from replacing
		// each other's context mid-run.
		setCodegenContext(context);
		classificationGroup.accept(this);
	}

	/**
	 * Generiert den Initialisierungsquellcode fuer die angegebene AuspraegungGruppe.
	 */
	public void visitAuspraegungsgruppe(final MetaAuspraegungsgruppe classificationGroup) {
		indentNewLine();
		print("var ");
		print("cls_");
		print(StringHelper.getEscapedName(classificationGroup.getName()));
		print(" = [");
		// Whatever the entries print goes between the brackets, so a group without entries
		// yields `[];`; an array literal, because `new Array(n)` would make n empty slots.
		classificationGroup.getAuspraegungsComps().accept(this);
		print("];");
	}

	/**
	 * Generiert den Initialisierungsquellcode fuer die Auspraegungen.
	 */
	public void visitAuspraegungsgruppeComps(final MetaAuspraegungsgruppeComps comps) {
		Iterator iter = comps.getAuspraegungen();
		while (iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			// The separator is printed only when another entry follows, so there is never a
			// trailing comma; a single entry produces no separator.
			if (iter.hasNext()) {
				print(", ");
			}
		}
	}

	public void visitPLAuspraegung(final MetaPLAuspraegung classification) {
		// Assumes every entry is a MetaCustomAuspraegung; any other implementation fails here with
		// a ClassCastException.
		MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung) classification;
		// An entry with sub-entries stands for them, as a ClassificationGroup of the runtime
		// contains only the codes of its members.
		if (classification.sizeOfAuspraegungen() > 0) {
			Iterator iter = classification.getAuspraegungen();
			while (iter.hasNext()) {
				((MetaElement) iter.next()).accept(this);
				if (iter.hasNext()) {
					print(", ");
				}
			}
			return;
		}
		myClassi.getKodeSpezifikation().accept(this);
	}

	/**
	 * Durchlaufe das Programm zur Generierung der Auspraegungsliste.
	 */
	public void visitProgram(MetaProgram aProgram) {
		aProgram.statements().accept(this);
	}
	
	/**
	 * Durchlaufe alle Anweisungen in der StatementSequence und generiere den entsprechenden Code.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		visitElements(aSequence.statements());
	}
	
	/**
	 * Generiert nur den rechten Wert der Zuweisung.
	 */
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		// The left side is dropped, so an assignment contributes exactly one value to the
		// surrounding array list.
		anAssignment.rightValue().accept(this);
	}
	
	/**
	 * Durchlaufe alle Bereichsgrenzen im Array.
	 */
	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		// Range bounds are separated by the same ", " as the entries, so a series with three
		// bounds adds three array elements.
		Iterator iter = aRangeSeries.ranges();
		while (iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
	}

}
