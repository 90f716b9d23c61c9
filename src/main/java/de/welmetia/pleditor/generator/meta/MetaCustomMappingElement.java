package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Zuordnung (binding) eines Mappings: Quellfelder als Namen und Ids, Zielfeld
 * (DSB oder Rohdaten), Satzart bzw. Rohdaten-Satz und die geparsten Regeln.
 */
public class MetaCustomMappingElement extends MetaMappingElement {

	private String tBFeldListeAlsName = null;
	/** Ids der Quellfelder, in der Reihenfolge des Pfads. */
	private Vector tBFelderIds = new Vector();
	private String sourceIDs = null;
	private String dsbFeldAlsName = null;
	private String targetID = null;
	private String satzArtID = null;
	private MetaRawField feldRaw = null;
	private MetaRawSet rawSet = null;
	private MetaProgram quellRegelSpezifikation = null;
	private MetaProgram zielRegelSpezifikation = null;

	/**
	 * Die durch '.' getrennten Namen der Quellfelder.
	 */
	public String getTBFeldListeAlsName() {
		return tBFeldListeAlsName;
	}

	public void setTBFeldListeAlsName(String namen) {
		tBFeldListeAlsName = namen;
	}

	/**
	 * Setzt die durch '.' getrennten Ids der Quellfelder.
	 */
	public void setFieldIds(String ids) {
		tBFelderIds.clear();
		StringTokenizer tokens = new StringTokenizer(ids, ".");
		while (tokens.hasMoreTokens()) {
			tBFelderIds.add(tokens.nextToken());
		}
	}

	public Iterator getTBFelderIds() {
		return tBFelderIds.iterator();
	}

	public void setSourceIDs(String ids) {
		sourceIDs = ids;
	}

	/**
	 * Fuegt ein aufgeloestes Quellfeld an der Stelle ein, die seine Id (sonst
	 * sein Name) im Pfad hat (die Aufloesung kommt in Baumreihenfolge).
	 */
	public void fuegeTBFeldHinzu(MetaTBFeld feld) {
		int pos = position(feld);
		Vector dahinter = new Vector();
		while (sizeOfFeldTBListe() > 0 && position(getFromFeldTBListe(sizeOfFeldTBListe() - 1)) > pos) {
			dahinter.add(0, removeFromFeldTBListe(sizeOfFeldTBListe() - 1));
		}
		addToFeldTBListe(feld);
		for (int i = 0; i < dahinter.size(); i++) {
			addToFeldTBListe((MetaTBFeld) dahinter.get(i));
		}
	}

	private int position(MetaTBFeld feld) {
		int pos = MetaCustomTBFeld.positionIn(tBFelderIds, feld);
		if (pos == tBFelderIds.size() && tBFeldListeAlsName != null) {
			Vector namen = new Vector();
			StringTokenizer tokens = new StringTokenizer(tBFeldListeAlsName, ".");
			while (tokens.hasMoreTokens()) {
				namen.add(tokens.nextToken());
			}
			pos = MetaCustomTBFeld.positionIn(namen, feld);
		}
		return pos;
	}

	public String getDsbFeldAlsName() {
		return dsbFeldAlsName;
	}

	public void setDsbFeldAlsName(String name) {
		dsbFeldAlsName = name;
	}

	public String getTargetID() {
		return targetID;
	}

	public void setTargetID(String id) {
		targetID = id;
	}

	public String getSatzArtID() {
		return satzArtID;
	}

	public void setSatzArtID(String id) {
		satzArtID = id;
	}

	/**
	 * Das Rohdaten-Zielfeld (auch eine Feldgruppe) eines virtuellen Mappings.
	 */
	public MetaRawField getFeldRaw() {
		return feldRaw;
	}

	public void setFeldRaw(MetaRawField feldRaw) {
		this.feldRaw = feldRaw;
	}

	public MetaRawSet getRawSet() {
		return rawSet;
	}

	public void setRawSet(MetaRawSet rawSet) {
		this.rawSet = rawSet;
	}

	public MetaProgram getQuellRegelSpezifikation() {
		return quellRegelSpezifikation;
	}

	public void setQuellRegelSpezifikation(MetaProgram spez) {
		quellRegelSpezifikation = spez;
	}

	public MetaProgram getZielRegelSpezifikation() {
		return zielRegelSpezifikation;
	}

	public void setZielRegelSpezifikation(MetaProgram spez) {
		zielRegelSpezifikation = spez;
	}

	/**
	 * true, wenn die Zuordnung ihre Felder ueber Ids angibt (Quell- oder Ziel-Id).
	 */
	public boolean isUseIDasRef() {
		return tBFelderIds.size() > 0 || (targetID != null && targetID.trim().length() > 0);
	}
}
