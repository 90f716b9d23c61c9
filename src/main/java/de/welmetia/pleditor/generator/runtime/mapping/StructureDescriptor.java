package de.welmetia.pleditor.generator.runtime.mapping;

/**
 * Beschreibt den Aufbau einer Datenstruktur (DSB oder Rohdaten), wie ihn die generierten
 * Datenklassen mit <code>getStructure()</code> liefern: Saetze, Feldgruppen und Felder mit ihren
 * Namen in den Daten.
 */
public class StructureDescriptor {

    /** Die Struktur selbst (Wurzel). */
    public static final int STRUCTURE = 0;

    /** Eine Satzart bzw. ein Rohdatensatz; Saetze sind Listen. */
    public static final int RECORD = 1;

    /** Eine Feldgruppe. */
    public static final int FIELD_GROUP = 2;

    /** Ein einzelnes Feld. */
    public static final int FIELD = 3;

    private String name;

    private int type;

    private int[] dimensions;

    private StructureDescriptor[] children;

    private StructureDescriptor(String name, int type, int[] dimensions, StructureDescriptor[] children) {
        this.name = name;
        this.type = type;
        this.dimensions = dimensions;
        this.children = (children != null) ? children : new StructureDescriptor[0];
    }

    /**
     * @return die Struktur mit den uebergebenen Elementen der obersten Ebene
     */
    public static StructureDescriptor create(StructureDescriptor[] children) {
        return new StructureDescriptor("", STRUCTURE, null, children);
    }

    public static StructureDescriptor record(String name, StructureDescriptor[] children) {
        return new StructureDescriptor(name, RECORD, null, children);
    }

    public static StructureDescriptor fieldGroup(String name, StructureDescriptor[] children) {
        return new StructureDescriptor(name, FIELD_GROUP, null, children);
    }

    public static StructureDescriptor fieldGroup(String name, int[] dimensions, StructureDescriptor[] children) {
        return new StructureDescriptor(name, FIELD_GROUP, dimensions, children);
    }

    public static StructureDescriptor field(String name) {
        return new StructureDescriptor(name, FIELD, null, null);
    }

    public String getName() {
        return name;
    }

    /**
     * @return STRUCTURE, RECORD, FIELD_GROUP oder FIELD
     */
    public int getType() {
        return type;
    }

    /**
     * @return die Dimensionen einer Feldgruppe oder <code>null</code>, wenn keine angegeben sind
     */
    public int[] getDimensions() {
        return dimensions;
    }

    /**
     * @return die enthaltenen Elemente (leer bei Feldern)
     */
    public StructureDescriptor[] getChildren() {
        return children;
    }
}
