/*
 * Generates the Java source of one complete plausibility class by walking the plausibility model
 * as a visitor. generate stores the context and creates a literal manager whose full segments
 * spill into further classes named by the context. It then builds cross references and starts the
 * visit, which calls visitPlausibilisierung to open the output file and write the header.
 * visitPlausibilisierung then visits the Merkmale, Funktionen and Themenbereiche and writes the
 * literals, fields, constructor and flow and error methods. Each part is handed to a specialised
 * sub-generator that shares this generator's output and indent level. Collected errors and
 * warnings are checked once the whole file is written.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Erzeugt den Java-Quellcode für eine gesamte Plausibilisierung.
 * 
 */
public class PlausiCodeGenerator extends PlausiElementCodeGenerator {

	public static final int MAX_NESTED_TB = 1000;

	/** Der Kontext, in dem dieser Generator arbeitet */
	private CodegenContext context = null;

	/** Der LiteralManager für den generierten Code */
	private LiteralManager literalManager = null;

	/**
	 * Erzeugt den Quellcode f&uuml;r eine gesamte Plausibilisierung.
	 * 
	 * @param aContext der Kontext der Codegenerierung
	 * 
	 */
	public synchronized void generate(CodegenContext aContext) {
		// The context field must be set before the literal manager is built, because the anonymous
		// prefix giver reads this field whenever a segment fills up, not the parameter.
		this.context = aContext;
		// The segment size limit comes from the context's value for index 0. Each new segment gets
		// the prefix returned below, so if the context yields the class name X, literals in that
		// segment are written as members of X with the prefix "X.".
		this.literalManager = new LiteralManager(true, aContext.getMaxElementsInSegment(0),
				new LiteralManager.SegmentPrefixGiver() {
					public String getNextSegmentPrefix() {
						return context.getNextPlausiSegmentClassName() + ".";
					}
				});

		// Warnings and errors raised directly by this generator, such as a missing standard flow,
		// are reported against the plausibility-wide message context.
		setErrorContext(context.getMessageContext());

		CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
		// Cross references for the whole plausibility, its scope and all topic scopes are built
		// before any code is written, so they exist when the visit methods query the model.
		crefBuilder.buildCrossReference(context.getPlausi(), context.getPlausiScope(), context.getTopicScopes());

		// Starts the visit of the model; the visit methods below write the output.
		context.getPlausi().accept(this);

		// Runs only after the whole file has been written and closed; the flag decides whether
		// collected warnings alone are enough to fail.
		checkForErrors(context.isIgnoreWarnings());
	}

	/**
	 * Writes the file in a fixed order: header, element methods, literal declarations, fields,
	 * constructor, init, doAblauf, error factory and id methods, and optionally addFehlwerte. The
	 * literal code comes after processPlausiElements so that literals registered with the shared
	 * literalManager while programs are generated are included.
	 */
	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		// For a plausi class name MyPlausi the file is MyPlausi.java.
		String plausiFilename = context.getPlausiClassName() + ".java";
		Writer writer = context.createWriter(plausiFilename);
		// From here on every print, including those of the sub-generators that receive out, goes
		// into this writer.
		setOutput(writer);

		try {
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
			out.print("de.welmetia.pleditor.generator.runtime.plausi.");
			out.print("*;");

			indentNewLine();
			defineClass(context.getPlausiClassName(), "public", "BasePlausi");
			indentNewLine();
			out.print("public double getPlausiSystemVersion() { return 4.0; }");
			indentNewLine();
			// Without a generation date the generated getPlausiVersionString returns the empty
			// string.
			String genDateStr = "";
			Date genDate = ((MetaCustomPlausibilisierung) plausi).getGenDate();
			if (genDate != null) {
				// The pattern yields a 15-character stamp: year, month and day, an underscore,
				// then 24-hour hours, minutes and seconds.
				SimpleDateFormat time_formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMANY);
				genDateStr = time_formatter.format(genDate);
			}
			out.print("public String getPlausiVersionString() { return \"" + genDateStr + "\"; }");
			indentNewLine();

			// Visits Merkmale, then Funktionen, then Themenbereiche, so their generated methods
			// and classes appear in that order.
			processPlausiElements(plausi);
			
			// Shares the output and current indent, and receives the same literalManager the
			// element generators filled.
			LiteralCodeGenerator litGen = new LiteralCodeGenerator();
			litGen.setOutput(out);
			litGen.setIndentLevel(indentLevel());
			litGen.setErrorContext(context.getMessageContext());
			litGen.generate(context, literalManager);


			// The generated field themenbereich holds the root topic instance; the constructor
			// assigns it, and doAblauf, the error text code and addFehlwerte call into it.
			MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
			// instanz variable für root-tb
			indentNewLine();
			out.print("public ");
			out.print(getTbClass(rootTb));
			out.print(" ");
			out.print("themenbereich");
			out.print(";");

			// instanz variablen für jedes materialfeld
			MetaPLMaterial[] usedMaterials = CodegenUtil.getUsedMaterials(plausi);
			// One public field per used material, typed Material plus the material's topic class
			// and named __material_ plus the escaped material name.
			if (usedMaterials != null && usedMaterials.length > 0) {
				for (int i = 0; i < usedMaterials.length; i++) {
					indentNewLine();
					out.print("public ");
					out.print("Material");
					out.print(getTbClass(usedMaterials[i].getThemenbereich()));
					out.print(" ");
					out.print("__material_");
					out.print(StringHelper.getEscapedName(usedMaterials[i].getName()));
					out.print(";");
				}

			}
			// plausi konstruktor
			indentNewLine();
			createPlausiConstructor(plausi);

			indentNewLine();
			createPlausiInitMethod(plausi);
			
			// plausi doAblauf-methode
			indentNewLine();
			createAblaufInvocationMethod(plausi);

			indentNewLine();
			createPlausiFehlerFactoryMethod();

			indentNewLine();
			createPlausiFehlerIdsMethod();

			// Plausi addFehlwerte-methode
			if (CodegenUtil.containsMissingValues(rootTb)) {
				indentNewLine();
				createAddFehlwerteMethod(plausi);
			}
			

			endClassDefinition();
		} finally {
			// schliesst ggf einen zuvor erzeugten writer
			context.destroyWriter(plausiFilename, writer);
		}
	}

	/**
	 * Writes code only for Merkmale referenced by an Erhebung: the check program, an
	 * initialization value generator when a multiple-answer field uses the Merkmal, and the
	 * matching fehler_ method.
	 */
	public void visitMerkmal(MetaMerkmal aMerkmal) {
		MetaCustomMerkmal merkmal = (MetaCustomMerkmal) aMerkmal;
		if (merkmal.referencedByErhebung()) {
			// methode gibts nur für erhebungsmerkmale

			ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
			prgGen.setOutput(out);
			prgGen.setIndentLevel(indentLevel());
			prgGen.setLiteralManager(literalManager);

			prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_MERKMAL, merkmal.getId(),
					merkmal.getName()));
			// The context flag is set to TRUE only while this Merkmal's program is generated and
			// is cleared straight afterwards, so Funktion and topic programs are generated without
			// it.
			context.putContextInfo("PROGRAM_CHECKS_FIELD_KEY", Boolean.TRUE);
			// Each program gets a fresh ScopeImpl built on the plausibility scope.
			prgGen.generate(context, merkmal.getMetaSpezifikation(), //
					new ScopeImpl(context.getPlausiScope()), false, true);
			context.putContextInfo("PROGRAM_CHECKS_FIELD_KEY", null);

			// InitializationValue für Mehrfachantwort-Felder
			if (CodegenUtil.containsMehrfachantwortTbFieldForMerkmal(context.getPlausi(), merkmal)) {
				indentNewLine();
				MehrfachantwortProgramCodeGenerator gen = new MehrfachantwortProgramCodeGenerator();
				gen.setOutput(out);
				gen.setIndentLevel(indentLevel());
				gen.generate(merkmal);
			}

			indentNewLine();
			createMerkmalFehlerMethod(merkmal);

			indentNewLine();
		}
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitPLFunktion(de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion)
	 */
	public void visitPLFunktion(MetaPLFunktion aFunktion) {
		// Chooses the generator by the Funktion's art. "extern" goes to the reference function
		// generator. "ref" is rejected with an exception. Any other value, including null because
		// the equals calls are made on the literals, is generated as an ordinary program.
		MetaCustomFunktion funktion = (MetaCustomFunktion) aFunktion;

		// Behandlung von "extern" und "ref"-Funktionen
		String art = funktion.getArt();
		if ("extern".equals(art)) {
			// The context is null only if this visitor runs before generate has stored one.
			if (context == null) {
				throw new IllegalStateException("context ist null.");
			}
			ReferenceFunctionProgramCodeGenerator refFunctionProgramGenerator = new ReferenceFunctionProgramCodeGenerator(
					context);
			refFunctionProgramGenerator.setOutput(out);
			refFunctionProgramGenerator.setIndentLevel(indentLevel());
			funktion.accept(refFunctionProgramGenerator);
		} else if ("ref".equals(art)) {
			throw new IllegalStateException("Allgemeine Referenzfunktionen werden nicht unterstützt.");
		} else {
			ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
			prgGen.setOutput(out);
			prgGen.setIndentLevel(indentLevel());
			prgGen.setLiteralManager(literalManager);

			prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_FUNKTION, funktion.getId(),
					funktion.getName()));

			// Unlike the Merkmal case, no context flag is set here and the program shares the
			// plausi-wide literalManager.
			prgGen.generate(context, funktion.getMetaSpezifikation(), //
					new ScopeImpl(context.getPlausiScope()), true);

			indentNewLine();
		}
	}

	/**
	 * Looks up the topic's scope by name in the context's topic scope map; a name without an entry
	 * passes null to the topic generator.
	 */
	public void visitThemenbereich(MetaThemenbereich tb) {
		ThemenbereichCodeGenerator tbGen = new ThemenbereichCodeGenerator();
		tbGen.setOutput(out);
		tbGen.setIndentLevel(indentLevel());
		tbGen.setLiteralManager(literalManager);
		tbGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH, tb.getId(), tb
				.getName()));
		tbGen.generate(context, tb, (Scope) context.getTopicScopes().get(tb.getName()));

		// Material code generieren, falls tb von materialien verwendet wird
		if (CodegenUtil.referencedByUsedMaterial(context.getPlausi(), tb)) {
			indentNewLine();

			MaterialCodeGenerator matGen = new MaterialCodeGenerator();
			matGen.setOutput(out);
			matGen.setIndentLevel(indentLevel());
			matGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_MATERIAL_THEMENBEREICH, tb.getId(),
					tb.getName()));
			matGen.generate(context, tb);
		}
		indentNewLine();
	}

	/**
	 * Builds the constructor body in order: the descriptor name, flow descriptors, the standard
	 * flow, classifications, mappings and material attributes. The root topic is created last,
	 * with a FeldDeskriptor named __root_tb__ that receives plausiMappings().
	 */
	private void createPlausiConstructor(MetaPlausibilisierung aPlausi) {
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;
		defineMethod("public", "", context.getPlausiClassName(), "");

		indentNewLine();
		out.print("plausiDescriptor()");
		out.print(".setName(\"");
		out.print(plausi.getPLName());
		out.print("\");");
		indentNewLine();

		// Ablaufdaten
		declareAblaufRuntimeInfos(plausi);
		declareStandardAblauf(plausi);
		indentNewLine();

		// Klassifizierungen
		declareClassifications();
		indentNewLine();

		// Mappings
		declareMappings();
		indentNewLine();

		// init materialvariablen
		declareMaterialAttributes(plausi);
		indentNewLine();

		out.print("themenbereich");
		out.print(" = new ");
		out.print(getTbClass(plausi.rootThemenbereich()));
		out.print("(null, new ");
		out.print("FeldDeskriptor");
		out.print("(plausiMappings(), ");
		out.print("\"__root_tb__\", ");
		out.print("null, RuntimeSettings.RT_TYPE_CUSTOM), ");
		out.print("null);");

		endMethodDefinition();
	}

	/**
	 * The generated init method has an empty body.
	 */
	private void createPlausiInitMethod(MetaPlausibilisierung plausi) {
		defineMethod("public", "void", "init", "PlausiRuntimeContext context");
		endMethodDefinition();
	}

	/**
	 * Emits one addFlow statement per flow of the root topic. The class array lists the native
	 * type of each initialization value of the flow's topic, in order. For values of types A and B
	 * this gives new Class[] {A.class, B.class}; a topic without values gives new Class[] {}.
	 */
	private void declareAblaufRuntimeInfos(MetaPlausibilisierung plausi) {
		Iterator it = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().getAblaeufe();
		while (it.hasNext()) {
			MetaCustomAblauf ablauf = (MetaCustomAblauf) it.next();
			indentNewLine();
			out.print("plausiDescriptor()");
			out.print(".addFlow(new ");
			out.print("PlausiDescriptor.FlowInfo");
			out.print("(\"");
			out.print(ablauf.getName());
			out.print("\"");

			out.print(", new Class[] {");
			Iterator initwerteIt = ablauf.getThemenbereich().getInitialisierungswerte();
			while (initwerteIt.hasNext()) {
				MetaPLInitwert anInitwert = (MetaPLInitwert) initwerteIt.next();
				// The initialization value's type code is used directly as an index into
				// Settings.NATIVE_TYPES.
				out.print(Settings.NATIVE_TYPES[anInitwert.getTyp()]);
				out.print(".class");
				// A separator is written only between entries, never after the last.
				if (initwerteIt.hasNext()) {
					out.print(", ");
				}
			}
			out.print("}");

			out.print("));");
		}
	}

	private void declareStandardAblauf(MetaPlausibilisierung plausi) {
		MetaPLAblauf stdAblauf = ((MetaCustomPlausibilisierung) plausi).standardAblauf();
		// Without a standard flow the constructor simply lacks setStandardFlow, and the warning is
		// passed to checkForErrors at the end of generate.
		if (stdAblauf != null) {
			indentNewLine();
			out.print("plausiDescriptor()");
			out.print(".setStandardFlow(");
			out.print("plausiDescriptor()");
			out.print(".flow(\"");
			out.print(stdAblauf.getName());
			out.print("\"));");
		} else {
			warning(plausi, "es konnte kein Standard-Ablauf ermittelt werden");
		}
	}

	/**
	 * Classifications, mappings and material attributes each follow the same pattern: a dedicated
	 * generator that writes into this output at the current indent and reports to the plausi
	 * message context.
	 */
	private void declareClassifications() {
		ClassificationCodeGenerator codeGen = new ClassificationCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(context);
	}

	private void declareMappings() {
		MappingsCodeGenerator codeGen = new MappingsCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(context);
	}

	private void declareMaterialAttributes(MetaPlausibilisierung plausi) {
		MaterialCodeGenerator codeGen = new MaterialCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(plausi);
	}

	/**
	 * Emits doAblauf as an if / else-if chain that compares the flow name with each flow of the
	 * root topic. A matching branch converts initWerte into runtime values, passes them to
	 * setInitValues and then calls prg_ with the flow name. A name that matches no branch does
	 * nothing, and a root topic without flows yields an empty method.
	 */
	private void createAblaufInvocationMethod(MetaPlausibilisierung plausi) {
		assert plausi != null;
		defineMethod("protected", "void", "doAblauf",
				"PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext context, Object[] initWerte");

		MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi).rootThemenbereich();
		// für jeden Ablauf eine If-Abfrage, die den Code des Ablaufs enthält
		Iterator it = rootTb.getAblaeufe();
		// Only the first branch is written without a leading else.
		boolean firstIf = true;
		while (it.hasNext()) {
			MetaPLAblauf ablauf = (MetaPLAblauf) it.next();
			indentNewLine();
			if (!firstIf) {
				out.print("else ");
			} else {
				firstIf = false;
			}
			out.print("if (ablaufInfo.name.equals(\"");
			out.print(ablauf.getName());
			out.print("\"))");
			openBlock();

			// weise dem root-themenbereich die übergebenen initwerte zu
			if (rootTb.sizeOfInitialisierungswerte() > 0) {
				indentNewLine();
				out.print("ValueFactory");
				out.print(" vf = ");
				out.print("ValueFactory.instance()");
				out.print(";");

				for (int i = 0; i < rootTb.sizeOfInitialisierungswerte(); i++) {
					MetaCustomInitwert initwert = (MetaCustomInitwert) rootTb.getFromInitialisierungswerte(i);
					String initwertName = StringHelper.getEscapedName(initwert.getName());
					indentNewLine();

					// A list value becomes a LocalArray with the value's dimensions, filled
					// element by element. The template keeps the placeholders @@indexarray and
					// @@index for iterateArray to replace. For two dimensions and native type T,
					// the source is cast to T[][] before the element at @@index is converted with
					// vf.valueFor.
					if (initwert.getListe()) {
						int[] dimensions = initwert.dimensions();
						out.print("LocalArray ");
						out.print(initwertName);
						out.print(" = new LocalArray(");
						createArrayDimensions(dimensions);
						out.print(");");

						StringBuffer template = new StringBuffer();
						template.append("((Variable)");
						template.append(initwertName);
						template.append(".getElement(context, @@indexarray)).set(context, vf.valueFor(((");
						template.append(Settings.NATIVE_TYPES[initwert.getTyp()]);
						for (int j = 0; j < dimensions.length; j++) {
							template.append("[]");
						}
						template.append(")initWerte[");
						template.append(Integer.toString(i));
						template.append("])@@index));");

						iterateArray(template.toString(), dimensions);

					} else {
						// A scalar value is cast to its native type and converted directly: Value
						// name = vf.valueFor((T)initWerte[i]);
						out.print("Value ");
						out.print(initwertName);
						out.print(" = ");
						out.print("vf.valueFor((");
						out.print(Settings.NATIVE_TYPES[initwert.getTyp()]);
						out.print(")initWerte[");
						out.print(Integer.toString(i));
						out.print("]);");
					}
				}
				indentNewLine();
				// generiere methodenaufruf, der werte in den tb schreibt
				out.print("themenbereich");
				out.print(".");
				out.print("setInitValues");
				out.print("(context");
				for (int i = 0; i < rootTb.sizeOfInitialisierungswerte(); i++) {
					MetaPLInitwert initwert = rootTb.getFromInitialisierungswerte(i);
					out.print(", ");
					out.print(StringHelper.getEscapedName(initwert.getName()));
				}
				out.print(");");
			}

			// generiere procedurenname des ablaufs
			indentNewLine();
			// The flow's program method on the root topic is named prg_ plus the escaped flow
			// name.
			out.print("themenbereich");
			out.print(".");
			out.print("prg_");
			out.print(StringHelper.getEscapedName(ablauf.getName()));
			out.print("(context);");

			closeBlock(); // end "if name.equals ..."
		}
		endMethodDefinition();
	}

	/**
	 * The error factory and error id methods are each written by their own generator from the
	 * context alone.
	 */
	private void createPlausiFehlerFactoryMethod() {
		PlausiFehlerFactoryGenerator codeGen = new PlausiFehlerFactoryGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(context);
	}

	private void createPlausiFehlerIdsMethod() {
		PlausiFehlerIdsGenerator codeGen = new PlausiFehlerIdsGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(context);
	}

	/**
	 * The visit order fixes the order of the generated code in the class body.
	 */
	private void processPlausiElements(MetaPlausibilisierung plausi) {
		visitElements(plausi.getMerkmale());
		visitElements(plausi.getFunktionen());
		visitElements(plausi.getThemenbereiche());
	}

	/**
	 * Emits fehler_ plus the specification name. At runtime it creates a PlausiFehler for the
	 * Merkmal name and the current field's hierarchy, sets the error type and section infos, and
	 * adds short text, long text and correction advice. It then sets the id, reference field and
	 * any runtime exception, logs the id and hands the error to the plausi context.
	 */
	private void createMerkmalFehlerMethod(MetaCustomMerkmal merkmal) {
		defineMethod("protected", "void", "fehler_" + merkmal.getMetaSpezifikation().name(), //
				"PlausiRuntimeContext context, int errorNum, Throwable thr");

		indentNewLine();
		out.print("final FeldDeskriptorImpl field = context.getCurrentField();");

		indentNewLine();
		out.print("final String hierarchy = field.getFeldDeskriptor().hierarchyAsString();");
		indentNewLine();
		out.print("PlausiFehler");
		out.print(" fehler = createPlausiFehler(\"");
		out.print(merkmal.getName());
		out.print("\", hierarchy);");
		indentNewLine();
		out.print("fehler.setFehlerInfoTyp(errorNum);");
		indentNewLine();
		out.print("context.writeSectionInfosToError(fehler);");

		// für jedes feld im merkmal den laufzeittext schreiben

		// alle felder, die das merkmal referenzieren
		List<MetaCustomTBFeld> fields = CodegenUtil.getFieldsForMerkmal(context.getPlausi(), merkmal);

		// themenbereich mappt hierbei auf seine felder mit eigenem textprogramm
		Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorShortProgram = new HashMap<>();
		// Each map groups, per topic, the fields that have a field-specific program for one text
		// kind; HashMap iteration decides the order of the generated topic branches.
		Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorLongProgram = new HashMap<>();
		Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithCorrectionAdviceProgram = new HashMap<>();
		List<MetaTBFeld> tbFields;
		// Fields are sorted into the three maps independently, so one field can appear in several.
		// The contains checks keep a field from being added twice to the same list.
		for (MetaCustomTBFeld field : fields) {
			if (context.getTextResource().getFehlertextKurzProgram(field) != null) {
				tbFields = fieldsWithErrorShortProgram.get(field.getThemenbereich());
				if (tbFields == null) {
					tbFields = new ArrayList<>();
					fieldsWithErrorShortProgram.put(field.getThemenbereich(), tbFields);
				}
				if (!tbFields.contains(field)) {
					tbFields.add(field);
				}
			}

			if (context.getTextResource().getFehlertextLangProgram(field) != null) {
				tbFields = fieldsWithErrorLongProgram.get(field.getThemenbereich());
				if (tbFields == null) {
					tbFields = new ArrayList<>();
					fieldsWithErrorLongProgram.put(field.getThemenbereich(), tbFields);
				}
				if (!tbFields.contains(field)) {
					tbFields.add(field);
				}
			}

			if (context.getTextResource().getKorrekturhinweisProgram(field) != null) {
				tbFields = fieldsWithCorrectionAdviceProgram.get(field.getThemenbereich());
				if (tbFields == null) {
					tbFields = new ArrayList<>();
					fieldsWithCorrectionAdviceProgram.put(field.getThemenbereich(), tbFields);
				}
				if (!tbFields.contains(field)) {
					tbFields.add(field);
				}
			}
		}

		// verwende merkmal, um fehlertext programm zu ermitteln das benutzt wird
		MetaProgram errorTextShortProgram = context.getTextResource().getFehlertextKurzProgram(merkmal);
		// The Merkmal-level programs are the fallback written into the generated code after the
		// field-specific branches.
		MetaProgram errorTextLongProgram = context.getTextResource().getFehlertextLangProgram(merkmal);
		MetaProgram correctionAdviceProgram = context.getTextResource().getKorrekturhinweisProgram(merkmal);

		// The local variable parent is declared only when some field branch will be generated,
		// because only those branches read it.
		if (!fieldsWithErrorShortProgram.isEmpty() || !fieldsWithErrorLongProgram.isEmpty()
				|| !fieldsWithCorrectionAdviceProgram.isEmpty()) {
			indentNewLine();
			print("final FeldDeskriptorInterface parent = field.getVorgaenger();");
		}

		// Each text kind uses its own setter on the error and its own method name prefix on the
		// topic classes, such as errShort_ for the short text.
		printErrorTextPrograms("setFehlertextKurz", errorTextShortProgram,
				fieldsWithErrorShortProgram, "errShort_");

		printErrorTextPrograms("setFehlertextLang", errorTextLongProgram,
				fieldsWithErrorLongProgram, "errLong_");

		printErrorTextPrograms("setFehlerKorrekturhinweis", correctionAdviceProgram,
				fieldsWithCorrectionAdviceProgram, "corrAdv_");

		indentNewLine();
		// The id joins the field hierarchy and the Merkmal name with #, so hierarchy H and Merkmal
		// M give H#M.
		out.print("fehler.setFehlerId(field.hierarchyAsString() + \"#" + merkmal.getName() + "\");");
		indentNewLine();
		out.print("fehler.setReferenzFeld(field);");

		indentNewLine();
		// Records whether the error came from a runtime exception; thr is null for an ordinary
		// check failure.
		out.print("fehler.setLaufzeitFehlerAufgetreten(thr != null);");
		indentNewLine();
		out.print("fehler.setLaufzeitException(thr);");

		indentNewLine();
		out.print("context.getLogger().trace(\"FehlerID angeschrieben: \" + fehler.getFehlerId());");

		indentNewLine();
		out.print("context.getPlausiKontext().setFehler(fehler);");

		endMethodDefinition();
	}

	/**
	 * Writes one try block for a text kind. Inside, one branch per topic tests the field's parent,
	 * and nested branches per field name call that field's text method and set handled. The
	 * default program then runs only when no field branch has set handled. The empty catch means a
	 * failing text computation leaves the text unset while the rest of the generated method still
	 * runs.
	 */
	private void printErrorTextPrograms(String setMethodName, MetaProgram defaultProgram,
			Map<MetaThemenbereich, List<MetaTBFeld>> fieldsWithErrorTextProgram, String errorTextMethodPrefix) {
		// Nothing at all is written when there is neither a default program nor a field program.
		if (defaultProgram != null || !fieldsWithErrorTextProgram.isEmpty()) {
			indentNewLine();
			print("try");
			openBlock();

			if (!fieldsWithErrorTextProgram.isEmpty()) {
				indentNewLine();
				print("boolean handled = false;");

				boolean firstTb = true;
				for (MetaThemenbereich tb : fieldsWithErrorTextProgram.keySet()) {
					String tbClass = getTbClass(tb);
					// The root topic is recognised by identity with the plausibility's root topic.
					boolean isRootTb = tb == ((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich();
				
					if (firstTb) {
						firstTb = false;
						indentNewLine();
					} else {
						indentNewLine();
						print("else ");
					}
					print("if (parent ");
					// A root field has no parent, so it is matched by parent == null and its text
					// method is called on this.themenbereich. Other fields are matched by the
					// parent's topic class and called through a cast of parent.
					if (isRootTb) {
						print("== null");
					} else {
						print("instanceof ");
						print(tbClass);
					}
					print(")");
					openBlock();

					boolean firstField = true;
					for (MetaTBFeld field : fieldsWithErrorTextProgram.get(tb)) {
						if (firstField) {
							firstField = false;
							indentNewLine();
						} else {
							indentNewLine();
							print("else ");
						}
						print("if (\"");
						// The field name goes into a string literal and is escaped for that. The
						// method name below uses the identifier form instead.
						print(StringHelper.getEscapedStringValue(field.getName()));
						print("\".equals(field.getFeldNameTB())");
						print(")");
						openBlock();

						indentNewLine();
						print("fehler.");
						print(setMethodName);
						print("(");

						if (isRootTb) {
							print("this.");
							print("themenbereich");
						} else {
							print("((");
							print(tbClass);
							print(")parent)");
						}

						print(".");
						print(errorTextMethodPrefix);
						print(StringHelper.getEscapedName(field.getName()));
						print("(context)");
						print(");");

						indentNewLine();
						print("handled = true;");

						closeBlock();
					}

					closeBlock();
				}
			}

			if (defaultProgram != null) {
				// The !handled guard is written only when field branches exist, since handled is
				// declared only in that case.
				if (!fieldsWithErrorTextProgram.isEmpty()) {
					indentNewLine();
					print("if (!handled)");
					openBlock();
				}
				ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
				prgGen.setOutput(out);
					
				prgGen.setIndentLevel(indentLevel());
				prgGen.setLiteralManager(literalManager);

				// preGenerate runs before the setter is printed, so anything it writes comes ahead
				// of the statement. generate then writes the text expression between the setter's
				// parentheses.
				prgGen.preGenerate();

				indentNewLine();
				print("fehler.");
				print(setMethodName);
				print("(");
				prgGen
						.generate(context, defaultProgram, // 
								context.getPlausiScope(), false);
				print(");");

				if (!fieldsWithErrorTextProgram.isEmpty()) {
					closeBlock();
				}
			}
			closeBlock();

			indentNewLine();
			print("catch (Exception ex)");
			openBlock();
			closeBlock();
		}
	}

	/**
	 * The generated addFehlwerte only delegates to the root topic. Vector is fully qualified
	 * because the generated file imports only the runtime packages.
	 */
	private void createAddFehlwerteMethod(MetaPlausibilisierung plausi) {
		defineMethod("public", "void", "addFehlwerte", //
				"PlausiRuntimeContext context, java.util.Vector fehlwerte");
		indentNewLine();
		out.print("themenbereich");
		out.print(".addFehlwerte(context, fehlwerte);");
		endMethodDefinition();

	}

}
