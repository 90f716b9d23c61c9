/*
 * Generates one JavaScript dispatcher, getFieldErrorMessage, getFieldErrorDescription or
 * getFieldErrorCorrectionAdvice, depending on the requested text type. The dispatcher takes a
 * dotted field path f and splits it into a topic part t and a field name n. For each eligible
 * topic and field it emits an if/else-if branch that calls the matching per-field function with
 * prefix msg_, dsc_ or adv_. When nothing matches it returns null. The visit methods share
 * currentTopic and two "first branch" flags, which decide whether a branch starts with "if" or
 * "else if".
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Codegenerator, der die Fehlertextfunktionen fuer die Felder generiert.
 */
public class FieldErrorTextFunctionGenerator extends JavaScriptCodeGenerator {

    /**
     * Passed as the deepSearch argument: the root check includes subtopics, the per-topic check
     * looks only at the topic itself.
     */
    private static final boolean INCLUDE_SUBTOPICS = true;
    private static final boolean IGNORE_SUBTOPICS = false;

    /**
     * Aufzaehlungstyp fuer die verschiedenen Fehlertexttypen, die generiert werden koennen.
     */
    public enum ErrorTextType { MESSAGE, DESCRIPTION, CORRECTION_ADVICE };
    
    private ErrorTextType errorTextType;
    private MetaThemenbereich currentTopic;
    /**
     * Reset by generate, so the first topic branch of each generated function begins with plain
     * "if".
     */
    private boolean firstTopicIfBlock;
    /**
     * Reset for each topic, so every topic block starts its own field chain.
     */
    private boolean firstFieldIfBlock;
    
    /**
     * Aktiviert den Codegenerator und generiert den Quellcode fuer die Fehlertextfunktionen.
     * @param context stellt den Kontext zur Codegenerierung.
     * @param errorTextType Der Typ des Fehlertextes, der generiert werden soll.
     */
    public synchronized void generate(CodegenContext context, ErrorTextType errorTextType) {
        // Instance fields hold per-call state, hence `synchronized` on generate.
        this.errorTextType = errorTextType;
        this.firstTopicIfBlock = true;
        setCodegenContext(context);
        indentNewLine();
        print("function getFieldError");
        switch (errorTextType) {
        case MESSAGE:
            print("Message");
            break;
        case DESCRIPTION:
            print("Description");
            break;
        case CORRECTION_ADVICE:
            print("CorrectionAdvice");
        }
        print("(f)");
        openBlock();
        MetaThemenbereich rootTopic =  ((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich();
        // If no field anywhere below the root has this text type, the function body is only
        // `return null;`.
        if (containsFieldErrorText(rootTopic, INCLUDE_SUBTOPICS)) {
            indentNewLine();
            // For f = "X.Y.z", t is getTopicName("X.Y") and n is getFieldWithoutIndices("z").
            print("var t = getTopicName(f.substring(0, f.lastIndexOf(\".\")));");
            indentNewLine();
            print("var n = getFieldWithoutIndices(f.substring(f.lastIndexOf(\".\") + 1));");
        
            visitElements(context.getPlausi().getThemenbereiche());
        }
        indentNewLine();
        print("return null;");
        closeBlock();
        // Output is flushed before the error check, so the written code is complete even if that
        // check reports problems.
        out.flush();
        checkForErrors();
    }
    
    /**
     * Generiere Fehlertextfunktionen fuer die Felder eines Themenbereichs.
     */
    public void visitThemenbereich(MetaThemenbereich aTopic) {
        // A topic gets a branch only if the Erhebung references it and it has fields with this
        // text type itself; subtopics are handled by their own visit.
        if (((MetaCustomThemenbereich) aTopic).referencedByErhebung() && containsFieldErrorText(aTopic, IGNORE_SUBTOPICS)) {
            currentTopic = aTopic;
            indentNewLine();
            if (firstTopicIfBlock) {
                firstTopicIfBlock = false;
            } else {
                print("else ");
            }
            print("if (t == ");
            // The root topic's branch tests t against null, while other topics compare t with
            // their escaped name.
            if (isRootTopic()) {
                print("null");
            } else {
                print("\"");
                print(StringHelper.getEscapedName(aTopic.getName()));
                print("\"");
            }
            print(")");
            openBlock();
            firstFieldIfBlock = true;
            visitElements(aTopic.getFelder());
            closeBlock();
        }
    }
    
    /**
     * Generiere Fehlertextfunktion fuer das uebergebene Feld, wenn dieses ein Merkmal ist.
     */
    public void visitTBFeld(MetaTBFeld aField) {
        // Only fields whose class is a MetaMerkmal are considered, and only when the text of the
        // requested type is non-null and non-empty.
        if (aField.getKlasse() instanceof MetaMerkmal) {
            switch (errorTextType) {
            case MESSAGE:
                if (aField.getFehlertextKurz() != null && aField.getFehlertextKurz().length() > 0) {
                    printFieldErrorText(aField.getName(), "msg_");
                }
                break;
            case DESCRIPTION:
                if (aField.getFehlertextLang() != null && aField.getFehlertextLang().length() > 0) {
                    printFieldErrorText(aField.getName(), "dsc_");
                }
                break;
            case CORRECTION_ADVICE:
                if (aField.getKorrekturhinweis() != null && aField.getKorrekturhinweis().length() > 0) {
                    printFieldErrorText(aField.getName(), "adv_");
                }
            }
        }
    }
    
    private boolean isRootTopic() {
        // Compared by identity with the model's root topic; the cast requires a
        // MetaCustomPlausibilisierung.
        return ((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich() == currentTopic;
    }
    
    private boolean containsFieldErrorText(MetaThemenbereich topic, boolean deepSearch) {
        // Returns false both when the CodegenUtil check fails and for any type not listed.
        switch (errorTextType) {
        case MESSAGE:
            if (CodegenUtil.containsFieldErrorTextShort(topic, deepSearch)) {
                return true;
            }
            break;
        case DESCRIPTION:
            if (CodegenUtil.containsFieldErrorTextLong(topic, deepSearch)) {
                return true;
            }
            break;
        case CORRECTION_ADVICE:
            if (CodegenUtil.containsFieldErrorCorrectionAdvice(topic, deepSearch)) {
                return true;
            }
        }
        return false;
    }
    
    private void printFieldErrorText(String fieldName, String errorFunctionPrefix) {
        indentNewLine();
        if (firstFieldIfBlock) {
            firstFieldIfBlock = false;
        } else {
            print("else ");
        }
        print("if (n == \"");
        // The comparison literal uses the escaped string form of the field name, while the called
        // function uses the escaped identifier form.
        print(StringHelper.getEscapedStringValue(fieldName));
        print("\")");
        openBlock();
        indentNewLine();
        print("return ");
        print(errorFunctionPrefix);
        // For names that escape unchanged, field "a" in topic "T" yields `return msg_T_a(f);` for
        // MESSAGE, and `return msg_a(f);` when T is the root topic.
        if (!isRootTopic()) {
            print(StringHelper.getEscapedName(currentTopic.getName()));
            print("_");
        }
        print(StringHelper.getEscapedName(fieldName));
        print("(f);");
        closeBlock();
    }
}
