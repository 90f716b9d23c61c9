package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.HashMap;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * Zustand eines Pruefaufrufs (gesamtPlausi, feldPlausi): Plausi, Plausi-Kontext, geprueften
 * Satz, aktuelles Feld, die Abschnitte, die Werte der globalen Variablen und die lokalen
 * Variablen der laufenden Programme.
 */
public class PlausiRuntimeContext {

    private BasePlausi plausi;
    private PlausiKontext plausiKontext = null;
    private SatzInterface satz = null;
    private FeatureVariable currentField = null;
    private Random random = null;
    private boolean accessValueAsString = false;
    private final boolean checkArrayIndices = true;
    private final boolean readConstArrayLength = false;
    private HashMap<GlobalVariable, Value> globalValues = new HashMap<GlobalVariable, Value>();
    private Stack<ProgramSectionContext> sections = new Stack<ProgramSectionContext>();
    /**
     * Lokale Variablen und Arrays je Abschnitt: das unterste Element gilt ausserhalb aller
     * Abschnitte, jeder Abschnitt legt ein weiteres auf.
     */
    private Stack<HashMap<String, Object>> locals = new Stack<HashMap<String, Object>>();

    public PlausiRuntimeContext(BasePlausi plausi) {
        this.plausi = plausi;
        locals.push(new HashMap<String, Object>());
    }

    public BasePlausi getPlausi() {
        return plausi;
    }

    public PlausiKontext getPlausiKontext() {
        return plausiKontext;
    }

    public void setPlausiKontext(PlausiKontext plausiKontext) {
        this.plausiKontext = plausiKontext;
    }

    public SatzInterface getSatz() {
        return satz;
    }

    public void setSatz(SatzInterface satz) {
        this.satz = satz;
    }

    /**
     * @return der Logger des Plausi-Kontexts, wenn dort einer gesetzt ist, sonst der der Plausi
     */
    public Logger getLogger() {
        if (plausiKontext != null && plausiKontext.getLogger() != null) {
            return plausiKontext.getLogger();
        }
        return plausi.logger();
    }

    public Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * @return das Feld, dessen Merkmal gerade geprueft wird, oder <code>null</code>
     */
    public FeldDeskriptorImpl getCurrentField() {
        return currentField;
    }

    public void setCurrentField(FeatureVariable field) {
        currentField = field;
    }

    /**
     * @return der Wert der globalen Variablen in diesem Aufruf, anfangs Nil
     */
    public Value getGlobalValue(GlobalVariable variable) {
        Value value = globalValues.get(variable);
        return (value != null) ? value : NilValue.instance();
    }

    public void setGlobalValue(GlobalVariable variable, Value value) {
        globalValues.put(variable, value);
    }

    /**
     * Felder werden als Zeichenkette gelesen und geschrieben (Merkmalspruefung mit
     * Abfragestrategie 2).
     */
    public boolean isAccessValueAsString() {
        return accessValueAsString;
    }

    public void setAccessValueAsString(boolean accessValueAsString) {
        this.accessValueAsString = accessValueAsString;
    }

    /**
     * Array-Indizes werden gegen die Laengen im Satz geprueft.
     */
    public boolean isCheckArrayIndices() {
        return checkArrayIndices;
    }

    /**
     * Auch feste Array-Laengen werden aus dem Satz gelesen.
     */
    public boolean isReadConstArrayLength() {
        return readConstArrayLength;
    }

    /**
     * @return der innerste Abschnitt oder <code>null</code>
     */
    public ProgramSectionContext currentSectionContext() {
        return sections.isEmpty() ? null : sections.peek();
    }

    public void startNewSection(String section) {
        startSection(new ProgramSectionContext(section, currentSectionContext()));
    }

    public void startNewPruefSection(String section) {
        startSection(new ProgramSectionContext(section, currentSectionContext(), true));
    }

    public void leaveCurrentSection() {
        ProgramSectionContext context = sections.pop();
        locals.pop();
        getLogger().trace("<-- " + context.section());
    }

    /**
     * Uebernimmt die Abschnitte (vom innersten an) und die im innersten Abschnitt gelesenen
     * Felder in den Fehler.
     */
    public void writeSectionInfosToError(PlausiFehler error) {
        Vector<String> abschnitte = new Vector<String>();
        ProgramSectionContext context = currentSectionContext();
        while (context != null) {
            abschnitte.add(context.section() != null ? context.section() : "Unbekannter Plausi-Abschnitt");
            context = context.parentContext();
        }
        error.setAbschnittInfos(abschnitte.toArray(new String[abschnitte.size()]));
        if (currentSectionContext() != null) {
            error.setFelder(currentSectionContext().felderSortiertNachZugriff());
        }
    }

    public void defineVariable(String name, Variable variable) {
        locals.peek().put(name, variable);
    }

    /**
     * @return die im aktuellen Abschnitt definierte Variable oder <code>null</code>
     */
    public Variable getVariable(String name) {
        return (Variable) locals.peek().get(name);
    }

    public void defineArray(String name, Array array) {
        locals.peek().put(name, array);
    }

    /**
     * @return das im aktuellen Abschnitt definierte Array oder <code>null</code>
     */
    public Array getArray(String name) {
        return (Array) locals.peek().get(name);
    }

    /**
     * Ausgabe einer Zeile ueber den Logger (trace).
     */
    public void println(String text) {
        getLogger().trace(text);
    }

    private void startSection(ProgramSectionContext context) {
        sections.push(context);
        locals.push(new HashMap<String, Object>());
        getLogger().trace("--> " + context.section());
    }
}
