/*
 * Evaluates a tree of meta elements into runtime Value objects by double dispatch: resolve()
 * resets the shared value slot to NilValue, lets the element accept this visitor, and each visit
 * method leaves its result in that slot. Operands are evaluated through a lazily created child
 * resolver. Field and variable references go through an IdentifierResolver that reads from the
 * current record held by the InterpreterContext. Check statements and user-defined functions are
 * handed to a lazily created ProgramInterpreter, while built-in functions are found by name in
 * FunctionLib and called by reflection. Because results travel through a single field, one
 * instance must finish one resolve before it starts another.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.runtime.BooleanValue;
import de.welmetia.pleditor.generator.runtime.DateValue;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.FunctionLib;
import de.welmetia.pleditor.generator.runtime.IntervalRange;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.OperatorLib;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.Range;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.SequenceRange;
import de.welmetia.pleditor.generator.runtime.SingleValueRange;
import de.welmetia.pleditor.generator.runtime.SupportLib;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ValueResolver extends AbstractElementVisitor {
  
  /**
   * Shared with the identifier resolver, the child resolver and every delegated interpreter call;
   * it supplies the current record, the variable scopes and the factories for values, fields,
   * classifications and programs.
   */
  private InterpreterContext context;
  /**
   * Passed to each getValueFrom call in resolveFromIdentifier; the child resolver is always built
   * with false, so only field accesses visited directly by this instance are read as strings.
   */
  private boolean resolveValuesAsString;
  /**
   * Created on first use by subResolver() and reused for every operand afterwards; it has its own
   * value slot and identifier resolver, so evaluating an operand does not overwrite this
   * instance's.
   */
  private ValueResolver    privateSubResolver;   
  /**
   * Created on first use by subInterpreter(); runs check statements and functions that are not
   * built in.
   */
  private ProgramInterpreter privateSubProgramInterpreter;
  /**
   * Reused by every field-related visit; its getters report only the last resolve call, so each
   * visit reads them right after resolving.
   */
  private IdentifierResolver identifierResolver;
  /**
   * Result slot written by the visit methods and read back by resolve(); it is null only until the
   * first resolve call.
   */
  private Value value;

  /**
   * Values read from the record keep their native type rather than being read as strings.
   */
  public ValueResolver(InterpreterContext context) {
    this(context, false);
  }
  
  public ValueResolver(InterpreterContext context, boolean resolveValuesAsString) {
    this.context = context;
    this.resolveValuesAsString = resolveValuesAsString;
    this.privateSubResolver = null;
    this.privateSubProgramInterpreter = null;
    this.identifierResolver = new IdentifierResolver(this.context);
    this.value = null;
  }

  /**
   * Resetting to NilValue first means a node whose visit leaves the slot untouched yields NilValue
   * instead of the previous call's result. Nested operands are resolved on the child resolver, not
   * on this instance, so the returned value is the one the top-level visit assigned.
   */
  public Value resolve(MetaElement element) {
    // Vorbedingung
    value = NilValue.instance();
   // Aktion(en)
    element.accept(this);
    // Ergebnis
    return value;
  }
  
  /**
   * Each level of nesting gets its own resolver: a child that resolves an operator creates its own
   * child in turn, so the chain grows as deep as the deepest expression and is then reused. One
   * child serves both operands of a binary node, which works because each resolve returns before
   * the next one starts.
   */
  private ValueResolver subResolver() {
    if (privateSubResolver == null) {
      privateSubResolver = new ValueResolver(context);
    }
    return privateSubResolver;
  }
  
  /**
   * A single interpreter is reused for every delegated statement and user function, always run
   * with this resolver's context.
   */
  private ProgramInterpreter subInterpreter() {
    if (privateSubProgramInterpreter == null) {
      privateSubProgramInterpreter = new ProgramInterpreter();
    }
    return privateSubProgramInterpreter;
  }
  
  /**
   * Turns a structure, array or field reference into a value. Variables are read from the context
   * with their indices; fields are read from the current record through the resolved descriptor.
   * Only when the descriptor carries a non-empty dimension array and fewer indices were given than
   * dimensions does the result become a RangeSeries of every addressed element.
   */
  private void resolveFromIdentifier(MetaElement element) {
    identifierResolver.resolve(element);
    if (identifierResolver.isVariable()) {
      // Variable
      value = context.getVariableValue(identifierResolver.getName(), identifierResolver.getIndices());
    }
    else {
      // Feldzugriff
      FeldDeskriptorImpl fieldDescriptor = identifierResolver.getFieldDescriptor();
      if (fieldDescriptor.getFeldDeskriptor() instanceof FeldDeskriptorExt) {
        int[] dimension = ((FeldDeskriptorExt)fieldDescriptor.getFeldDeskriptor()).getDimension();
        int[] indices = fieldDescriptor.getIndizes();
        // A dimension array that is null or empty means the field is not a multi-dimensional
        // template, so it is read like a plain field.
        if ((dimension 
            != null
            && dimension.length > 0)) {
          // Fully indexed: as many indices as dimensions, or more, addresses a single element.
          if((indices 
              != null
              && indices.length >= dimension.length))  {
            value = fieldDescriptor.getValueFrom(context.getSatz(), resolveValuesAsString);
          }
          else  {
            // Partially indexed: the given indices stay fixed as a prefix and the remaining
            // positions start at zero, e.g. dimension {2,3} with indices {1} gives completeIndices
            // {1,0}.
            List ranges = new ArrayList();
            int[] completeIndices = new int[dimension.length];
            if (indices != null && indices.length > 0) {
              for (int i = 0; i < indices.length; i++) {
                completeIndices[i] = indices[i];
              }
            }
            // first marks the first free position; an absent index array leaves every position
            // free.
            int first = indices != null ? indices.length : 0;
            boolean more = true;
            // A zero or negative size at any free position means there is nothing to enumerate, so
            // the series stays empty.
            for (int i = first; i < dimension.length; i++) {
              more = more && dimension[i] > 0;
            }
            // Visits every combination of the free positions, with the last position changing
            // fastest.
            while (more) {
              try {
                // A fresh descriptor is requested for each full index combination under the same
                // parent; a missing field is rethrown unchecked.
                FeldDeskriptorImpl fieldDescriptorWithCompleteIndices = 
                  context.getFieldDescriptorFactory().getFieldDecriptor(fieldDescriptor.getFeldNameTB(), completeIndices, (FeldDeskriptorImpl)fieldDescriptor.getVorgaenger());
                ranges.add(new SingleValueRange(fieldDescriptorWithCompleteIndices.getValueFrom(context.getSatz(), resolveValuesAsString)));
              }
              catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
              }
              // Odometer step: bump the last free position, and on overflow reset it to zero and
              // carry into the one before. With dimension {2,3} and indices {1} the loop reads
              // {1,0}, {1,1} and {1,2}; the next step overflows position 1 back to zero, i drops
              // below first, and more becomes false after three ranges.
              int i = dimension.length - 1;
              while (i >= first && ++completeIndices[i] >= dimension[i]) {
                completeIndices[i] = 0;
                i--;
              }
              more = i >= first;
            }
            // Each element is wrapped as a SingleValueRange so the whole set behaves like a value
            // list.
            value = new RangeSeries((Range[])ranges.toArray(new Range[ranges.size()]));
          }
        }
        else {
          // Keine Feldtemplate, daher kein Vectorfeld => auf jeden Fall ein Feld mit Indizes oder ein Einzelfeld
          value = fieldDescriptor.getValueFrom(context.getSatz(), resolveValuesAsString);
        }
      }
      else {
        // Descriptors without the extended template type are always read as a single field.
        value = fieldDescriptor.getValueFrom(context.getSatz(), resolveValuesAsString);
      }
    }
  }
  
  // Funktionsaufruf
  public void visitFunctionCall(MetaFunctionCall aStatement) {
    // Built-in functions come from FunctionLib by reflection; anything else runs as a user-defined
    // function in the sub interpreter, whose result becomes the value directly.
    if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
      // Interne Funktion
      MetaIdentifier functionId = (MetaIdentifier)aStatement.function().adaptedObject();
      String functionName = functionId.value();
      Method internalFunction = null;
      // The first declared method with a matching name wins; getDeclaredMethods returns methods in
      // no particular order, so overloads of one name are not told apart.
      Method[] internalFunctions = FunctionLib.class.getDeclaredMethods();
      if (internalFunctions.length > 0) {
        for (int i = 0; i < internalFunctions.length; i++) {
          if (internalFunctions[i].getName().equals(functionName)) {
            internalFunction = internalFunctions[i];
            break;
          }
        }
      }
      if (internalFunction == null) {
        throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterstützt.");
      }
      else {
        // The function must return a Value, receive the context as its first parameter (whose type
        // is not checked), and declare Value for every further parameter. The call must supply the
        // declared count minus one, e.g. a method (context, Value, Value) takes exactly two
        // arguments.
        if (!Value.class.isAssignableFrom(internalFunction.getReturnType())) {
          throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterstützt.");
        }
        Class[] parameterTypes = internalFunction.getParameterTypes();
        if ((parameterTypes.length - 1) != aStatement.numberOfParameters()) {
          throw new RuntimeException("Die Funktion " + functionName + " erwartet " + (parameterTypes.length - 1) + " Parameter.");
        }
        // Kontext als 1. Parameter
        Object[] parameters = new Object[parameterTypes.length];
        // Parameterauswertung
        parameters[0] = context;
        // Arguments are evaluated left to right by the child resolver; a parameter type that is
        // not a Value aborts the call after the earlier arguments have already been evaluated.
        for (int i = 0; i < aStatement.numberOfParameters(); i++) {
          if (!Value.class.isAssignableFrom(parameterTypes[i+1])) {
            throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterstützt.");
          }
          else {
            parameters[i+1] = subResolver().resolve(aStatement.parameterAt(i));
          }
        }
        // Funktionsaufruf
        try {
          // The null target makes this a static invocation, so only static FunctionLib methods can
          // be called successfully.
          value = (Value)internalFunction.invoke(null, parameters);
        } 
        catch(InvocationTargetException e) {
          // Unchecked exceptions thrown inside the function pass through unchanged; anything else
          // is wrapped, so callers only ever see a RuntimeException.
          if (e.getTargetException() instanceof RuntimeException) {
            throw (RuntimeException)e.getTargetException();    
          }
          throw new RuntimeException(e.getTargetException());
        }
        catch(IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
    else {
      // Selbstdefinierte Funktion
      value = subInterpreter().execute(aStatement, context);
    }
  } 

  // Feldanweisung
  public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
    // Check statements produce their value through the program interpreter rather than through
    // expression evaluation.
    value = subInterpreter().execute(statement, context);
  }

  // Pruefe-Anweisung
  public void visitPruefeStatement(MetaPruefeStatement statement) {
    value = subInterpreter().execute(statement, context);
  }

  // ForEach
  public void visitForEachCheck(MetaForEachCheck aStatement) {
    // Opens a scope for the loop variables; the finally block leaves it even when the condition
    // throws.
    context.enterBlock();
    try {
      // Variablen erzeugen
      Iterator iter = aStatement.variables();
      // Variables are declared once, before the iterated value is evaluated.
      while (iter != null && iter.hasNext()) {
        MetaIdentifier variable = (MetaIdentifier)iter.next();
        context.declareVariable(variable.value());
      }
      // Iterator bestimmen
      PlausiRuntimeIterator values = SupportLib.iteratorFor(subResolver().resolve(aStatement.value()), context);
      // Starts as TRUE, so an empty or null iteration passes; the first pass whose condition is
      // false makes the result FALSE and ends the loop.
      value = BooleanValue.TRUE;
      while (values != null && values.hasNext()) {
        // Variablenbelegung
        iter = aStatement.variables();
        // Each loop variable takes the next element in declaration order, so with two variables
        // one pass consumes two elements.
        while (iter != null && iter.hasNext()) {
          MetaIdentifier variable = (MetaIdentifier)iter.next();
          context.setVariableValue(variable.value(), (Value)values.next());
        }
        if (!subResolver().resolve(aStatement.condition()).asBoolean()) {
          value = BooleanValue.FALSE;
          break;
        }
      }
    }
    finally {
      // Variablen wieder entfernen
      context.leaveScope();
    }
  }

  // Typpruefungen
  public void visitTypeCheck(MetaTypeCheck anOperator) {
    // 1. Operand: Maske
    String maske = null;
    // The mask is optional and stays null when the operator has none.
    if (anOperator.maske() != null) {
      maske = anOperator.maske().value();
    }
    // 2. Operand: Typ, auf Laufzeittyp abbilden
    int type;  
    // Maps the parser's type codes onto the codes SupportLib.checkType expects, e.g. code 3
    // becomes 5; any code outside 1 to 7 is rejected.
    switch(anOperator.type()) {   
      case 1 : 
        type = 2;
        break;
      case 2 : 
        type = 3;
        break;
      case 3 : 
        type = 5;
        break;
      case 4 : 
        type = 6;
        break;
      case 5 : 
        type = 0;
        break;
      case 6 : 
        type = 8;
        break;
      case 7 : 
        type = 4;
        break;
      default : 
        throw new RuntimeException("Die Typprüfung " + anOperator.type() + " wird nicht unterstützt.");
    }
    value = context.valueFactory().valueFor(SupportLib.checkType(subResolver().resolve(anOperator.value()), type, maske, context));
  }
    
  // Fehlwertprüfung
  public void visitMissingValueCheck(MetaMissingValueCheck anOperator) {
    // Recherche nach Merkmal bzw. Tabellenmerkmal
    identifierResolver.resolve(anOperator.operand());
    // The operand is resolved twice: here for its descriptor and name, and later through the child
    // resolver for its current value.
    FeldDeskriptorImpl field = identifierResolver.getFieldDescriptor();
    String name = identifierResolver.getName();
    if (field == null)
    {
      throw new RuntimeException("Die Fehlwertprüfung für " + name + " wird nicht untertützt.");
    }
    else {
      // The field's parent structure narrows the lookup of the field check program to the
      // enclosing structure.
      FeldDeskriptorImpl structure = (FeldDeskriptorImpl)field.getVorgaenger();
      try {
        // Wird das Feld im Merkmal beschrieben?
        ProgramDescriptor programDescriptor = context.getProgramFactory().getFieldCheck(name, structure);
        if (programDescriptor == null) {
          throw new RuntimeException("Die Fehlwertprüfung für " + name + " wird nicht untertützt.");
        }
        else {
          // The field check's program element is cast to MetaMerkmal, and its missing-value class
          // decides the result.
          MetaMerkmal merkmal = (MetaMerkmal)programDescriptor.getPlausiElement();
          // A characteristic without a missing-value class has no missing values, so the check is
          // FALSE.
          if (merkmal.getKlasseFehlwerte() == null) {
            value = BooleanValue.FALSE;
          }
          else {
            // Fehlwertprüfung gemäß Merkmaldefinition
            String classificationReference = "#" + merkmal.getKlasseFehlwerte().getName();
            // The class name prefixed with '#' forms a classification reference looked up by
            // value, and the check is TRUE when that classification contains the field's current
            // value.
            value = context.valueFactory().valueFor(OperatorLib.contains(context, context.getClassificationFactory().getClassificationByValue(classificationReference), subResolver().resolve(anOperator.operand())));
          }
        }
      } 
      catch (NoSuchFieldException e) {
        throw new RuntimeException(e);
      }
    }
  }
  
  // Vergleichsoperatoren
  public void visitTestingOperator(MetaTestingOperator anOperator) {
    // Codes 1 to 6 map to eq, lt, gt, ne, le and ge; both operands are always evaluated, the first
    // operand first.
    switch (anOperator.type()) {
      case 1 : 
        value = context.valueFactory().valueFor(OperatorLib.eq(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 2 : 
        value = context.valueFactory().valueFor(OperatorLib.lt(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 3 : 
        value = context.valueFactory().valueFor(OperatorLib.gt(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 4 : 
        value = context.valueFactory().valueFor(OperatorLib.ne(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 5 : 
        value = context.valueFactory().valueFor(OperatorLib.le(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 6 :
        value = context.valueFactory().valueFor(OperatorLib.ge(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand())));
        break;
      case 7 : 
        // Containment swaps the roles: the second operand is the container and the first is the
        // element tested, and the second is evaluated first.
        value = context.valueFactory().valueFor(OperatorLib.contains(context, subResolver().resolve(anOperator.secondOperand()), subResolver().resolve(anOperator.firstOperand())));
        break;
      default:
        throw new RuntimeException("Der Vergleichsoperator " + anOperator.type() + " wird nicht unterstützt.");
    }
  }
  
  // Boolsche Operatoren
  public void visitBooleanOperator(MetaBooleanOperator anOperator) {
    switch (anOperator.type()) {
      case 1 : 
        // Wenn der erste Operand schon "false" ergibt, muss der zweite nicht ausgewertet werden!
        value = context.valueFactory().valueFor(subResolver().resolve(anOperator.firstOperand()).asBoolean() && subResolver().resolve(anOperator.secondOperand()).asBoolean());
        break;
      case 2 : 
        // Wenn der erste Operand schon "true" ergibt, muss der zweite nicht ausgewertet werden!
        value = context.valueFactory().valueFor(subResolver().resolve(anOperator.firstOperand()).asBoolean() || subResolver().resolve(anOperator.secondOperand()).asBoolean());
        break;
      default:
        throw new RuntimeException("Der boolsche Operator " + anOperator.type() + " wird nicht unterstützt.");
    }
  }
  
  // Negation
  public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
    value = context.valueFactory().valueFor(OperatorLib.not(context, subResolver().resolve(anOperator.operand())));
  }
    
  // Mathematische Operatoren
  public void visitMathOperator(MetaMathOperator anOperator) {
    switch (anOperator.type()) {
      case 1 : 
        // Arithmetic results come back from OperatorLib as Values and are stored without going
        // through the value factory.
        value = OperatorLib.plus(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand()));
        break;
      case 2 : 
        value = OperatorLib.minus(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand()));
        break;
      case 3 : 
        value = OperatorLib.div(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand()));
        break;
      case 4 : 
        value = OperatorLib.mult(context, subResolver().resolve(anOperator.firstOperand()), subResolver().resolve(anOperator.secondOperand()));
        break;
      default:
        throw new RuntimeException("Der mathematische Operator " + anOperator.type() + " wird nicht unterstützt.");
    }
  }
  
  // Vorzeichen
  public void visitSignOperator(MetaSignOperator anOperator) {
    switch (anOperator.type()) {
      case 1 :
        // Bei einem Plus als Vorzeichen kann einfach der Operand genommen werden 
        value = subResolver().resolve(anOperator.operand()); 
        break;
      case 2 : 
        // Negation is done as multiplication by -1.0, so it follows OperatorLib's rules for mult.
        value = OperatorLib.mult(context, subResolver().resolve(anOperator.operand()), context.valueFactory().valueFor(-1.0));
        break;
      default:
        throw new RuntimeException("Das Vorzeichen " + anOperator.type() + " wird nicht unterstützt.");
    }
  }
  
  /**
   * Counts the elements of a reference. The dimension position examined equals the number of
   * indices already given: with dimension {4,0}, no index yields the fixed 4, while one index
   * selects position 1, whose size 0 marks a vector, so the length is read from the record. When
   * every dimension is already indexed the result is 1.
   */
  public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
    identifierResolver.resolve(anOperator.operand());
    if (identifierResolver.isVariable()) {
      // Länge einer Variablen ist immer 1 
      value = context.valueFactory().valueFor(1.0);
    }
    else {
      // Precondition: the operand resolves to a field with a descriptor.
      if (identifierResolver.getFieldDescriptor().getFeldDeskriptor() instanceof FeldDeskriptorExt) {
        int dimension ;
        // Testen, ob Index-Angabe vorhanden ist
        if(identifierResolver.getIndices() != null && identifierResolver.getIndices().length > 0) {
          dimension = identifierResolver.getIndices().length;
        }
        else {
          dimension = 0;
        }
        FeldDeskriptorExt feldDeskriptorExt = (FeldDeskriptorExt) identifierResolver.getFieldDescriptor().getFeldDeskriptor();
        if((feldDeskriptorExt.getDimension() != null) && (feldDeskriptorExt.getDimension().length > dimension)) {
          // A positive size is fixed by the template; zero or negative means the length varies per
          // record.
          if (feldDeskriptorExt.getDimension()[dimension] > 0) {
            // Template => fester Wert
             value = context.valueFactory().valueFor(feldDeskriptorExt.getDimension()[dimension]);
          }
          else {
            // Vektor => Länge im Satz dynamisch bestimmen!
            value = context.valueFactory().valueFor(identifierResolver.getFieldDescriptor().getLaenge(context.getSatz(), identifierResolver.getIndices()));
          }
        }
        else {
          // Kein Vektor => Länge ist 1
          value = context.valueFactory().valueFor(1.0);
        }
      }
      else {
        // Einzelfeld => Länge im Satz bestimmen
        value = context.valueFactory().valueFor(identifierResolver.getFieldDescriptor().getLaenge(context.getSatz(), identifierResolver.getIndices()));
      }
    }
  }
  
  /**
   * Returns the one-based position of the current structure, e.g. internal index 2 yields 3;
   * programs running directly under the record yield 1.
   */
  public void visitIndexOperator(MetaIndexOperator anOperator) {
    FeldDeskriptorImpl currentStructure = context.getCurrentStructure(); 
    int index;
    if (currentStructure != null) {
      // Programm unter Struktur
      index = currentStructure.getIndex();
    }
    else {
      // Programm unter Satz
      index = 0;
    }
    value = context.valueFactory().valueFor(index + 1);
  }
  
  // Selbstzugriff
  public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
    FeldDeskriptorImpl feldDeskr = context.getCurrentField();
    // Outside a field statement the variable named feld stands in for the current field. Inside
    // one, the field is read without the string flag, unlike in resolveFromIdentifier.
    if (feldDeskr == null) {
      // Selbstzugriff außerhalb einer Feldanweisung
      value = context.getVariableValue("feld");
    }
    else {
      // Selbstzugriff innerhalb einer Feldanweisung
      value = feldDeskr.getValueFrom(context.getSatz());
    }
  }
  
  /**
   * Structure, array and plain field access all share the identifier-based lookup.
   */
  public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
    resolveFromIdentifier(aStructureAccess);
  } 
  
  public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
    resolveFromIdentifier(anArrayAccess);
  }
  
  public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
    resolveFromIdentifier(aFieldAccess);
  }

  // Materialauswertungen
  public void visitMaterialAccess(MetaMaterialAccess aMaterialAccess) {
    // Quelle ist immer ein Material
    MaterialDeskriptorInterface material = new GenericMaterialDescriptor();
    // Materialnamen laden
    String materialreferenzName = aMaterialAccess.material().value();
    // The referenced name is mapped to the actual material name relative to the current structure.
    MaterialNameResolver materialNameResolver = context.getMaterialNameResolver();
    // Materialreferenz bestimmen
    String materialName = materialNameResolver.getMaterialName(materialreferenzName, context.getCurrentStructure());
    material.setMaterialName(materialName);
    // Feldliste bestimmen
    int numOfFields = aMaterialAccess.numberOfSelectedFields();
    FeldDeskriptorInterface[] fields = new FeldDeskriptorInterface[numOfFields];
    // Field descriptors come from a factory keyed by the reference name as written, not by the
    // mapped material name.
    FieldDescriptorFactory fieldDescriptorFactory = context.getMaterialFieldDescriptorFactory(aMaterialAccess.material().value());
    for (int i = 0; i < numOfFields; i++) {
      // Each selected field is resolved against the material's factory instead of the record's,
      // and must exist there.
      identifierResolver.resolve(aMaterialAccess.selectedFieldAt(i), false, fieldDescriptorFactory);
      fields[i] = identifierResolver.getFieldDescriptor();
      if (fields[i] == null) {
        throw new RuntimeException("Feld " + identifierResolver.getName() + " ist im Material " + aMaterialAccess.material().value() + " nicht definiert.");
      }
    }
    // Filter bestimmen
    int numOfConditions = aMaterialAccess.numberOfSelectionConditions();
    // The array has length zero when no selection conditions are given.
    SatzFilter.FilterBedingung[] conditions = new SatzFilter.FilterBedingung[numOfConditions];
    if (numOfConditions > 0) {
      for (int i = 0; i < numOfConditions; i++) {
        MetaTestingOperator testingOperator = aMaterialAccess.selectionConditionAt(i);
        identifierResolver.resolve(testingOperator.firstOperand(), false, fieldDescriptorFactory);
        FeldDeskriptorInterface field = identifierResolver.getFieldDescriptor();
        if (field == null) {
          throw new RuntimeException("Feld " + identifierResolver.getName() + " ist im Material " + aMaterialAccess.material().value() + " nicht definiert.");
        }
        // The left side of each condition must be a material field. The right side is evaluated
        // now, in the current context, so the filter compares against a fixed value, and the
        // operator code is passed on unchanged.
        conditions[i] = new SatzFilter.FilterBedingung(field, testingOperator.type(), subResolver().resolve(testingOperator.secondOperand()));
      }
    }
    // Materialanweisung instanzieren
    value = new Material(material, fields, conditions, context);
  }
  
  // Werteserien
  public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
    // Every element is evaluated by the child resolver and must yield a Range; toArray throws
    // ArrayStoreException otherwise.
    Vector ranges = new Vector();
    Iterator iter = aRangeSeries.ranges();
    while(iter != null && iter.hasNext()) {
      MetaElement range = (MetaElement)iter.next();
      ranges.add(subResolver().resolve(range));
    }
    value = new RangeSeries((Range[])ranges.toArray(new Range[0]));
  }

  // Einzelwerte
  public void visitSingleValueRange(MetaSingleValueRange aRange) {
    value = new SingleValueRange(subResolver().resolve(aRange.value()));
  }
  
  // Zahlenfolgen
  public void visitSequence(MetaSequence aSequence) {
    value = new SequenceRange(subResolver().resolve(aSequence.first()), subResolver().resolve(aSequence.second()), subResolver().resolve(aSequence.last()));
  }
  
  // Intervallangaben
  public void visitInterval(MetaInterval anInterval) {
    // The interval type from the syntax tree is passed on to IntervalRange unchanged.
    value = new IntervalRange(subResolver().resolve(anInterval.first()), subResolver().resolve(anInterval.last()),anInterval.type());
  }

  // Klassifikationsverweise
  public void visitClassificationReference(MetaClassificationReference aReference) {
    // Bezeichnung bestimmen
    ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
    // The registry key is built by a separate visitor over the reference; the reference's flag
    // then selects lookup by code or by value.
    aReference.accept(keyBuilder);
    String regKey = keyBuilder.regKey();
    if (aReference.referenceByCode()) {
      value = context.getClassificationFactory().getClassificationByCode(regKey);
    }
    else {
      value = context.getClassificationFactory().getClassificationByValue(regKey);
    }
  }
    
  // Literale
  public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess) {
    // Dispatches the literal to this same visitor, so the literal's own visit sets the result
    // directly.
    aLiteralAccess.accessedLiteral().accept(this);
  }

  public void visitNumber(MetaNumber aNumber) {
    value = context.valueFactory().valueFor(aNumber.value());
  }
  
  public void visitBoolean(MetaBoolean aBoolean) {
    value = context.valueFactory().valueFor(aBoolean.value());
  }
  
  public void visitString(MetaString aString) {
    value = context.valueFactory().valueFor(aString.value());
  } 

  public void visitDate(MetaDate aDate) {
    String format = aDate.format();
    // A missing or empty format falls back to TT.MM.JJJJ; the specification is evaluated and
    // converted to a string before the date is built.
    if (format == null || format.length() == 0) {
      format = "TT.MM.JJJJ";
    }
    value = new DateValue(subResolver().resolve(aDate.specification()).asString(), format);
  }
  
  public void visitNoValue(MetaNoValue noValue) {
    // An explicit no-value literal yields InvalidValue, which differs from the NilValue that
    // resolve() starts with.
    value = InvalidValue.instance();
  }
}
