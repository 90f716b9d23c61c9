/*
 * Traverser visitor that walks the statements of an Ablauf, following nested Ablauf calls,
 * Pruefungen and function calls, and collects documentation elements for every field check,
 * Pruefung, test, function, Merkmal and called Ablauf it meets. generateAblaufLists sets up the
 * root context and starts the walk; the visit methods then push and pop the name, label and id of
 * the Ablauf being walked on three parallel stacks, so each recorded element is tagged with the
 * innermost enclosing Ablauf. Results are read afterwards through the getters, which return the
 * live collections.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Stack;

public class AblaufListBuilder extends Traverser {

	/**
	 * Running number of Pruefungen recorded within the current Ablauf; saved and reset to 0 when
	 * entering a called Ablauf, restored when leaving it.
	 */
	private int pruefIndex = 0;

	/**
	 * Ids of the Ablaeufe on the current call path, used to detect circular calls.
	 */
	private HashSet verzweigendeAbl = new HashSet();

	private HashSet ablaufElementHash = new HashSet();

	private Hashtable idMerkmalHash = new Hashtable();

	private ArrayList feldElementList = new ArrayList();

	private ArrayList pruefElementList = new ArrayList();

	private ArrayList testElementList = new ArrayList();

	private ArrayList funcElementList = new ArrayList();

	private ArrayList feldPruefElementList = new ArrayList();

	private Hashtable aufgerufeneAblaeufe = new Hashtable();

	/**
	 * Ids of Pruefungen and functions already recorded in this run, so each is collected and
	 * descended into only once even when reached from several places.
	 */
	private ArrayList alreadyStoredElements = new ArrayList();

	/**
	 * nameSpace, ablaeufe and ablaufIds are always pushed and popped together; their tops describe
	 * the Ablauf currently being walked.
	 */
	private Stack nameSpace = new Stack();

	private Stack ablaeufe = new Stack();

	private Stack ablaufIds = new Stack();

	private String tbId = "";

	/**
	 * Die Methode generateAblaufLists erwartet einen Parameter vom Typ
	 * MetaCustomAblauf und erfasst die darin aufgerufenen Pruefungen,
	 * Funktionen, Merkmale usw.
	 * 
	 * @param ablauf
	 *                Ablauf, der bearbeitet werden soll
	 */
	public synchronized void generateAblaufLists(MetaCustomAblauf ablauf) {
		// The duplicate filter, the Pruefung counter and the result collections are reset here;
		// results of earlier calls stay in the collections returned before. The root context
		// pushed below is never popped.
		alreadyStoredElements.clear();
		pruefIndex = 0;
		ablaufElementHash = new HashSet();
		idMerkmalHash = new Hashtable();
		feldElementList = new ArrayList();
		pruefElementList = new ArrayList();
		testElementList = new ArrayList();
		funcElementList = new ArrayList();
		feldPruefElementList = new ArrayList();
		aufgerufeneAblaeufe = new Hashtable();
		nameSpace.push(ablauf.getThemenbereich().getName());
		ablaeufe.push(ablauf.getName());
		ablaufIds.push(ablauf.getId());
		tbId = ablauf.getThemenbereich().getId();
		ablauf.getMetaSpezifikation().statements().accept(this);
	}

	/**
	 * Liefert ein Hashtable aller durch den letzten generateAblaufList()
	 * Aufruf aufgerufenen Ablaeufe. Keys sind "ID's" der aufrufenden
	 * Ablaeufe, Values sind ArrayLists der DokuElement-Objekte der von
	 * ihnen aufgerufenen Ablaeufe.
	 */
	public Hashtable getAufgerufeneAblaeufe() {
		return aufgerufeneAblaeufe;
	}

	/**
	 * Liefert HashSet aller Ablaeufe, die im Zuge des letzten
	 * generateAblaufList() aufgerufen wurden.
	 */
	public HashSet getAblaufElements() {
		return ablaufElementHash;
	}

	/**
	 * Liefert ArrayList aller Felder, die im Zuge des Durchlaufens des
	 * Ablaufs angetroffen wurden
	 */
	public ArrayList getFeldElementList() {
		return feldElementList;
	}

	public ArrayList getFeldPruefElementList() {
		return feldPruefElementList;
	}

	/**
	 * Liefert ein Hashtable (Id -> DokuElement) der Merkmale, die im Zuge
	 * des Durchlaufens der Ablaeufe angetroffen wurden.
	 */
	public Hashtable getMerkmalElementHash() {
		return idMerkmalHash;
	}

	/**
	 * Liefert ArrayList aller zum Element gehoerenden Pruefungen. Ueber
	 * die Pruefungen wird gegeben falls rekursiv abgestiegen bis alle
	 * Felder bestimmt sind, deren Merkmale ebenfalls in der Merkmalsliste
	 * erfasst sind.
	 */
	public ArrayList getPruefElementList() {
		return pruefElementList;
	}

	public ArrayList getTestElementList() {
		return testElementList;
	}

	public ArrayList getFuncElementList() {
		return funcElementList;
	}

	public void visitAblaufStatement(MetaAblaufStatement statement) {
		MetaCustomAblauf abl = (MetaCustomAblauf) statement.referredElement();
		MetaProgram prg = abl.getMetaSpezifikation();
		// Recorded while the caller is still on top of ablaufIds, so the call is filed under the
		// caller's id.
		erfasseAblauf(abl);
		nameSpace.push(abl.getThemenbereich().getName());
		ablaeufe.push(abl.getName());
		ablaufIds.push(abl.getId());
		String oldTbId = tbId;
		tbId = abl.getThemenbereich().getId();
		int oldPruefIndex = pruefIndex;
		// Local indices restart per called Ablauf: its first Pruefung gets 1, and the caller
		// continues from its saved count afterwards.
		pruefIndex = 0;
		// An id already on the current path means a circular call; it is reported on stderr and
		// not descended into. Removing the id after the walk lets the same Ablauf be walked again
		// when called from another place.
		if (!verzweigendeAbl.contains(abl.getId())) {
			verzweigendeAbl.add(abl.getId());
			prg.statements().accept(this);
			verzweigendeAbl.remove(abl.getId());
		} else {
			System.err.println("Ablauf " + abl.getName()
					+ " in Thememenbereich "
					+ abl.getThemenbereich().getName()
					+ " wird nicht Ueberprüft. (Zirkelbezug)");
		}
		nameSpace.pop();
		ablaeufe.pop();
		ablaufIds.pop();
		tbId = oldTbId;
		pruefIndex = oldPruefIndex;
		super.visitAblaufStatement(statement);
	}

	public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
		MetaCustomTBFeld f = (MetaCustomTBFeld) statement.referredElement();
		// Field checks are not deduplicated: a field checked twice yields two entries in both
		// field lists. The element is labelled "Themenbereich.Feld" and tagged with the innermost
		// Ablauf as "Themenbereich.Ablauf".
		if (f != null) {
			CustomDokuElement fcde = new CustomDokuElement(f.getId(), f
					.getThemenbereich().getName()
					+ "." + f.getName());
			fcde.setTbId(f.getThemenbereich().getId());
			fcde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),
					(String) ablaufIds.peek());
			fcde.setElement(f);
			feldElementList.add(fcde);
			feldPruefElementList.add(fcde);
			// Merkmale are keyed by id, so repeated occurrences overwrite a single entry.
			if (f.getKlasse() instanceof MetaCustomMerkmal) {
				MetaCustomMerkmal m = (MetaCustomMerkmal) f.getKlasse();
				DokuElement mde = new CustomDokuElement(m.getId(), m
						.getName());
				mde.setElement(m);
				idMerkmalHash.put(mde.getId(), mde);
			}

		}
		super.visitCheckFeldStatement(statement);
	}

	public void visitPruefeStatement(MetaPruefeStatement statement) {
		MetaCustomPruefung p = (MetaCustomPruefung) statement
				.referredElement();
		if (!alreadyStoredElements.contains(p.getId())) {
			alreadyStoredElements.add(p.getId());
			CustomDokuElement cde = new CustomDokuElement(p.getId(), p
					.getName());
			cde.setTbId(p.getThemenbereich().getId());
			cde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),
					(String) ablaufIds.peek());
			// Pre-increment: with pruefIndex at 0 the first Pruefung gets local index 1.
			cde.setLocalIndex(++pruefIndex);
			cde.setElement(p);
			pruefElementList.add(cde);
			feldPruefElementList.add(cde);
			// Descends into the Pruefung's own specification, so the fields and functions it uses
			// are recorded under the current Ablauf context.
			p.getMetaSpezifikation().accept(this);
		}
	}

	public void visitFunctionCall(MetaFunctionCall statement) {
		MetaCustomFunktion f = (MetaCustomFunktion) statement
				.referredElement();
		// Functions without an id are skipped entirely; otherwise the same duplicate filter as for
		// Pruefungen applies.
		if (f.getId() != null) {
			if (!alreadyStoredElements.contains(f.getId())) {
				alreadyStoredElements.add(f.getId());
				// The name is prefixed with the Themenbereich name only when the function has one.
				CustomDokuElement cde = new CustomDokuElement(f.getId(), f
						.getThemenbereich() != null ? f.getThemenbereich()
						.getName()
						+ "." + f.getName() : f.getName());
				if (f.getThemenbereich() != null) {
					cde.setTbId(f.getThemenbereich().getId());
				}
				cde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),
						(String) ablaufIds.peek());
				cde.setElement(f);
				// Funktionstyp 1: Test
				if (f.getFunctionType() == 1) {
					testElementList.add(cde);
				} else {
					funcElementList.add(cde);
				}
				// The function body is walked only on first encounter.
				f.getMetaSpezifikation().accept(this);
			}
		}
	}

	private void erfasseAblauf(MetaCustomAblauf abl) {
		// Creates the caller's list lazily; calling the same Ablauf from two places adds one
		// element per call.
		if (aufgerufeneAblaeufe.get(ablaufIds.peek()) == null) {
			aufgerufeneAblaeufe.put(ablaufIds.peek(), new ArrayList());
		}
		DokuElement de1 = new DokuElement(abl.getId(), abl
				.getThemenbereich().getName()
				+ "." + abl.getName());
		de1.setTbId(abl.getThemenbereich().getId());
		de1.setElement(abl);
		ablaufElementHash.add(de1);
		((ArrayList) aufgerufeneAblaeufe.get(ablaufIds.peek())).add(de1);
	}

}
