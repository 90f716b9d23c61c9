/*
 * Collects the display data of one plausibility check for the documentation: setPlausi reads a
 * MetaCustomPlausibilisierung once and fills the reporting period, EVAS number, name, level and
 * whether the check belongs to a topic area, and the getters then return those values. Before
 * setPlausi runs, every field is null or false.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaObjectContext;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.parser.Tags;

public class PlausiStat {

    private DokuElement dsbElement;

    private String berichtszeitraum;

    private String eVASNr;

    private String name, ebene;

    private boolean isTb;

    /**
     * Returns the berichtszeitraum.
     *
     * @return String
     */
    public String getBerichtszeitraum() {

        return berichtszeitraum;
    }

    /**
     * Returns the eVASNr.
     *
     * @return String
     */
    public String getEVASNr() {

        return eVASNr;
    }

    /**
     * Returns the name.
     *
     * @return String
     */
    public String getName() {

        return name;
    }

    public String getEbene() {

        return ebene;
    }

    public DokuElement getDsbElement() {

        return dsbElement;
    }

    public void setPlausi(final MetaCustomPlausibilisierung plausi) {

        final MetaObjectContext mok = plausi.getMetaObjectContext();

        berichtszeitraum = plausi.getBerichtszeitraum();
        eVASNr = plausi.getEVASNr();

        // An object ID starting with "Erhebung:" marks a survey-level check; every other ID, a
        // null one included, is handled as a topic-area check.
        if (mok.getObjectID() != null && mok.getObjectID().startsWith("Erhebung:")) { // erhebungsplausi?

            isTb = false;
            name = plausi.getPLName();
            ebene = Tags.dekodierePunkten(mok.getObjectPakage());

        } else { // themenbereichsplausi!

            isTb = true;
            name = plausi.getPLName();

            // A topic-area check whose package is null or empty takes its level from the package
            // of its root topic area instead.
            if (mok.getObjectPakage() != null && mok.getObjectPakage().length() != 0) {
                ebene = Tags.dekodierePunkten(mok.getObjectPakage());
            } else { // ohne eigenes Paket: Ebene des Wurzel-Themenbereichs verwenden
                final MetaObjectContext plausiMok = plausi.rootThemenbereich().getMetaObjectContext();
                ebene = Tags.dekodierePunkten(plausiMok.getObjectPakage());
            }
        }

        final MetaDsbObjekt dsbObjekt = plausi.getUsedDsbObjekt();
        // Without a used DSB object, dsbElement keeps its previous value, which is null on a fresh
        // instance.
        if (dsbObjekt != null) {
            dsbElement = new DokuElement(dsbObjekt.getId(), dsbObjekt.getName());
            dsbElement.setElement(dsbObjekt);
        }
    }

    public boolean isTb() {

        return isTb;
    }
}
