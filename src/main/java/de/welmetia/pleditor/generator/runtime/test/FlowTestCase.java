package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.PlausiClassificationFactory;
import de.welmetia.pleditor.generator.interpreter.PlausiMaterialNameResolver;
import de.welmetia.pleditor.generator.interpreter.PlausiProgramFactory;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Testfall für Flows.
 */
public class FlowTestCase extends PlausiTestCase {

    /**
     * "Zu untersuchender" Plausibilisierungsablauf.
     */
    private String flow = null;

    /**
     * Wenn <code>true</code> wird das Merkmal <code>$PLAUSILIB.MERKMALSPRUEFUNG.PRUEFUNG.WERTABFRAGESTRATEGIE</code> probiert.
     */
    private boolean featureCheckValueAccessAsString = false;

    /**
     * Ab diesem Fehlergewicht soll abgebrochen werden.
     */
    private int errorLevel = 1;

    /**
     * Initialwerte.
     */
    private FieldValues initValues = new FieldValues();

    /**
     * Eingabewerte.
     */
    private List inputValues = new ArrayList();

    /**
     * Soll ueberprueft werden, ob alle Ausgabewerte gesetzt sind?
     */
    private boolean checkOutputValues;

    /**
     * Erwartete Ausgabewerte.
     */
    private List outputValues = new ArrayList();

    /**
     * Referenzdateien.
     */
    private Map materialValues = new HashMap();

    /**
     * Liefert den "zu untersuchenden" Flow.
     * 
     * @return der Flow.
     */
    public String getFlow() {
        return flow;
    }

    /**
     * Setzt den "zu untersuchenden" Flow.
     * 
     * @param flow der Flow.
     */
    public void setFlow(String flow) {
        this.flow = flow;
    }

    /**
     * Liefert <code>true</code> wenn das Merkmal <code>$PLAUSILIB.MERKMALSPRUEFUNG.PRUEFUNG.WERTABFRAGESTRATEGIE</code> gesetzt wurde.
     * 
     * @return <code>true</code> wenn das Merkmal gesetzt wurde, sonst <code>false</code>.
     */
    public boolean isFeatureCheckValueAccessAsString() {
        return featureCheckValueAccessAsString;
    }

    /**
     * Setzt das das Merkmal <code>$PLAUSILIB.MERKMALSPRUEFUNG.PRUEFUNG.WERTABFRAGESTRATEGIE</code>.
     * 
     * @param value <code>true</code> wenn das Merkmal gesetzt werden soll, sonst <code>false</code>.
     */
    public void setFeatureCheckValueAccessAsString(boolean value) {
        featureCheckValueAccessAsString = value;
    }

    /**
     * Liefert die Fehlerschranke.
     * 
     * @return die Fehlerschranke.
     */
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Setzt die Fehlerschranke.
     * 
     * @param errorLevel die Fehlerschranke.
     */
    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    /**
     * Liefert die Initwerte.
     * 
     * @return Initwerte.
     */
    public FieldValues getInitValues() {
        return initValues;
    }

    /**
     * Hinzufügen von Eingabewerten.
     * 
     * @param values Eingabewerte.
     */
    public void addInputValues(FieldValues values) {
        inputValues.add(values);
    }

    /**
     * Liefert die Eingabewerte.
     * 
     * @return ein Iterator, welcher {@link FieldValues} enthält.
     */
    public Iterator getInputValues() {
        return inputValues.iterator();
    }

    /**
     * Liefert die Eingabewerte als Map.
     * 
     * @return die Eingabewerte als Map.
     */
    public HashMap getInputValuesAsMap() {
        return convertListToMap(inputValues);
    }

    /**
     * Hinzufügen von Ausgabewerten.
     * 
     * @param values Ausgabewerte.
     */
    public void addOutputValues(FieldValues values) {
        outputValues.add(values);
    }

    /**
     * Liefert die Ausgabewerte.
     * 
     * @return ein Iterator, welcher {@link FieldValues} enthält.
     */
    public Iterator getOutputValues() {
        return outputValues.iterator();
    }

    /**
     * Liefert die Ausgabewerte als Map.
     * 
     * @return die Ausgabewerte als Map.
     */
    public HashMap getOutputValuesAsMap() {
        return convertListToMap(outputValues);
    }

    /**
     * Referenzdateien hinzufügen.
     * 
     * @param values die Referenzdateien.
     */
    public void addMaterialValues(MaterialValues values) {
        materialValues.put(values.getMaterialName(), values);
    }

    /**
     * Liefert die Referenzdateien.
     * 
     * @return eine Map, welche {@link MaterialValues} nach Referenzdateinamen enthält.
     */
    public Map getMaterialValues() {
        return materialValues;
    }

    /**
     * Konvertiert eine Liste von FieldValues zu einer Map.
     * 
     * @param list die Liste von FieldValues.
     * @return die Liste als Map.
     */
    private HashMap convertListToMap(List list) {
        HashMap result = new HashMap();
        Iterator valuesIter = list.iterator();

        while (valuesIter.hasNext()) {
            FieldValues values = (FieldValues) valuesIter.next();

            Iterator fieldIter = values.getFields();
            while (fieldIter.hasNext()) {
                String field = (String) fieldIter.next();
                result.put(field, values.getValue(field));
            }
        }

        return result;
    }

    /**
     * Soll ueberprueft werden, ob alle Ausgabewerte gesetzt sind?
     * 
     * @return <code>true</code>, wenn alle Ausgabewerte ueberprueft werden sollen, sonst <code>false</code>.
     */
    public boolean isCheckOutputValues() {
        return checkOutputValues;
    }

    /**
     * Setzt, ob alle Ausgabewerte ueberprueft werden sollen.
     * 
     * @param checkOutputValues <code>true</code>, wenn alle Ausgabewerte ueberprueft werden sollen, sonst
     *            <code>false</code>.
     */
    public void setCheckOutputValues(boolean checkOutputValues) {
        this.checkOutputValues = checkOutputValues;
    }

    /**
     * Führt den Testfall aus.
     * 
     * @param plausi Implementierung der Plausibilisierungsprüfungen.
     * @param result Sammelbehälter für das Testergebnis.
     */
    @Override
    public void execute(PlausiInterface plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);

        try {
            PlausiKontext context = new PlausiKontext();
            Map values = new HashMap();

            context.setPlausiAblauf(getFlow());
            context.setFehlerGewichtSchranke(getErrorLevel());
            context.setReferenzDateien(new TestMaterialAccess(getMaterialValues()));

            if (isFeatureCheckValueAccessAsString()) {
                context.setMerkmalsPruefungWertAbfrageStrategie(2);
            }

            /* Sammeln der nicht leeren Eingabewerte. */
            Iterator iter = getInputValues();
            while (iter.hasNext()) {
                FieldValues fieldValues = (FieldValues) iter.next();
                Iterator fields = fieldValues.getFields();
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    String fieldValue = fieldValues.getValue(field);
                    if (fieldValue != null && fieldValue.length() > 0) {
                        values.put(field, fieldValue);
                    }
                }
            }

            FieldValues initValues = getInitValues();
            if (initValues.getValuesCount() > 0) {
                Object[] initValuesArray = new Object[initValues.getValuesCount()];
                /* Die Plausi erwartet die Initwerte typgerecht, wie Invocation sie umwandelt. */
                PlausiDescriptor.FlowInfo flowInfo = plausi instanceof BasePlausi
                        ? ((BasePlausi) plausi).plausiDescriptor().flow(getFlow()) : null;

                Iterator fields = initValues.getFields();
                int i = 0;
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    initValuesArray[i] = initValues.getValue(field);
                    if (flowInfo != null && i < flowInfo.paramTypes.length) {
                        initValuesArray[i] = toInitValue(initValues.getValue(field), flowInfo.paramTypes[i]);
                    }
                    i++;
                }
                context.setInitWerte(initValuesArray);
            }

            SimpleDataset dataset = new SimpleDataset(values);
            dataset.setIndicesPrefix("[");
            dataset.setIndicesSuffix("]");

            /* Ausfuehren der Plausis. */
            plausi.gesamtPlausi(dataset, context);

            /* Auswerten der Ergebnisse. */
            PlausiFehler[] errors = new PlausiFehler[context.getAnzahlFehler()];
            for (int i = 0; i < context.getAnzahlFehler(); i++) {
                errors[i] = context.getFehler(i);
            }
            testCaseResult.handlePlausiResult(errors, "Java");

            /* Pruefen der Ausgabewerte. */
            if (isCheckOutputValues()) {
                checkOutputValues(values, null, testCaseResult, "Java");
            }

        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Java", 5, ex));
        } finally {
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Führt den Testfall mittels Interpreter aus.
     * 
     * @param plausi Plausibilisierungsmetamodel.
     * @param result Sammelbehälter für das Testergebnis.
     */
    @Override
    public void interprete(MetaCustomPlausibilisierung plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);

        try {
            InterpreterContext context = new InterpreterContext();
            context.setClassificationFactory(new PlausiClassificationFactory(plausi));
            context.setMaterialNameResolver(new PlausiMaterialNameResolver(plausi));
            TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi.rootThemenbereich());
            context.setFieldDescriptorFactory(fieldDescriptorFactory);
            context.setProgramFactory(new PlausiProgramFactory(plausi, plausi.rootThemenbereich(), fieldDescriptorFactory));

            PlausiKontext myPLContext = new PlausiKontext();
            myPLContext.setReferenzDateien(new TestMaterialAccess(getMaterialValues()));
            if (isFeatureCheckValueAccessAsString()) {
                myPLContext.setMerkmalsPruefungWertAbfrageStrategie(2);
            }
            context.setPlausiKontext(myPLContext);

            SimpleDataset dataset;
            HashMap values = new HashMap();

            /* Setzen der Daten in das Dataset. */
            Iterator iter = getInputValues();
            while (iter.hasNext()) {
                FieldValues fieldValues = (FieldValues) iter.next();
                Iterator fields = fieldValues.getFields();
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    String fieldValue = fieldValues.getValue(field);
                    if (fieldValue != null && fieldValue.length() > 0) {
                        values.put(field, fieldValue);
                    }
                }
            }

            dataset = new SimpleDataset(values);
            dataset.setIndicesPrefix("[");
            dataset.setIndicesSuffix("]");
            context.setSatz(dataset);

            /* Der Interpreter liest die Initwerte als PL-Variablen aus dem Satz. */
            Iterator initFields = getInitValues().getFields();
            while (initFields.hasNext()) {
                String field = (String) initFields.next();
                dataset.setString(fieldDescriptorFactory.getFieldDecriptor(field, null, null), getInitValues().getValue(field));
            }

            /* Ausfuehren der Plausis. */
            ProgramDescriptor programDescriptor = getProgramDescriptor(plausi);
            ProgramInterpreter programInterpreter = new ProgramInterpreter();
            programInterpreter.execute(programDescriptor, null, context);

            /* Auswerten der Ergebnisse. */
            testCaseResult.handlePlausiResult(context.getPlausiErrors(), "Interpreter");

            /* Pruefen der Ausgabewerte. */
            if (isCheckOutputValues()) {
                checkOutputValues(values, dataset.getPlVariables(), testCaseResult, "Interpreter");
            }

        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Interpreter", 5, ex));
        } finally {
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Führt den Testfall mittels JavaScript aus.
     * 
     * @param plausi Plausibilisierungsmetamodel.
     * @param javaScriptPlausiFile JavaScript-Plausibilisierung.
     * @param result Sammelbehälter für das Testergebnis.
     */
    @Override
    public void performJavaScript(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);

        try {
            /* JavaScript-Engine holen. */
            ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
            ScriptEngine scriptEngine = scriptEngineManager.getEngineByName("JavaScript");

            /* Laden des PLLib. */
            Reader reader = new InputStreamReader(getClass().getResourceAsStream(
                    "/de/welmetia/pleditor/generator/codegen/js/runtime/plausilib.js"));
            try {
                scriptEngine.eval(reader);
            } finally {
                reader.close();
            }

            /* Laden der Plausis. */
            reader = new FileReader(javaScriptPlausiFile);
            try {
                scriptEngine.eval(reader);
            } finally {
                reader.close();
            }

            /* Setzen der Eingabewerte in das JavaScript-Array. */
            scriptEngine.eval("var values = new Array();");
            Iterator iter = getInputValues();
            while (iter.hasNext()) {
                FieldValues fieldValues = (FieldValues) iter.next();
                Iterator fields = fieldValues.getFields();
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    String fieldValue = fieldValues.getValue(field);
                    if (fieldValue != null && fieldValue.length() > 0) {
                        scriptEngine.eval("values['" + escapeJavaScriptString(field) + "'] = '"
                                + escapeJavaScriptString(fieldValue) + "';");
                    }
                }
            }

            /* Setzen der Referenzdateien (plausilib.js: materials). */
            Iterator materialIter = getMaterialValues().values().iterator();
            while (materialIter.hasNext()) {
                MaterialValues material = (MaterialValues) materialIter.next();
                String name = escapeJavaScriptString(material.getMaterialName());
                scriptEngine.eval("materials['" + name + "'] = new Array();");
                Iterator records = material.getFieldValues();
                while (records.hasNext()) {
                    FieldValues record = (FieldValues) records.next();
                    scriptEngine.eval("var record = new Object();");
                    Iterator fields = record.getFields();
                    while (fields.hasNext()) {
                        String field = (String) fields.next();
                        scriptEngine.eval("record['" + escapeJavaScriptString(field) + "'] = '"
                                + escapeJavaScriptString(record.getValue(field)) + "';");
                    }
                    scriptEngine.eval("materials['" + name + "'].push(record);");
                }
            }

            /* Definition einiger Hilfsfunktionen. */
            scriptEngine.eval("function getValue(field) {return values[field];}");
            scriptEngine.eval("function setValue(field, value) {values[field] = value;}");
            scriptEngine
                    .eval("function getSizeOf(structure) {var size = getValue(structure + '#anzahl'); return size != null ? size : 0;}");
            scriptEngine.eval("function getIndicesAsString(indices) {return '[' + indices + ']';}");
            scriptEngine.eval("function getFieldWithoutIndices(field) {return field.replace(/\\[[0-9]*\\]/g, '');}");
            scriptEngine
                    .eval("function getIndexOf(structure) {"
                            + "if (structure.charAt(structure.length - 1) == ']') {"
                            + " var field;"
                            + " if (structure.indexOf('.') > 0) {"
                            + "  field = structure.substring(structure.lastIndexOf('.') + 1);"
                            + " } else {"
                            + "  field = structure;"
                            + " }"
                            + " var index = field.substring(field.indexOf('[') + 1, field.indexOf(']'));"
                            + " return parseInt(index);"
                            + "} else {"
                            + " return 0;"
                            + "} }");
            scriptEngine.eval("function trace(text) {println(text);}");

            /* Ausfuehren der Plausis. */
            String statement = getJavaScriptStatement(plausi);
            testCaseResult.handlePlausiResult(performJavaScriptPlausi(scriptEngine, statement), "JavaScript");

            /* Auslesen und Pruefen der Ausgabewerte. */
            if (isCheckOutputValues()) {
                scriptEngine.eval("var fields = new Array();");
                scriptEngine.eval("for (var field in values) {fields.push(field);}");
                Number numOfValues = (Number) scriptEngine.eval("fields.length");

                HashMap values = new HashMap();

                for (int i = 0; i < numOfValues.intValue(); i++) {
                    String field = (String) scriptEngine.eval("fields[" + i + "]");
                    values.put(field, scriptEngine.eval("values['" + escapeJavaScriptString(field) + "']"));
                }

                checkOutputValues(values, null, testCaseResult, "JavaScript");
            }

        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "JavaScript", 5, ex));
        } finally {
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Liefert den JavaScript-Aufruf, der den Testfall ausfuehrt und die Fehler liefert.
     * 
     * @param plausi Plausibilisierungsmetamodel.
     * @return der Aufruf des Ablaufs.
     */
    protected String getJavaScriptStatement(MetaCustomPlausibilisierung plausi) {
        StringBuffer statement = new StringBuffer("prg_" + StringHelper.getEscapedName(getFlow()) + "(");
        Iterator fields = getInitValues().getFields();
        while (fields.hasNext()) {
            String value = getInitValues().getValue((String) fields.next());
            statement.append(value == null || value.length() == 0 ? "null" : "'" + escapeJavaScriptString(value) + "'");
            if (fields.hasNext()) {
                statement.append(", ");
            }
        }
        return statement.append(")").toString();
    }

    /**
     * Maskiert einen Text fuer die Verwendung in einem JavaScript-String in einfachen Anfuehrungszeichen.
     * 
     * @param text der Text.
     * @return der maskierte Text.
     */
    static String escapeJavaScriptString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'') {
                escaped.append('\\').append(c);
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c == '\r') {
                escaped.append("\\r");
            } else if (c == '\u2028' || c == '\u2029') {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Wandelt einen Initwert in den Typ, den die Plausi fuer ihn erwartet (Double, Boolean oder String).
     * 
     * @param value der Initwert als Text.
     * @param type der erwartete Typ.
     * @return der Initwert; <code>null</code> fuer einen leeren Double- oder Boolean-Wert.
     */
    private static Object toInitValue(String value, Class type) {
        if (type == String.class || value == null) {
            return value;
        }
        if (value.length() == 0) {
            return null;
        }
        StringValue stringValue = new StringValue(value);
        return type == Double.class ? (Object) new Double(stringValue.asDouble()) : Boolean.valueOf(stringValue.asBoolean());
    }

    /**
     * Überprüft, ob alle Ausgabewerte ein korrektes Ergebnis liefern.
     * 
     * @param outputMap von einer Plausibilisierungsinstanz gesetzte Ausgabewerte.
     * @param plVariables Workingstorage.
     * @param testCaseResult Sammelbehälter für ein Testergebnis.
     * @param context Ablaufkontext.
     */
    private void checkOutputValues(Map outputMap, Set plVariables, PlausiTestCaseResult testCaseResult, String context) {
        HashMap expectedOutputMap = getOutputValuesAsMap();

        String key;
        String value;
        String expectedValue;

        Iterator expectedOutputIterator = expectedOutputMap.keySet().iterator();
        while (expectedOutputIterator.hasNext()) {
            key = (String) expectedOutputIterator.next();
            value = ((outputMap.get(key) instanceof Number)) ? ((Number) outputMap.get(key)).toString()
                    : (String) outputMap.get(key);
            expectedValue = (String) expectedOutputMap.get(key);
            if (value != null) {
                outputMap.remove(key);
                if (!value.equals(expectedValue)) {
                    testCaseResult.addFailure(new TestFailure(getName(), context, 7,
                            key, 10, expectedValue, value));
                }
            } else {
                testCaseResult.addFailure(new TestFailure(getName(), context, 6, key));
            }
        }

        Iterator outputIterator = outputMap.keySet().iterator();
        while (outputIterator.hasNext()) {
            key = (String) outputIterator.next();
            if (plVariables != null && plVariables.contains(key)) {
                continue;
            }
            testCaseResult.addFailure(new TestFailure(getName(), context, 5, key));
        }
    }

}
