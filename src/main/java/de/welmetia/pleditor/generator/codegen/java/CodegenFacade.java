package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.java.mapping.PlausiMappingGenerator;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.IOException;

/**
 * Zentrale Fassade zum Java-Codegenerator: erzeugt die Plausibilisierungs-Klasse samt
 * Segment-Klassen, den Plausi-Deskriptor und auf Wunsch die Mapping-Klassen.
 */
public class CodegenFacade
{
    /**
     * Fuehrt den Codegenerator ohne Mappings aus.
     * @param plausi Die zu generierende Plausibilisierung.
     * @param outputDir Zielverzeichnis; darunter werden die Package-Verzeichnisse angelegt.
     */
    public void generate(MetaPlausibilisierung plausi, String outputDir) throws IOException
    {
        generate(plausi, outputDir, false, false);
    }

    /**
     * Fuehrt den Codegenerator aus.
     * @param plausi Die zu generierende Plausibilisierung.
     * @param outputDir Zielverzeichnis; darunter werden die Package-Verzeichnisse angelegt.
     * @param dsbMapping ob das DSB-Mapping erzeugt werden soll
     * @param rawMapping ob das RAW-Mapping erzeugt werden soll
     */
    public void generate(MetaPlausibilisierung plausi, String outputDir, boolean dsbMapping, boolean rawMapping)
        throws IOException
    {
        DefaultCodegenContext context = new DefaultCodegenContext(plausi, outputDir);
        context.setGenerateDSBMapping(dsbMapping);
        context.setGenerateRAWMapping(rawMapping);
        generate(context);
    }

    /**
     * Fuehrt den Codegenerator aus.
     * @param context Der Codegenkontext mit allen Generierungsinformationen.
     */
    public void generate(CodegenContext context) throws IOException
    {
        // ohne diese Verweise entstehen weder Merkmals- noch Pruef- und Ablauf-Methoden
        new ErhebungsTBReferenceBuilder().buildErhebungsTBReferences(context.getPlausi());
        // baut selbst die Querverweise auf
        new PlausiCodeGenerator().generate(context);
        new PlausiDescriptorGenerator().generate(context);
        if (context.isGenerateDSBMapping() || context.isGenerateRAWMapping())
        {
            new PlausiMappingGenerator().generate(context);
        }
    }
}
