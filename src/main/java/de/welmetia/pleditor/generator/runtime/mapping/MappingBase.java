package de.welmetia.pleditor.generator.runtime.mapping;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.runtime.Array;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.lang.reflect.Field;

/**
 * Basis der generierten Mapping-Klassen (DSB_TO_TB_X, TB_TO_DSB_X, RAW_TO_TB_X, TB_TO_RAW_X).
 * <p>
 * Eine Mapping-Klasse haelt die Quell- und die Zielstruktur in ihren Feldern <code>source</code>
 * und <code>target</code> (die Datenklasse bzw. den Wurzel-Themenbereich der Plausi); ihre
 * generierte Methode <code>prg_map</code> liest die Felder der Quelle und setzt die des Ziels.
 */
public abstract class MappingBase {

    /**
     * @return die Struktur der Quelldaten oder <code>null</code>, wenn der Themenbereich die
     *         Quelle ist
     */
    public abstract StructureDescriptor getSourceStructure();

    /**
     * @return die Struktur der Zieldaten oder <code>null</code>, wenn der Themenbereich das Ziel
     *         ist
     */
    public abstract StructureDescriptor getTargetStructure();

    /**
     * Das generierte Mapping-Programm.
     */
    public abstract void prg_map(PlausiRuntimeContext context);

    /**
     * Bildet den Quellsatz auf den Zielsatz ab. Einer der Saetze enthaelt die Daten (DSB bzw.
     * Rohdaten, unter ihrer Wurzel ""), der andere die Felder des Themenbereichs. Fehlt im
     * Zielsatz eine Satzart der Daten, wird sie vorher einmal angelegt.
     *
     * @param plausi
     *            die Plausi, zu deren Themenbereich das Mapping gehoert
     * @param quelle
     *            Satz mit den Werten der Quellstruktur
     * @param ziel
     *            Satz, in den die Werte der Zielstruktur geschrieben werden
     */
    public void map(BasePlausi plausi, SatzInterface quelle, SatzInterface ziel) {
        PlausiRuntimeContext context = new PlausiRuntimeContext(plausi);
        StructureDescriptor zielStruktur = getTargetStructure();
        if (zielStruktur == null) {
            // Daten -> Themenbereich
            context.setSatz(new MappingSatz(struktur("source"), quelle, ziel));
        } else {
            // Themenbereich -> Daten
            Object target = struktur("target");
            context.setSatz(new MappingSatz(target, ziel, quelle));
            StructureDescriptor[] elemente = zielStruktur.getChildren();
            for (int i = 0; i < elemente.length; i++) {
                if (elemente[i].getType() == StructureDescriptor.RECORD) {
                    Array saetze = (Array) feld(target, elemente[i].getName());
                    if (saetze.getLengthOfDimension(context, null) == 0) {
                        saetze.appendSubsatz(context, null);
                    }
                }
            }
        }
        prg_map(context);
    }

    /**
     * @return der Wert des Felds <code>source</code> bzw. <code>target</code> dieser Klasse
     */
    private Object struktur(String name) {
        try {
            Field field = getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (Exception e) {
            throw new IllegalStateException("Feld " + name + " der Mapping-Klasse nicht lesbar.", e);
        }
    }

    /**
     * @return das Attribut der Datenklasse zum Namen eines Elements der Daten
     */
    private static Object feld(Object daten, String name) {
        try {
            return daten.getClass().getField(StringHelper.getEscapedName(MappingUtil.encodeName(name))).get(daten);
        } catch (Exception e) {
            throw new IllegalStateException("Kein Feld " + name + " in " + daten.getClass().getName() + ".", e);
        }
    }

    /**
     * Satz, der jeden Zugriff an den Satz der Daten gibt, wenn das Feld zur Datenklasse gehoert
     * (deren Wurzel sein oberster Vorgaenger ist), sonst an den Satz des Themenbereichs (dessen
     * Felder der obersten Ebene keinen Vorgaenger haben).
     */
    private static class MappingSatz implements SatzInterface {

        private Object datenWurzel;

        private SatzInterface daten;

        private SatzInterface themenbereich;

        MappingSatz(Object datenWurzel, SatzInterface daten, SatzInterface themenbereich) {
            this.datenWurzel = datenWurzel;
            this.daten = daten;
            this.themenbereich = themenbereich;
        }

        private SatzInterface satz(FeldDeskriptorInterface feld) {
            FeldDeskriptorInterface wurzel = feld;
            while (wurzel.getVorgaenger() != null) {
                wurzel = wurzel.getVorgaenger();
            }
            return (wurzel == datenWurzel) ? daten : themenbereich;
        }

        public int getLaenge(FeldDeskriptorInterface feld, int[] indizes)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            return satz(feld).getLaenge(feld, indizes);
        }

        public boolean hatWert(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            return satz(feld).hatWert(feld);
        }

        public String getString(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
            return satz(feld).getString(feld);
        }

        public void setString(FeldDeskriptorInterface feld, String neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).setString(feld, neuerWert);
        }

        public long getLong(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
            return satz(feld).getLong(feld);
        }

        public void setLong(FeldDeskriptorInterface feld, long neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).setLong(feld, neuerWert);
        }

        public double getDouble(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
            return satz(feld).getDouble(feld);
        }

        public void setDouble(FeldDeskriptorInterface feld, double neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).setDouble(feld, neuerWert);
        }

        public boolean getBool(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
            return satz(feld).getBool(feld);
        }

        public void setBool(FeldDeskriptorInterface feld, boolean neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).setBool(feld, neuerWert);
        }

        public void setLeerWert(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).setLeerWert(feld);
        }

        public SatzInterface getSubSatz(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            return satz(feld).getSubSatz(feld);
        }

        public void appendSubSatz(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).appendSubSatz(feld);
        }

        public void insertSubSatz(FeldDeskriptorInterface feld)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
            satz(feld).insertSubSatz(feld);
        }

        public void removeSubSatz(FeldDeskriptorInterface feld)
            throws ArrayIndexOutOfBoundsException, NoSuchFieldException {
            satz(feld).removeSubSatz(feld);
        }
    }
}
