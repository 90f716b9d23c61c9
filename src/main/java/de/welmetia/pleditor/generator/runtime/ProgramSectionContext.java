package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.util.LinkedHashMap;

/**
 * Abschnitt (Pruefung, Ablauf, Funktion, Merkmal), der gerade ausgefuehrt wird. Er merkt sich
 * die darin gelesenen Felder in der Reihenfolge des ersten Zugriffs, damit ein Fehler die
 * beteiligten Felder nennen kann. Zugriffe in untergeordneten Abschnitten zaehlen auch fuer die
 * uebergeordneten, bis einschliesslich zum naechsten Pruefabschnitt.
 */
public class ProgramSectionContext {

    private String section;
    private ProgramSectionContext parent;
    private boolean pruefSection;
    /**
     * Felder nach ihrem Namen mit Indizes, in der Reihenfolge des ersten Zugriffs.
     */
    private LinkedHashMap<String, FeldDeskriptorInterface> felder = new LinkedHashMap<String, FeldDeskriptorInterface>();
    private FeldDeskriptorInterface lastAccessedField = null;

    public ProgramSectionContext(String section, ProgramSectionContext parent) {
        this(section, parent, false);
    }

    public ProgramSectionContext(String section, ProgramSectionContext parent, boolean pruefSection) {
        this.section = section;
        this.parent = parent;
        this.pruefSection = pruefSection;
    }

    public String section() {
        return section;
    }

    public ProgramSectionContext parentContext() {
        return parent;
    }

    /**
     * @return das zuletzt gelesene Feld oder <code>null</code>
     */
    public FeldDeskriptorInterface lastAccessedField() {
        return lastAccessedField;
    }

    public FeldDeskriptorInterface[] felderSortiertNachZugriff() {
        return felder.values().toArray(new FeldDeskriptorInterface[felder.size()]);
    }

    /**
     * Vermerkt das Lesen eines Feldes in diesem Abschnitt und, ausser in einem Pruefabschnitt,
     * auch im uebergeordneten.
     */
    public void markFieldAccess(FeatureVariable field) {
        String name = field.hierarchyAsString();
        if (!felder.containsKey(name)) {
            felder.put(name, field);
        }
        lastAccessedField = field;
        if (!pruefSection && parent != null) {
            parent.markFieldAccess(field);
        }
    }
}
