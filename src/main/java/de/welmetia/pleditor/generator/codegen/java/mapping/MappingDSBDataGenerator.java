/*
 * Writes the DSB data class for a plausibility into one file named with the DSB_ prefix and the
 * escaped plausibility class name. The outer class is left open while the level-1 fields and then
 * the record types are visited. Each structure-typed field and each record type becomes a nested
 * class, written only after its own children, using the inherited structurePrefix that
 * visitSatzart sets. When the outer class is built, generateSpecialMethods adds a getStructure
 * method that returns a StructureDescriptor tree mirroring the records and field groups.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.AttributesGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.ConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.DSBAttributesGenererator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.DSBConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingDataGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * Erzeugt DSB-Klassen
 */
public class MappingDSBDataGenerator extends MappingDataGenerator
{

    /**
     * MappingCodeGenerator uses the same constant for class and import names, so the generated
     * mapping classes refer to this data class.
     */
    public static final String PREFIX = "DSB_";

    /** Name der erzeugten Klasse. */
    private String className;

    /** Kontext der Codegenerierung. */
    private CodegenContext contex;

    /**
     * Konstruktor.
     * @param contex
     */
    public MappingDSBDataGenerator(CodegenContext contex)
    {
        // getPrefix is called from the constructor, so an override must not rely on fields of a
        // subclass, which are not yet initialised at that point.
        className = getPrefix() + StringHelper.getEscapedName(contex.getPlausiClassName());
        this.contex = contex;
    }

    /**
     * Generiert die DSBObjektklasse.
     * @param dsbObjekt
     */
    public void generate(MetaDsbObjekt dsbObjekt)
    {
        String filename = className + ".java";
        Writer writer = contex.createWriter(filename);
        try {
            setOutput(writer);
            createImports(contex.getPlausiPackage());
            // The outer class is left open so that the nested classes created during the visits
            // are written inside it; closeBlock below closes it.
            createClassNotOpen(className, "TopicField", dsbObjekt, false);
            visitElementsStufe1(dsbObjekt.getComps().getCompList());
            visitElements(dsbObjekt.getComps().getSatzList());
            closeBlock();
            // Flushed before the finally block hands the writer back to the context.
            out.flush();
        } finally {
            contex.destroyWriter(filename, writer);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void visitEinzelfeld(MetaEinzelfeld einzelfeld)
    {
        // Non-structure fields produce no class here. Children are visited first, so inner group
        // classes are written before the class of their group.
        if (DSBStructureBuilder.istStrukturTyp(einzelfeld.getTyp())) {
            visitElements(((MetaCustomEinzelfeld) einzelfeld).getCompList());
            // E.g. group "G" inside record "A" becomes class "A_G"; outside a record the prefix is
            // empty.
            String name = structurePrefix + MappingUtil.encodeName(einzelfeld.getName());
            createClass(einzelfeld, name, "TopicField");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void visitSatzart(MetaSatzart satzart)
    {
        String name = MappingUtil.encodeName(satzart.getName());
        // Set before the fields are visited so their class names carry the record name, and reset
        // afterwards so later records start clean.
        structurePrefix = name + "_";

        visitElementsStufe1(satzart.getFelder());

        createClass(satzart, name, "TopicField");
        structurePrefix = "";
    }

    /**
     * 
     * @return Gibt den Präfix "DSB_" zurück.
     */
    protected String getPrefix()
    {
        return PREFIX;
    }

    /**
     * Besucht alle Einzelfelder der Stufe 1 eines Iterators.
     * 
     * @param it
     *            der Iterator
     */
    protected void visitElementsStufe1(Iterator it)
    {
        assert (it != null) : "Iterator ist null";
        while (it.hasNext()) {
            MetaElement e = (MetaElement) it.next();
            if (e != null) {
                if (e instanceof MetaCustomEinzelfeld) {
                    if (((MetaCustomEinzelfeld) e).getStufenNr() == 1) {
                        e.accept(this);
                    }
                }

            }
        }

    }

    /**
     * {@inheritDoc}
     */
    protected AttributesGenerator attributesGenerator(PrintWriter out)
    {
        return new DSBAttributesGenererator(out);
    }

    /**
     * {@inheritDoc}
     */
    protected ConstructorGenerator constructorGenerator(PrintWriter out)
    {
        return new DSBConstructorGenerator(out);
    }

    /**
     * {@inheritDoc}
     */
    protected void generateSpecialMethods(Object dsbObject)
    {
        // Anything other than a MetaDsbObjekt gets no getStructure method.
        if (dsbObject instanceof MetaDsbObjekt) {
            final MetaDsbObjekt dsb = (MetaDsbObjekt) dsbObject;
            defineMethod("public", "StructureDescriptor", "getStructure", "");
            indentNewLine();
            // Emits "return StructureDescriptor.create(new StructureDescriptor[] {", the entries,
            // then "});".
            out.print("return StructureDescriptor.create(new StructureDescriptor[]");
            openBlock();
            dsb.accept(new AbstractElementVisitor()
            {

                // Current expected level: only fields whose level equals it are printed and fields
                // of any other level are skipped, so each field appears once under its own group.
                private short level = 1;

                /**
                 * {@inheritDoc}
                 */
                public void visitDsbObjekt(MetaDsbObjekt dsbObject)
                {
                    visitElements(dsbObject.getComps().getCompList());
                    visitElements(dsbObject.getComps().getSatzList());
                }

                /**
                 * {@inheritDoc}
                 */
                public void visitEinzelfeld(MetaEinzelfeld elem)
                {
                    if (elem.getStufenNr() == level) {
                        indentNewLine();
                        if (DSBStructureBuilder.istStrukturTyp(elem.getTyp())) {
                            out.print("StructureDescriptor.fieldGroup(\"" + elem.getName() + "\", new StructureDescriptor[]");
                            openBlock();
                            // Raising the level for the children means a group at level 1 only
                            // takes its level-2 members; lowering it afterwards restores the level
                            // for the siblings.
                            level++;
                            visitElements(((MetaCustomEinzelfeld) elem).getCompList());
                            level--;
                            closeBlock();
                            // Every entry, including the last, ends with a comma, which Java array
                            // initializers accept. Descriptor names use the raw element names, not
                            // the encoded class names.
                            out.print("),");
                        } else {
                            out.print("StructureDescriptor.field(\"" + elem.getName() + "\"),");
                        }
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                public void visitSatzart(MetaSatzart elem)
                {
                    indentNewLine();
                    out.print("StructureDescriptor.record(\"" + elem.getName() + "\", new StructureDescriptor[]");
                    openBlock();
                    // Record visits do not change the level, so a record lists its level-1 fields
                    // directly and reaches deeper ones through their groups.
                    visitElements(elem.getFelder());
                    closeBlock();
                    out.print("),");
                }

            });
            closeBlock();
            out.print(");");
            closeBlock();
        }
    }

}
