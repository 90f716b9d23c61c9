/*
 * Interprets program trees by walking them as a visitor. Each entry point points the shared
 * context and both resolvers at the given InterpreterContext, looks up a ProgramDescriptor where
 * needed, opens a program scope, binds parameters and runs the tree through the private
 * execute(MetaProgram). The statement visitors then read and write variables and Satz fields
 * through the context, while ValueResolver evaluates expressions and IdentifierResolver resolves
 * assignment targets. Return, break and error statements leave nested statements by throwing;
 * loops, the program runner and the check entry points catch them. Field checks and checks turn
 * error statements into noted plausi errors and a TRUE result.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.runtime.BooleanValue;
import de.welmetia.pleditor.generator.runtime.BreakStatementException;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.FunctionLib;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.OperatorLib;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.ReturnStatementException;
import de.welmetia.pleditor.generator.runtime.SupportLib;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Äußere Schnittstelle zum Ausführen von Programmen. Programme, Funktionen, Abläufe, Feldprüfungen
 * und Prüfungen werden durch Traversieren des Syntaxbaums interpretiert.
 */
public class ProgramInterpreter extends AbstractElementVisitor {

	/**
	 * Context that every visitor method reads and writes; set by init and set again in the entry
	 * points once the target program has been found.
	 */
	private InterpreterContext context = null;
	
	/**
	 * Evaluates expressions against the context; it is recreated each time context is replaced, so
	 * it works on the same context.
	 */
	private ValueResolver valueResolver = null;
	
	/**
	 * After each resolve call it holds the name, indices, field descriptor and variable flag of
	 * that target, so those getters must be read before the next resolve call overwrites them.
	 */
	private IdentifierResolver identifierResolver = null;
	
	/**
	 * Führt ein innerhalb der Kontextlogiken definiertes Programm aus. 
	 * @param program 
	 * @param currentContext 
	 * @return
	 */
	public Value executeInnerProgram(MetaProgram program, InterpreterContext currentContext){
		// No program scope is entered or left here, so the program runs in whatever scope
		// currentContext currently has open.
		init(currentContext);
		
		return execute(program);
	}
	
	/**
	 * Führt ein indirekt geöffnetes Programm aus.
	 * @param program
	 * @return
	 */
	public Value execute(MetaProgram program, InterpreterContext currentContext){
		init(currentContext);
		
		// Opens a program scope with no structure and no descriptor; the result is kept so that
		// the scope can be closed before returning.
		context.enterProgram(null, null);		
		Value returnValue = execute(program);
		context.leaveScope();
		
		return returnValue;
	}
	
	/**
	 * Führt ein direkt geöffnetes Programm aus.
	 * @param programDescriptor
	 * @param structure
	 * @return
	 */
	public Value execute(ProgramDescriptor programDescriptor, FeldDeskriptorImpl structure, InterpreterContext currentContext){
		init(currentContext);

		context.enterProgram(structure, programDescriptor);
		
		Value returnValue = null;
		// An error statement anywhere in the program ends the run: its number is noted as a plausi
		// error without a field, and TRUE is returned. A normal end yields NilValue or the
		// returned value, and any other exception propagates.
		try{
			returnValue = execute(programDescriptor.getProgram());			
		}catch(ErrorStatementException ex){
			context.notePlausiError(ex.getErrorNumber(), null);
			returnValue = BooleanValue.TRUE;	
		}

		context.leaveScope();
		
		return returnValue;
	}
	
	/**
	 * Führt eine Funktion aus.
	 * @param functionCall
	 * @param currentContext
	 * @return
	 */
	protected Value execute(MetaFunctionCall functionCall, InterpreterContext currentContext){
		init(currentContext);
		
		// The second argument is true here, as for Ablauf and Pruefe targets, and false for the
		// field targets of the field check.
		identifierResolver.resolve(functionCall.function(), true);		
		// Name and structure are copied out now because the identifier resolver is replaced
		// further down.
		String name = identifierResolver.getName();
		FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor();
		
		try{
			// The function is looked up by name within the resolved structure; an unknown name is
			// a runtime error.
			ProgramDescriptor programDescriptor = context.getProgramFactory().getFunction(name, structure);
			if (programDescriptor == null) {
				throw new RuntimeException("Die Funktion " + name + " ist in diesem Kontext nicht definiert.");
			}

			// A descriptor without a parameter array counts as zero parameters. Any mismatch with
			// the call aborts before an argument is evaluated.
			int numOfParameters = 0;
			if(programDescriptor.getParameters() != null){
				numOfParameters = programDescriptor.getParameters().length;
			}
			
			if (numOfParameters != functionCall.numberOfParameters()) {
				throw new RuntimeException("Die Anzahl der Parameter beim Aufruf der Funktion " + name
						+ " stimmt nicht mit der definierten Anzahl der Parameter überein.");
			}
			
			context = currentContext;
			valueResolver = new ValueResolver(currentContext);
			identifierResolver = new IdentifierResolver(currentContext);
			
			// Arguments are evaluated before the function's scope is entered, so they see the
			// caller's variables; values stays null for a call without arguments, and the binding
			// loop below skips it in that case.
			Value[] values = null;
			if(functionCall.numberOfParameters() > 0){
				values = new Value[functionCall.numberOfParameters()];
				for(int i = 0; i < functionCall.numberOfParameters(); i++){
					values[i] = valueResolver.resolve(functionCall.parameterAt(i));
				}
			}
			
			// Prüfen, ob wir uns auf eine Referenzfunktion beziehen, in diesem Fall muss die Funktion im übergeordneten
			// Kontext geholt werden.
			if(programDescriptor.getPlausiElement() instanceof MetaCustomFunktion){
				MetaCustomFunktion function = (MetaCustomFunktion) programDescriptor.getPlausiElement();
				
				// A function whose Art is "ref" stands for the same name in an outer structure.
				// The loop walks up the predecessor chain one level per step until it finds a
				// definition that is not "ref". Example: a ref function in structure B, whose
				// predecessor A defines it normally, runs with A's descriptor, and the scope below
				// is entered for A.
				while("ref".equals(function.getArt())){
					structure = (FeldDeskriptorImpl) structure.getVorgaenger();
					programDescriptor = context.getProgramFactory().getFunction(name, structure);
					
					if (programDescriptor == null) {
						throw new RuntimeException("Die Referenzfunktion " + name + " ist im übergeordneten Kontext nicht definiert.");
					}
					
					function = (MetaCustomFunktion) programDescriptor.getPlausiElement();
				}				
			}
			
			// Maximalen Umfang der Logik sichern
			context.enterProgram(structure, programDescriptor);
			// Parameters become variables of the new scope, bound by position to the parameter
			// names of the descriptor finally found.
			if(functionCall.numberOfParameters() > 0){
				for(int i = 0; i < functionCall.numberOfParameters(); i++){
					context.setVariableValue(programDescriptor.getParameters()[i], values[i]);
				}
			}
			
			Value returnValue;
			// Closing the scope in finally keeps the scope stack balanced when an error statement
			// or another exception leaves the body; return statements are already turned into the
			// result by execute(MetaProgram).
			try{
				returnValue = execute(programDescriptor.getProgram());
			}
			
			finally{
				context.leaveScope();
			}
			
			return returnValue;
		}catch(NoSuchFieldException ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Führt einen Ablauf aus.
	 * @param ablaufStatement
	 * @param currentContext
	 */
	protected void execute(MetaAblaufStatement ablaufStatement, InterpreterContext currentContext){
		init(currentContext);
		
		identifierResolver.resolve(ablaufStatement.function(), true);		
		String name = identifierResolver.getName();		
		FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor();		
		
		try{
			// Abläufe are looked up through getFlow, apart from functions and checks, and give no
			// result to the caller.
			ProgramDescriptor programDescriptor = context.getProgramFactory().getFlow(name, structure);
			if (programDescriptor == null) {
				throw new RuntimeException("Der Ablauf " + name + " ist in diesem Kontext nicht definiert.");
			}

			int numOfParameters = 0;
			if(programDescriptor.getParameters() != null){
				numOfParameters = programDescriptor.getParameters().length;
			}
			
			if (numOfParameters != ablaufStatement.numberOfParameters()) {
				throw new RuntimeException("Die Anzahl der Parameter beim Aufruf des Ablaufs " + name
						+ " stimmt nicht mit der Anzahl der Initialisierungswerte überein.");
			}
			
			context = currentContext;
			valueResolver = new ValueResolver(currentContext);
			identifierResolver = new IdentifierResolver(currentContext);
			
			// Werte auflösen
			Value[] values = null;
			// Values are resolved in the caller's scope, before the Ablauf's scope is opened.
			if(ablaufStatement.numberOfParameters() > 0){
				values = new Value[ablaufStatement.numberOfParameters()];
				for(int i = 0; i < ablaufStatement.numberOfParameters(); i++){
					values[i] = valueResolver.resolve(ablaufStatement.parameterAt(i));
				}
			}
			
			// Maximalen Umfang der Logik sichern
			context.enterProgram(structure, programDescriptor);
			// Unlike function parameters, Ablauf parameters are fields. Each name is resolved to a
			// descriptor without indices in the current structure of the newly entered scope, and
			// its value is written into the Satz rather than into a variable.
			if(ablaufStatement.numberOfParameters() > 0){
				for(int i = 0; i < ablaufStatement.numberOfParameters(); i++){
					FeldDeskriptorImpl fieldDescriptor = context.getFieldDescriptorFactory().getFieldDecriptor(programDescriptor.getParameters()[i], null, context.getCurrentStructure());
					fieldDescriptor.setValueWith(context.getSatz(), values[i]);
				}
			}
			
			// Any returned value is discarded; finally closes the scope on every exit.
			try{
				execute(programDescriptor.getProgram());	
			}
			
			finally{
				context.leaveScope();
			}
		}catch(NoSuchFieldException ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Prüft ein Feld. Hierbei geht es um Feldprüfungen die für einzelne Elemente explizit durchgeführt
	 * werden. Bei mehrdimensionalen Feldern wird die Prüflogik für jedes Element ausgeführt.
	 * @param checkFeldStatement
	 * @param currentContext
	 * @return
	 */
	protected Value execute(MetaCheckFeldStatement checkFeldStatement, InterpreterContext currentContext) {
		init(currentContext);
		// The target is resolved with false. dimension holds the declared size of each dimension,
		// and indices the zero-based positions already given in the statement.
		identifierResolver.resolve(checkFeldStatement.field(), false);

		FeldDeskriptorImpl field = identifierResolver.getFieldDescriptor();
		int[] dimension = ((FeldDeskriptorExt) field.getFeldDeskriptor()).getDimension();
		int[] indices = identifierResolver.getIndices();
		
		List fields = new ArrayList();
		boolean mehrfachantwort;
						
		// TODO Prüfung auf Strukturen einbauen
		if (dimension != null && dimension.length != 0 && (indices == null || indices.length != dimension.length)) {
			// Feld prüfe, Feld ist multidimensional oder es wird nicht mit einem vollständigen Index gezählt
			mehrfachantwort = ((FeldDeskriptorExt) field.getFeldDeskriptor()).isMehrfachantwort();
			
			// For a Mehrfachantwort field the last dimension is not expanded into separate
			// accesses; only the dimensions before it are. Example: dimension {4} leaves none, so
			// the field itself is checked once, while {3, 4} expands into three accesses.
			if (mehrfachantwort) {				
				int[] dimensionWithoutMehrfachantwort = Arrays.copyOf(dimension, dimension.length-1);
				
				if (dimensionWithoutMehrfachantwort.length == 0){
					// es handelt sich um eine Mehrfachantwort im eindimensionalen Fall
					fields.add(checkFeldStatement.field());
				}else{
					// es ist ein mehrdimensionales Feld, welches eine Mehrfachantwort enthält					
					resolveFieldsForCheck(fields, checkFeldStatement, dimensionWithoutMehrfachantwort, indices);
				}
			}
			else {
				// Without Mehrfachantwort, every dimension not fixed by indices is expanded;
				// dimension {2, 3} without indices gives six accesses.
				resolveFieldsForCheck(fields, checkFeldStatement, dimension, indices);
			}
		}
		else {
			// Feld prüfe, Feld ist eindimensional und es wird bereits mit einem Index gezählt
			fields.add(checkFeldStatement.field());
		}
		
		// Das Feld aus dem Satz holen
		ValueResolver checkFieldValueResolver = new ValueResolver(currentContext, context.getPlausiKontext().getMerkmalsPruefungWertAbfrageStrategie() == 2);
		// values and errorFields run parallel to fields: position i holds the value and the field
		// descriptor of the i-th access, the latter used when reporting that element.
		List values = new ArrayList(fields.size());
		List errorFields = new ArrayList(fields.size());
		IdentifierResolver errorFieldResolver = new IdentifierResolver(currentContext);
		for (int i = 0; i < fields.size(); i++){
			values.add(checkFieldValueResolver.resolve((MetaElement) fields.get(i)));
			errorFieldResolver.resolve((MetaElement) fields.get(i), false);
			errorFields.add(errorFieldResolver.getFieldDescriptor());
		}
		// identifierResolver still holds the result of the first resolve, because the loop above
		// used separate resolvers. The check program is looked up in the field's predecessor
		// structure.
		String name = identifierResolver.getName();		
		FeldDeskriptorImpl structure = (FeldDeskriptorImpl) field.getVorgaenger();
		
		try {
			ProgramDescriptor programDescriptor = context.getProgramFactory().getFieldCheck(name, structure);

			if (programDescriptor == null) {
				throw new RuntimeException("Das Feld " + name + " ist in diesem Kontext nicht definiert.");
			}

			context = currentContext;
			valueResolver = new ValueResolver(currentContext);
			identifierResolver = new IdentifierResolver(currentContext);
			
			// Maximalen Umfang der Logik sichern
			context.enterProgram(structure, programDescriptor);
			
			// The result starts as FALSE and becomes TRUE once any element notes an error. Errors
			// are noted per element and do not stop the remaining elements.
			try {
			// Rückgabewert
			Value returnValue = BooleanValue.FALSE;
						
			// Abarbeitung
			for (int i = 0; i < values.size(); i++) {
								
				Value value = (Value) values.get(i);
				// A RangeSeries value runs the check program once per non-empty entry and adds the
				// series rules: error 6 for missing-value codes, 5 for duplicates and 1 for an
				// empty answer.
				if(value instanceof RangeSeries){
					// Spezielle Vorprüfung
					RangeSeries rangeSeries = (RangeSeries) value;
					// In this branch the descriptor's element is cast to MetaMerkmal to read its
					// missing-value class and whether an empty field is allowed.
					MetaMerkmal merkmal = (MetaMerkmal) programDescriptor.getPlausiElement();
					
					// Fähnchen für die Auswertungen
					int index = 0;
					boolean empty = true;
					boolean missingValue = false;
					
					// Iteriere über die Werte der Mehrfachantwort
					for(Iterator iter = rangeSeries.iterator(); iter.hasNext();){
						Value currentValue = (Value) iter.next();
						
						// Behandle leere Werte in der Mehrfachantwort nicht, da diese im Merkmal selbst nicht logisch sind
						if(InvalidValue.instance().ne(currentValue)){
							
							empty = false;
							
							// Each entry is offered to the check program as the variable feld.
							context.setVariableValue("feld", currentValue);
							
							// Logik durchführen
							try {
								// An error statement or any other exception for one entry is noted
								// at the field with this entry's position appended, and the rest
								// of the series is skipped; the empty test below still runs.
								execute(programDescriptor.getProgram());
							}
							
							catch (ErrorStatementException e) {
								context.notePlausiError(adjustFieldDescriptor(field, index), e.getErrorNumber(), null);
								returnValue = BooleanValue.TRUE;
								break;
							}
							
							catch (Throwable exc) {
								context.notePlausiError(adjustFieldDescriptor(field, index), 0, exc);
								returnValue = BooleanValue.TRUE;
								break;
							}
							
							// Prüfung auf erlaubte Fehlwerte
							if(merkmal.getKlasseFehlwerte() != null){
								
								// The missing-value class is looked up as a classification
								// reference made of "#" and the class name.
								String classificationReference = "#" + merkmal.getKlasseFehlwerte().getName();								
								// An allowed missing-value code may stand only at position 0, and
								// once it does, no further non-empty entry may follow. Example:
								// [code, 3] notes error 6 at position 1 through the else branch,
								// and [3, code] notes error 6 at position 1 through the index
								// test.
								if(OperatorLib.contains(context, context.getClassificationFactory().getClassificationByValue(classificationReference), currentValue).asBoolean()){
									
									// erlaubte Fehlwerte sind nur an erster Stelle zugelassen
									// prüfe erst in der nächsten Wiederholung auf leer, Fahne setzen
									if(index != 0){
										context.notePlausiError(adjustFieldDescriptor(field, index), 6, null);
										returnValue = BooleanValue.TRUE;								
										break;
									}
									
									missingValue = true;	
								}
								else if(missingValue && index > 0){ // weiter auf leere Stellen prüfen
									context.notePlausiError(adjustFieldDescriptor(field, index), 6, null);
									returnValue = BooleanValue.TRUE;								
									break;
								}
							}
								
							// Meldung 5, wenn in Mehrfachantwort mehrfach gleiche Werte vorliegen
							if(index > 0){
				
								// Durchsuche die bislang geprüften Elemente auf Gleichheit
								Iterator prevIter = rangeSeries.iterator();
								// Each entry is compared with every earlier non-empty entry by a
								// second iterator walking from the start up to index. The break
								// leaves only this comparison, so later entries are still checked
								// and each duplicate entry is reported at most once. Example: [2,
								// 5, 2] notes error 5 at position 2.
								int prevIndex = 0;
								
								while(prevIndex < index){
									Value prevValue = (Value) prevIter.next();
									
									if(InvalidValue.instance().ne(prevValue)){
										if(currentValue.eq(prevValue)){
											context.notePlausiError(adjustFieldDescriptor(field, index), 5, null);
											returnValue = BooleanValue.TRUE;								
											break;
										}			
									}
									
									prevIndex++;
				
								}						
							
							}
						}
						
						index++;
					}
					
					// Meldung 1, weil Feld ist leer, aber nicht gewuenscht
					if(empty && !merkmal.getLeer()){
						context.notePlausiError(adjustFieldDescriptor(field, 0), 1, null);
						returnValue = BooleanValue.TRUE;		
					}
				}
				else{
					// Variable belegen
					context.setVariableValue("feld", (Value) values.get(i));

					// Logik durchführen
					try {
						execute(programDescriptor.getProgram());
					}
					
					catch (ErrorStatementException e) {
						// For a field with dimensions, the error is reported at the i-th expanded
						// access, otherwise at the field as resolved from the statement;
						// exceptions other than error statements are noted with number 0 and the
						// exception itself.
						FeldDeskriptorImpl errorField;
						if (dimension != null && dimension.length > 0){
							errorField = (FeldDeskriptorImpl) errorFields.get(i);
						}
						else {
							errorField = field;	
						}
						
						context.notePlausiError(errorField, e.getErrorNumber(), null);
						returnValue = BooleanValue.TRUE;
					}
					
					catch (Throwable exc) {
						FeldDeskriptorImpl errorField;
						if (dimension != null && dimension.length > 0){
							errorField = (FeldDeskriptorImpl) errorFields.get(i);
						}
						else {
							errorField = field;	
						}
						
						context.notePlausiError(errorField, 0, exc);
						returnValue = BooleanValue.TRUE;
					}
				}
			}
			
			// The finally block closes the program scope, which was entered once for all elements.
			return returnValue;
			} finally {
				context.leaveScope();
			}
		} catch (NoSuchFieldException ex) {
			// A NoSuchFieldException from the lookup is rethrown unchecked.
			throw new RuntimeException(ex);
		}		
	}
	
	/**
	 * Prüft. Bei einer Prüfung handelt es sich um explizite Einzelprüfungen, die unabhängig durchführbar sind.
	 * @param pruefeStatement
	 * @param currentContext
	 * @return
	 */
	protected Value execute(MetaPruefeStatement pruefeStatement, InterpreterContext currentContext){
		init(currentContext);
		identifierResolver.resolve(pruefeStatement.function(), true);		
		String name = identifierResolver.getName();		
		FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor();
		
		try{
			// Checks are looked up through getCheck and run without parameters; the result is TRUE
			// when the run noted an error and FALSE otherwise.
			ProgramDescriptor programDescriptor = context.getProgramFactory().getCheck(name, structure);			
			if (programDescriptor == null) {
				throw new RuntimeException("Die Prüfung " + name + " ist in diesem Kontext nicht definiert.");
			}
			
			context = currentContext;
			valueResolver = new ValueResolver(currentContext);
			identifierResolver = new IdentifierResolver(currentContext);
			
			context.enterProgram(structure, programDescriptor);
			
			Value returnValue;
			// Every Throwable is caught and noted, with number 0 for anything but an error
			// statement, so leaveScope below is reached after any outcome. The check program's own
			// return value is ignored.
			try{
				execute(programDescriptor.getProgram());
				returnValue = BooleanValue.FALSE;
				
			}catch(ErrorStatementException ex){
				context.notePlausiError(ex.getErrorNumber(), null);
				returnValue = BooleanValue.TRUE;								
			}catch(Throwable t){
				context.notePlausiError(0, t);
				returnValue = BooleanValue.TRUE;
			}
						
			context.leaveScope();
			return returnValue;
		}catch(NoSuchFieldException ex){
			throw new RuntimeException(ex);
		}
	}
		
	
	// Hilfsmethoden
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initialisiert interne Felder.
	 * @param currentContext
	 */
	private void init(InterpreterContext currentContext){
		// Each entry point starts here, so the visitor methods work on currentContext with
		// resolvers bound to it.
		context = currentContext;
		valueResolver = new ValueResolver(currentContext);
		identifierResolver = new IdentifierResolver(currentContext);
	}
	
	/**
	 * Führt das übergebene Programm aus.
	 * @param program
	 */
	private Value execute(MetaProgram program){		
		// ggf. Konvertierung für Programme mit hierarchischen Funktionen
		if(program.containsHierarchicalFunction()){
			// A program containing hierarchical functions is run in the form converted by
			// CodegenUtil; only the local reference is replaced.
			program = CodegenUtil.convertProgramWithHierarchicalCode(program);
		}
		
		// Durchlaufe AST
		Value returnValue;
		// A normal end gives NilValue; a return statement ends the walk by exception, and its
		// value becomes the result. Error and break exceptions are not caught here and reach the
		// caller.
		try{
			program.accept(this);			
			returnValue = NilValue.instance();
		}catch(ReturnStatementException ex){
			returnValue = ex.getReturnValue();
		}
		
		return returnValue;			
	}
	
	/**
	 * Erzeugt eine Wertzugriffsanweisung mit den angegebene Indices.
	 * @param valueAccess	
	 * @param indices
	 * @return
	 */
	private MetaValueAccess createValueAccessWithIndices(MetaValueAccess valueAccess, Vector indices){
		
		MetaValueAccess valueAccessWithIndices;
		// With indices, the innermost accessed element is rebuilt as an array access with exactly
		// these indices, replacing any it had, while a structure prefix is kept. Without indices,
		// the access is returned unchanged. Example: a structure access selecting field f becomes
		// the same structure access selecting f indexed by the list. Any element other than a
		// field or array access fails the cast.
		if(indices != null && !indices.isEmpty()){ // Indizes einsetzen
			
			MetaValueAccess structure = null;
			MetaValueAccess field;
			
			if(valueAccess instanceof MetaStructureAccess){
				MetaStructureAccess structureAccess = (MetaStructureAccess) valueAccess;
				structure = structureAccess.structureAccess();
				field = structureAccess.selectedElement();
			}
			else{
				field = valueAccess;	
			}
			
			MetaValueAccess adaptedField;
			if(field instanceof MetaFieldAccess){
				MetaFieldAccess fieldAccess = (MetaFieldAccess) field;
				adaptedField = new MetaArrayAccess(fieldAccess.accessedField(), indices);
			}else{
				MetaArrayAccess arrayAccess = (MetaArrayAccess) field;
				adaptedField = new MetaArrayAccess(arrayAccess.accessedArray(), indices);
			}
			
			if(structure != null){
				valueAccessWithIndices = new MetaStructureAccess(structure, adaptedField);
			}else{
				valueAccessWithIndices = adaptedField;
			}	
		}
		else{
			valueAccessWithIndices = valueAccess;
		}
		
		return valueAccessWithIndices;
	}
	
	/**
	 * Führt einen Längenzugriff durch. 
	 * @param field Feld auf dessen Länge zugegriffen wird. 
	 * @param indices Indizes des Zugriffs.
	 * @return
	 */
	private int resolveSizeOf(MetaValueAccess field, Vector indices){
		// The size is obtained by evaluating a sizeof expression over the field indexed with the
		// given one-based indices, then narrowed from long to int.
		MetaSizeOfOperator sizeOf = new MetaSizeOfOperator(new MetaFactor(createValueAccessWithIndices(field, indices)));
		NumberValue resolve = (NumberValue) valueResolver.resolve(sizeOf);
		return new Long(resolve.asLong()).intValue();
	}
	
	/**
	 * Löse das Feld für den mehrfachen Aufruf durch die Feldprüfung auf.
	 * @param fields
	 * @param checkFeldStatement
	 * @param dimensions
	 * @param indices	bereits festgelegte Indizes
	 */
	private void resolveFieldsForCheck(List fields, MetaCheckFeldStatement checkFeldStatement, int[] dimensions, int[] indices){

		// Länge ermitteln
		int numOfDimension = 0;
		// Dimensions before numOfDimension are fixed by indices, and this call expands the next
		// one. A negative declared size counts as unknown and is evaluated at run time for the
		// positions fixed so far.
		if(indices != null){
			numOfDimension = indices.length;
		}
		int size = dimensions[numOfDimension];
		if(size < 0){		
			Vector currentIndices = new Vector();
			if(indices != null){
				for(int i = 0; i < indices.length; i++){
					// Internal indices are zero-based and the language's are one-based, hence the
					// + 1.
					currentIndices.add(new MetaFactor(new MetaNumber(String.valueOf(indices[i] + 1))));
				}
			}
		
			size = resolveSizeOf(checkFeldStatement.field(), currentIndices);
		}
		
		// Example: dimensions {2, -1} without indices give size 2, so {0} and {1} are each
		// recursed. In the recursion, the sizes for positions 1 and 2 are evaluated; if they are 3
		// and 1, the accesses are (1,1), (1,2), (1,3) and (2,1).
		for (int i = 0; i < size; i++) {
			int[] currentIndices = new int[numOfDimension+1];
			if(numOfDimension > 0){
				for(int j = 0; j < indices.length; j++){
					currentIndices[j] = indices[j];
				}				
			}
			currentIndices[currentIndices.length-1] = i;			
						
			// Once every dimension has a position, a leaf access is built with all positions
			// shifted to one-based.
			if (currentIndices.length == dimensions.length) {
				// letzte Dimension erreicht, Zugriff mit dem aktuellen Index erzeugen
				Vector currentIndicesVector = new Vector();
				for(int j = 0; j < currentIndices.length; j++){
					currentIndicesVector.add(new MetaFactor(new MetaNumber(String.valueOf(currentIndices[j] + 1))));
				}
								
				fields.add(createValueAccessWithIndices(checkFeldStatement.field(), currentIndicesVector));
			}
			else {
				resolveFieldsForCheck(fields, checkFeldStatement, dimensions, currentIndices);
			}
		}
	}
	
	/**
	 * Liefert den Feldskriptor für die Zugriffsanweisung.
	 * @param fieldAccess
	 * @return
	 */
	private FeldDeskriptorImpl resolveFieldDescriptor(MetaElement fieldAccess){
		identifierResolver.resolve(fieldAccess, false);
		return identifierResolver.getFieldDescriptor();
	}
	
	/**
	 * Passt einen FieldDescriptor an die durch index angegebene Stelle an.
	 * @param baseFieldDescriptor
	 * @param index
	 * @return
	 */
	private FeldDeskriptorImpl adjustFieldDescriptor(FeldDeskriptorImpl baseFieldDescriptor, int index){
		// The position is appended as a new last index to the descriptor's own indices, and a
		// descriptor for the same field name and predecessor is fetched from the factory. Example:
		// base indices {2} and index 3 give {2, 3}; a base without indices gives {3}.
		int[] baseIndices = baseFieldDescriptor.getIndizes();
		
		int[] indices;		
		if (baseIndices != null){
			indices = Arrays.copyOf(baseIndices, baseIndices.length + 1);			
		}
		else{
			indices = new int[1];
		}
		
		indices[indices.length-1] = index;
		
		try{
			return context.getFieldDescriptorFactory().getFieldDecriptor(baseFieldDescriptor.getFeldNameTB(), indices, (FeldDeskriptorImpl)baseFieldDescriptor.getVorgaenger());
		}
		catch(NoSuchFieldException ex){
			throw new RuntimeException(ex);
		}		
	}
	
	// Methoden des AbstractElementVisitors
	///////////////////////////////////////////////////////////////////////////	
	
	@Override
	public void visitProgram(MetaProgram aProgram) {
		aProgram.statements().accept(this);		
	}
	
	/**
	 * Each statement's start line is stored in the context before it runs, so the context holds
	 * the line of the statement currently executing.
	 */
	@Override
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator iter = aSequence.statements();
		while(iter != null && iter.hasNext()){
			MetaStatement statement = (MetaStatement) iter.next();
			context.setCurrentLine(statement.startLine());
			statement.accept(this);
		}
	}
		
	@Override
	public void visitErrorStatement(MetaErrorStatement aStatement) {
		// Error statements end execution by an exception carrying their number. The entry points
		// that run descriptors or checks catch it and note a plausi error.
		throw new ErrorStatementException(aStatement.errorNumber());
	}
	
	@Override
	public void visitReturnStatement(MetaReturnStatement aStatement){
		// The value is evaluated now and carried to execute(MetaProgram) by exception, skipping
		// all enclosing statements and loops while their finally blocks close the open block
		// scopes.
		throw new ReturnStatementException(valueResolver.resolve(aStatement.returnValue()));
	}
	
	@Override
	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {				
		// Deklariere die Variablen
		Iterator iter = aDeclaration.identifiers();
		while(iter != null && iter.hasNext()){
			MetaIdentifier variable = (MetaIdentifier) iter.next();
			context.declareVariable(variable.value());
		}
	}
	
	@Override
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {	
		// The target is resolved before the right side is evaluated. A variable target may carry
		// indices; a field target is written into the Satz.
		identifierResolver.resolve(anAssignment.leftValue());
		Value value = valueResolver.resolve(anAssignment.rightValue());
		
		if(identifierResolver.isVariable()){
			context.setVariableValue(identifierResolver.getName(), identifierResolver.getIndices(), value);
		}
		else{
			identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(), value);
		}
	}

	@Override
	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {		
		// Values are taken in order from an iterator over the right side and assigned to the
		// targets from left to right. Surplus values are ignored, and targets left over when the
		// values run out keep their values, though they are still resolved. Example: three targets
		// and two values leave the third unchanged.
		PlausiRuntimeIterator valueIter = SupportLib.iteratorFor(valueResolver.resolve(anAssignment.rightValue()), context);
				
		Iterator varIter = anAssignment.leftValues();
		while(varIter != null && varIter.hasNext()){
			identifierResolver.resolve((MetaElement) varIter.next());
			
			if(valueIter != null && valueIter.hasNext()){
				Value value = (Value) valueIter.next();
				if(identifierResolver.isVariable()){
					context.setVariableValue(identifierResolver.getName(), identifierResolver.getIndices(), value);
				}
				else{
					identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(), value);	
				}
			}			
			
		}		
	}
	
	@Override
	public void visitConditionalStatement(MetaConditionalStatement aStatement) {		
		// Each branch runs in its own block scope, closed in finally even when a break, return or
		// error leaves it; a missing branch does nothing.
		if(valueResolver.resolve(aStatement.condition()).asBoolean()){
			if(aStatement.ifTrue() != null){
				context.enterBlock();
				try{
					aStatement.ifTrue().accept(this);
				}
				finally{
					context.leaveScope();	
				}				
			}
		}
		else{
			if(aStatement.ifFalse() != null){
				context.enterBlock();
				try{
					aStatement.ifFalse().accept(this);
				}
				finally{
					context.leaveScope();		
				}				
			}
		}
	}
	
	@Override
	public void visitForNextLoop(MetaForNextLoop aStatement) {
		// The counter target is resolved first, to know whether it is a variable or a field. The
		// step is evaluated once, before the start assignment, so a step expression sees the
		// counter's previous value.
		identifierResolver.resolve(aStatement.startAssignment().leftValue());
		
		boolean variable = false;
		String name = null;
		int[] indices = null;
		FeldDeskriptorImpl fieldDescriptor = null;
		
		if(identifierResolver.isVariable()){
			variable = true;
			name = identifierResolver.getName();
			indices = identifierResolver.getIndices();
		}else{
			fieldDescriptor = identifierResolver.getFieldDescriptor();	
		}
		
		// Bestimme den Step
		long step = 1;
		if(aStatement.stepExpression() != null){
			step = valueResolver.resolve(aStatement.stepExpression()).asLong();
		}
		
		// Initialisiere die Zaehlvariablen mittels Start-Assignment
		aStatement.startAssignment().accept(this);
		
		// The loop runs while the end condition is false and increments after each body; a break
		// leaves without incrementing. Example: start 1, step 2 and an end condition that turns
		// true once the counter exceeds 5 run the body with 1, 3 and 5.
		try{
			while (!valueResolver.resolve(aStatement.endCondition()).asBoolean()) {
				
				if(aStatement.loopBody() != null){
					context.enterBlock();
					try{
						aStatement.loopBody().accept(this);	
					}finally{
						context.leaveScope();	
					}							
				}
				
				// Erhöhe die Zählvariable
				if(variable){
					context.incrementVariableValue(name, indices, step);					
				}
				else{
					// A field counter is read, increased as a double and written back through the
					// value factory.
					Value value = fieldDescriptor.getValueFrom(context.getSatz());					
					fieldDescriptor.setValueWith(context.getSatz(), context.valueFactory().valueFor(value.asDouble() + step));
				}
			}			
		} catch (BreakStatementException ex) {
		}
	}
	
	/**
	 * The loop variables live in an outer block scope for the whole loop, and each round's body
	 * runs in its own inner block.
	 */
	@Override
	public void visitForEachLoop(MetaForEachLoop aStatement){
		// Schaffe einen Kontext, innerhalb dessen die Variablen existieren
		context.enterBlock();
		try{		
			// Lege alle benötigten Variablen an, wenn diese noch nicht existieren
			Iterator iter = aStatement.variables();
			while(iter != null && iter.hasNext()){
				MetaIdentifier variable = (MetaIdentifier) iter.next();
				// A name whose resolution throws any exception is taken as unknown and declared as
				// a new variable in the loop's block.
				try{
					identifierResolver.resolve(new MetaFieldAccess(variable));
				}catch(Exception ex){
					context.declareVariable(variable.value());				
				}				
			}
			
			PlausiRuntimeIterator values = SupportLib.iteratorFor(valueResolver.resolve(aStatement.value()), context);			
			try{
				// Each round takes one value per loop variable in order, so variables a and b over
				// values 1, 2, 3, 4 bind (1, 2) and then (3, 4). A variable that names a field is
				// written into the Satz.
				while(values != null && values.hasNext()){
					iter = aStatement.variables();
					
					while(iter != null && iter.hasNext()){
						Value value = (Value) values.next();
						
						MetaIdentifier variable = (MetaIdentifier) iter.next();
						identifierResolver.resolve(new MetaFieldAccess(variable));									
						if(identifierResolver.isVariable()){
							context.setVariableValue(variable.value(), value);	
						}
						else{
							identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(), value);
						}
					}				
									
					if(aStatement.loopBody() != null){
						context.enterBlock();
						try{
							aStatement.loopBody().accept(this);		
						}					
						finally{
							context.leaveScope();
						}							
					}
				}
			}catch (BreakStatementException ex) {
			}			
		}
		finally{
			// The outer block is closed on every exit, including a return or error thrown from the
			// body.
			context.leaveScope();
		}
	}	
	
	@Override
	public void visitWhileLoop(MetaWhileLoop aStatement) {
		try{
			// The condition is evaluated before each round; a break thrown in the body ends the
			// loop.
			while (valueResolver.resolve(aStatement.condition()).asBoolean()) {
				if(aStatement.loopBody() != null){
					context.enterBlock();
					try{
						aStatement.loopBody().accept(this);	
					}finally{
						context.leaveScope();	
					}											
				}
			}
		} catch (BreakStatementException ex) {}		
	}
	
	@Override
	public void visitBreakStatement(MetaBreakStatement aStatement) {		
		throw new BreakStatementException();
	}
		
	@Override
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		// A function call in statement position is evaluated through the value resolver, and its
		// result is discarded.
		valueResolver.resolve(aStatement);
	}
	
	@Override
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		// With a target, the printed values are appended to it one by one, each concatenated onto
		// the target's current value as read anew for that item. Without a target, each value goes
		// to the console and a newline follows, even when the list is empty.
		if(aStatement.leftValue() != null){
			
			identifierResolver.resolve(aStatement.leftValue());
			
			Iterator iter = aStatement.toPrint();
			while(iter != null && iter.hasNext()){
				if(identifierResolver.isVariable()){
					Value oldValue = context.getVariableValue(identifierResolver.getName(), identifierResolver.getIndices());
					
					context.setVariableValue(
							identifierResolver.getName(), 
							identifierResolver.getIndices(), 
							FunctionLib.KONKATENIEREN(
									context,
									oldValue,
									valueResolver.resolve((MetaElement)iter.next())));
				}
				else{
					Value oldValue = identifierResolver.getFieldDescriptor().getValueFrom(context.getSatz());
					
					identifierResolver.getFieldDescriptor().setValueWith(
							context.getSatz(), 
							FunctionLib.KONKATENIEREN(
									context,
									oldValue,
									valueResolver.resolve((MetaElement)iter.next())));
				}
			}
		}
		else{			
			Iterator iter = aStatement.toPrint();
			while(iter != null && iter.hasNext()){
				context.getConsole().print(valueResolver.resolve((MetaElement)iter.next()));
			}
			
			context.getConsole().println();			
		}
	}
	
	@Override
	public void visitAblaufStatement(MetaAblaufStatement statement){
		// A new interpreter runs the Ablauf, so this interpreter's context and resolvers, which
		// that entry point replaces, stay as they are for the following statements.
		new ProgramInterpreter().execute(statement, context);
	}
	
	@Override
	public void visitCheckFeldStatement(MetaCheckFeldStatement statement){
		// Field checks in statement position are evaluated through the value resolver, and their
		// result is discarded.
		valueResolver.resolve(statement);
	}
	
	@Override
	public void visitPruefeStatement(MetaPruefeStatement statement){
		// Checks in statement position are likewise evaluated through the value resolver, with the
		// result discarded.
		valueResolver.resolve(statement);
	}
	
	/**
	 * Hängt div. Mehrfachantwort an den Satz oder fügt ein weiteres Element an einem bestimmten Index ein oder löscht ein Element am
	 * bestimmten Index in einer Mehrfachantwort.
	 */
	@Override
	public void visitSetStatement(MetaSetStatement aSetStatemnt) {
		identifierResolver.resolve(aSetStatemnt.getFactor());
		
		if (identifierResolver.isVariable()) {
			// Only Satz fields can be changed; a variable target fails with a RuntimeException.
			throw new RuntimeException();
		}
		else {
			try{
				SatzInterface satz = context.getSatz();
				FeldDeskriptorImpl fieldDescriptor = identifierResolver.getFieldDescriptor();
				
				// Predecessors are pushed from the field outward and popped from the outermost
				// inward, so subSatz ends as the sub-Satz that directly holds the field. Example:
				// a field in C, inside B, inside A pushes C, B, A and then descends through A, B,
				// C.
				Stack hierachy = new Stack();
				FeldDeskriptorInterface fd = fieldDescriptor.getVorgaenger();
				while(fd != null){
					hierachy.push(fd);
					fd = fd.getVorgaenger();
				}
				
				SatzInterface subSatz = satz;
				while(!hierachy.empty()){
					fd = (FeldDeskriptorInterface) hierachy.pop();
					subSatz = subSatz.getSubSatz(fd);
				}
								
				int type = aSetStatemnt.getType();
				if (type == MetaSetStatement.APPEND) {					
					// Anhaengen eines Subsatzelements an einer Mehrfachantwort
					try {
						// If the loaded SatzInterface implementation has no appendSubSatz, the JVM
						// throws an AbstractMethodError whose message names that method's
						// descriptor. Only that case takes the fallback; other errors are
						// rethrown.
						subSatz.appendSubSatz(fieldDescriptor);
					} catch (AbstractMethodError err){
						// Laufzeit ohne appendSubSatz
						if (err.getMessage().contains("appendSubSatz(Lde/welmetia/pleditor/generator/runtime/plausi/FeldDeskriptorInterface;)V")) {
							// Fallback: the field's indices are extended by one position set to
							// the current length, and getSubSatz is asked for that position.
							// Example: indices {1} with length 3 give {1, 3}, the position after
							// the last element; a field without indices gives just the length.
							int[] indices = fieldDescriptor.getIndizes();
							int posOfNewIndex = indices != null? indices.length : 0;

							// Indizes um eine Stelle erweitern
							int[] indicesForAnderenSatz = new int[posOfNewIndex + 1];
							int currentIndex = 0;
							if (posOfNewIndex > 0) {
								System.arraycopy(indices, 0, indicesForAnderenSatz, 0, posOfNewIndex);
								currentIndex = posOfNewIndex;
							}
							
							// Subsatz über getSubSatz mit der aktuellen Länge als Index anlegen
							indicesForAnderenSatz[currentIndex] = subSatz.getLaenge(fieldDescriptor, indices);
							fieldDescriptor = new GenericFieldDescriptor(fieldDescriptor.getFeldDeskriptor(), indicesForAnderenSatz, (FeldDeskriptorImpl)fieldDescriptor.getVorgaenger());
							subSatz.getSubSatz(fieldDescriptor);
						}
						else {
							throw err;
						}
					}
				}
				else if (type == MetaSetStatement.INSERT) {
					// Inserts a sub-Satz element at the position given by the field descriptor's
					// indices.
					subSatz.insertSubSatz(fieldDescriptor);
				}
				else if (type == MetaSetStatement.DELETE) {
					try {
						// Without removeSubSatz, the element is emptied with setLeerWert instead
						// of removed. This needs the field to carry at least one index; otherwise
						// a RuntimeException is thrown.
						subSatz.removeSubSatz(fieldDescriptor);
					} catch (AbstractMethodError err){
						// Laufzeit ohne removeSubSatz
						if (err.getMessage().contains("removeSubSatz(Lde/welmetia/pleditor/generator/runtime/plausi/FeldDeskriptorInterface;)V")) {
							int[] indices = fieldDescriptor.getIndizes();
							int posOfNewIndex = indices != null ? indices.length : 0;
							if(posOfNewIndex <= 0){
								throw new RuntimeException("Kein Index vorhanden.");
							}
							// Element leeren
							subSatz.setLeerWert(fieldDescriptor);
						}
						else {
							throw err;
						}
					}
				}
				else {
					// Any type other than APPEND, INSERT or DELETE is rejected.
					throw new IllegalStateException("Unbekannter Typ: " + type);
				}
			}catch(ArrayIndexOutOfBoundsException ex){
				// Index and field-lookup failures during navigation or changes are rethrown
				// unchecked.
				throw new RuntimeException(ex);
			}catch(NoSuchFieldException ex){
				throw new RuntimeException(ex);
			}
		}
	}
}
