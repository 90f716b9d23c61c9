/*
 * Collects the names of characteristic fields that a code fragment reads, following calls into
 * functions, flows and checks. getReferencedFields starts a Resolver on the fragment's topic. The
 * Resolver keeps a stack of the structure fields entered so far, which decides both the topic
 * where names are looked up and the dotted prefix given to each recorded name. Each call is
 * resolved in the current topic and walked by a fresh Resolver that receives the flattened prefix
 * and shares the same result list. Names are kept once each, in order of discovery, and array
 * indices appear only when every index is a number literal.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.pl.HierarchicalCodeConverter;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Ermittelt die von einem PL-Code-Fragment referenzierten Felder. Dabei muessen
 * Funktionsaufrufe rekursiv abgearbeitet werden.
 */
public class ReferencedFieldsResolver {

  /**
   * Liefert alle von einem PL-Code-Fragment referenzierten Felder. Dabei muessen
   * Funktionsaufrufe rekursiv abgearbeitet werden.
   * 
   * @param tb
   *          Themenbereich, in dem das betreffende Fragment steht
   * @param element
   *          PL-Code-Fragment
   * @return Von dem PL-Code-Fragment referenzierte Felder
   */
  public String[] getReferencedFields(MetaThemenbereich tb, MetaElement element) {
    List<String> referencedFields = new ArrayList<String>();
    // The outer resolver starts with no prefix, so fields of tb itself are recorded by their bare
    // names.
    element.accept(new Resolver(tb, null, referencedFields));

    return referencedFields.toArray(new String[referencedFields.size()]);
  }

  /**
   * Interne Hilfsklasse, die die eigentliche Arbeit macht.
   */
  private class Resolver extends Traverser {

    /**
     * Topic used for lookups while no structure is entered.
     */
    private MetaThemenbereich tb;

    /**
     * Result list shared with every nested resolver created for calls.
     */
    private List<String> referencedFields;

    /**
     * Structure fields entered along the current access path, innermost on top; it determines both
     * the lookup topic and the name prefix.
     */
    private Stack<StructureElement> structure;

    /**
     * Prefix inherited from the calling resolver, or null at the outermost level.
     */
    private String prefix;

    /**
     * Konstruktor.
     * 
     * @param tb
     *          Themenbereich, der gerade abgearbeitet wird
     * @param prefix
     *          Bereits vorkommendes Material-Praefix (nur bei rekursiven Aufrufen)
     * @param referencedFields
     *          Liste, in die die ermittelten Referenzfelder eingetragen werden
     */
    public Resolver(MetaThemenbereich tb, String prefix, List<String> referencedFields) {
      this.tb = tb;
      this.referencedFields = referencedFields;
      this.prefix = prefix;
      this.structure = new Stack<StructureElement>();
    }

    /**
     * Liefert den Themenbereich, in dem gerade gesucht wird, also entweder <code>tb</code> oder den Themenbereich eines
     * Materials.
     */
    private MetaThemenbereich getCurrentTopic() {
      if (this.structure.isEmpty()) {
        return this.tb;
      }

      // Inside a structure, names belong to the topic that is the class of the innermost entered
      // field.
      return this.structure.peek().getTopic();
    }

    /**
     * Liefert das Material-Praefix, das fuer die Namensbildung der Referenzfelder benutzt wird.
     */
    private String getCurrentPrefix() {
      StringBuilder builder = new StringBuilder();

      if (this.prefix != null) {
        builder.append(this.prefix);
      }

      // The stack is read from bottom to top, so with inherited prefix p. and entered fields a and
      // b[2] the result is p.a.b[2]. including the trailing dot.
      for (int i = 0; i < this.structure.size(); i++) {
        builder.append(this.structure.get(i).getAccess());
        builder.append(".");
      }

      return builder.toString();
    }

    /**
     * Liefert das Themenbereichsfeld mit dem angegebenen Namen im aktuellen Themenbereich.
     */
    private MetaTBFeld getField(String name) {
      // Linear search by exact name in the current topic; null when nothing matches.
      Iterator topicFields = getCurrentTopic().getFelder();
      while (topicFields.hasNext()) {
        MetaTBFeld topicField = (MetaTBFeld) topicFields.next();
        if (topicField.getName().equals(name)) {
          return topicField;
        }
      }

      return null;
    }

    /**
     * Liefert die Funktion mit dem angegebenen Namen im aktuellen Themenbereich.
     */
    private MetaPLFunktion getFunction(String name) {
      // Same search as getField, over the topic's functions; the flow and check lookups below
      // follow the same pattern.
      Iterator iter = getCurrentTopic().getFunktionen();
      while (iter.hasNext()) {
        MetaPLFunktion function = (MetaPLFunktion) iter.next();
        if (function.getName().equals(name)) {
          return function;
        }
      }

      return null;
    }

    /**
     * Liefert den Ablauf mit dem angegebenen Namen im aktuellen Themenbereich.
     */
    private MetaPLAblauf getFlow(String name) {
      Iterator iter = getCurrentTopic().getAblaeufe();
      while (iter.hasNext()) {
        MetaPLAblauf flow = (MetaPLAblauf) iter.next();
        if (flow.getName().equals(name)) {
          return flow;
        }
      }

      return null;
    }

    /**
     * Liefert die Pruefung mit dem angegebenen Namen im aktuellen Themenbereich.
     */
    private MetaPLPruefung getCheck(String name) {
      Iterator iter = getCurrentTopic().getPruefungen();
      while (iter.hasNext()) {
        MetaPLPruefung check = (MetaPLPruefung) iter.next();
        if (check.getName().equals(name)) {
          return check;
        }
      }

      return null;
    }

    private void enterStructure(MetaValueAccess structure) {
      // Index expressions are visited by the Resolver itself before the field is pushed, so fields
      // used as indices are recorded and looked up in the outer topic.
      structure.accept(new Traverser() {
        @Override
        public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
          Resolver.this.visitElements(anArrayAccess.indices());
        }
      });

      // A second pass pushes one element for the field or array access, and later lookups and
      // prefixes go through it; the field is found in the topic that was current before the push.
      structure.accept(new Traverser() {
        @Override
        public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
          Resolver.this.structure.push(new StructureElement(getField(aFieldAccess.accessedField().value())));
        }

        @Override
        public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
          Resolver.this.structure.push(new StructureElement(getField(anArrayAccess.accessedArray().value()),
            getArrayIndices(anArrayAccess)));
        }
      });
    }

    private void leaveStructure(MetaValueAccess structure) {
      // Pops once for the same kinds of access that enterStructure pushes, keeping the stack
      // balanced.
      structure.accept(new Traverser() {
        @Override
        public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
          Resolver.this.structure.pop();
        }

        @Override
        public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
          Resolver.this.structure.pop();
        }
      });
    }

    private void addField(String field, String indices) {
      MetaTBFeld topicField = getField(field);
      // Only fields that exist in the current topic and whose class is a characteristic are
      // recorded; structure fields and unknown names are skipped.
      if (topicField != null && topicField.getKlasse() instanceof MetaMerkmal) {
        String name = getCurrentPrefix() + field;
        if (indices != null) {
          name += indices;
        }

        // Duplicates are dropped, and so is any name with a non-literal index, such as b[1][?].
        if (!this.referencedFields.contains(name) && !name.contains("[?]")) {
          this.referencedFields.add(name);
        }
      }
    }

    public void visitProgram(MetaProgram aProgram) {
      // Programs with hierarchical functions are first rewritten into plain code by the converter
      // and reparsed, and then only the statements of the rewritten program are walked.
      if (aProgram.containsHierarchicalFunction()) {
        HierarchicalCodeConverter converter = new HierarchicalCodeConverter();
        String simpleProgramCode = converter.generate(aProgram);
        MetaProgram simpleProgram = Helper.metaStructureFor(simpleProgramCode);
        simpleProgram.statements().accept(this);
      }
      else {
        super.visitProgram(aProgram);
      }
    }

    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
      // A bare field access records the field without indices.
      addField(aFieldAccess.accessedField().value(), null);
    }

    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
      // The field is recorded with its literal indices, then the base Traverser handling continues
      // with the access.
      addField(anArrayAccess.accessedArray().value(), getArrayIndices(anArrayAccess));
      super.visitArrayAccess(anArrayAccess);
    }

    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
      // The selected element is resolved with the structure field on the stack, so for a.b the
      // name b is looked up in a's topic and recorded as a.b.
      enterStructure(aStructureAccess.structureAccess());
      aStructureAccess.selectedElement().accept(this);
      leaveStructure(aStructureAccess.structureAccess());
    }

    public void visitFunctionCall(MetaFunctionCall aStatement) {
      // A plain call to a non-internal function walks that function with a new Resolver holding an
      // empty stack, the current topic and the current prefix, so nested names keep the caller's
      // path; internal functions are not followed.
      if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
        MetaIdentifier identifier = (MetaIdentifier) aStatement.function().adaptedObject();
        String name = identifier.value();
        if (!InternalFunctions.instance().isInternalFunction(name)) {
          getFunction(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
        }
      }
      else {
        // A call through a structure, such as s.f, enters s first, so f is looked up in s's topic
        // and its fields get the prefix s.; the structure is left again afterwards.
        MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement.function().adaptedObject();
        MetaFieldAccess fieldAccess = (MetaFieldAccess) structureAccess.selectedElement();
        String name = fieldAccess.accessedField().value();
        enterStructure(structureAccess.structureAccess());
        getFunction(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
        leaveStructure(structureAccess.structureAccess());
      }
      // Arguments are visited after the structure is left, so they resolve in the caller's
      // context.
      visitElements(aStatement.parameters());
    }

    /**
     * Flow calls are followed like function calls, but without the internal-function test and
     * without arguments to visit.
     */
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
      if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
        MetaIdentifier identifier = (MetaIdentifier) aStatement.function().adaptedObject();
        String name = identifier.value();
        getFlow(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
      }
      else {
        MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement.function().adaptedObject();
        MetaFieldAccess fieldAccess = (MetaFieldAccess) structureAccess.selectedElement();
        String name = fieldAccess.accessedField().value();
        enterStructure(structureAccess.structureAccess());
        getFlow(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
        leaveStructure(structureAccess.structureAccess());
      }
    }

    /**
     * Check statements are followed the same way, looking the name up among the topic's checks.
     */
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
      if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
        MetaIdentifier identifier = (MetaIdentifier) aStatement.function().adaptedObject();
        String name = identifier.value();
        getCheck(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
      }
      else {
        MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement.function().adaptedObject();
        MetaFieldAccess fieldAccess = (MetaFieldAccess) structureAccess.selectedElement();
        String name = fieldAccess.accessedField().value();
        enterStructure(structureAccess.structureAccess());
        getCheck(name).accept(new Resolver(getCurrentTopic(), getCurrentPrefix(), this.referencedFields));
        leaveStructure(structureAccess.structureAccess());
      }
    }

    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
      // Only the selection conditions are walked, so other parts of a material access add no
      // fields.
      visitElements(anAccess.selectionConditions());
    }

    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
      // Only the right-hand side is walked, so assignment targets are not reported as referenced.
      anAssignment.rightValue().accept(this);
    }

    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
      // As for single assignments, the targets are skipped and only the assigned value counts.
      anAssignment.rightValue().accept(this);
    }

    /**
     * Builds one bracketed entry per index: a number literal gives its int value and anything else
     * gives ?, so x[3, i] yields [3][?], which addField then rejects.
     */
    private String getArrayIndices(MetaArrayAccess anArrayAccess) {
      StringBuilder indices = new StringBuilder();

      Iterator iter = anArrayAccess.indices();
      while (iter.hasNext()) {
        String index = "?";

        MetaElement element = (MetaElement) iter.next();
        if (element instanceof MetaFactor) {
          MetaFactor factor = (MetaFactor) element;
          if (factor.adaptedObject() instanceof MetaLiteralAccess) {
            MetaLiteralAccess literalAccess = (MetaLiteralAccess) factor.adaptedObject();
            if (literalAccess.accessedLiteral() instanceof MetaNumber) {
              MetaNumber number = (MetaNumber) literalAccess.accessedLiteral();
              index = "" + number.value().intValue();
            }
          }
        }

        indices.append("[");
        indices.append(index);
        indices.append("]");
      }

      return indices.toString();
    }
  }

  /**
   * One entered structure field with the index text of its access, if any; it supplies both a
   * prefix part and the topic for nested lookups.
   */
  private class StructureElement {

    private final MetaTBFeld field;

    private final String indices;

    private StructureElement(MetaTBFeld field) {
      this(field, null);
    }

    private StructureElement(MetaTBFeld field, String indices) {
      this.field = field;
      this.indices = indices;
    }

    public String getAccess() {
      // Field name followed by its index text, so b with [2] gives b[2]; plain field accesses have
      // no indices.
      return this.field.getName() + (this.indices != null ? this.indices : "");
    }

    public MetaThemenbereich getTopic() {
      // Die Klasse eines Strukturfeldes ist ein Themenbereich
      return (MetaThemenbereich) this.field.getKlasse();
    }
  }
}
