/*
 * Holds the name, context words and ordered expected errors of one plausibility test case, and
 * gives subclasses shared helpers for running it. Concrete subclasses provide three run modes
 * (interpreter, compiled Java, JavaScript), each of which fills a PlausiTestResult.
 * getProgramDescriptor uses the subclass type to find the field or flow to test and wraps its code
 * with Helper.metaStructureFor, using getElementMessage and getProgramCode.
 * performJavaScriptPlausi evaluates a script in a ScriptEngine and then reads the resulting errors
 * array piece by piece through further eval calls. It turns every field string into a
 * parent-linked chain of SimpleFieldDescriptor objects through createFieldDescriptor.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * Grundlegende Eigenschaften für einen Testfall für eine Plausibilität;
 * abstrakte Basis für das Testen einzelner Merkmale oder von Abläufen.
 *
 */
public abstract class PlausiTestCase {

    /**
     * Der Name des Testfalls
     */
    private String name = null;

    /**
     * Die Liste der erwarteten Plausibilitätsfehler.
     */
    private List expectedErrors = new ArrayList();

    /**
     * Der Kontext, in dem der Testfall getestet werden soll.
     */
    private Set context = new HashSet();

    /**
     * Setzt den Namen des Testfalls.
     *
     * @param name
     *        Der Name des Testfalls.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Liefert den Namen des Testfalls.
     *
     * @return Der Name des Testfall.
     */
    public String getName() {
        return name;
    }

    /**
     * Setzt einen erwarteten Plausibilitätsfehler.
     *
     * @param error
     *        Der erwartete Plausibilitätsfehler.
     */
    public void addExpectedError(ExpectedPlausiError error) {
        // Insertion order matters: PlausiTestCaseResult pairs these expectations with the actual
        // errors by position, so they must be added in the order the plausibility reports them.
        this.expectedErrors.add(error);
    }

    /**
     * Liefert einen Iterator für die erwarteten Plausibilitätsfehler.
     *
     * @return Ein Iterator für die erwarteten Plausibilitätsfehler.
     */
    public Iterator getExpectedErrors() {
        return expectedErrors.iterator();
    }

    /**
     * Liefert einen Iterator für die erwarteten Plausibilitätsfehler im
     * aktuellen Kontext.
     *
     * @param context Der Kontext, für den die Fehler geliefert werden sollen.
     *
     * @return Ein Iterator für die erwarteten Plausibilitätsfehler im
     *         aktuellen Kontext.
     */
    public Iterator getExpectedErrors(String context) {
        // Builds a new filtered list on every call, so each call yields an independent iterator;
        // handlePlausiResult depends on this because it walks the filtered errors twice.
        List result = new ArrayList();
        for (Iterator iter = expectedErrors.iterator(); iter.hasNext();) {
            ExpectedPlausiError error = (ExpectedPlausiError) iter.next();
            if (error.inContext(context)) {
                result.add(error);
            }
        }
        return result.iterator();
    }

    /**
     * Liefert die Anzahl der erwarteten Fehler.
     *
     * @return Anzahl der erwarteten Fehler
     */
    public int getExpectedErrorSize() {
        return this.expectedErrors.size();
    }

    /**
     * Prüft, ob der mitgegebene Kontext im Testfall berücksichtigt wird oder
     * nicht. Ist der Kontext leer, gilt der Testfall für alle Kontexte.
     *
     * @param context Der zu prüfende Kontext
     * @return true, wenn der Kontext mit dem übergebenen Kontext übereinstimmt
     * oder der Kontext leer ist.
     */
    public boolean inContext(String context) {
        // An empty set means the case applies to every context. For example, after setContext("A
        // B"), inContext("A") is true and inContext("C") is false.
        return this.context.isEmpty() || this.context.contains(context);
    }

    /**
     * Setzt die Kontexte des Testfalls. Mehrere Kontexte werden durch
     * Leerzeichen getrennt übergeben; jedes Wort wird als eigener
     * Kontexteintrag übernommen.
     *
     * @param context the context to set
     */
    public void setContext(String context) {
        // Clearing first makes each call replace the earlier contexts rather than add to them;
        // passing null leaves the set empty, so the case then applies to all contexts.
        this.context.clear();
        if (context != null) {
            this.context.addAll(Arrays.asList(context.split(" ")));
        }
    }

    /**
     * Führt den Testfall unter Verwendung des Interpreters durch. Das Ergebnis
     * des Tests wird in <code>result</code> eingetragen.
     *
     * @param plausi
     *        Die Repräsentation der Plausibilität mit den Informationen zu ihr.
     * @param result
     *        Das Laufzeitobjekt des Plausitests, in das die Ergebnisse dieses
     *        Testfalls eingetragen werden.
     */
    public abstract void interprete(MetaCustomPlausibilisierung plausi,
            PlausiTestResult result);

    /**
     * Führt den Testfall unter Verwendung der Java-Ausführung der Plausibilität
     * durch. Das Ergebnis des Tests wird in <code>result</code> eingetragen.
     *
     * @param plausi
     *        Die Laufzeitpresentation der Plausibilität.
     * @param result
     *        Das Laufzeitobjekt des Plausitests, in das die Ergebnisse dieses
     *        Testfalls eingetragen werden.
     */
    public abstract void execute(PlausiInterface plausi, PlausiTestResult result);

    /**
     * Führt den Testfall unter Verwendung eines Java-Script durch. Das Ergebnis des Tests wird in
     * <code>result</code> eingetragen.
     *
     * @param plausi
     *        Die Representation der Plausibilität mit den Informationen zu ihr.
     * @param scriptFile
     *        Das Java-Script. 
     * @param result
     *        Das Laufzeitobjekt des Plausitests, in das die Ergebnisse dieses
     *        Testfalls eingetragen werden.
     */
    public abstract void performJavaScript(MetaCustomPlausibilisierung plausi, File scriptFile,
            PlausiTestResult result);

    /**
     * Liefert den <code>ProgramDescriptor</code>, der den auszuführenden
     * Testfall kapselt. Derzeit werden entweder Merkmale oder Abläufe
     * unterstützt.
     *
     * @param plausi
     *        Das Objekt, das die Daten der Plausibilität repräsentiert; hier
     *        werden die Informationen zum Test entnommen.
     * @return <code>ProgramDescriptor</code> für das zu testende Objekt.
     */
    protected ProgramDescriptor getProgramDescriptor(MetaCustomPlausibilisierung plausi) {
        // The runtime subclass decides what is looked up; any other subclass falls through and
        // gets null.
        if (this instanceof FieldTestCase) {
            return getMerkmalProgramDescriptor(plausi.rootThemenbereich(),
                    ((FieldTestCase) this).getField());
        }
        if (this instanceof FlowTestCase) {
            String compareString = ((FlowTestCase) this).getFlow();
            // Abläufe werden nur auf der ersten Ebene gesucht.
            for (Iterator ablaufIterator = plausi.rootThemenbereich().getAblaeufe();
                    ablaufIterator.hasNext();) {
                MetaCustomAblauf ablauf = (MetaCustomAblauf) ablaufIterator.next();
                // The name comparison is exact and case-sensitive, and the first flow with that
                // name wins.
                if (ablauf.getName().equals(compareString)) {
                    // The descriptor pairs the parsed program structure of the flow with the flow
                    // itself and the root topic.
                    return new ProgramDescriptor(Helper.metaStructureFor(
                            getElementMessage(ablauf), getProgramCode(ablauf)),
                            null, ablauf, plausi.rootThemenbereich());
                }
            }
        }
        // Reached when neither subclass applies or no top-level flow has the requested name, so
        // callers must handle null.
        return null;
    }

    /**
     * Liefert den <code>ProgramDescriptor</code>, der das zu testende Merkmal
     * kapselt.
     *
     * @param topic
     *        Der Themenbereich, in dem das Merkmal gesucht wird.
     * @param field
     *        Der voll qualifizierte Name des zu testenden Merkmals. Eine solche
     *        Bezeichnung könnte also z.B.
     *        "AUSBVERMITTDAT.GUELTIGKEITSKALENDER.TERMINE[0].DATUM" lauten.
     *        Indizes in den Strukturnamen werden ignoriert.
     */
    protected ProgramDescriptor getMerkmalProgramDescriptor(MetaThemenbereich topic, String field) {
        ProgramDescriptor result = null;
        String structure;
        // The name is resolved one level per call. For "A.B[0].C", the first call gets structure
        // "A" and rest "B[0].C"; the recursive call gets structure "B[0]", reduced to "B", and
        // rest "C"; the third call has no dot and matches "C" as a field. Only the part before a
        // dot is stripped of its index.
        int indexOfDot = field.indexOf('.');
        if (indexOfDot >= 0) {
            structure = field.substring(0, indexOfDot);
            field = field.substring(indexOfDot + 1);
            int indexOfBrace = structure.indexOf('[');
            if (indexOfBrace >= 0) {
                structure = structure.substring(0, indexOfBrace);
            }
        } else {
            structure = null;
        }
        // Das erste Vorkommen eines Feldes mit passendem Namen sollte für die
        // Suche ausreichen.
        for (Iterator fields = topic.getFelder(); fields.hasNext();) {
            MetaTBFeld currentField = (MetaTBFeld) fields.next();
            if (structure != null) {
                if (!currentField.getName().equals(structure)) {
                    continue;
                }
                // Descends into the matched structure's class, which must be a MetaThemenbereich
                // for the cast to succeed.
                result = getMerkmalProgramDescriptor(
                        (MetaThemenbereich) currentField.getKlasse(), field);
            } else {
                if (!currentField.getName().equals(field)) {
                    continue;
                }
                // A leaf name is expected to refer to a MetaMerkmal; the descriptor pairs its
                // parsed specification with the feature and the topic field that holds it.
                MetaMerkmal merkmal = (MetaMerkmal) currentField.getKlasse();
                result = new ProgramDescriptor(Helper.metaStructureFor(
                        getElementMessage(merkmal), getProgramCode(merkmal)),
                        null, merkmal, currentField);
            }
            // The search stops at the first name match even if the recursive lookup returned null,
            // so later fields with the same name are never tried.
            break;
        }
        // Null when no field in this topic had the requested name.
        return result;
    }

    /**
     * Liefert die <code>ElementMessageContext</code> für das übergebene
     * Objekt.
     *
     * @param metaWelmetiaObjekt Das Objekt, für das der Kontext gebildet wird.
     * @return <code>ElementMessageContext</code> für das übergebene
     *         <code>MetaWelmetiaObjekt</code>.
     */
    protected ElementMessageContext getElementMessage(
            MetaWelmetiaObjekt metaWelmetiaObjekt) {
        ElementMessageContext elementMessage = null;
        // A null object yields a null context rather than an exception.
        if (metaWelmetiaObjekt != null) {
            String name = metaWelmetiaObjekt.getName();
            String id = metaWelmetiaObjekt.getId();
            // typ stays 0 for any type not tested below, and also for a function whose type is
            // neither 0 nor 1.
            int typ = 0;
            if (metaWelmetiaObjekt instanceof MetaCustomMerkmal) {
                typ = 5;
            } else if (metaWelmetiaObjekt instanceof MetaCustomFunktion) {
                int functionType = ((MetaCustomFunktion) metaWelmetiaObjekt).getFunctionType();
                if (functionType == 1) {
                    typ = 3;
                }
                if (functionType == 0) {
                    typ = 4;
                }
            }
            // These two checks are plain ifs after the chain above, so a match here overrides
            // whatever value the chain set.
            if (metaWelmetiaObjekt instanceof MetaCustomAblauf) {
                typ = 2;
            }
            if (metaWelmetiaObjekt instanceof MetaCustomPruefung) {
                typ = 1;
            }
            elementMessage = new ElementMessageContext(typ, id, name);
        }
        return elementMessage;
    }

    /**
     * Liefert den ProgramCode des übergebenen Objekts.
     *
     * @param metaWelmetiaObjekt Das Objekt, dessen Programmcode geliefert wird.
     * @return Der Programmcode des <code>MetaWelmetiaObjekt</code>.
     */
    protected String getProgramCode(MetaWelmetiaObjekt metaWelmetiaObjekt) {
        String code;
        // Each type reads its code from a different property; any other type, and null (instanceof
        // is false for null), yields null.
        if (metaWelmetiaObjekt instanceof MetaCustomMerkmal) {
            code = ((MetaCustomMerkmal) metaWelmetiaObjekt).getPLSpezifikation();
        } else if (metaWelmetiaObjekt instanceof MetaPLFunktion) {
            code = ((MetaPLFunktion) metaWelmetiaObjekt).getAnweisungen();
        } else if (metaWelmetiaObjekt instanceof MetaCustomPruefung) {
            code = ((MetaCustomPruefung) metaWelmetiaObjekt).getPLSpezifikation();
        } else if (metaWelmetiaObjekt instanceof MetaPLAblauf) {
            code = ((MetaPLAblauf) metaWelmetiaObjekt).getSpezifikation();
        } else {
            code = null;
        }
        return code;
    }


    /**
     * Führt das übergebene JavaScript aus und liefert das Ergebnis der Ausführung der Plausibilität.
     * 
     * @param scriptEngine
     *        Die <code>ScriptEngine</code>, die das JavaScript ausführt.
     * @param statement
     *        Das auszuführende Skript als <code>String</code>.
     * @return Das Ergebnis der Ausführung des Skripts; ein leeres Array, wenn keine Fehler
     *         festgestellt wurden.
     */
    protected PlausiFehler[] performJavaScriptPlausi(ScriptEngine scriptEngine, String statement)
            throws ScriptException {

        List errors = new ArrayList();
        // The statement is inserted verbatim as a JavaScript expression and stored in the engine
        // variable errors. Every later eval reads that variable, so the same engine must be used,
        // and the expression must evaluate to an array-like value or null.
        scriptEngine.eval("var errors = " + statement + ";\n");
        // A null result counts as zero errors; the engine's answer is cast to Number, so it must
        // be numeric.
        Number numOfErrors = (Number) scriptEngine.eval("errors != null ? errors.length : 0");
        for (int i = 0; i < numOfErrors.intValue(); i++) {
            PlausiFehler error = new PlausiFehler();
            // Each property is read with its own eval, with the index spliced into the expression
            // text; string properties are cast to String.
            error.setFehlerId((String) scriptEngine.eval("errors[" + i + "].id"));
            // infoType must evaluate to a Number, because the result is cast and then unboxed with
            // intValue.
            error.setFehlerInfoTyp(((Number) scriptEngine.eval("errors[" + i + "].infoType"))
                    .intValue());
            error.setFehlertextKurz((String) scriptEngine.eval("errors[" + i + "].message"));
            error.setFehlertextLang((String) scriptEngine.eval("errors[" + i + "].description"));
            error.setFehlerKorrekturhinweis((String) scriptEngine.eval("errors[" + i
                    + "].correctionAdvice"));
            // A null or empty field string gives a null reference field, as createFieldDescriptor
            // specifies.
            error.setReferenzFeld(createFieldDescriptor((String) scriptEngine.eval("errors[" + i
                    + "].field")));
            List referencedFields = new ArrayList();
            // Uses the same null guard as the outer count, so a missing referencedFields list
            // produces an empty array rather than a failure.
            Number numOfReferencedFields =
                    (Number) scriptEngine.eval("errors[" + i + "].referencedFields != null ? "
                            + "errors[" + i + "].referencedFields.length : 0");
            for (int j = 0; j < numOfReferencedFields.intValue(); j++) {
                referencedFields.add(createFieldDescriptor((String) scriptEngine.eval("errors["
                        + i + "].referencedFields[" + j + "]")));
            }
            // Every error always receives an array here, which is empty when no fields were
            // referenced.
            error.setFelder((FeldDeskriptorInterface[]) referencedFields
                    .toArray(new FeldDeskriptorInterface[referencedFields.size()]));
            errors.add(error);
        }
        // Never null; an empty array means the script reported no errors.
        return (PlausiFehler[]) errors.toArray(new PlausiFehler[errors.size()]);
    }
    
    
    /**
     * Bildet aus dem übergebenen String einen <code>FeldDeskriptor</code>, wobei Extensions nicht
     * berücksichtigt werden, da <code>FeldDeskriptor</code> für die Plausis <code>null</code> ist,
     * wenn fixe Extensions vorliegen und die aktuelle Ebene kennt die Extensions der darunter
     * liegenden Ebenen nicht.
     * 
     * @param field
     *        Der String, der in einen <code>FeldDeskriptor</code> umgewandelt werden soll.
     * @return Den <code>FeldDeskriptor</code>, der aus field gebildet wurde oder <code>null</code>,
     *         wenn <code>field</code> <code>null</code> oder leer ist.
     */
    protected FeldDeskriptorInterface createFieldDescriptor(String field) {
        if (field != null && field.length() != 0) {
            // Example: "A.B[2][3]" splits into "A" and "B[2][3]". "A" becomes a descriptor with no
            // parent and no indices. "B[2][3]" splits at "[" into "B", "2]" and "3]", giving
            // indices {2, 3} and the parent A.
            String[] fields = field.split("\\.");
            FeldDeskriptorInterface fieldDescriptor = null;
            for (int i = 0; i < fields.length; i++) {
                String[] fieldAndIndices = fields[i].split("\\[");
                String fieldName = fieldAndIndices[0];
                int[] indices = null;
                if (fieldAndIndices.length > 1) {
                    indices = new int[fieldAndIndices.length - 1];
                }
                if (indices != null) {
                    for (int j = 0; j < indices.length; j++) {
                        indices[j] =
                                Integer.parseInt(fieldAndIndices[j + 1].substring(0,
                                        fieldAndIndices[j + 1].length() - 1));
                    }
                }
                // The previous level becomes the parent, so the value returned is the innermost
                // descriptor and the outer names are reached through getVorgaenger.
                fieldDescriptor = new SimpleFieldDescriptor(fieldDescriptor, fieldName, indices);
            }

            return fieldDescriptor;
        } else {
            return null;
        }
    }
    

    /**
     * Einfache für einen Plausi-Test verwendbare Implementierung des <code>FeldDeskriptors</code>,
     * die nur TB-Namen, Vorgänger und Indizes kennt.
     * 
     */
    private static final class SimpleFieldDescriptor implements FeldDeskriptorInterface {
        /**
         * Parent of this level, or null for the first name segment; getFieldName in
         * PlausiTestCaseResult walks these links to rebuild the dotted name.
         */
        private final FeldDeskriptorInterface parent;

        private final String fieldName;

        /**
         * Null when the name segment had no brackets.
         */
        private final int[] indices;

        public SimpleFieldDescriptor(FeldDeskriptorInterface parent, String fieldName, int[] indices) {
            this.parent = parent;
            this.fieldName = fieldName;
            this.indices = indices;
        }

        /**
         * Liefert <code>null</code>, denn für den Vergleich im Plausi-Test spielt der DSB keine
         * Rolle.
         */
        @Override
        public String getFeldNameDSB() {
            return null;
        }

        @Override
        public String getFeldNameTB() {
            return fieldName;
        }

        /**
         * All setters are no-ops, so a descriptor keeps exactly the values given to the
         * constructor.
         */
        @Override
        public void setFeldNameDSB(String feldNameDSB) {
            // nicht verwendet/verwendbar
        }

        @Override
        public void setFeldNameTB(String feldNameTB) {
            // nicht verwendet/verwendbar
        }

        @Override
        public void setVorgaenger(FeldDeskriptorInterface vorgaenger) {
            // nicht verwendet/verwendbar
        }

        @Override
        public FeldDeskriptorInterface getVorgaenger() {
            return parent;
        }

        @Override
        public void setIndizes(int[] indizes) {
            // nicht verwendet/verwendbar
        }

        @Override
        public int[] getIndizes() {
            // Returns the internal array itself, not a copy.
            return indices;
        }

        @Override
        public void setMaske(String maske) {
            // nicht verwendet/verwendbar
        }

        @Override
        public String getMaske() {
            return null;
        }
    }
}
