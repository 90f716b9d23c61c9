/*
 * Emits a JavaScript function getTopicName(ns) that strips indices from the given field path and
 * returns the name of the topic area that the addressed field has as its type, or null. It walks
 * the root topic's fields recursively; each field whose class is a topic emits one branch
 * comparing the full dotted path, then its own fields are visited with the path extended. All
 * branches form a single if/else-if chain because firstIfBlock is shared across the whole
 * recursion.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * erzeugt Code für die Funktion, die anhand eines Feldnamens den zugehörigen TB-Name liefert.
 */
public class TopicNameFunctionGenerator extends JavaScriptCodeGenerator
{
    /**
     * Dotted path prefix of the field being visited; empty at the root and restored after each
     * descent, so it is empty again when generate ends.
     */
    private String namespace = "";
    private boolean firstIfBlock;

    public synchronized void generate(CodegenContext context)
    {
        setCodegenContext(context);

        // Funktion öffnen
        firstIfBlock = true;
        indentNewLine(); print("function getTopicName(");
        print("ns");
        print(")");
        openBlock();

        // Wurzel-Themenbereich holen
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)context.getPlausi();
        MetaThemenbereich rootThemenbereich = plausi.rootThemenbereich();
        // A root without topic-typed fields yields a function that only returns null.
        if (CodegenUtil.containsTopicFields(rootThemenbereich)) {
            indentNewLine(); print("var f = getFieldWithoutIndices(");
            print("ns");
            print(");");
            rootThemenbereich.accept(this);
        }
        
        // default
        indentNewLine(); print("return null;");

        // Funktion schließen
        closeBlock();

        out.flush();
        checkForErrors();
    }

    public void visitThemenbereich(MetaThemenbereich aTopic)
    {
        visitElements(aTopic.getFelder());
    }

    public void visitTBFeld(MetaTBFeld aField)
    {
        if (aField.getKlasse() instanceof MetaThemenbereich) {
            MetaThemenbereich topic = (MetaThemenbereich)aField.getKlasse();
            indentNewLine();
            // Only the first branch of the entire walk starts with "if"; every later one, at any
            // depth, starts with "else if".
            if (firstIfBlock) {
                firstIfBlock = false;
            } else {
                print("else ");
            }
            // For field A of topic T1 that contains field B of topic T2 this emits if (f == "A") {
            // return "T1"; } else if (f == "A.B") { return "T2"; }.
            print("if (f == \"");
            if (namespace.length() > 0) print(StringHelper.getEscapedStringValue(namespace));
            print(StringHelper.getEscapedStringValue(aField.getName()));
            print("\")");
                
            openBlock();
            indentNewLine(); print("return "); print("\""); print(StringHelper.getEscapedName(topic.getName()));
            print("\";");
            closeBlock();

            // Saved so sibling fields at this level are compared with their own prefix after the
            // nested topic has been visited.
            String previousNamespace = namespace;
            namespace += aField.getName() + ".";
            topic.accept(this);
            namespace = previousNamespace;
        }
    }   
}
