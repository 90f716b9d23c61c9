/*
 * Generates Java mapping classes that copy values between a data structure (DSB or RAW) and the
 * root topic area of a plausibility check. addScope must be called first to choose the data kind
 * and its scope, and generate then sets the direction flags and visits the plausibility. For each
 * active direction, visitPlausibilisierung names the output class and resets segment and literal
 * state in programSetup. It then calls createMapping, which builds mapping program text, parses it
 * and hands it to createClass. createClass writes the class frame and lets the shared
 * MappingProgrammCodeGenerator emit the map method, followed by the collected literals.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.LiteralCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingProgrammCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingSegmentGiver;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.SegmentCounterGiver;
import de.welmetia.pleditor.generator.codegen.mapping.MappingProgramGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;
import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingMeta;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.io.Writer;

/**
 * Erzeugt Mapping-Klassen.
 */
public class MappingCodeGenerator extends JavaCodeGenerator
{
    /**
     * Data-kind codes for addScope; TB is also the direction that generate(context) passes in.
     */
    public final static int DSB = 1;
    public final static int RAW = 2;
    public final static int TB = 3;

    /**
     * BOOTH_DIRECTION has the same value 3 as TB, so the switch case TB also handles it.
     */
    public final static int DIRECTION_TO_TB = 1;
    public final static int DIRECTION_FROM_TB = 2;
    public final static int BOOTH_DIRECTION = 3;

    /** Kontext der Codegenerierung. */
    private CodegenContext context = null;

    /**
     * Writer of the class currently being produced; createClass replaces it for every output file.
     */
    private Writer writer;

    private LiteralManager literalManager;

    /**
     * One generator instance serves all output classes; its scope, direction, prefix, class name,
     * literal manager and output are reassigned before each class.
     */
    MappingProgrammCodeGenerator program;

    /**
     * Set only by addScope, which always clears the other flag, so at most one of the two is true.
     */
    private boolean dsbAvailible = false;
    private boolean rawAvailible = false;

    private ScopeImpl dsbScope;
    private ScopeImpl rawScope;

    /**
     * Must be assigned before programSetup, because the MappingSegmentGiver created there receives
     * this name.
     */
    private String outPutClassName;

    private SegmentCounterGiver segmentGiver = null;

    /**
     * generate clears these before setting them, so each call on the same instance writes only
     * the directions it requests.
     */
    private boolean fromTB;
    private boolean toTB;

    /**
     * Konstruktor.
     */
    public MappingCodeGenerator()
    {
        program = new MappingProgrammCodeGenerator();
    }

    /**
     * 
     * @param context
     */
    public void generate(CodegenContext context)
    {
        // TB has value 3, so this produces classes for both directions.
        generate(context, TB);
    }

    /**
     * @param context
     * @param direction
     */
    public void generate(CodegenContext context, int direction)
    {
        this.context = context;
        fromTB = false;
        toTB = false;
        switch (direction) {
            case DIRECTION_TO_TB:
                toTB = true;
                break;
            // No break here: TB sets toTB and falls through to set fromTB as well, so both
            // directions are generated.
            case TB:
                toTB = true;

            case DIRECTION_FROM_TB:
                fromTB = true;
                break;
            // Any unknown direction clears both flags, so the visit writes no class at all.
            default:
                fromTB = false;
                toTB = false;
        }
        context.getPlausi().accept(this);
    }

    /**
     * {@inheritDoc}
     */
    public void visitPlausibilisierung(MetaPlausibilisierung plausi)
    {
        String prefix = null;

        // The DSB branch hands dsbScope itself to the program for both directions, whereas the RAW
        // branch constructs a new ScopeImpl from rawScope for each direction.
        if (dsbAvailible) {
            prefix = MappingDSBDataGenerator.PREFIX;
            program.setScope(dsbScope);
            MetaCustomMapping dsbMapping = (MetaCustomMapping) ((MetaCustomPlausibilisierung) plausi).usedMappings();
            if (toTB) {
                program.setDirection(false);
                // For an escaped PL name "X" this gives class DSB_TO_TB_X in file
                // DSB_TO_TB_X.java.
                outPutClassName = MappingDSBDataGenerator.PREFIX + "TO_TB_" + StringHelper.getEscapedName(plausi.getPLName());
                String filename = outPutClassName + ".java";
                programSetup();

                MappingMeta mappingMeta;
                // Each of the four possible classes passes its own code to MappingMeta together
                // with the mapping of its data kind.
                mappingMeta = new MappingMeta(102, dsbMapping);

                createMapping(plausi, prefix, filename, mappingMeta, false);
            }
            if (fromTB) {
                // Direction true always goes with revert true in createMapping, so the topic area
                // becomes the source and the data object the target.
                program.setDirection(true);
                outPutClassName = "TB_TO_" + MappingDSBDataGenerator.PREFIX + StringHelper.getEscapedName(plausi.getPLName());
                String filename = outPutClassName + ".java";
                programSetup();

                MappingMeta mappingMeta;
                mappingMeta = new MappingMeta(103, dsbMapping);

                createMapping(plausi, prefix, filename, mappingMeta, true);
            }
        }
        if (rawAvailible) {
            prefix = "RAW_";

            MetaCustomMapping rawMapping = (MetaCustomMapping) ((MetaCustomPlausibilisierung) plausi).getRawMapping();
            if (toTB) {
                program.setScope(new ScopeImpl(rawScope));
                program.setDirection(false);
                outPutClassName = "RAW_TO_TB_" + StringHelper.getEscapedName(plausi.getPLName());
                String filename = outPutClassName + ".java";
                programSetup();
                MappingMeta mappingMeta;
                mappingMeta = new MappingMeta(100, rawMapping);

                createMapping(plausi, prefix, filename, mappingMeta, false);
            }

            if (fromTB) {
                program.setScope(new ScopeImpl(rawScope));
                program.setDirection(true);
                outPutClassName = "TB_TO_RAW_" + StringHelper.getEscapedName(plausi.getPLName());
                String filename = outPutClassName + ".java";
                programSetup();
                MappingMeta mappingMeta;
                mappingMeta = new MappingMeta(101, rawMapping);

                createMapping(plausi, prefix, filename, mappingMeta, true);
            }

        }
    }

    /**
     * Gives each output class a fresh segment counter and literal manager, so literal and segment
     * numbering never carries over from a previously written class.
     */
    private void programSetup()
    {
        segmentGiver = new SegmentCounterGiver();
        literalManager = new LiteralManager(true, context.getMaxElementsInSegment(0), new MappingSegmentGiver(outPutClassName, segmentGiver));
    }

    /**
     * @param plausi
     * @param prefix
     * @param filename
     * @param mapping
     * @param revert
     */
    private void createMapping(MetaPlausibilisierung plausi, String prefix, String filename, Mapping mapping, boolean revert)
    {
        // This local shadows the program field; it holds the generated mapping program text, which
        // Helper parses into a MetaProgram.
        String program = new MappingProgramGenerator().createMappingProgram(mapping);
        MetaProgram metaprogram = Helper.metaStructureFor(program);
        createClass(plausi, prefix, metaprogram, filename, revert);
    }

    /**
     * Erzeugt eine komplette Klasse.
     * 
     * @param plausi
     *            die Plausibilisierung
     * @param prefix
     *            Praefix der Datenklasse
     * @param metaprogram
     *            der Code, aus dem die Methode "map" erzeugt wird
     * @param filename
     *            Name der zu erzeugenden Datei
     * @param revert
     *            T, wenn vom Themenbereich in die Daten abgebildet wird
     */
    private void createClass(MetaPlausibilisierung plausi, String prefix, MetaProgram metaprogram, String filename, boolean revert)
    {
        // The finally block always releases this writer, even when generation throws.
        writer = context.createWriter(filename);
        try {

            String tb_var = "target";
            String dat_var = "source";
            setOutput(writer);
            // With revert the variable names swap, so the data object is always the one whose
            // getStructure is called by the matching getter below.
            if (revert) {
                tb_var = "source";
                dat_var = "target";
            }
            out.print("package ");
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            indentNewLine();

            out.print("import ");
            out.print("de.welmetia.pleditor.generator.runtime.");
            out.print("*;");
            indentNewLine();
            out.print("import ");
            out.print(context.getPlausiPackage() + "." + context.getPlausiClassName() + ".*;");
            indentNewLine();
            out.print("import de.welmetia.pleditor.generator.runtime.mapping.MappingBase;");
            indentNewLine();
            out.print("import de.welmetia.pleditor.generator.runtime.mapping.StructureDescriptor;");
            indentNewLine();
            out.print("import ");
            out.print(context.getPlausiPackage());
            // Imports the data class with the RAW_ or DSB_ prefix, matching whichever kind
            // addScope chose.
            if (rawAvailible) {
                out.print(".RAW_");
            } else if (dsbAvailible) {
                out.print("." + MappingDSBDataGenerator.PREFIX);
            }
            out.print(StringHelper.getEscapedName(context.getPlausiClassName()));
            out.print(".*;");
            indentNewLine();
            out.print("import java.util.Hashtable;");

            indentNewLine();

            defineClass(outPutClassName, "public", "MappingBase");

            indentNewLine();

            // Declares the data field, e.g. "DSB_X source;" when not reverting.
            out.print(prefix + StringHelper.getEscapedName(context.getPlausiClassName()) + " " + dat_var + ";");
            indentNewLine();
            MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
            // The topic field type is TB_ plus the escaped name of the root topic area.
            out.print("TB_" + StringHelper.getEscapedName(rootTb.getName()) + " " + tb_var + ";");

            defineMethod("public", "", outPutClassName, "");
            indentNewLine();
            out.print("this." + dat_var + " = new " + prefix + StringHelper.getEscapedName(context.getPlausiClassName())
                    + "(null, new FeldDeskriptorExt(new Hashtable(), \"\", null, 7, null, \"\"), null);");
            indentNewLine();
            // The topic object is taken from the themenbereich field of a new instance of the
            // plausibility class.
            out.print("this." + tb_var + " = new " + StringHelper.getEscapedName(context.getPlausiClassName()) + "().themenbereich;");
            indentNewLine();
            closeBlock();
            indentNewLine();
            defineMethod("public", "StructureDescriptor", "getSourceStructure", "");
            indentNewLine();
            out.print("return ");
            // Without revert the data object is the source, so only the source structure is
            // returned and the target one is null; reverting swaps this.
            if (!revert) {
                out.print("this.source.getStructure()");
            } else {
                out.print("null");
            }
            out.print(";");
            closeBlock();
            indentNewLine();
            defineMethod("public", "StructureDescriptor", "getTargetStructure", "");
            indentNewLine();
            out.print("return ");
            if (revert) {
                out.print("this.target.getStructure()");
            } else {
                out.print("null");
            }
            out.print(";");
            closeBlock();
            indentNewLine();

            // Naming the parsed program "map" makes the generated method map.
            metaprogram.setName("map");
            program.setClassName(outPutClassName);
            program.setLiteralManager(literalManager);
            program.setSegmentCounterGiver(segmentGiver);
            program.setOutput(writer);
            // The map code is resolved against a scope built from the topic scope registered under
            // the root topic area's name.
            program.generate(context, metaprogram, new ScopeImpl((Scope) context.getTopicScopes().get(
                    ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().getName())), false);

            // Literals are written after map because the literal manager only knows every literal
            // once the map code has been generated.
            LiteralCodeGenerator generator = new LiteralCodeGenerator();
            generator.setOutput(writer);
            generator.generate(context, literalManager);

            // Closes the class block opened by defineClass.
            closeBlock();

        } finally {
            context.destroyWriter(filename, writer);

        }
    }

    /**
     * 
     * @param scope
     * @param type
     */
    public void addScope(ScopeImpl scope, int type)
    {
        // Only DSB and RAW are handled, and the last call wins; any other type leaves the
        // generator unchanged.
        if (type == DSB) {
            dsbScope = scope;
            program.setPrefix(MappingDSBDataGenerator.PREFIX);
            dsbAvailible = true;
            rawAvailible = false;
        } else if (type == RAW) {
            rawScope = scope;
            program.setPrefix("RAW_");
            rawAvailible = true;
            dsbAvailible = false;
        }
    }

}
