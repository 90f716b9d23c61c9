/*
 * Builds the symbol scope for a DSB object by walking its level-1 fields and then its record
 * types, and defining one symbol per field and record. A stack of enclosing structure names
 * supplies each symbol's namespace. Structure-typed fields push their name, visit their children
 * and pop again, so children land one namespace deeper. A record type sets the inherited structure
 * prefix so that nested structure symbols get a Merkmal of record name plus field name. The single
 * scope instance is filled and returned, so repeated generate calls accumulate into it.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.mapping.util.ScopeGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Iterator;
import java.util.Stack;

public class DSBScopeGenerator extends ScopeGenerator
{
    /**
     * Created once in the constructor and never replaced, so every generate call on the same
     * instance adds to and returns the same scope.
     */
    private ScopeImpl scope = null;

    /** Namen der umschliessenden Strukturen, aus denen der Namensraum gebildet wird. */
    private Stack stack;

    /**
     * Konstruktor.
     */
    public DSBScopeGenerator()
    {
        scope = new ScopeImpl();
        stack = new Stack();
    }

    /**
     * Comp-list fields are filtered to level 1, while record types are visited through the
     * inherited visitElements; each record then reaches its own level-1 fields.
     */
    public ScopeImpl generate(MetaDsbObjekt anObject)
    {
        visitElementsStufe1(anObject.getComps().getCompList());
        visitElements(anObject.getComps().getSatzList());
        return scope;
    }

    /**
     * {@inheritDoc}
     */
    public void visitEinzelfeld(MetaEinzelfeld anObject)
    {
        // Plain (non-structure) fields keep this one-element dimension of 0 and stay non-array.
        int[] einzelfeldDimension = { 0 };
        // The namespace is taken before this field's own name is pushed, so the field is defined
        // in its parent's namespace, not its own.
        String namespace = namespaceGenerator(stack);
        String name = MappingUtil.encodeName(anObject.getName());
        MetaIdentifier identifier = new MetaIdentifier(name);
        GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
        symboldescriptor.setIsString(true);
        symboldescriptor.setDisplayName(name);
        symboldescriptor.setIsTbField(true);
        symboldescriptor.setIsArray(false);
        // Only Str, Wfgr and VKWG change the dimension; any other structure type keeps {0} but is
        // still recursed into and marked as referencing the topic area.
        if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {
            if (anObject.getTyp().equals("Str")) {
                int[] dimension = { 0 };
                einzelfeldDimension = dimension;
            } else if (anObject.getTyp().equals("Wfgr")) {
                symboldescriptor.setIsArray(true);
                int wiederholungen = 0;
                // The repetition count is the text before the first space of the internal type,
                // e.g. "12 x" gives 12. With no space, or a space at position 0, the count stays
                // 0. A non-numeric prefix makes parseInt throw NumberFormatException.
                int index = anObject.getTypIntern().indexOf(' ');
                if (index > 0) {
                    String whStr = anObject.getTypIntern().substring(0, index);
                    wiederholungen = Integer.parseInt(whStr);
                }
                int[] dimension = { wiederholungen };
                einzelfeldDimension = dimension;
            } else if (anObject.getTyp().equals("VKWG")) {
                symboldescriptor.setIsArray(true);
                // -1 is the same dimension visitSatzart gives record types.
                int[] dimension = { -1 };
                einzelfeldDimension = dimension;
            }
            // Pushing before the recursion makes the children's namespaces include this name; the
            // pop afterwards restores the parent level for the following siblings.
            stack.push(name);
            visitElements(((MetaCustomEinzelfeld) anObject).getCompList());
            symboldescriptor.setFieldReferencesTb(true);
            // With record "A" active and field "B", the Merkmal is "A_B"; for fields outside any
            // record it uses whatever prefix is currently set.
            symboldescriptor.setMerkmal(getStructurePrefix() + name);
            stack.pop();
        }
        symboldescriptor.setDimensions(einzelfeldDimension);
        scope.define(identifier, namespace, symboldescriptor);
    }

    /**
     * {@inheritDoc}
     */
    public void visitSatzart(MetaSatzart anObject)
    {
        String name = MappingUtil.encodeName(anObject.getName());
        // Set before the record's fields are visited so nested structure Merkmale carry the record
        // name; it is reset to "" at the end, so later records do not inherit it.
        setStructurePrefix(name + "_");

        String namespace = namespaceGenerator(stack);
        MetaIdentifier identifier = new MetaIdentifier(name);
        int[] dimension = { -1 };
        GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
        symboldescriptor.setType(anObject.getTypen());
        symboldescriptor.setDisplayName(name);
        symboldescriptor.setIsArray(true);
        symboldescriptor.setDimensions(dimension);
        symboldescriptor.setIsTbField(true);
        symboldescriptor.setFieldReferencesTb(true);
        symboldescriptor.setMerkmal(name);
        // The record is defined before its fields are visited and before its name is pushed, so it
        // sits in the enclosing namespace.
        scope.define(identifier, namespace, symboldescriptor);
        stack.push(name);
        // Only level-1 fields are visited directly; deeper levels are reached through the comp
        // lists of structure fields in visitEinzelfeld.
        visitElementsStufe1(anObject.getFelder());
        stack.pop();
        setStructurePrefix("");
    }

    /**
     * Besucht alle Einzelfelder der Stufe 1 eines Iterators.
     * 
     * @param it
     *            der Iterator
     */
    protected void visitElementsStufe1(Iterator it)
    {
        // The assertion only runs with assertions enabled; otherwise a null iterator fails at
        // hasNext with a NullPointerException.
        assert (it != null) : "Iterator ist null";
        while (it.hasNext()) {
            MetaElement e = (MetaElement) it.next();
            if (e != null) {
                if (e instanceof MetaCustomEinzelfeld) {
                    // Null entries, elements that are not MetaCustomEinzelfeld and fields of any
                    // other level are skipped silently.
                    if (((MetaCustomEinzelfeld) e).getStufenNr() == 1) {
                        e.accept(this);
                    }
                }

            }
        }

    }
}
