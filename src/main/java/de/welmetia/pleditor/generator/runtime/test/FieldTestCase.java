/*
 * Runs a single-field test case in two ways: through a compiled plausi's feldPlausi, and through
 * the interpreter running the feature's program. It can also build the equivalent JavaScript call.
 * Both runs build the dataset from the non-empty input values and switch the value query strategy
 * to 2 when the string-access flag is set. They then pass the reported errors to a
 * PlausiTestCaseResult under the context "Java" or "Interpreter". Any exception becomes a failure
 * with code 5, and the finally block adds the result even when the case fails.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.PlausiClassificationFactory;
import de.welmetia.pleditor.generator.interpreter.PlausiProgramFactory;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Testfall für die Prüfung eines einzelnen Feldes gegen sein Merkmal (Feldplausi). Von
 * {@link FlowTestCase} nutzt er die Eingabewerte und die Wertabfragestrategie der
 * Merkmalsprüfung.
 */
public class FieldTestCase extends FlowTestCase {

    /**
     * Das zu prüfende Feld mit Indizes ab 0 wie im Satz, z.B. "Quartal[0].Beschaeftigte".
     */
    private String field = null;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Prüft das Feld mit {@link PlausiInterface#feldPlausi}.
     */
    @Override
    public void execute(PlausiInterface plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);

        try {
            PlausiKontext context = new PlausiKontext();
            if (isFeatureCheckValueAccessAsString()) {
                context.setMerkmalsPruefungWertAbfrageStrategie(2);
            }

            /* feldPlausi erwartet die Indizes wie PL ab 1. */
            Matcher index = Pattern.compile("\\[(\\d+)\\]").matcher(getField());
            StringBuffer fieldName = new StringBuffer();
            // Example: "Quartal[0].Beschaeftigte" becomes "Quartal[1].Beschaeftigte";
            // appendReplacement copies the text before each match, and appendTail adds what
            // follows the last index.
            while (index.find()) {
                index.appendReplacement(fieldName, "[" + (Integer.parseInt(index.group(1)) + 1) + "]");
            }
            index.appendTail(fieldName);

            // The returned highest weight is ignored; the errors are read back from the context
            // instead.
            plausi.feldPlausi(fieldName.toString(), createDataset(), context);

            // The context keeps errors in the order they were reported, and that order is what
            // gets compared with the expected errors.
            PlausiFehler[] errors = new PlausiFehler[context.getAnzahlFehler()];
            for (int i = 0; i < context.getAnzahlFehler(); i++) {
                errors[i] = context.getFehler(i);
            }
            testCaseResult.handlePlausiResult(errors, "Java");
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Java", 5, ex));
        } finally {
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Führt das Programm des Merkmals mit dem Wert des Feldes als <code>feld</code> aus, wie es
     * der Interpreter bei der Feldanweisung tut.
     */
    @Override
    public void interprete(MetaCustomPlausibilisierung plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);

        try {
            InterpreterContext context = new InterpreterContext();
            context.setClassificationFactory(new PlausiClassificationFactory(plausi));
            TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi.rootThemenbereich());
            // The descriptor factory parses "[n]" indexes in the same form as the test file and
            // the dataset built in createDataset.
            fieldDescriptorFactory.setIndexPrefix("[");
            fieldDescriptorFactory.setIndexSuffix("]");
            context.setFieldDescriptorFactory(fieldDescriptorFactory);
            context.setProgramFactory(new PlausiProgramFactory(plausi, plausi.rootThemenbereich(), fieldDescriptorFactory));

            PlausiKontext myPLContext = new PlausiKontext();
            if (isFeatureCheckValueAccessAsString()) {
                myPLContext.setMerkmalsPruefungWertAbfrageStrategie(2);
            }
            context.setPlausiKontext(myPLContext);
            SimpleDataset dataset = createDataset();
            context.setSatz(dataset);

            // Unlike execute, the field name is passed here with its indexes unshifted.
            FeldDeskriptorImpl feld = fieldDescriptorFactory.getFieldDescriptor(getField());
            ProgramDescriptor programDescriptor = getProgramDescriptor(plausi);
            // Setting the reference field and the variable "feld" gives the program the same
            // inputs as the field statement; the value is read as a string when the flag is set.
            programDescriptor.setRefField(feld);
            context.declareVariable("feld");
            context.setVariableValue("feld", feld.getValueFrom(dataset, isFeatureCheckValueAccessAsString()));
            try {
                // The program starts at the field's predecessor descriptor, the subrecord that
                // contains the field.
                new ProgramInterpreter().execute(programDescriptor, (FeldDeskriptorImpl) feld.getVorgaenger(), context);
            } catch (RuntimeException ex) {
                // Laufzeitfehler meldet die Feldanweisung als Fehler mit dem Infotyp 0.
                context.notePlausiError(feld, 0, ex);
            }

            // Errors noted by the program, or by the catch above, are collected from the
            // interpreter context.
            testCaseResult.handlePlausiResult(context.getPlausiErrors(), "Interpreter");
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Interpreter", 5, ex));
        } finally {
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Ruft die Merkmalsfunktion <code>prg_[MA_]Merkmal_&lt;Merkmal&gt;</code> mit dem Feldnamen auf.
     */
    @Override
    protected String getJavaScriptStatement(MetaCustomPlausibilisierung plausi) {
        ProgramDescriptor programDescriptor = getProgramDescriptor(plausi);
        // Example: for a multiple-answer field whose feature has the escaped name X, this yields
        // prg_MA_Merkmal_X('Quartal[0].Beschaeftigte'); the field name keeps its 0-based indexes
        // and is escaped for a single-quoted string.
        return "prg_" + (((MetaTBFeld) programDescriptor.getContextElement()).getMehrfachantworten() ? "MA_" : "")
                + "Merkmal_" + StringHelper.getEscapedName(((MetaMerkmal) programDescriptor.getPlausiElement()).getName())
                + "('" + escapeJavaScriptString(getField()) + "')";
    }

    /**
     * Bildet den Satz aus den nicht leeren Eingabewerten.
     */
    private SimpleDataset createDataset() {
        Map values = getInputValuesAsMap();
        // Removing the empty string from the values view drops every entry whose value is "", so
        // those fields have no value in the dataset.
        values.values().removeAll(Collections.singleton(""));
        SimpleDataset dataset = new SimpleDataset(values);
        // Bracket delimiters let the dataset resolve field names written as
        // "Quartal[0].Beschaeftigte".
        dataset.setIndicesPrefix("[");
        dataset.setIndicesSuffix("]");
        return dataset;
    }
}
