/*
 * Keeps documentation statistics for Ablaeufe: add registers each Ablauf once in the inherited id
 * table and accumulates the ids of all Pruefungen and fields it reaches. The per-Ablauf getters
 * build their lists with a fresh AblaufListBuilder and cache the result for the last requested id,
 * so consecutive queries for the same Ablauf walk it only once. The call map and the set of
 * visited Ablaeufe are kept only from a generation run started with initial set to true.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class AblaufStat extends BaseStat {

	/**
	 * Die Ablauf-Id, fuer die die Listen zuletzt erzeugt wurden
	 */
	private String generatedAblauf = "";

	/**
	 * Filled only by generateAblaufLists with initial true; getBesuchteAblaeufe dereferences it,
	 * so such a run must come first.
	 */
	private HashSet besuchteAblaeufe = null;

	/**
	 * Alle Merkmale, die im Zuge der letzten Listenerzeugung
	 * angetroffen wurden
	 */
	private ArrayList merkmale = new ArrayList();

	/**
	 * Alle Felder, die im Zuge des letzten getPruefAblauf()-Aufrufes
	 * durchlaufen wurden
	 */
	private ArrayList feldAblauf = new ArrayList();

	/**
	 * Pruefungen, die im Zuge des letzten getPruefAblauf()-Aufrufes
	 * durchlaufen wurden
	 */
	private ArrayList pruefAblauf = new ArrayList();

	/**
	 * Tests, die im Zuge des letzten getPruefAblauf()-Aufrufes
	 * durchlaufen wurden
	 */
	private ArrayList testAblauf = new ArrayList();

	/**
	 * Funktionen, die im Zuge des letzten getPruefAblauf()-Aufrufes
	 * durchlaufen wurden
	 */
	private ArrayList funcAblauf = new ArrayList();

	/**
	 * Felder und Pruefungen, die im Zuge des letzten
	 * getPruefAblauf()-Aufrufes durchlaufen wurden
	 */
	private ArrayList feldPruefAblauf = new ArrayList();

	/**
	 * Caller id to list of called Ablaeufe, filled only by a run with initial true, like
	 * besuchteAblaeufe.
	 */
	private Hashtable aufgerufeneAblaeufe = null;

	/**
	 * Union of Pruefung ids over every Ablauf passed to add; referencedFields holds the field ids
	 * likewise.
	 */
	private HashSet referencedChecks = new HashSet();

	private HashSet referencedFields = new HashSet();

	/**
	 * Fuegt einen Ablauf an den Actioncontainer an und traversiert ihn
	 * gemaess seiner Elemente
	 * 
	 * @param ablauf
	 *                der Ablauf, der eingefuegt und traversiert wird
	 */
	public void add(MetaCustomAblauf ablauf) {
		String ablaufName = ablauf.getThemenbereich().getName() + "."
				+ ablauf.getName();
		String id = ablauf.getId();
		// An id already in the table is ignored, so references are collected once per Ablauf.
		if (!idElementTable.containsKey(id)) {
			DokuElement de1 = new DokuElement(id, ablaufName);
			de1.setTbId(ablauf.getThemenbereich().getId());
			de1.setElement(ablauf);
			idElementTable.put(id, de1);
			addReferences(ablauf);
			// Non-compilable Ablaeufe stay registered but are also listed in fehlerHafteElemente
			// with the note "fehlerhaft".
			if (!ablauf.istKompilierbar()) {
				fehlerHafteElemente.add(de1);
				de1.setZusatz("fehlerhaft");
			}
		}
	}

	private void addReferences(MetaCustomAblauf ablauf) {
		// A fresh builder per Ablauf.
		AblaufListBuilder alBuilder = new AblaufListBuilder();
		alBuilder.generateAblaufLists(ablauf);
		Iterator it = alBuilder.getPruefElementList().iterator();
		while (it.hasNext()) {
			DokuElement de1 = (DokuElement) it.next();
			referencedChecks.add(de1.getId());
		}
		it = alBuilder.getFeldElementList().iterator();
		while (it.hasNext()) {
			DokuElement de1 = (DokuElement) it.next();
			referencedFields.add(de1.getId());
		}
	}

	public void generateAblaufLists(String ablaufId) {
		generateAblaufLists(ablaufId, false);
	}

	public void generateAblaufLists(String ablaufId, boolean initial) {
		AblaufListBuilder alb = new AblaufListBuilder();
		// The id must have been registered by add, because the stored element is dereferenced and
		// walked.
		DokuElement de1 = (DokuElement) idElementTable.get(ablaufId);
		alb.generateAblaufLists((MetaCustomAblauf) de1.getElement());
		pruefAblauf = alb.getPruefElementList();
		feldAblauf = alb.getFeldElementList();
		testAblauf = alb.getTestElementList();
		funcAblauf = alb.getFuncElementList();
		feldPruefAblauf = alb.getFeldPruefElementList();
		// Merkmale are replaced like the other lists.
		merkmale = new ArrayList(alb.getMerkmalElementHash().values());
		if (initial) {
			besuchteAblaeufe = alb.getAblaufElements();
			aufgerufeneAblaeufe = alb.getAufgerufeneAblaeufe();
		}
	}

	/**
	 * Liefert eine Liste der Felder, die im Ablauf mit der angegebenen Id
	 * durchlaufen werden.
	 * 
	 * @param ablaufId
	 * @return Liste der Felder, oder null bei leerer Id
	 */
	public ArrayList getFeldAblauf(String ablaufId) {
		// Null, empty or whitespace-only ids give null. Lists are regenerated only when the id
		// differs from the cached one; the initial empty cache id makes the first real id always
		// generate. The result is a shallow copy, so callers may change it without touching the
		// cache.
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		return (ArrayList) feldAblauf.clone();
	}

	public ArrayList getMerkmaleAusAblauf(String ablaufId) {
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			// Cleared first; generateAblaufLists then fills this list anew.
			merkmale = new ArrayList();
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		ArrayList liste = new ArrayList(merkmale);
		// Sorts a copy by the elements' natural ordering, leaving merkmale itself unsorted.
		Collections.sort(liste);
		return liste;
	}

	/**
	 * liefert eine Liste, die alle Pruefungen in linearer aber
	 * textueller Reihenfolge enthält
	 * 
	 * @param ablaufId
	 *                ID des zu betrachtenden Ablaufs
	 */
	public ArrayList getPruefAblauf(String ablaufId) {
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		return (ArrayList) pruefAblauf.clone();
	}

	/**
	 * liefert eine Liste, die alle Felder und Pruefungen in linearer aber
	 * textueller Reihenfolge enthält
	 * 
	 * @param ablaufId
	 *                ID des zu betrachtenden Ablaufs
	 */
	public ArrayList getFeldPruefAblauf(String ablaufId) {
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		return (ArrayList) feldPruefAblauf.clone();
	}

	public ArrayList getTestAblauf(String ablaufId) {
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		return (ArrayList) testAblauf.clone();
	}

	public ArrayList getFuncAblauf(String ablaufId) {
		if (ablaufId == null || ablaufId.trim().length() == 0) {
			return null;
		}
		if (!ablaufId.equals(generatedAblauf)) {
			generateAblaufLists(ablaufId);
			generatedAblauf = ablaufId;
		}
		return (ArrayList) funcAblauf.clone();
	}

	public ArrayList getAufgerufeneAblaeufe(String ablaufId) {
		// Returns the Ablaeufe called by the given Ablauf, or null if it called none; needs a
		// prior run with initial true.
		return (ArrayList) aufgerufeneAblaeufe.get(ablaufId);
	}

	public HashSet getBesuchteAblaeufe() {
		// Shallow copy, so callers cannot change the stored set itself.
		return (HashSet) besuchteAblaeufe.clone();
	}

	public HashSet getReferencedChecks() {
		// Returns the live set, not a copy; caller changes affect this object.
		return referencedChecks;
	}

	public HashSet getReferencedFields() {
		return referencedFields;
	}
}
