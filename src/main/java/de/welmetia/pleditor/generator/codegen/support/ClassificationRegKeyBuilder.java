package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;

import java.util.Iterator;

/**
 * Baut aus einer Klassifikationsreferenz einen <em>Registry-Key</em>
 * zusammen: ein "#" gefolgt von den durch "." getrennten
 * Klassifikationsstufen.
 * 
 */
public class ClassificationRegKeyBuilder extends AbstractElementVisitor {

    /** Hier bauen wir den gerade gesuchten Key zusammen */
    private StringBuffer regKey = new StringBuffer();

    /**
     * Liefert einen Sequenzialisierung der bisher besuchten
     * Klassifikationsstufen.
     * 
     * @return Registry-Key des gerade besuchten Elements
     */
    public String regKey() {

        return regKey.toString();
    }

    /**
     * Uebersetzt die Klassifikationsstufen in ihre sequenzialisierte Darstellung
     * (fuer den gerade behandelten Registry-Key).
     * {@inheritDoc}
     */
    @Override
    public void visitClassificationReference(MetaClassificationReference aReference) {

        regKey.append("#");
        Iterator it = aReference.levels();

        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
            if (it.hasNext())
                regKey.append(".");
        }
    }

    /**
     * Haengt den ganzzahligen Wert der Zahl an den Registry-Key an.
     * 
     * @param aNumber eine Zahl
     */
    @Override
    public void visitNumber(MetaNumber aNumber) {

        regKey.append(Integer.toString(aNumber.value().intValue()));
    }

    /**
     * Haengt den Namen des Identifiers an den Registry-Key an.
     * 
     * {@inheritDoc} 
     */
    @Override
    public void visitIdentifier(MetaIdentifier anId) {

        regKey.append(anId.value());
    }

    /**
     * Haengt den String in Hochkommata an den Registry-Key an.
     * 
     * {@inheritDoc} 
     */
    @Override
    public void visitString(MetaString aString) {

        regKey.append("'");
        regKey.append(aString.value());
        regKey.append("'");
    }
}
