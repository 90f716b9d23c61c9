/*
 * Drives mapping code generation for a plausi. It first runs a DSBStructureBuilder over the
 * plausi. Then, for each enabled mapping kind (RAW and/or DSB) that has data, it writes the data
 * classes, builds a symbol scope, and runs the shared MappingCodeGenerator.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.io.IOException;

public class PlausiMappingGenerator {

	private MetaCustomPlausibilisierung plausi;

	public void generate(CodegenContext context) throws IOException {
    	ScopeImpl dsbScope = null;
    	ScopeImpl rawScope = null;
	    // context.getPlausi() must return a MetaCustomPlausibilisierung, or the cast throws.
	    plausi = (MetaCustomPlausibilisierung)context.getPlausi();
	    //Baut Struktur aus Element für DSBScopeGenerator auf
	    DSBStructureBuilder dsbStructureBuilder = new DSBStructureBuilder();
	    plausi.accept(dsbStructureBuilder);
		// One MappingCodeGenerator serves both branches. When both run, the DSB pass generates
		// with the RAW scope (key 2) and the DSB scope (key 1) both registered.
		MappingCodeGenerator mapping = new MappingCodeGenerator();
	    // RAW mapping runs only when the context enables it and the plausi has a raw mapping.
	    if (context.isGenerateRAWMapping() && plausi.getRawMapping() != null) {
	        MappingRAWDataGenerator dataCodDataGenerator = new MappingRAWDataGenerator(context);
	        dataCodDataGenerator.generate(plausi.getRawDataSet());
		    rawScope = new RAWScopeGenerator().generate(plausi.getRawDataSet());
			mapping.addScope(rawScope, 2);
		    mapping.generate(context);
		}
		if (context.isGenerateDSBMapping() && plausi.usedMappings() != null) {
	        MappingDSBDataGenerator dataCodeGenerator = new MappingDSBDataGenerator(context);
			dataCodeGenerator.generate(plausi.usedMappings().getDSB());
	    	dsbScope = new DSBScopeGenerator().generate(plausi.usedMappings().getDSB());
	        //rueckgabe muss adden um masterscope nicht zu ueberschreiben!!
			mapping.addScope(dsbScope, 1);
		    mapping.generate(context);
		}
	}

}
