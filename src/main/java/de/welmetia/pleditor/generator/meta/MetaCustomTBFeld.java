package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * TB-Feld mit Rueckverweis auf seinen Themenbereich, den Dimensionen und den
 * geparsten Fehlertext-Programmen.
 */
public class MetaCustomTBFeld extends MetaTBFeld {

	private MetaCustomThemenbereich themenbereich = null;
	private int[] dimensions = null;
	private MetaProgram fehlerTextKurzProgram = null;
	private MetaProgram fehlerTextLangProgram = null;
	private MetaProgram korrekturhinweisProgram = null;

	public MetaCustomThemenbereich getThemenbereich() {
		return themenbereich;
	}

	public void setThemenbereich(MetaCustomThemenbereich themenbereich) {
		this.themenbereich = themenbereich;
	}

	/**
	 * Dimensionen des Felds (N = -1), null fuer ein skalares Feld.
	 */
	public int[] dimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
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

	/**
	 * Position dieses Felds in einer Liste von Verweisschluesseln (Ids, im
	 * Namensmodus Namen); ist es nicht enthalten, die Laenge der Liste.
	 */
	static int positionIn(java.util.List schluessel, MetaTBFeld feld) {
		int pos = schluessel.indexOf(feld.getId());
		if (pos < 0) {
			pos = schluessel.indexOf(feld.getName());
		}
		return pos < 0 ? schluessel.size() : pos;
	}

	/**
	 * Alle Namenspfade des Felds ("a.b.feld"), einer je Weg, auf dem sein
	 * Themenbereich von oben erreicht wird. Oben ist der Wurzel-Themenbereich
	 * oder ein Themenbereich, den kein Feld referenziert; Zyklen werden nicht
	 * verfolgt.
	 */
	public String[] hierachiesAsString() {
		Vector result = new Vector();
		sammleHierarchien(getName(), getThemenbereich(), new HashSet(), result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	private static void sammleHierarchien(String pfad, MetaCustomThemenbereich tb, Set besucht, Vector result) {
		if (tb == null || tb.isRoot() || tb.countReferenzierendeFelder() == 0) {
			result.add(pfad);
			return;
		}
		if (!besucht.add(tb)) {
			return;
		}
		Iterator it = tb.getReferenziertVon();
		while (it.hasNext()) {
			MetaCustomTBFeld feld = (MetaCustomTBFeld) it.next();
			sammleHierarchien(feld.getName() + "." + pfad, feld.getThemenbereich(), besucht, result);
		}
		besucht.remove(tb);
	}
}
