/*
 * Emits a Java method prg_Merkmal_<name>(context, array) that checks every answer of a
 * multiple-answer feature. The generated loop reads each array element and skips invalid values.
 * It passes each valid element to the single-field overload prg_Merkmal_<name>(context, field) and
 * returns TRUE at once when that call does. It then reports a missing value mixed with other
 * answers (type 6), repeated answers (type 5), an array with no valid answer (type 1) and
 * exceptions (type 0) through fehler_Merkmal_<name>. Every error path returns TRUE immediately, so
 * only the first problem is reported, and FALSE means none was found. The finally block always
 * clears the current field and leaves the check section.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

public class MehrfachantwortProgramCodeGenerator extends JavaCodeGenerator {
    public void generate(MetaMerkmal merkmal) {
        String programName = "Merkmal_" + StringHelper.getEscapedName(merkmal.getName());
        MetaAuspraegungsgruppe values = merkmal.getKlasseWertebereich();
        // The number of values in the value range bounds the generated loop, so elements 0 to
        // count-1 are read.
        int count = CodegenUtil.getAuspraegungenCount(values);

        MetaAuspraegungsgruppe missingValues = merkmal.getKlasseFehlwerte();

        indentNewLine();
        out.print("public Value ");
        out.print("prg_");
        out.print(programName);
        out.print("(");
        out.print("PlausiRuntimeContext");
        out.print(" context, Array array)");
        openBlock();

        indentNewLine();
        out.print("context.startNewPruefSection(\"");
        out.print("Merkmal ");
        out.print(StringHelper.getEscapedStringValue(merkmal.getName()));
        out.print("\");");
        indentNewLine();
        out.print("try");
        openBlock();

        // The declaration of empty and every later use of it share the same getLeer condition; if
        // they fall out of step, the generated code will not compile.
        if (!merkmal.getLeer()) {
            indentNewLine();
            out.print("boolean empty = true;");
        }
        // The missingValue flag is only declared when the feature has a missing-value group, and
        // it is only used under the same condition further down.
        if (missingValues != null) {
            indentNewLine();
            out.print("boolean missingValue = false;");
        }

        indentNewLine();
        out.print("for (int i = 0; i < ");
        out.print(count);
        out.print("; i++)");
        openBlock();

        indentNewLine();
        out.print("FeatureVariable");
        out.print(" field = (");
        out.print("FeatureVariable");
        out.print(") array.getElement(context, new int[] {i});");

        indentNewLine();
        out.print("Value");
        out.print(" value = new MerkmalCheckFeatureVariable(field).get(context);");

        indentNewLine();
        // Elements that are InvalidValue are ignored entirely: they neither clear the empty flag
        // nor take part in the duplicate comparison.
        out.print("if (");
        out.print("InvalidValue");
        out.print(".instance().ne(value))");
        openBlock();

        if (!merkmal.getLeer()) {
            indentNewLine();
            out.print("empty = false;");
        }

        indentNewLine();
        out.print("if (");
        out.print("prg_");
        out.print(programName);
        out.print("(context, field).asBoolean())");
        openBlock();
        indentNewLine();
        out.print("return BooleanValue.TRUE;");
        closeBlock();
        indentNewLine();
        out.print("else");
        openBlock();

        indentNewLine();
        // With a missing-value group, element 0 only records whether it is a missing value, and
        // the checks run for all later elements. Without a group the checks run only for i > 0,
        // since element 0 has no predecessor to compare with.
        if (missingValues != null) {
            out.print("if (i == 0)");
            openBlock();

            indentNewLine();
            out.print("if (classificationByCode(\"#");
            out.print(StringHelper.getEscapedStringValue(missingValues.getName()));
            out.print("\").contains(value))");
            openBlock();
            indentNewLine();
            out.print("missingValue = true;");
            closeBlock();
            closeBlock();
            indentNewLine();
            out.print("else");
        }
        else
            out.print("if (i > 0)");
        openBlock();

        if (missingValues != null) {
            indentNewLine();
            // Type 6 is raised when a missing value is combined with any further valid answer. For
            // example, answers [missing, 3] set missingValue at i=0 and fail at i=1.
            out.print("if (missingValue || classificationByCode(\"#");
            out.print(StringHelper.getEscapedStringValue(missingValues.getName()));
            out.print("\").contains(value))");
            openBlock();
            indentNewLine();
            out.print("context.setCurrentField(field);");
            error(programName, 6, false);
            closeBlock();
            indentNewLine();
            out.print("else");
            openBlock();
        }

        indentNewLine();
        // Each valid answer is compared with all earlier valid answers. For example, [2, 5, 2]
        // hits j=0 at i=2 and raises type 5.
        out.print("for (int j = 0; j < i; j++)");
        openBlock();

        indentNewLine();
        out.print("FeatureVariable");
        out.print(" prevField = (");
        out.print("FeatureVariable");
        out.print(") array.getElement(context, new int[] {j});");

        indentNewLine();
        out.print("Value");
        out.print(" prevValue = new MerkmalCheckFeatureVariable(prevField).get(context);");

        indentNewLine();
        out.print("if (");
        out.print("InvalidValue");
        out.print(".instance().ne(prevValue) && value.eq(prevValue))");
        openBlock();

        indentNewLine();
        out.print("context.setCurrentField(field);");
        error(programName, 5, false);

        // The blocks close in reverse order of opening: the duplicate if, the j loop, the optional
        // missing-value else, the checks block, the else of the program call, the validity if and
        // the i loop. Any change to the openings above must be mirrored here.
        closeBlock();

        closeBlock();
        if (missingValues != null)
            closeBlock();
        closeBlock();

        closeBlock();
        closeBlock();
        closeBlock();

        if (!merkmal.getLeer()) {
            indentNewLine();
            out.print("if (empty)");
            openBlock();
            indentNewLine();
            // An empty array is attributed to its first element.
            out.print("context.setCurrentField((");
            out.print("FeatureVariable");
            out.print(") array.getElement(context, new int[] {0}));");
            error(programName, 1, false);
            closeBlock();
        }

        indentNewLine();
        out.print("return BooleanValue.FALSE;");

        closeBlock();
        indentNewLine();
        out.print("catch (");
        out.print("Exception");
        out.print(" e)");
        openBlock();
        // Only this call passes true, because the exception variable e exists only inside the
        // generated catch block.
        error(programName, 0, true);
        closeBlock();

        indentNewLine();
        out.print("finally");
        openBlock();
        indentNewLine();
        out.print("context.setCurrentField(null);");
        indentNewLine();
        out.print("context.leaveCurrentSection();");
        closeBlock();

        closeBlock();
    }

    /**
     * Writes a trace log line, a call fehler_<programName>(context, type, e or null) and return
     * BooleanValue.TRUE;, so an error emitted inside the loops also ends the generated method.
     */
    private void error(String programName, int errorType, boolean exceptionThrown) {
        indentNewLine();
        out.print("context.getLogger().trace(\"Fehler angeschrieben");
        if (exceptionThrown)
            out.print(" (wg. Exception)");
        out.print(": ");
        out.print(programName);
        out.print("\");");

        indentNewLine();
        out.print("fehler_");
        out.print(programName);
        out.print("(context, ");
        out.print(errorType);
        out.print(", ");
        out.print(exceptionThrown ? "e" : "null");
        out.print(");");

        indentNewLine();
        out.print("return BooleanValue.TRUE;");
    }
}
