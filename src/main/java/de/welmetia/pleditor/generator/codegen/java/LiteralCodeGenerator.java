/*
 * Writes Java constant declarations for every literal value held by a LiteralManager. A first pass
 * visits all values with this generator's own output and prints one public static final
 * NumberValue or StringValue field per value. A second pass writes one class per segment into its
 * own file; each class is produced by a fresh LiteralCodeGenerator that shares the same manager.
 * The field name comes from the manager, with everything up to the first dot removed, so a
 * declaration always uses the bare name. Errors recorded in either pass are raised together by
 * checkForErrors at the end.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

import java.io.Writer;

/**
Erzeugt Java-Code, die Literalen in Konstanten definieren.
*/
public class LiteralCodeGenerator extends AbstractCodeGenerator
{
    /**
     * Set at the start of generate and read by literalFor during the visits; because generate is
     * synchronized, a concurrent call cannot swap the manager in mid-run.
     */
    private LiteralManager myLiteralManager = null;
    
    public synchronized void generate(CodegenContext context, LiteralManager lManager)
    {
        this.myLiteralManager = lManager;

        MetaValue[] values = lManager.values();

        for (int i = 0; i < values.length; i++) {
            values[i].accept(this);
        }
        
        // in allen Segmenten Literale deklarieren:
        indentNewLine();
        for (int i = 0; i < lManager.numOfSegments(); i++) {
            values = lManager.valuesForSegment(i);
            String className = lManager.prefixForSegment(i);
            // The segment prefix ends in one separator character, which is dropped to get the
            // class name, so an n-character prefix gives an (n-1)-character name; an empty prefix
            // would throw StringIndexOutOfBoundsException.
            className = className.substring(0, className.length() - 1); // ohne abschliessendes Trennzeichen
            
            Writer writer = context.createWriter(className + ".java");
            
            LiteralCodeGenerator segmentCodeGenerator = new LiteralCodeGenerator();
            segmentCodeGenerator.setOutput(writer);
            segmentCodeGenerator.setErrorContext(context.getMessageContext());
            
            // The segment generator needs the same manager because its visit methods resolve field
            // names through literalFor.
            segmentCodeGenerator.myLiteralManager = lManager;
            
            // Package
            segmentCodeGenerator.print("package ");
            segmentCodeGenerator.print(context.getPlausiPackage());
            segmentCodeGenerator.print(";");
            segmentCodeGenerator.indentNewLine();
            segmentCodeGenerator.indentNewLine();

            // Imports
            segmentCodeGenerator.print("import ");
            segmentCodeGenerator.print("de.welmetia.pleditor.generator.runtime.");
            segmentCodeGenerator.print("*;");
            segmentCodeGenerator.indentNewLine();
            segmentCodeGenerator.indentNewLine();
            
            // Klasse
            segmentCodeGenerator.print("public class ");
            segmentCodeGenerator.print(className);
            segmentCodeGenerator.indentNewLine();
            
            segmentCodeGenerator.print("{");
            segmentCodeGenerator.increaseIndentLevel();
            
            for (int j = 0; j < values.length; j++) {
                values[j].accept(segmentCodeGenerator);
            }
            
            segmentCodeGenerator.decreaseIndentLevel();
            
            segmentCodeGenerator.indentNewLine();
            segmentCodeGenerator.print("}");
            // Flushed so the whole class is written before destroyWriter takes the writer back.
            segmentCodeGenerator.out.flush();

            context.destroyWriter(className + ".java", writer);
        }

        checkForErrors();
    }
    
    private String literalFor(MetaValue value)
    {
        if (!myLiteralManager.literalDefinedFor(value)) {
            // A value with no literal is reported through error; the lookup below still runs.
            error(value, "kein Literal fuer diesen Wert definiert");
        }

        String literal = myLiteralManager.literalFor(value);

        // ggf. Klassennamen abschneiden:
        int indexOfDot = literal.indexOf('.');
        // Only the part after the first dot is kept, so a qualified name such as "Lits.L3" becomes
        // "L3", and a name with no dot is used unchanged.
        if (indexOfDot >= 0) {
            literal = literal.substring(indexOfDot + 1);
        }

        return literal;
    }

    public void visitNumber(MetaNumber aNumber)
    {
        indentNewLine();
        out.print("public static final NumberValue ");
        out.print(literalFor(aNumber));
        out.print(" = new NumberValue(");
        // The number's toString form becomes the constructor argument in the generated source.
        out.print(aNumber.value().toString());
        out.print(");");
    }
    
    public void visitString(MetaString aString)
    {
        indentNewLine();
        out.print("public static final StringValue ");
        out.print(literalFor(aString));
        out.print(" = new StringValue(\"");
        // The value passes through StringHelper.getEscapedStringValue before it is placed between
        // the quotes of the generated literal.
        out.print(StringHelper.getEscapedStringValue(aString.value()));
        out.print("\");");
    }
}
