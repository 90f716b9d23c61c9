/*
 * Builds the symbol scope for a raw data set. Each raw field, raw field group and raw set is
 * defined in one ScopeImpl under a namespace derived from the names of its enclosing elements. The
 * stack holds those enclosing names: an element computes its namespace before pushing its own
 * name, and pops after its children are done. The structure prefix is shared through the inherited
 * setter and getter, and a raw set sets it for the duration of its visit.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.mapping.util.ScopeGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.util.Stack;

public class RAWScopeGenerator extends ScopeGenerator {

	private ScopeImpl scope = null;
    private Stack stack;

    public RAWScopeGenerator() {
		super();
		scope = new ScopeImpl();
		stack = new Stack();
    }

	/**
	 * Top-level fields are defined before raw sets, the same order getStructure uses. The same
	 * scope instance is returned every time, so repeated calls on one generator add to it.
	 */
	public ScopeImpl generate(MetaRawDataSet rawDataSet) { 
    	visitElements(rawDataSet.getListOfRawField());
    	visitElements(rawDataSet.getListOfRawSet());
    	return scope;
	}


    public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
    	String name = MappingUtil.encodeName(anObject.getName());
    	// The namespace is taken before the push, so a group sits in its parents' namespace and
    	// its fields sit in one that also includes the group.
    	String namespace = namespaceGenerator(stack);
    	stack.push(name);
	   	visitElements(anObject.getListOfRawField());
    	stack.pop();

    	MetaIdentifier identifier = new MetaIdentifier(name);
    	int[] einzelfeldDimension = {-1};

    	GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
    	symboldescriptor.setDisplayName(name);
    	symboldescriptor.setIsTbField(true);
    	symboldescriptor.setFieldReferencesTb(true);
    	symboldescriptor.setIsArray(true);
    	symboldescriptor.setFieldReferencesTb(true);
    	// The group's Merkmal gets the enclosing set's prefix, giving <set>_<group> the same way
    	// the RAW data classes name group classes.
    	symboldescriptor.setMerkmal(getStructurePrefix() + name);
       	symboldescriptor.setDimensions(einzelfeldDimension);
    	/* Speichere das Symbol */
    	scope.define(identifier, namespace, symboldescriptor);
    	
    }

    public void visitRawSet(MetaRawSet anObject) {
    	
    	String name = MappingUtil.encodeName(anObject.getName());
    	// The prefix must be set before the set's fields are visited so that nested groups read
    	// it; the reset at the end keeps top-level groups unprefixed.
    	setStructurePrefix(name + "_");
    	String namespace = namespaceGenerator(stack);
     	MetaIdentifier identifier = new MetaIdentifier(name);
     	int[] einzelfeldDimension = {-1};

    	GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
    	symboldescriptor.setDisplayName(name);
    	symboldescriptor.setIsTbField(true);
    	symboldescriptor.setFieldReferencesTb(true);
    	symboldescriptor.setDimensions(einzelfeldDimension); 
    	stack.push(name);
	   	visitElements(anObject.getListOfRawField());
    	stack.pop();
    	symboldescriptor.setIsArray(true);
    	symboldescriptor.setFieldReferencesTb(true);
    	// A raw set's Merkmal is its encoded name without a prefix.
    	symboldescriptor.setMerkmal(name);
    	
    	/* Speichere das Symbol */
    	scope.define(identifier, namespace, symboldescriptor);
    	setStructurePrefix("");
    }

    @Override
	public void visitRawField(MetaRawField anObject) {
    	// Raw fields become string symbols. They get no Merkmal, array flag or structure prefix,
    	// unlike groups and sets.
    	String name = MappingUtil.encodeName(anObject.getName());
    	String namespace = namespaceGenerator(stack);
    	MetaIdentifier identifier = new MetaIdentifier(name);
    	int[] einzelfeldDimension = {-1};

    	GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
    	symboldescriptor.setDimensions(einzelfeldDimension);
    	symboldescriptor.setIsString(true);
    	symboldescriptor.setDisplayName(name);
    	symboldescriptor.setIsTbField(true);
 
    	/* Speichere das Symbol */
    	scope.define(identifier, namespace, symboldescriptor);
	}

}
