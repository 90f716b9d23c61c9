/*
 * Holds the runtime state for running Pleditor programs that check a record. The state is a stack
 * of scopes kept as HashMaps, plus the factories for field descriptors, programs and
 * classifications, the console that print output goes to, the line listeners and the list of
 * collected plausibility errors. Callers push a scope with enterProgram or enterBlock and must pop
 * it again with leaveScope. Variables, the current line and the referenced-field list are entries
 * in these maps; internal entries are set apart by a "##" key prefix. Lookups walk down from the
 * top of the stack, see scopes only up to the nearest program scope, and then fall back to the
 * root scope. notePlausiError turns the metadata of the current program's check into a
 * PlausiFehler, running message programs with the console redirected into a buffer.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.RuntimeSettings;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class InterpreterContext extends PlausiRuntimeContext {
  // Konstanten
  private static final String KEY_PREFIX = "##";
  /**
   * Every scope map stores its type under this key; the type decides where lookups stop.
   */
  private static final String SCOPE_TYPE_KEY = KEY_PREFIX + "SCOPE_TYPE";
  private static final String SCOPE_TYPE_ROOT = "ROOT";
  private static final String SCOPE_TYPE_PROGRAM = "PROGRAM";
  private static final String SCOPE_TYPE_BLOCK = "BLOCK";
  private static final String CURRENT_STRUCTURE_KEY = KEY_PREFIX
      + "CURRENT_STRUCTURE";
  private static final String CURRENT_PROGRAM_DESCRIPTOR_KEY = KEY_PREFIX
      + "CURRENT_PROGRAM_DESCRIPTOR";
  private static final String CURRENT_LINE_KEY = KEY_PREFIX + "CURRENT_LINE";
  private static final String CURRENT_REF_FIELDS_KEY = KEY_PREFIX
      + "CURRENT_REF_FIELDS";
  private FieldDescriptorFactory fieldDescriptorFactory;
  private ProgramFactory programFactory;
  private ClassificationFactory classificationFactory;
  /**
   * Maps a material name to its own FieldDescriptorFactory; entries are filled lazily by
   * getMaterialFieldDescriptorFactory.
   */
  private Map materialFieldDescriptorFactories;
  private ValueFactory privateValueFactory;
  /**
   * Index 0 is always the root scope pushed by the constructor; it holds the global variables that
   * findScopeFromVariable falls back to.
   */
  private Stack scopeStack;
  private List plausiErrors;
  /**
   * Counted up and down in step with pushes and pops of scopeStack.
   */
  private int currentScopeLevel;
  private Console console;
  private List listeners;

  private MaterialNameResolver materialNameResolver = null;

  /**
   * Diese Klasse bildet den Kontext, in dem mit Hilfe der Klasse
   * {@link ProgramInterpreter} Pleditor
   * Programme zur Überprüfung eines Datensatzes ausgeführt werden.
   */
  public InterpreterContext() {
    super(new InterpreterPlausi());
    fieldDescriptorFactory = new StringFieldDescriptiorFactory();
    programFactory = new DefaultProgramFactory();
    classificationFactory = new DefaultClassificationFactory();
    materialFieldDescriptorFactories = new HashMap();
    privateValueFactory = ValueFactory.instance();
    scopeStack = new Stack();
    plausiErrors = new ArrayList();
    currentScopeLevel = 0;
    // The root scope is pushed first so getCurrentScope and setCurrentLine have a target before
    // any program is entered.
    scopeStack.add(createScope(SCOPE_TYPE_ROOT));
    // By default, output from print statements goes to standard output.
    setConsole(System.out);
    listeners = new ArrayList();
    materialNameResolver = new SimpleMaterialNameResolver();
  }

  /**
   * Setzt die übergebene {<!-- <code>FieldDescriptorFactory</code>
   * -->FieldDescriptorFactory},
   * die benötigt wird, um für Tabellen bzw. Strukturen abhängige Deskriptoren
   * zu erstellen.
   *
   * @param fieldDescriptorFactory Referenz, auf die
   *            {<!-- <code>FieldDescriptorFactory</code>
   *            -->FieldDescriptorFactory},
   *            die bei dieser Instanz gesetzt werden soll.
   *
   * @see de.welmetia.pleditor.generator.interpreter.FieldDescriptorFactory
   */
  public void setFieldDescriptorFactory(FieldDescriptorFactory fieldDescriptorFactory) {
    this.fieldDescriptorFactory = fieldDescriptorFactory;
  }

  /**
   * Liefert die im Kontext verwendete Implementierung der FieldDescriptorFactory
   *
   * @return die im Kontext verwendete FieldDescriptorFactory
   */
  public FieldDescriptorFactory getFieldDescriptorFactory() {
    return fieldDescriptorFactory;
  }

  /**
   * Liefert die Implementierung des MaterialNameResolver
   *
   * @return darf nie <code>null</code> sein!
   */
  public MaterialNameResolver getMaterialNameResolver() {
    return materialNameResolver;
  }

  public void setMaterialNameResolver(MaterialNameResolver materialNameResolver) {
    this.materialNameResolver = materialNameResolver;
  }

  /**
   * Setzt die übergebene <code>ProgramFactory</code>.
   *
   * @param programFactory der bei diesem Kontext zu verwendende
   *            <code>ProgramFactory</code>.
   */
  public void setProgramFactory(ProgramFactory programFactory) {
    this.programFactory = programFactory;
  }

  /**
   * Liefert den beim Kontext gesetzten <code>ProgramFactory</code> oder
   * <code>null</code>, falls keine <code>ProgramFactory</code> gesetzt wurde.
   *
   * @return Referenz auf die beim Kontext gesetzte ProgramFactory.
   */
  public ProgramFactory getProgramFactory() {
    return programFactory;
  }

  /**
   * Setzt den übergebenen <code>ClassificationFactory</code>,
   * mit dessen Hilfe
   * Instanzen der Klasse {@link ClassificationGroup} bezogen werden können.
   *
   * @param classificationFactory der zu setzende
   *            <code>ClassificationFactory</code>.
   */
  public void setClassificationFactory(ClassificationFactory classificationFactory) {
    this.classificationFactory = classificationFactory;
  }

  /**
   * Liefert die Referenz auf den im Kontext gesetzten <code>ClassificationFactory</code>.
   *
   * @return Referenz auf den im Kontext gesetzten
   *         <code>ClassificationFactory</code>. Wenn kein
   *         <code>ClassificationFactory</code> gesetzt wurde wird
   *         <code>null</code> zurückgeliefert.
   */
  public ClassificationFactory getClassificationFactory() {
    return classificationFactory;
  }

  public boolean isClassificationRegistered(String reference) {
    // Delegates to the classification factory; if setClassificationFactory was given null, this
    // throws a NullPointerException.
    return classificationFactory.isClassificationRegistered(reference);
  }

  public void registerClassificationGroup(String name, ClassificationGroup classificationGroup) {
    classificationFactory.registerClassificationGroup(name, classificationGroup);
  }

  public void setMaterialFeldDescriptorFactory(String material,
                                               FieldDescriptorFactory fieldDescriptorFactory) {
    materialFieldDescriptorFactories.put(material, fieldDescriptorFactory);
  }

  public FieldDescriptorFactory getMaterialFieldDescriptorFactory(String material) {
    // Returns the factory registered for the material; if there is none, creates a default
    // StringFieldDescriptiorFactory and caches it, so later calls for the same material get the
    // same instance.
    FieldDescriptorFactory result = (FieldDescriptorFactory) materialFieldDescriptorFactories
        .get(material);
    if (result == null) {
      synchronized (materialFieldDescriptorFactories) {
        if (result == null) {
          result = new StringFieldDescriptiorFactory();
          materialFieldDescriptorFactories.put(material, result);
        }
      }
    }
    return result;
  }

  public void addListener(InterpreterListener listener) {
    // Adding a listener that is already present has no effect, so each listener is notified at
    // most once per line.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(InterpreterListener listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  public ValueFactory valueFactory() {
    return privateValueFactory;
  }

  public void enterProgram(FeldDeskriptorImpl currentStrucure,
                           ProgramDescriptor programDescriptor) {
    // The new program scope is pushed before the parameters are declared, so declareVariable puts
    // them into this scope and not into the caller's.
    currentScopeLevel++;
    HashMap scope = createScope(SCOPE_TYPE_PROGRAM);
    // A null structure is stored as well; getCurrentStructure then finds the key and returns null
    // instead of searching further down.
    scope.put(CURRENT_STRUCTURE_KEY, currentStrucure);
    if (programDescriptor != null) {
      scope.put(CURRENT_PROGRAM_DESCRIPTOR_KEY, programDescriptor);
    }
    scopeStack.push(scope);
    if (programDescriptor != null) {
      // Each parameter starts as NilValue. declareVariable throws if a name is already visible,
      // including in the root scope.
      if (programDescriptor.getParameters() != null && programDescriptor.handleParametersAsLocalVars()) {
        String[] parameters = programDescriptor.getParameters();
        for (int i = 0; i < parameters.length; i++) {
          declareVariable(parameters[i]);
        }
      }
      if (programDescriptor.getPlausiElement() != null) {
        if (programDescriptor.getPlausiElement() instanceof MetaPLPruefung) {
          // The empty list is filled by noteReferencedField and later becomes the field list of
          // errors raised for a MetaCustomPruefung.
          scope.put(CURRENT_REF_FIELDS_KEY, new ArrayList());
        }
      }
    }
  }

  public void enterBlock() {
    currentScopeLevel++;
    // A block scope is searched through by lookups and does not hide the enclosing program's
    // variables.
    scopeStack.push(createScope(SCOPE_TYPE_BLOCK));
  }

  public void leaveScope() {
    currentScopeLevel--;
    // Must pair with an earlier enterProgram or enterBlock; popping the root scope would make the
    // next getCurrentScope throw EmptyStackException.
    scopeStack.pop();
  }

  public FeldDeskriptorImpl getCurrentStructure() {
    FeldDeskriptorImpl result = null;

    // Walks down from the top and returns the structure of the nearest program scope that carries
    // one; returns null if only the root remains.
    for (int i = scopeStack.size() - 1; i >= 0; i--) {
      HashMap scope = (HashMap) scopeStack.get(i);
      // Comparing with == works because createScope stores these very constant objects as the
      // scope type.
      if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        if (scope.containsKey(CURRENT_STRUCTURE_KEY)) {
          result = (FeldDeskriptorImpl) scope.get(CURRENT_STRUCTURE_KEY);
          break;
        }
      }
    }

    return result;
  }

  public ProgramDescriptor getCurrentProgramDescriptor() {
    ProgramDescriptor result = null;

    for (int i = scopeStack.size() - 1; i >= 0; i--) {
      HashMap scope = (HashMap) scopeStack.get(i);
      if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        if (scope.containsKey(CURRENT_PROGRAM_DESCRIPTOR_KEY)) {
          result = (ProgramDescriptor) scope.get(CURRENT_PROGRAM_DESCRIPTOR_KEY);
          break;
        }
      }
    }

    return result;
  }

  public Integer getCurrentLine() {
    Integer result = null;

    // Takes the line from the topmost scope that has one, but does not look past the nearest
    // program scope, so a caller's line is never reported for the callee.
    for (int i = scopeStack.size() - 1; i >= 0; i--) {
      HashMap scope = (HashMap) scopeStack.get(i);
      if (scope.containsKey(CURRENT_LINE_KEY)) {
        result = (Integer) scope.get(CURRENT_LINE_KEY);
        break;
      }

      if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        break;
      }
    }

    return result;
  }

  /**
   * Builds one ProgramStackInfo per program scope, innermost first. Each entry carries the line
   * last set inside that program's scopes, or null if none was set.
   */
  public ProgramStackInfo[] getCurrentStack() {
    List result = new ArrayList();

    Integer line = null;
    for (int i = scopeStack.size() - 1; i >= 0; i--) {
      HashMap scope = (HashMap) scopeStack.get(i);
      if (line == null) {
        if (scope.containsKey(CURRENT_LINE_KEY)) {
          line = (Integer) scope.get(CURRENT_LINE_KEY);
        }
      }

      if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        FeldDeskriptorImpl structure = null;
        // The structure is searched from this program scope downward, so a program entered without
        // a structure entry reports that of an enclosing program.
        for (int j = i; j >= 0; j--) {
          HashMap subScope = (HashMap) scopeStack.get(j);
          if (subScope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
            if (subScope.containsKey(CURRENT_STRUCTURE_KEY)) {
              structure = (FeldDeskriptorImpl) subScope.get(CURRENT_STRUCTURE_KEY);
              break;
            }
          }
        }

        ProgramDescriptor programDescriptor;
        if (scope.containsKey(CURRENT_PROGRAM_DESCRIPTOR_KEY)) {
          programDescriptor = (ProgramDescriptor) scope.get(CURRENT_PROGRAM_DESCRIPTOR_KEY);
        }
        else {
          programDescriptor = null;
        }
        result.add(new ProgramStackInfo(structure, programDescriptor, line));
        // The line is reset so that the next, outer program takes its own line from the scopes
        // between it and this one.
        line = null;
      }
    }

    return (ProgramStackInfo[]) result.toArray(new ProgramStackInfo[result.size()]);
  }

  public List getCurrentRefFields() {
    List result = null;

    // Unlike the other lookups, this one does not stop at a program scope, so a nested program
    // without its own list records into an enclosing program's list.
    for (int i = scopeStack.size() - 1; i >= 0; i--) {
      HashMap scope = (HashMap) scopeStack.get(i);
      if (scope.containsKey(CURRENT_REF_FIELDS_KEY)) {
        result = (List) scope.get(CURRENT_REF_FIELDS_KEY);
        break;
      }
    }

    return result;
  }

  public PlausiFehler[] getPlausiErrors() {
    return (PlausiFehler[]) plausiErrors.toArray(new PlausiFehler[plausiErrors.size()]);
  }

  public void declareVariable(String name) {
    declareVariable(name, null);
  }

  public void declareVariable(String name, int[] indicies) {
    // The visibility check uses findScopeFromVariable, so a name already visible in the current
    // program's scopes or in the root scope cannot be declared again.
    if (isVariableDeclared(name)) {
      throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich bereits definiert.");
    }
    HashMap values = getCurrentScope();
    values.put(name, NilValue.instance());

    // For example, name "a" with indices {3, 5} creates the entries "a", "a[3]" and "a[5]", each
    // holding NilValue.
    if (indicies != null && indicies.length > 0) {
      for (int i = 0; i < indicies.length; i++) {
        values.put(name + "[" + indicies[i] + "]", NilValue.instance());
      }
    }
  }

  public boolean isVariableDeclared(String name) {
    return findScopeFromVariable(name) != null;
  }

  /**
   * Collects names from the top scope down to and including the nearest program scope; globals in
   * the root scope are not listed unless no program is active.
   */
  public String[] getDeclaredVarialbles() {
    List result = new ArrayList();

    for (int i = scopeStack.size() - 1; i >= 0; i--) {

      HashMap scope = (HashMap) scopeStack.get(i);
      Iterator keys = scope.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String) keys.next();
        if (!key.startsWith(KEY_PREFIX)) {
          result.add(key);
        }
      }

      if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        break;
      }
    }

    return (String[]) result.toArray(new String[result.size()]);
  }

  public void setVariableValue(String name, Value value) {
    setVariableValue(name, null, value);
  }

  public void setVariableValue(String name, int[] indicies, Value value) {
    // The value is written into the scope where the base name was declared. An index key that was
    // never declared is added to that scope.
    HashMap values = findScopeFromVariable(name);
    if (values == null) {
      throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich nicht definiert.");
    }
    StringBuffer key = new StringBuffer(name);
    // Multiple indices form one key, for example name "m" with {2, 4} gives "m[2][4]".
    if (indicies != null && indicies.length > 0) {
      for (int i = 0; i < indicies.length; i++) {
        key.append("[");
        key.append(indicies[i]);
        key.append("]");
      }
    }

    boolean setVariable = true;
    // A Material whose first value is null or NilValue is not stored, so the variable keeps its
    // previous value.
    if (value != null && value instanceof Material) {
      Material materialValue = (Material) value;

      Value firstValue = materialValue.firstValue();
      setVariable = firstValue != null && !(materialValue.firstValue() instanceof NilValue);
    }

    if (setVariable) {
      values.put(key.toString(), value);
    }
  }

  public Value getVariableValue(String name) {
    return getVariableValue(name, null);
  }

  public Value getVariableValue(String name, int[] indicies) {
    HashMap values = findScopeFromVariable(name);
    if (values == null) {
      throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich nicht definiert.");
    }
    StringBuffer key = new StringBuffer(name);
    if (indicies != null && indicies.length > 0) {
      for (int i = 0; i < indicies.length; i++) {
        key.append("[");
        key.append(indicies[i]);
        key.append("]");
      }
    }
    // Returns null when the indexed key was never set, even though the base name is declared.
    return (Value) values.get(key.toString());
  }

  public void incrementVariableValue(String name, long increment) {
    incrementVariableValue(name, null, increment);
  }

  public void incrementVariableValue(String name, int[] indicies, long increment) {
    Value value = getVariableValue(name, indicies);
    // The element must already hold a value, since a null result from getVariableValue makes
    // asDouble throw; for example, 2.0 incremented by 3 stores the value for 5.0.
    setVariableValue(name, indicies, valueFactory().valueFor(value.asDouble() + increment));
  }

  public void setConsole(final PrintStream console) {
    setConsole(new Console() {
      public void println() {
        console.println();
      }

      public void print(Value value) {
        console.print(value);
      }
    });
  }

  /**
   * IOExceptions from the writer are rethrown unchecked, so a failing writer stops the running
   * program.
   */
  public void setConsole(final BufferedWriter writer) {
    setConsole(new Console() {
      public void println() {
        try {
          writer.newLine();
        }
        catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      public void print(Value value) {
        try {
          // A null value is written as the text "null".
          writer.write((value != null ? value.toString() : "null"));
        }
        catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    });
  }

  public void setConsole(Console console) {
    this.console = console;
  }

  public Console getConsole() {
    return console;
  }

  public void setCurrentLine(int line) {
    // The line is stored in the topmost scope, so leaving a block also drops the line set inside
    // it, and getCurrentLine then falls back to the enclosing scope's line.
    HashMap currentScope = getCurrentScope();
    if (currentScope != null) {
      currentScope.put(CURRENT_LINE_KEY, new Integer(line));
    }

    if (!listeners.isEmpty()) {
      Iterator iter = listeners.iterator();
      while (iter.hasNext()) {
        InterpreterListener element = (InterpreterListener) iter.next();
        // Listeners are called in the order they were added.
        element.lineReached(line);
      }
    }
  }

  public void noteReferencedField(FeldDeskriptorInterface field) {
    if (field != null) {
      // Fields of custom type and the pseudo field labelled "###PL-VARIABLE###" are not recorded;
      // only plain record fields count as referenced.
      boolean simpleField = true;
      if (field instanceof FeldDeskriptorImpl) {
        FeldDeskriptor fieldDescriptor = ((FeldDeskriptorImpl) field).getFeldDeskriptor();
        if (fieldDescriptor != null) {
          if (fieldDescriptor.getFeldTyp() == RuntimeSettings.RT_TYPE_CUSTOM) {
            simpleField = false;
          }
          else if (fieldDescriptor instanceof FeldDeskriptorExt) {
            FeldDeskriptorExt fieldDescriptorExt = (FeldDeskriptorExt) fieldDescriptor;
            if (fieldDescriptorExt.getFeldBezeichnung() != null &&
                fieldDescriptorExt.getFeldBezeichnung().equals("###PL-VARIABLE###")) {
              simpleField = false;
            }
          }
        }
      }
      if (simpleField) {
        // Nothing is recorded unless some scope on the stack holds a referenced-field list.
        List refFields = getCurrentRefFields();
        if (refFields != null) {
          // Duplicates are found by comparing full path names, so the same field reached through
          // different descriptor objects is listed once.
          boolean containsField = false;
          String fieldName = getFieldName(field);
          for (Iterator iter = refFields.iterator(); iter.hasNext(); ) {
            FeldDeskriptorInterface refField = (FeldDeskriptorInterface) iter.next();
            String refFieldName = getFieldName(refField);
            if (refFieldName.equals(fieldName)) {
              containsField = true;
              break;
            }
          }

          if (!containsField) {
            refFields.add(field);
          }
        }
      }
    }
  }

  /**
   * Builds the dotted path from the outermost predecessor down, for example parent "A" and field
   * "B" with indices {1, 2} gives "A.B[1][2]".
   */
  private String getFieldName(FeldDeskriptorInterface field) {
    StringBuffer result = new StringBuffer();

    if (field.getVorgaenger() != null) {
      result.append(getFieldName(field.getVorgaenger()));
      result.append('.');
    }

    result.append(field.getFeldNameTB());
    if (field.getIndizes() != null && field.getIndizes().length > 0) {
      for (int i = 0; i < field.getIndizes().length; i++) {
        result.append('[');
        result.append(field.getIndizes()[i]);
        result.append(']');
      }
    }

    return result.toString();
  }

  public void notePlausiError(int errorNumber, Throwable e) {
    notePlausiError(null, errorNumber, e);
  }

  public void notePlausiError(
      FeldDeskriptorInterface field,
      int errorNumber,
      Throwable e) {

    ProgramDescriptor programDescriptor = getCurrentProgramDescriptor();
    FeldDeskriptorInterface refField = field;
    List refFields = getCurrentRefFields();
    // Without an explicit field, the error refers to the program descriptor's reference field.
    if (refField == null && programDescriptor != null) {
      refField = programDescriptor.getRefField();
    }

    PlausiFehler error = new PlausiFehler();
    error.setFehlerInfoTyp(errorNumber);
    error.setReferenzFeld(refField);
    if (e != null) {
      error.setLaufzeitException(e);
      error.setLaufzeitFehlerAufgetreten(true);
    }
    // Without a current program or plausi element, the error keeps only its number, reference
    // field and exception, but it is still added to the list.
    if (programDescriptor != null && programDescriptor.getPlausiElement() != null) {
      StringBuffer errorId = new StringBuffer();
      if (refField != null) {
        // The id is built by inserting at the front while walking up the predecessors, for example
        // field "B" with index 1 under "A" becomes "A.B[1]"; then "#" and the element name are
        // appended, giving "A.B[1]#Name".
        FeldDeskriptorInterface currentField = refField;
        while (currentField != null) {
          if (errorId.length() > 0) {
            errorId.insert(0, '.');
          }
          if (currentField.getIndizes() != null) {
            for (int i = currentField.getIndizes().length - 1; i >= 0; i--) {
              errorId.insert(0, ']');
              errorId.insert(0, currentField.getIndizes()[i]);
              errorId.insert(0, '[');
            }
          }
          errorId.insert(0, currentField.getFeldNameTB());

          currentField = currentField.getVorgaenger();
        }
      }
      errorId.append('#');
      // The plausi element must be a MetaWelmetiaObjekt, or this cast throws ClassCastException.
      errorId.append(((MetaWelmetiaObjekt) programDescriptor.getPlausiElement()).getName());
      error.setFehlerId(errorId.toString());

      if (programDescriptor.getPlausiElement() instanceof MetaCustomMerkmal) {
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal) programDescriptor.getPlausiElement();
        // For a Merkmal check, the context element must be a MetaCustomTBFeld or null.
        MetaCustomTBFeld feld = (MetaCustomTBFeld) programDescriptor.getContextElement();
        error.setFehlerSchluessel(merkmal.getName());
        // Merkmal errors always get kind 1 and weight 9.
        error.setFehlerArt(1);
        error.setFehlerGewicht(9);
        // A non-empty text on the TB field overrides the Merkmal's own text; the same rule holds
        // for the long text and the correction hint.
        if (feld != null && feld.getFehlertextKurz() != null && feld.getFehlertextKurz().length() > 0) {
          error.setFehlertextKurz(resolveErrorMessage(
              feld.getFehlertextKurz(),
              feld.getFehlerTextKurzProgram()));
        }
        else {
          error.setFehlertextKurz(resolveErrorMessage(
              merkmal.getFehlertextKurz(),
              merkmal.getFehlerTextKurzProgram()));
        }
        if (feld != null && feld.getFehlertextLang() != null && feld.getFehlertextLang().length() > 0) {
          error.setFehlertextLang(resolveErrorMessage(
              feld.getFehlertextLang(),
              feld.getFehlerTextLangProgram()));
        }
        else {
          error.setFehlertextLang(resolveErrorMessage(
              merkmal.getFehlertextLang(),
              merkmal.getFehlerTextLangProgram()));
        }
        if (feld != null && feld.getKorrekturhinweis() != null && feld.getKorrekturhinweis().length() > 0) {
          error.setFehlerKorrekturhinweis(resolveErrorMessage(
              feld.getKorrekturhinweis(),
              feld.getKorrekturhinweisProgram()));
        }
        else {
          error.setFehlerKorrekturhinweis(resolveErrorMessage(
              merkmal.getKorrekturhinweis(),
              merkmal.getKorrekturhinweisProgram()));
        }
        error.setWertebereich(CodegenUtil.getValueSpaceAsString(merkmal));
        error.setWertlaenge(merkmal.getLaenge());
        error.setMaske(merkmal.getMaske());
        error.setMerkmalsbezeichnung(merkmal.getBezeichnung());
        if (refField != null) {
          // A Merkmal error lists only its single reference field.
          error.setFelder(new FeldDeskriptorInterface[] {
              refField});
        }
      }
      else if (programDescriptor.getPlausiElement() instanceof MetaCustomPruefung) {
        MetaCustomPruefung pruefung = (MetaCustomPruefung) programDescriptor.getPlausiElement();
        error.setFehlerSchluessel(pruefung.getName());
        error.setFehlerArt(pruefung.getPruefungsart());
        error.setFehlerGewicht(pruefung.getFehlergewicht());
        error.setFehlertextKurz(resolveErrorMessage(
            pruefung.getFehlertextKurz(),
            pruefung.getFehlerTextKurzProgram()));
        error.setFehlertextLang(resolveErrorMessage(
            pruefung.getFehlertextLang(),
            pruefung.getFehlerTextLangProgram()));
        error.setFehlerKorrekturhinweis(resolveErrorMessage(
            pruefung.getKorrekturhinweis(),
            pruefung.getKorrekturhinweisProgram()));
        // A Pruefung error lists every field the program referenced, as collected by
        // noteReferencedField.
        if (refFields != null) {
          error.setFelder(
              (FeldDeskriptorInterface[]) refFields.toArray(new FeldDeskriptorInterface[refFields.size()]));
        }
      }
    }

    plausiErrors.add(error);
  }

  private HashMap createScope(String scopeType) {
    HashMap scope = new HashMap();
    scope.put(SCOPE_TYPE_KEY, scopeType);
    return scope;
  }

  private HashMap getCurrentScope() {
    return (HashMap) scopeStack.peek();
  }

  /**
   * Searches down from the top; at the first program scope without the name, the search jumps to
   * the root scope, so variables of calling programs stay hidden.
   */
  private HashMap findScopeFromVariable(String name) {
    HashMap result = null;
    for (int i = scopeStack.size() - 1; i >= 0; i--) {

      HashMap scope = (HashMap) scopeStack.get(i);
      if (scope.containsKey(name)) {
        result = scope;
        break;
      }
      else if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
        // weiter mit dem untersten (globalen) Gültigkeitsbereich
        i = 1;
      }
    }

    return result;
  }

  /**
   * Runs the message program with the console replaced by a buffer and returns what it printed.
   * For example, printing "Wert zu hoch" followed by println yields "Wert zu hoch" with the
   * trailing newline cut off.
   */
  private String resolveErrorMessage(String defaultMessage, MetaProgram messageProgram) {
    String result = defaultMessage;

    if (messageProgram != null) {
      Console prevConsole = console;

      try {
        final StringBuffer message = new StringBuffer();
        setConsole(new Console() {
          public void println() {
            message.append('\n');
          }

          public void print(Value value) {
            message.append(value.asString());
          }
        });

        ProgramInterpreter interpreter = new ProgramInterpreter();
        try {
          // The inner program runs in this same context, so it sees the current scopes and
          // variables.
          interpreter.executeInnerProgram(messageProgram, this);
          result = message.toString();
          if (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
          }
        }
        catch (Throwable e) {
          // Ignorieren
        }
      }
      finally {
        // Restoring the console in finally keeps the caller's output target even when the inner
        // program throws.
        setConsole(prevConsole);
      }
    }

    return result;
  }
}
