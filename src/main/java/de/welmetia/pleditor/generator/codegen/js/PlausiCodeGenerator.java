/*
 * Generates the JavaScript of a whole plausibility into the context's writer. generate first
 * builds the cross references of the error-text programs, writes the globals topicFunctions and
 * referencedFields, then the classification groups, the topic-name function, three field
 * error-text functions, the Merkmal checks, the general functions and the topic areas, and finally
 * flushes and checks for errors. Each element is handed to a fresh sub-generator that shares the
 * writer and the current indentation. Flags such as CONTEXT_KEY and the program keys are put into
 * the context only around one sub-generator call and reset in a finally block, so they never reach
 * the next element. The generated functions find each other by name: prg_, prg_MA_ and err_ plus
 * the escaped program name.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Erzeugt den JavaScript-Code einer gesamten Plausibilisierung: Auspraegungsgruppen,
 * Fehlertextfunktionen, Merkmalspruefungen, allgemeine Funktionen und die Themenbereiche.
 * Der Code setzt die Laufzeitbibliothek plausilib.js voraus.
 */
public class PlausiCodeGenerator extends JavaScriptCodeGenerator {

	/**
	 * Erzeugt den Quellcode der Plausibilisierung in den Writer des Kontextes.
	 * 
	 * @param context der Kontext der Codegenerierung
	 */
	public synchronized void generate(CodegenContext context) {
		// The context is set first because buildErrorTextCrossReferences and every visit method
		// read it.
		setCodegenContext(context);
		setOutput(context.getWriter());
		setErrorContext(context.getMessageContext());
		// Runs before any code is written, so the error-text programs generated later in
		// printMerkmalErrorText already have their cross references.
		buildErrorTextCrossReferences();

		print("// Plausibilisierung ");
		print(context.getPlausi().getPLName());
		indentNewLine();
		// referencedFields is a global: each generated err_ function copies it into its error
		// object and then resets it to null.
		print("var topicFunctions = new Array();");
		indentNewLine();
		print("var referencedFields = null;");

		// The classification groups are written first; the prg_MA_ functions refer to their cls_
		// names.
		visitElements(context.getPlausi().getAuspraegungsgruppen());

		TopicNameFunctionGenerator topicNameGen = new TopicNameFunctionGenerator();
		topicNameGen.setOutput(out);
		topicNameGen.setIndentLevel(indentLevel());
		topicNameGen.generate(context);
		// One function per text type; the err_ functions written later call getFieldErrorMessage,
		// getFieldErrorDescription and getFieldErrorCorrectionAdvice.
		generateFieldErrorTextFunction(FieldErrorTextFunctionGenerator.ErrorTextType.MESSAGE);
		generateFieldErrorTextFunction(FieldErrorTextFunctionGenerator.ErrorTextType.DESCRIPTION);
		generateFieldErrorTextFunction(FieldErrorTextFunctionGenerator.ErrorTextType.CORRECTION_ADVICE);

		visitElements(context.getPlausi().getMerkmale());
		visitElements(context.getPlausi().getFunktionen());
		visitElements(context.getPlausi().getThemenbereiche());

		newLine();
		// Errors are checked only after all code has been written and flushed.
		out.flush();
		checkForErrors();
	}

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe group) {
		ClassificationCodeGenerator codeGen = new ClassificationCodeGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.setErrorContext(context.getMessageContext());
		codeGen.generate(context, group);
	}

	/**
	 * Erzeugt die Pruefung eines Erhebungsmerkmals <code>prg_Merkmal_&lt;Name&gt;(f)</code>
	 * und die Fehlerfunktion dazu.
	 */
	public void visitMerkmal(MetaMerkmal aMerkmal) {
		MetaCustomMerkmal merkmal = (MetaCustomMerkmal) aMerkmal;
		// A Merkmal that no survey references gets no code at all, neither prg_ nor err_.
		if (!merkmal.referencedByErhebung()) {
			return;
		}
		ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
		prgGen.setOutput(out);
		prgGen.setIndentLevel(indentLevel());
		prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_MERKMAL, merkmal.getId(), merkmal.getName()));
		// Both keys are set only while the Merkmal program is generated; the finally block resets
		// them even if generation throws, so functions and topic areas generated afterwards do not
		// see them.
		context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, Boolean.TRUE);
		context.putContextInfo(ProgramCodeGenerator.PROGRAM_PERFORMS_PLAUSI_KEY, Boolean.TRUE);
		try {
			prgGen.generate(context, merkmal.getMetaSpezifikation(), context.getPlausiScope());
		} finally {
			context.putContextInfo(ProgramCodeGenerator.PROGRAM_PERFORMS_PLAUSI_KEY, null);
			context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, null);
		}

		// The escaped specification name is the common base of the prg_, prg_MA_ and err_
		// functions of this Merkmal.
		String programName = StringHelper.getEscapedName(merkmal.getMetaSpezifikation().name());
		// prg_MA_ is written only if some multiple-answer topic field uses this Merkmal; err_ is
		// always written.
		if (CodegenUtil.containsMehrfachantwortTbFieldForMerkmal(context.getPlausi(), merkmal)) {
			createMehrfachantwortFunction(merkmal, programName);
		}
		createMerkmalErrorFunction(merkmal, programName);
	}

	/**
	 * Allgemeine Funktionen gehoeren zu keinem Themenbereich und werden ohne Namensraum
	 * aufgerufen.
	 */
	public void visitPLFunktion(MetaPLFunktion aFunktion) {
		MetaCustomFunktion funktion = (MetaCustomFunktion) aFunktion;
		String art = funktion.getArt();
		// "extern" selects the external generator, "ref" is rejected with an
		// IllegalStateException, and any other value, including null, gets the normal program
		// generator.
		if ("extern".equals(art)) {
			ExternalFunctionProgramCodeGenerator extGen = new ExternalFunctionProgramCodeGenerator(context);
			extGen.setOutput(out);
			extGen.setIndentLevel(indentLevel());
			funktion.accept(extGen);
		} else if ("ref".equals(art)) {
			throw new IllegalStateException("Allgemeine Referenzfunktionen werden nicht unterstützt.");
		} else {
			ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
			prgGen.setOutput(out);
			prgGen.setIndentLevel(indentLevel());
			prgGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_FUNKTION, funktion.getId(), funktion.getName()));
			prgGen.generate(context, funktion.getMetaSpezifikation(), context.getPlausiScope());
		}
	}

	public void visitThemenbereich(MetaThemenbereich tb) {
		ThemenbereichCodeGenerator tbGen = new ThemenbereichCodeGenerator();
		tbGen.setOutput(out);
		tbGen.setIndentLevel(indentLevel());
		tbGen.setErrorContext(new ElementMessageContext(ElementMessageContext.TYPE_THEMENBEREICH, tb.getId(), tb.getName()));
		// While the topic area is generated its context name sits under CONTEXT_KEY, so
		// printContextAsPrefix in the sub-generators prefixes names with it; the finally block
		// clears it again.
		context.putContextInfo(CONTEXT_KEY, context.getContextNameFor(tb));
		try {
			// The scope is looked up by the topic area's name; if none is stored, null is passed.
			tbGen.generate(context, tb, (Scope) context.getTopicScopes().get(tb.getName()));
		} finally {
			context.putContextInfo(CONTEXT_KEY, null);
		}
	}

	/**
	 * Die Fehlertextprogramme gehoeren nicht zu den Programmen, deren Querverweise die Fassade
	 * aufbaut; ihre Feldzugriffe brauchen sie aber.
	 */
	private void buildErrorTextCrossReferences() {
		TextResource texts = context.getTextResource();
		CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
		for (Iterator it = context.getPlausi().getMerkmale(); it.hasNext();) {
			MetaCustomMerkmal merkmal = (MetaCustomMerkmal) it.next();
			// The error texts of Merkmale are resolved against the plausibility scope, those of
			// checks and fields below against the scope of their topic area.
			crefBuilder.buildCrossReference(texts.getFehlertextKurzProgram(merkmal), context.getPlausiScope(), context.getTopicScopes());
			crefBuilder.buildCrossReference(texts.getFehlertextLangProgram(merkmal), context.getPlausiScope(), context.getTopicScopes());
			crefBuilder.buildCrossReference(texts.getKorrekturhinweisProgram(merkmal), context.getPlausiScope(), context.getTopicScopes());
		}
		for (Iterator tbs = context.getPlausi().getThemenbereiche(); tbs.hasNext();) {
			MetaThemenbereich tb = (MetaThemenbereich) tbs.next();
			Scope tbScope = (Scope) context.getTopicScopes().get(tb.getName());
			for (Iterator it = tb.getPruefungen(); it.hasNext();) {
				MetaCustomPruefung pruefung = (MetaCustomPruefung) it.next();
				crefBuilder.buildCrossReference(texts.getFehlertextKurzProgram(pruefung), tbScope, context.getTopicScopes());
				crefBuilder.buildCrossReference(texts.getFehlertextLangProgram(pruefung), tbScope, context.getTopicScopes());
				crefBuilder.buildCrossReference(texts.getKorrekturhinweisProgram(pruefung), tbScope, context.getTopicScopes());
			}
			for (Iterator it = tb.getFelder(); it.hasNext();) {
				MetaCustomTBFeld feld = (MetaCustomTBFeld) it.next();
				crefBuilder.buildCrossReference(texts.getFehlertextKurzProgram(feld), tbScope, context.getTopicScopes());
				crefBuilder.buildCrossReference(texts.getFehlertextLangProgram(feld), tbScope, context.getTopicScopes());
				crefBuilder.buildCrossReference(texts.getKorrekturhinweisProgram(feld), tbScope, context.getTopicScopes());
			}
		}
	}

	private void generateFieldErrorTextFunction(FieldErrorTextFunctionGenerator.ErrorTextType type) {
		FieldErrorTextFunctionGenerator codeGen = new FieldErrorTextFunctionGenerator();
		codeGen.setOutput(out);
		codeGen.setIndentLevel(indentLevel());
		codeGen.generate(context, type);
	}

	/**
	 * Erzeugt <code>err_Merkmal_&lt;Name&gt;(f, infoType)</code>. Die Texte eines Feldes gehen
	 * denen des Merkmals vor.
	 */
	private void createMerkmalErrorFunction(MetaCustomMerkmal merkmal, String programName) {
		// Writes the function err_ plus the program name with the parameters f and infoType; it
		// builds and returns a single PlausiError.
		indentNewLine();
		print("function err_");
		print(programName);
		print("(f, infoType)");
		openBlock();
		indentNewLine();
		print("var e = new PlausiError();");
		indentNewLine();
		print("e.type = 1;");
		indentNewLine();
		print("e.infoType = infoType;");
		printMerkmalErrorText("message", "Message", context.getTextResource().getFehlertextKurz(merkmal),
				context.getTextResource().getFehlertextKurzProgram(merkmal));
		printMerkmalErrorText("description", "Description", context.getTextResource().getFehlertextLang(merkmal),
				context.getTextResource().getFehlertextLangProgram(merkmal));
		printMerkmalErrorText("correctionAdvice", "CorrectionAdvice", context.getTextResource().getKorrekturhinweis(merkmal),
				context.getTextResource().getKorrekturhinweisProgram(merkmal));
		indentNewLine();
		print("e.field = f;");
		indentNewLine();
		// At runtime the id is the field path, "#" and the Merkmal name: field "x" and Merkmal "M"
		// give "x#M".
		print("e.id = f + \"#");
		print(StringHelper.getEscapedStringValue(merkmal.getName()));
		print("\";");
		indentNewLine();
		// The error takes over the fields collected so far, then the global is cleared so the next
		// error starts with none.
		print("e.referencedFields = referencedFields;");
		indentNewLine();
		print("referencedFields = null;");
		indentNewLine();
		print("return e;");
		closeBlock();
	}

	private void printMerkmalErrorText(String attribute, String fieldFunction, String text, MetaProgram program) {
		indentNewLine();
		print("e.");
		print(attribute);
		print(" = getFieldError");
		print(fieldFunction);
		print("(f);");
		// The field's own text is always tried first; with neither a program nor a text for the
		// Merkmal there is no fallback and the field's result stays.
		if (program == null && text == null) {
			return;
		}
		indentNewLine();
		print("if (e.");
		print(attribute);
		print(" == null)");
		openBlock();
		indentNewLine();
		print("e.");
		print(attribute);
		print(" = ");
		// If both exist, the program is used and the static text is ignored.
		if (program != null) {
			ErrorTextProgramCodeGenerator errorTextCodeGen = new ErrorTextProgramCodeGenerator();
			errorTextCodeGen.setOutput(out);
			errorTextCodeGen.setIndentLevel(indentLevel());
			// The key is set only while the error-text program is generated and is cleared in
			// finally.
			context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, Boolean.TRUE);
			try {
				errorTextCodeGen.generate(context, program, context.getPlausiScope());
			} finally {
				context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, null);
			}
		} else {
			print("\"");
			print(StringHelper.getEscapedStringValue(text));
			print("\"");
		}
		print(";");
		closeBlock();
	}

	/**
	 * Erzeugt <code>prg_MA_Merkmal_&lt;Name&gt;(f)</code> fuer Mehrfachantwortfelder: jede
	 * Antwort wird geprueft, dazu Fehlwerte neben anderen Antworten (Infotyp 6), doppelte
	 * Antworten (5) und eine fehlende Antwort (1); es wird nur der erste Fehler gemeldet.
	 */
	private void createMehrfachantwortFunction(MetaCustomMerkmal merkmal, String programName) {
		MetaAuspraegungsgruppe missingValues = merkmal.getKlasseFehlwerte();
		// Without a missing-value group this stays null and every missing-value check below is
		// left out of the generated function.
		String missingValuesClass = missingValues != null
				? "cls_" + StringHelper.getEscapedName(missingValues.getName()) : null;
		// The generated loop visits one index per value of the value-range classification: a count
		// of 3 checks indices 0, 1 and 2.
		int count = CodegenUtil.getAuspraegungenCount(merkmal.getKlasseWertebereich());

		indentNewLine();
		print("function prg_MA_");
		print(programName);
		print("(f)");
		openBlock();
		indentNewLine();
		print("var e = new Array();");
		// The empty flag is generated only when the Merkmal does not allow empty values.
		if (!merkmal.getLeer()) {
			indentNewLine();
			print("var empty = true;");
		}
		if (missingValuesClass != null) {
			indentNewLine();
			print("var missingValue = false;");
		}
		indentNewLine();
		print("for (var i = 0; i < ");
		print(count);
		print("; i++)");
		openBlock();
		indentNewLine();
		print("var field = f + getIndicesAsString(i);");
		indentNewLine();
		print("var value = getValueString(field);");
		indentNewLine();
		// A null answer is skipped: it is not checked, does not count as given and is not compared
		// with others.
		print("if (value != null)");
		openBlock();
		if (!merkmal.getLeer()) {
			indentNewLine();
			print("empty = false;");
		}
		indentNewLine();
		// Each answer is checked with the single-answer prg_ function; the first non-empty error
		// array is returned at once.
		print("e = prg_");
		print(programName);
		print("(field);");
		indentNewLine();
		print("if (e.length > 0)");
		openBlock();
		indentNewLine();
		print("return e;");
		closeBlock();
		if (missingValuesClass != null) {
			indentNewLine();
			// The first answer only records whether it is a missing value; any later answer gives
			// error 6 if the first one was a missing value or this one is.
			print("if (i == 0)");
			openBlock();
			indentNewLine();
			print("missingValue = containsClassification(value, " + missingValuesClass + ");");
			closeBlock();
			indentNewLine();
			print("else if (missingValue || containsClassification(value, " + missingValuesClass + "))");
			openBlock();
			printMehrfachantwortError(programName, "field", 6);
			closeBlock();
			indentNewLine();
			print("else");
		} else {
			indentNewLine();
			// Without a missing-value class the duplicate check runs for every answer after the
			// first.
			print("if (i > 0)");
		}
		openBlock();
		indentNewLine();
		// Each answer is compared with all earlier non-null answers: A, B, A gives error 5 at
		// index 2 through the match with index 0.
		print("for (var j = 0; j < i; j++)");
		openBlock();
		indentNewLine();
		print("var prevValue = getValueString(f + getIndicesAsString(j));");
		indentNewLine();
		print("if (prevValue != null && eq(value, prevValue))");
		openBlock();
		printMehrfachantwortError(programName, "field", 5);
		// These five closes end, in order, the match block, the j loop, the duplicate-check block,
		// the non-null block and the i loop.
		closeBlock();
		closeBlock();
		closeBlock();
		closeBlock();
		closeBlock();
		if (!merkmal.getLeer()) {
			indentNewLine();
			print("if (empty)");
			openBlock();
			// If no answer had a value, error 1 is reported on index 0 of the field.
			printMehrfachantwortError(programName, "f + getIndicesAsString(0)", 1);
			closeBlock();
		}
		indentNewLine();
		print("return e;");
		closeBlock();
	}

	private void printMehrfachantwortError(String programName, String field, int infoType) {
		indentNewLine();
		// The error becomes the only element of the array and is returned at once, so each call
		// reports at most one error.
		print("e[0] = err_");
		print(programName);
		print("(");
		print(field);
		print(", ");
		print(infoType);
		print(");");
		indentNewLine();
		print("return e;");
	}
}
