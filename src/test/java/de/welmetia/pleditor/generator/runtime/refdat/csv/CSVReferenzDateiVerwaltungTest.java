/*
 * Checks the CSV-backed reference file manager against a Kreise reference file with the columns
 * key, name and population. The constructor builds one material topic and three material variables
 * whose descriptors map to the DSB names EF1 to EF3. The first test queries the manager directly
 * for filtered records and value combinations. The second reaches the same data indirectly,
 * through a Material expression that finds the manager via a runtime context.
 */
package de.welmetia.pleditor.generator.runtime.refdat.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.MaterialThemenbereich;
import de.welmetia.pleditor.generator.runtime.MaterialVariable;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.Range;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.SingleValueRange;
import de.welmetia.pleditor.generator.runtime.RuntimeSettings;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Liest src/test/resources/.../csv/Kreise.refdat: Schluessel;Name;Einwohner.
 */
public class CSVReferenzDateiVerwaltungTest {

    /**
     * Points at a classpath directory rather than a single file, so the manager looks for the
     * topic's reference file under this path; JUnit builds a fresh instance, and so a fresh
     * manager, for each test method.
     */
    private final CSVReferenzDateiVerwaltung verwaltung =
        new CSVReferenzDateiVerwaltung("/de/welmetia/pleditor/generator/runtime/refdat/csv");
    private final MaterialThemenbereich kreise;
    private final MaterialVariable schluessel;
    private final MaterialVariable name;
    private final MaterialVariable einwohner;

    public CSVReferenzDateiVerwaltungTest() {
        // wie der generierte Code: Materialfelder ohne Vorgaenger, DSB-Namen aus dem Mapping
        Hashtable mapping = new Hashtable();
        mapping.put("schluessel", "EF1");
        mapping.put("name", "EF2");
        mapping.put("einwohner", "EF3");
        // The anonymous subclass returns itself for any index array, so every indexed access lands
        // on this single, unrepeated topic.
        kreise = new MaterialThemenbereich(null, new FeldDeskriptor(mapping, "Kreis", null, RuntimeSettings.RT_TYPE_CUSTOM), null, "Kreise", "DSB") {
            public MaterialThemenbereich getInstance(int[] indizes) {
                return this;
            }
        };
        // The key and name are typed as strings and the population as an integer, which lets the
        // population conditions below compare against long values built by ValueFactory.
        schluessel = new MaterialVariable(null, new FeldDeskriptor(mapping, "schluessel", null, PlausiFehler.TYP_ZEICHENKETTE), null);
        name = new MaterialVariable(null, new FeldDeskriptor(mapping, "name", null, PlausiFehler.TYP_ZEICHENKETTE), null);
        einwohner = new MaterialVariable(null, new FeldDeskriptor(mapping, "einwohner", null, PlausiFehler.TYP_GANZZAHL), null);
    }

    @Test
    public void gefilterteSaetzeUndWertkombinationen() throws Exception {
        // A single-condition filter on the population column with the value 150, reused below both
        // for record queries and for combination checks.
        SatzFilter grosse = new SatzFilter(new SatzFilter.FilterBedingung[] {
            new SatzFilter.FilterBedingung(einwohner, 3, ValueFactory.instance().valueFor(150L)) });
        FeldDeskriptorInterface[] felder = { schluessel, name };

        assertTrue(verwaltung.liefertDenZugriffAuf(kreise));
        // Without a filter all three data rows of the file come back.
        assertEquals(3, verwaltung.gibSaetzeGefiltert(felder, null, kreise).length);
        assertEquals("Hamburg", verwaltung.gibSaetzeGefiltert(felder, grosse, kreise)[0].getString(name));
        // When no record passes the filter the manager returns null, not an empty array.
        assertNull(verwaltung.gibSaetzeGefiltert(felder, new SatzFilter(new SatzFilter.FilterBedingung[] {
            new SatzFilter.FilterBedingung(name, 1, new StringValue("Berlin")) }), kreise));

        // A combination is valid when one record carries these values in the listed fields: "02"
        // with "Hamburg" passes, while "02" with "Bremen" mixes two records and fails.
        assertTrue(verwaltung.wertKombinationGueltig(werte("02", "Hamburg"), felder, null, kreise));
        assertFalse(verwaltung.wertKombinationGueltig(werte("02", "Bremen"), felder, null, kreise));
        assertTrue(verwaltung.wertKombinationGueltig(werte("03"), new FeldDeskriptorInterface[] { schluessel }, null, kreise));
        // Key "01" exists unfiltered but is rejected once the population filter excludes its
        // record.
        assertFalse(verwaltung.wertKombinationGueltig(werte("01"), new FeldDeskriptorInterface[] { schluessel }, grosse, kreise));
        // One value against two fields is not a valid combination.
        assertFalse(verwaltung.wertKombinationGueltig(werte("01"), felder, null, kreise));
    }

    @Test
    public void materialausdruck() {
        // The Material resolves reference data through the context's PlausiKontext, so the kontext
        // must be set before the reference files are attached to it.
        PlausiRuntimeContext context = new PlausiRuntimeContext(null);
        context.setPlausiKontext(new PlausiKontext());
        context.getPlausiKontext().setReferenzDateien(verwaltung);
        // Material takes a bare condition array here rather than a SatzFilter.
        SatzFilter.FilterBedingung[] grosse = {
            new SatzFilter.FilterBedingung(einwohner, 6, ValueFactory.instance().valueFor(200L)) };

        // firstValue is the first listed field of the first record that passes, here the name
        // Hamburg.
        Material material = new Material(kreise, new FeldDeskriptorInterface[] { name, einwohner }, grosse, context);
        assertEquals("Hamburg", material.firstValue().asString());
        StringBuffer text = new StringBuffer();
        // The iterator yields the values field by field and record by record, so two records with
        // two fields give four items: Hamburg, 200, Bremen, 300.
        PlausiRuntimeIterator it = material.iterator();
        while (it.hasNext()) {
            text.append(it.next()).append(' ');
        }
        assertEquals("Hamburg 200 Bremen 300 ", text.toString());
        // A RangeSeries is matched against a whole record tuple in field order, name then
        // population.
        assertTrue(material.contains(new RangeSeries(new Range[] {
            new SingleValueRange(new StringValue("Bremen")), new SingleValueRange(ValueFactory.instance().valueFor(300L)) })));
        assertFalse(new Material(kreise, new FeldDeskriptorInterface[] { schluessel }, grosse, context)
            .contains(new StringValue("01")));
        // When no record passes, firstValue returns the NilValue singleton, checked by identity.
        assertSame(NilValue.instance(), new Material(kreise, new FeldDeskriptorInterface[] { name },
            new SatzFilter.FilterBedingung[] {
                new SatzFilter.FilterBedingung(einwohner, 2, ValueFactory.instance().valueFor(0L)) }, context).firstValue());
    }

    /**
     * Wraps each string as a StringValue in argument order; no arguments give an empty array.
     */
    private static Value[] werte(String... texte) {
        Value[] werte = new Value[texte.length];
        for (int i = 0; i < texte.length; i++) {
            werte[i] = new StringValue(texte[i]);
        }
        return werte;
    }
}
