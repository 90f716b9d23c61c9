/*
 * Evaluates a material expression. On first use it reads the filtered records from the reference
 * files of the plausi context and flattens the chosen field values into one cached list.
 * Iteration, conversion and comparisons all reuse that list, and every scalar operation delegates
 * to firstValue(), which falls back to NilValue when no record matched. containsImpl skips the
 * cache and asks the reference files directly whether a value combination exists. A missing plausi
 * context or reference-file access raises IllegalStateException, and a NoSuchFieldException is
 * wrapped in a RuntimeException.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.util.ArrayList;
import java.util.List;

/**
 * Materialausdruck: die ausgewaehlten Felder der Saetze einer Referenzdatei, die den
 * Filterbedingungen genuegen. Die Saetze werden beim ersten Zugriff ueber die Referenzdateien
 * des Plausi-Kontexts gelesen.
 * <p>
 * Iteriert werden je Satz die Werte der ausgewaehlten Felder. Als einzelner Wert (Umwandlung,
 * Vergleich) verhaelt sich das Material wie sein erster Wert. <code>contains</code> prueft, ob
 * die Wertkombination (ein Wert oder die Werte einer Reihe, einer je Feld) im Material vorkommt.
 */
public class Material extends Range {

    private MaterialDeskriptorInterface material;
    private FeldDeskriptorInterface[] felder;
    private SatzFilter filter;
    private PlausiRuntimeContext context;
    /**
     * Cache of read values. Null means not yet read; an empty list means the records were read but
     * none matched.
     */
    private List werte = null;

    public Material(MaterialDeskriptorInterface material, FeldDeskriptorInterface[] felder,
        SatzFilter.FilterBedingung[] bedingungen, PlausiRuntimeContext context) {
        this.material = material;
        this.felder = felder;
        // The filter is built once from the conditions and reused for every read and every
        // contains check.
        this.filter = new SatzFilter(bedingungen);
        this.context = context;
    }

    public PlausiRuntimeIterator iterator() {
        // Forces the read. Values come record by record, and within each record in the order of
        // felder.
        return new WerteIterator(this, werte());
    }

    /**
     * @return der erste Wert oder Nil, wenn kein Satz ausgewaehlt ist
     */
    public Value firstValue() {
        List alleWerte = werte();
        // With fields a and b and records r1 and r2, the list is r1.a, r1.b, r2.a, r2.b, so this
        // returns r1.a.
        return alleWerte.isEmpty() ? NilValue.instance() : (Value) alleWerte.get(0);
    }

    /**
     * Ohne passenden Satz hat das Material keinen Wert; es gleicht dann LEER.
     */
    public boolean isValid() {
        // Triggers the same read as iteration, so even a validity check queries the reference
        // files the first time.
        return !werte().isEmpty();
    }

    public double asDouble() throws ValueConversionException {
        return firstValue().asDouble();
    }

    public long asLong() throws ValueConversionException {
        return firstValue().asLong();
    }

    public boolean asBoolean() throws ValueConversionException {
        return firstValue().asBoolean();
    }

    public String asString() throws ValueConversionException {
        return firstValue().asString();
    }

    protected boolean eqImpl(Value aValue) {
        return firstValue().eq(aValue);
    }

    protected boolean ltImpl(Value aValue) {
        return firstValue().lt(aValue);
    }

    protected boolean leImpl(Value aValue) {
        return firstValue().le(aValue);
    }

    protected boolean gtImpl(Value aValue) {
        return firstValue().gt(aValue);
    }

    protected boolean geImpl(Value aValue) {
        return firstValue().ge(aValue);
    }

    protected boolean neImpl(Value aValue) {
        return firstValue().ne(aValue);
    }

    protected boolean containsImpl(Value aValue) {
        // Builds the combination to test: the elements of a Range in iteration order, or a single
        // value as a one-element array.
        List kombination = new ArrayList();
        if (aValue instanceof Range) {
            PlausiRuntimeIterator it = ((Range) aValue).iterator();
            while (it.hasNext()) {
                kombination.add(it.next());
            }
        } else {
            kombination.add(aValue);
        }
        try {
            // Queries the reference files on every call rather than searching the cached werte
            // list.
            return referenzDateien().wertKombinationGueltig(
                (Value[]) kombination.toArray(new Value[kombination.size()]), felder, filter, material);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Das Material " + material.getMaterialName()
                + " kann nicht gelesen werden: " + e.getMessage(), e);
        }
    }

    private List werte() {
        // Lazy read: only the first call queries. Later calls return the cached list even if the
        // context has changed since.
        if (werte == null) {
            List gelesen = new ArrayList();
            try {
                SatzInterface[] saetze = referenzDateien().gibSaetzeGefiltert(felder, filter, material);
                // A null result from the query produces an empty list rather than an exception.
                for (int i = 0; saetze != null && i < saetze.length; i++) {
                    for (int j = 0; j < felder.length; j++) {
                        // Each descriptor is cast to FeldDeskriptorImpl to extract its value; a
                        // descriptor of another implementation makes the cast throw
                        // ClassCastException.
                        gelesen.add(((FeldDeskriptorImpl) felder[j]).getValueFrom(saetze[i]));
                    }
                }
            } catch (NoSuchFieldException e) {
                throw new RuntimeException("Das Material " + material.getMaterialName()
                    + " kann nicht gelesen werden: " + e.getMessage(), e);
            }
            // Assigned only after the loop completes, so an exception leaves the cache null and
            // the next call tries the read again.
            werte = gelesen;
        }
        return werte;
    }

    private AbstractReferenzDateiZugriff referenzDateien() {
        AbstractReferenzDateiZugriff zugriff = null;
        // A missing plausi context and a missing reference-file access both end in the same
        // exception below.
        if (context.getPlausiKontext() != null) {
            zugriff = context.getPlausiKontext().getReferenzDateien();
        }
        if (zugriff == null) {
            throw new IllegalStateException("Fuer das Material " + material.getMaterialName()
                + " sind im Plausi-Kontext keine Referenzdateien vorgegeben.");
        }
        return zugriff;
    }
}
