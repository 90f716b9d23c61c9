/*
 * Rewrites PL code by replacing DSB names with raw names taken from a map. Only identifiers whose
 * access kind matches the requested mode are renamed. The code is parsed into a meta structure and
 * printed back by a PrettyPrinter subclass. While printing, the subclass tracks whether it is
 * inside an assignment target and which structure path encloses the current element. Each
 * identifier is then looked up under its path-qualified name.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.Hashtable;
import java.util.Stack;

public class DsbToRawNameConverterImpl implements DsbToRawNameConverter {
    public String convert(String code, boolean forSetAccess, Hashtable dsbToRawMap) {
        // A fresh Converter is built per call because it keeps mutable traversal state, so
        // separate conversions never share the flag or the stack.
        return new Converter(forSetAccess, dsbToRawMap).generate(Helper.metaStructureFor(code), code);
    }
    
    private class Converter extends PrettyPrinter {
        private boolean forSetAccess;
        private Hashtable dsbToRawMap;
        
        /**
         * True only while an assignment's left value is being printed, excluding index expressions
         * inside it.
         */
        private boolean withinSetAccess;
        /**
         * Holds one complete dotted path per enclosing structure access; the top is the innermost.
         */
        private Stack structureStack;
        
        
        public Converter(boolean forSetAccess, Hashtable dsbToRawMap) {
            this.forSetAccess = forSetAccess;
            this.dsbToRawMap = dsbToRawMap;
            withinSetAccess = false;
            structureStack = new Stack();
        }
        
        
        protected void printAssignmentLeftValue(MetaValueAccess leftValue) {
            boolean prevWithinSetAccess = withinSetAccess; // Merker für Schachtelung
            withinSetAccess = true;
            super.printAssignmentLeftValue(leftValue);
            // Restoring the saved value, not resetting to false, keeps the flag correct when
            // assignment printing nests.
            withinSetAccess = prevWithinSetAccess;
        }
        
        
        protected void printIndex(MetaFactor index) {
            // wenn wir im Zuweisungsziel oder in der Feldvariablen sind, ist
            // der Index eine eventuelle Wertabfrage; jedoch nicht Zuweisungsziel
            boolean prevWithinSetAccess = withinSetAccess; // Merker für Schachtelung
            withinSetAccess = false;
            // der Index steht nicht im Strukturpfad des umgebenden Elements
            Stack prevStructureStack = structureStack;
            structureStack = new Stack();
            super.printIndex(index);
            structureStack = prevStructureStack;
            withinSetAccess = prevWithinSetAccess;
        }
        
        
        protected void printStructureSelectedElement(MetaStructureAccess aStructureAccess) {
            // erst einmal Identifikation der kompletten Struktur ermitteln
            StringBuffer structure = new StringBuffer();
            MetaValueAccess structureAccess;
            // Walks the chain outward from the selected element, inserting each level's name at
            // the front so the path reads from the base first. For a chain with base a and a
            // member b, this yields "a.b".
            for (structureAccess = aStructureAccess.structureAccess(); structureAccess instanceof MetaStructureAccess; structureAccess = ((MetaStructureAccess) structureAccess).structureAccess()) {
                if (structure.length() > 0) {
                    structure.insert(0, '.');
                }
                MetaStructureAccess tmpStructureAccess = (MetaStructureAccess) structureAccess;
                if (tmpStructureAccess.selectedElement() instanceof MetaFieldAccess) {
                    structure.insert(0, ((MetaFieldAccess) tmpStructureAccess.selectedElement()).accessedField().value());
                } else {
                    structure.insert(0, ((MetaArrayAccess) tmpStructureAccess.selectedElement()).accessedArray().value());
                }
            }
            if (structure.length() > 0) {
                structure.insert(0, '.');
            }
            // The chain's base must be a field or an array access; its name becomes the first path
            // segment.
            if (structureAccess instanceof MetaFieldAccess) {
                structure.insert(0, ((MetaFieldAccess) structureAccess).accessedField().value());
            } else {
                structure.insert(0, ((MetaArrayAccess) structureAccess).accessedArray().value());
            }
            
            // Pushing before printing lets identifiers inside the selected element see this path.
            // Popping afterwards keeps later siblings from seeing it.
            structureStack.push(structure.toString());
            super.printStructureSelectedElement(aStructureAccess);
            structureStack.pop();
        }
        
        
        /**
         * Gibt statt des Bezeichners den entsprechenden Raw-Namen aus, falls der Zugriff zur Konvertierungsart passt und
         * der DSB-Name in der Map enthalten ist; anderenfalls wird der Bezeichner unverändert ausgegeben.
         */
        public void visitIdentifier(MetaIdentifier anIdentifier) {
            String identifier = anIdentifier.value();
            // Equivalent to forSetAccess == withinSetAccess. With true, only assignment targets
            // are renamed; with false, only reads are renamed.
            if ((forSetAccess && withinSetAccess) || (!forSetAccess && !withinSetAccess)) {
                // Nachschauen, ob DSB-Name in Map; innerhalb einer Struktur
                // wird der Strukturpfad vorangestellt, sonst wird der
                // einzelne Bezeichner getestet
                String dsbName;
                // Only the top is needed because every pushed entry already holds the full path.
                // With path "a.b" and identifier c, the key is "a.b.c".
                if (!structureStack.isEmpty()) {
                    dsbName = ((String) structureStack.peek()) + '.' + identifier;
                } else {
                    dsbName = identifier;
                }
                // A missing key yields null, and the identifier is then printed unchanged.
                String rawName = (String) dsbToRawMap.get(dsbName);
                if (rawName != null) {
                    identifier = rawName;
                }
            }
            print(identifier);
        }
    }
}
