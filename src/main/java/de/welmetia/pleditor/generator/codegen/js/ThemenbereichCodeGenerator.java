/*
 * Emits the JavaScript for one topic area by visiting its functions, checks, init values, fields
 * and procedures, in that order, but only when the area is referenced by a survey. generate stores
 * the codegen context and scope, starts the visit, then flushes the output and reports collected
 * errors. Program, error-text and function sub-generators are created per element and given this
 * generator's output stream and current indent level, so their code lands inline at the right
 * depth. Flags such as "programPerformsPlausiKey" and the collected init-value list are put into
 * the shared context just before a sub-generation and set back to null right after.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generiert Javascript-Code für die im Themenbereich definierten Elemente (Prüfungen, Ablaufspezifikationen etc.)
 */
public class ThemenbereichCodeGenerator extends JavaScriptCodeGenerator
{
    /**
     * Scope of the current topic area, set by generate and handed to every sub-generator; visit
     * methods rely on generate having run first.
     */
    private Scope scope;
    /**
     * Names of the area's init values, collected by visitPLInitwert and passed by reference to
     * each procedure program.
     */
    private List<String> initValues = new ArrayList<String>();

    /**
     * Generiert den Code für den übergebenen Themenbereich.
     */
    public synchronized void generate(CodegenContext context, MetaThemenbereich themenbereich, Scope tbScope)
    {
        setCodegenContext(context);
        scope = tbScope;

        // Double dispatch into visitThemenbereich, which fans out to the per-element visit methods
        // below.
        themenbereich.accept(this);

        out.flush();
        checkForErrors();
    }

    /**
     * Untermeta-Element aufrufen
     */
    public void visitThemenbereich(MetaThemenbereich themenbereich)
    {
        // Areas not referenced by a survey produce no code at all.
        if (((MetaCustomThemenbereich)themenbereich).referencedByErhebung()) {
            visitElements(themenbereich.getFunktionen());
            visitElements(themenbereich.getPruefungen());

            // Emptied before collecting, so procedures of one area never see init values of an
            // area generated earlier by this same instance.
            initValues.clear();
            visitElements(themenbereich.getInitialisierungswerte());

            // Init values are collected before procedures are visited, so the list is complete
            // when visitPLAblauf passes it on.
            visitElements(themenbereich.getFelder());
            visitElements(themenbereich.getAblaeufe());
        }
    }

    public void visitPLPruefung(MetaPLPruefung aPruefung)
    {
        // Emits the check program, then a function err_<context prefix><escaped name> that builds
        // and returns a PlausiError describing the failed check.
        MetaCustomPruefung pruefung = (MetaCustomPruefung)aPruefung;

        // Prüfungsspezifikation einfügen
        ProgramCodeGenerator codeGen = new ProgramCodeGenerator();
        codeGen.setOutput(out);
        codeGen.setIndentLevel(indentLevel());
        codeGen.setErrorContext(new ElementMessageContext(
                                    ElementMessageContext.TYPE_PRUEFUNG,
                                    pruefung.getId(), pruefung.getName()));
        // Set only for the duration of the check program's generation and cleared afterwards, so
        // later programs generated with the same context do not inherit the flag.
        context.putContextInfo("programPerformsPlausiKey", new Boolean(true));
        codeGen.generate(context, pruefung.getMetaSpezifikation(), scope);
        context.putContextInfo("programPerformsPlausiKey", null);

        // ErrorTextProgramGenerator vorbereiten
        ErrorTextProgramCodeGenerator errorTextCodeGen;
        // The error-text generator is created only when at least one of the three texts is defined
        // as a program; each use below sits behind a non-null check of that same program.
        if (context.getTextResource().getFehlertextKurzProgram(pruefung) != null
            || context.getTextResource().getFehlertextLangProgram(pruefung) != null
            || context.getTextResource().getKorrekturhinweisProgram(pruefung) != null)
        {
            errorTextCodeGen = new ErrorTextProgramCodeGenerator();
            errorTextCodeGen.setOutput(out);
            errorTextCodeGen.setIndentLevel(indentLevel());
        }
        else {
            errorTextCodeGen = null;
        }

        // Code für Prüfungsfunktion generieren
        indentNewLine(); print("function "); print("err_"); printContextAsPrefix();
        print(StringHelper.getEscapedName(pruefung.getName()));
        print("(");
        // With a context prefix the emitted function takes the namespace string ns, which is used
        // again when building e.field.
        if (hasContext()) print("ns");
        print(")");
        openBlock();

        indentNewLine(); print("var "); print("e"); print(" = new PlausiError();");

        // Prüfungsart
        indentNewLine(); print("e"); print(".type = "); print(aPruefung.getPruefungsart()); print(";");

        // Infotyp
        indentNewLine(); print("e"); print(".infoType = 0;");

        // Fehler- und Hinweistexte als Programm oder String auflösen
        // Fehlertext kurz
        indentNewLine(); print("e"); print(".message = ");
        MetaProgram fehlerTextKurzProgram = context.getTextResource().getFehlertextKurzProgram(
                                                                        pruefung);
        // A text program takes precedence over the plain text; plain text is escaped and quoted,
        // and when neither exists the property becomes null. The same rule applies to description
        // and correction advice below.
        if (fehlerTextKurzProgram != null) {
            errorTextCodeGen.generate(context, fehlerTextKurzProgram, scope);
        }
        else {
            String message = context.getTextResource().getFehlertextKurz(pruefung);
            if (message != null) {
                print("\""); print(StringHelper.getEscapedStringValue(message)); print("\"");
            }
            else {
                print("null");
            }
        }
        print(";");

        // Fehlertext lang
        indentNewLine(); print("e"); print(".description = ");
        MetaProgram fehlerTextLangProgram = context.getTextResource().getFehlertextLangProgram(
                                                                        pruefung);
        if (fehlerTextLangProgram != null) {
            errorTextCodeGen.generate(context, fehlerTextLangProgram, scope);
        }
        else {
            String description = context.getTextResource().getFehlertextLang(pruefung);
            if (description != null) {
                print("\""); print(StringHelper.getEscapedStringValue(description)); print("\"");
            }
            else {
                print("null");
            }
        }
        print(";");

        // Korrekturhinweis
        indentNewLine(); print("e"); print(".correctionAdvice = ");
        MetaProgram korrekturhinweisProgram = context.getTextResource().getKorrekturhinweisProgram(
                                                                            pruefung);
        if (korrekturhinweisProgram != null) {
            errorTextCodeGen.generate(context, korrekturhinweisProgram, scope);
        }
        else {
            String correctionAdvice = context.getTextResource().getKorrekturhinweis(pruefung);
            if (correctionAdvice != null) {
                print("\""); print(StringHelper.getEscapedStringValue(correctionAdvice)); print("\"");
            }
            else {
                print("null");
            }
        }
        print(";");

        // Hauptbezugsfeld und ID
        if (pruefung.sizeOfHauptBezugsfeld() > 0) {
            indentNewLine(); print("e"); print(".field = ");
            // The field path is built at generation time from the main reference fields joined by
            // dots; for fields A then B and no context this emits e.field = "A.B". With a context
            // it emits ns + ".A.B", prefixing the runtime namespace.
            if (hasContext()) {print("ns"); print(" + ");}
            print("\"");
                if (hasContext()) print(".");
                for (Iterator iter = pruefung.getHauptBezugsfeld(); iter.hasNext(); ) {
                    MetaTBFeld field = (MetaTBFeld)iter.next();
                    print(field.getName());
                    if (iter.hasNext()) {
                        print(".");
                    }
                }
            print("\";");

            // The id is derived from the field at runtime: for field "A.B" and check P it
            // evaluates to "A.B#P".
            indentNewLine(); print("e"); print(".id = "); print("e"); print(".field + \"#");
            print(pruefung.getName());
            print("\";");
        }
        else {
            // Without a main reference field the id is only "#" plus the check name, e.g. "#P".
            indentNewLine(); print("e"); print(".id = \"#"); print(pruefung.getName()); print("\";");
        }

        // verwendete Felder
        indentNewLine(); print("e"); print(".referencedFields = referencedFields;");
        // The emitted code first copies the current referencedFields value into the error object
        // and then sets that variable to null.
        indentNewLine(); print("referencedFields = null;");

        // Rückgabewert
        indentNewLine(); print("return "); print("e"); print(";");

        closeBlock();
    }

    /**
     * Initialisierungswerte in einer Liste sammeln, die den Programmen der Ablaufspezifikationen
     * als Kontextinformation übergeben wird.
     * @param initwert der zu sammelnde InitialisierungsWert
     */
    public void visitPLInitwert(MetaPLInitwert initwert) {
        // Only the name is kept; the list is reset per topic area in visitThemenbereich.
        initValues.add(initwert.getName());
    }

    public void visitTBFeld(MetaTBFeld aField)
    {
        // For each of the three texts a separate function is emitted with prefix msg_, dsc_ or
        // adv_; a text that is null or empty emits nothing, even if a text program exists for it.
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aField;

        // Fehlertexte als Programme übersetzen
        // Fehlertext kurz
        String fehlerTextKurz = context.getTextResource().getFehlertextKurz(feld);
        if (fehlerTextKurz != null && fehlerTextKurz.length() > 0) {
            printErrorTextProgram(
                    feld.getName(), // Funktionsname
                    fehlerTextKurz,
                    context.getTextResource().getFehlertextKurzProgram(feld),
                    "msg_");
        }
        // Fehlertext lang
        String fehlerTextLang = context.getTextResource().getFehlertextLang(feld);
        if (fehlerTextLang != null && fehlerTextLang.length() > 0) {
            printErrorTextProgram(
                    feld.getName(), // Funktionsname
                    fehlerTextLang,
                    context.getTextResource().getFehlertextLangProgram(feld),
                    "dsc_");
        }
        // Korrekturhinweis
        String korrekturHinweis = context.getTextResource().getKorrekturhinweis(feld);
        if (korrekturHinweis != null && korrekturHinweis.length() > 0) {
            printErrorTextProgram(
                    feld.getName(), // Funktionsname
                    korrekturHinweis,
                    context.getTextResource().getKorrekturhinweisProgram(feld),
                    "adv_");
        }
    }

    public void visitPLAblauf(MetaPLAblauf ablauf)
    {
        // Procedures get both the check flag and the init-value list through the context; both
        // entries are cleared afterwards so they do not leak into other generations.
        MetaCustomAblauf customAblauf = (MetaCustomAblauf)ablauf;

        // Programm mit Ablaufspezifikation
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setErrorContext(
            new ElementMessageContext(
                ElementMessageContext.TYPE_ABLAUF,
                customAblauf.getId(), customAblauf.getName(),
                6,
                customAblauf.getThemenbereich().getId(), customAblauf.getThemenbereich().getName()));
        context.putContextInfo("programPerformsPlausiKey", new Boolean(true));
        context.putContextInfo("programInitValuesKey", initValues);
        prgGen.generate(context, customAblauf.getMetaSpezifikation(), scope);
        context.putContextInfo("programPerformsPlausiKey", null);
        context.putContextInfo("programInitValuesKey", null);
    }

    public void visitPLFunktion(MetaPLFunktion funktion)
    {
        MetaCustomFunktion customFunktion = (MetaCustomFunktion)funktion;

        // The kind string selects the generator: "extern" and "ref" use dedicated generators built
        // from the context, any other value, including null, generates the function's own
        // specification program.
        String art = customFunktion.getArt();

        if ("extern".equals(art)) {
            ExternalFunctionProgramCodeGenerator extFunctionProgramGenerator = 
                new ExternalFunctionProgramCodeGenerator(context);
            extFunctionProgramGenerator.setOutput(out);
            extFunctionProgramGenerator.setIndentLevel(indentLevel());
            customFunktion.accept(extFunctionProgramGenerator);
        } else if ("ref".equals(art)) {
            ReferenceFunctionProgramCodeGenerator refFunctionProgramGenerator = 
                new ReferenceFunctionProgramCodeGenerator(context);
            refFunctionProgramGenerator.setOutput(out);
            refFunctionProgramGenerator.setIndentLevel(indentLevel());
            customFunktion.accept(refFunctionProgramGenerator);
        } else {
            ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());

            // contextType stays 4 unless getFunctionType() returns 1, in which case it becomes 3.
            int contextType = 4;
            if(customFunktion.getFunctionType() == 1) {
                contextType = 3;
            }
            prgGen.setErrorContext(
                new ElementMessageContext(
                    contextType,
                    customFunktion.getId(), customFunktion.getName(),
                    6,
                    customFunktion.getThemenbereich().getId(), customFunktion.getThemenbereich().getName()));
            prgGen.generate(context, customFunktion.getMetaSpezifikation(), scope);
        }

        // explizites Registrieren der Funktion
        String escapedName = StringHelper.getEscapedName(customFunktion.getName());
        // Runs for every kind of function: it emits topicFunctions["<prefix>name"] =
        // prg_<prefix>name; with the same escaped name on both sides, so the key matches the
        // referenced function name.
        indentNewLine(); print("topicFunctions[\"");
        if (hasContext()) printContextAsPrefix();
        print(escapedName);
        print("\"] = ");
        print("prg_");
        if (hasContext()) printContextAsPrefix();
        print(escapedName);
        print(";");
    }
    
    /**
     * hilfsmethode: druckt Code zur Auswertung eines Fehlertextes
     * @param fieldName name des Feldes, zu dem dieser Fehlertext definiert wurde
     * @param errorText der Fehlertext (textueller Fehlertext)
     * @param program das Programm, falls der Fehlertext im Editor als Ablauf definiert wurde
     * @param functionNamePrefix prefix der zu erzeugenden Methode
     */
    private void printErrorTextProgram(
        String fieldName, String errorText, MetaProgram program, String functionNamePrefix)
    {
        // Emits function <prefix><context prefix><escaped field name>(f) that returns the text; a
        // new error-text generator is made per call, even when the plain text is used.
        ErrorTextProgramCodeGenerator errorTextCodeGen = new ErrorTextProgramCodeGenerator();
        errorTextCodeGen.setOutput(out);
        errorTextCodeGen.setIndentLevel(indentLevel());
        
        indentNewLine(); print("function"); print(" "); print(functionNamePrefix); printContextAsPrefix();
        print(StringHelper.getEscapedName(fieldName));
        print("(");
        print("f");
        print(")");
        openBlock();

        if (hasContext()) {
            // The emitted code derives ns by cutting f at its last dot, e.g. f = "a.b.c" gives ns
            // = "a.b", so context-relative text programs can address sibling fields.
            indentNewLine(); print("var "); print("ns"); print(" = "); print("f"); print(".substring(0, ");
                print("f"); print(".lastIndexOf(\".\"));");
        }
        indentNewLine(); print("return ");
        if (program != null) {
            errorTextCodeGen.generate(context, program, scope);
        }
        else {
            // Without a program the plain text is returned as an escaped string literal.
            print("\""); print(StringHelper.getEscapedStringValue(errorText)); print("\"");
        }
        print(";");

        closeBlock();
    }
}
