package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Pruefung mit geparster Spezifikation, Fehlertext-Programmen, Rueckverweis auf
 * ihren Themenbereich und den Hauptbezugsfeldern.
 */
public class MetaCustomPruefung extends MetaPLPruefung {

	private MetaProgram metaSpezifikation = null;
	private String pLSpezifikation = null;
	private MetaProgram fehlerTextKurzProgram = null;
	private MetaProgram fehlerTextLangProgram = null;
	private MetaProgram korrekturhinweisProgram = null;
	private MetaCustomThemenbereich themenbereich = null;
	private boolean kompilierbar = true;
	/** Verweisschluessel der Hauptbezugsfelder, in der Reihenfolge des Pfads. */
	private Vector hauptBezugsfeldIds = new Vector();
	private int[] hauptbezugsfeldIndex = null;

	public MetaProgram getMetaSpezifikation() {
		return metaSpezifikation;
	}

	public void setMetaSpezifikation(MetaProgram metaSpezifikation) {
		this.metaSpezifikation = metaSpezifikation;
	}

	/**
	 * Der Quelltext der Spezifikation.
	 */
	public String getPLSpezifikation() {
		return pLSpezifikation;
	}

	public void setPLSpezifikation(String pLSpezifikation) {
		this.pLSpezifikation = pLSpezifikation;
	}

	public MetaProgram getFehlerTextKurzProgram() {
		return fehlerTextKurzProgram;
	}

	public void setFehlerTextKurzProgram(MetaProgram program) {
		fehlerTextKurzProgram = program;
	}

	public MetaProgram getFehlerTextLangProgram() {
		return fehlerTextLangProgram;
	}

	public void setFehlerTextLangProgram(MetaProgram program) {
		fehlerTextLangProgram = program;
	}

	public MetaProgram getKorrekturhinweisProgram() {
		return korrekturhinweisProgram;
	}

	public void setKorrekturhinweisProgram(MetaProgram program) {
		korrekturhinweisProgram = program;
	}

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}

	/**
	 * Setzt die durch '.' getrennten Schluessel der Hauptbezugsfelder.
	 */
	public void setFieldIds(String ids) {
		hauptBezugsfeldIds.clear();
		StringTokenizer tokens = new StringTokenizer(ids, ".");
		while (tokens.hasMoreTokens()) {
			hauptBezugsfeldIds.add(tokens.nextToken());
		}
	}

	public Iterator getHauptBezugsfeldIds() {
		return hauptBezugsfeldIds.iterator();
	}

	/**
	 * Fuegt ein aufgeloestes Hauptbezugsfeld an der Stelle ein, die sein
	 * Schluessel im Pfad hat (die Aufloesung kommt in Baumreihenfolge).
	 */
	public void fuegeHauptBezugsfeldItemHinzu(MetaTBFeld feld) {
		int pos = MetaCustomTBFeld.positionIn(hauptBezugsfeldIds, feld);
		Vector dahinter = new Vector();
		while (sizeOfHauptBezugsfeld() > 0
				&& MetaCustomTBFeld.positionIn(hauptBezugsfeldIds, getFromHauptBezugsfeld(sizeOfHauptBezugsfeld() - 1)) > pos) {
			dahinter.add(0, removeFromHauptBezugsfeld(sizeOfHauptBezugsfeld() - 1));
		}
		addToHauptBezugsfeld(feld);
		for (int i = 0; i < dahinter.size(); i++) {
			addToHauptBezugsfeld((MetaTBFeld) dahinter.get(i));
		}
	}

	/**
	 * Indizes des Hauptbezugsfelds (N = -1), null wenn keine angegeben sind.
	 */
	public int[] hauptbezugsfeldIndex() {
		return hauptbezugsfeldIndex;
	}

	public void setHauptbezugsfeldIndex(int[] index) {
		hauptbezugsfeldIndex = index;
	}

	/**
	 * false, wenn sich die Spezifikation nicht parsen liess (der Parser setzt
	 * dann ein leeres Ersatzprogramm).
	 */
	public boolean istKompilierbar() {
		return kompilierbar;
	}

	public void setKompilierbar(boolean kompilierbar) {
		this.kompilierbar = kompilierbar;
	}
}
