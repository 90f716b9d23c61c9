/*
 * Visits a value access or literal and prints the Java expression that reads its value at run
 * time. Field names are resolved through the scope, literals are registered with the
 * LiteralManager and referenced by name, and classifications go through the plausi's lookup
 * methods. Booleans and missing values map to fixed constants. Field, array, classification and
 * literal accesses end with the configured dereference suffix, so one visitor serves callers that
 * need different results from the same access.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

class GetValueStrategy extends HelperVisitor {
    
    private ProgramCodeGenerator generator = null;
    /**
     * Appended after field and array reads: .get(context) with the first constructor, empty with
     * the second. Classification and literal accesses skip it and append only derefMethod.
     */
    private String derefPrefix = null;
    private String derefMethod = null;
    
    private LiteralManager literalManager = null;
    
    /**
     * Example: field x outside a segment with derefMethod D prints x.get(context)D.
     */
    public GetValueStrategy(String derefMethod, ProgramCodeGenerator generator) {        
        super(generator);
        this.generator = generator;
        this.derefPrefix = ".get(context)";
        this.derefMethod = derefMethod;
    }

    public GetValueStrategy(ProgramCodeGenerator generator) {
        super(generator);
        this.generator = generator;
        this.derefPrefix = "";
        this.derefMethod = "";
    }
    
	/**
	 * Must be called before numbers or strings are visited, because printLiteral uses the manager
	 * without a null check.
	 */
	public void setLiteralManager(LiteralManager literalManager) {
		this.literalManager = literalManager;
	}

    /**
     * Each literal value is defined once and then reused by name. A name without a dot gets the
     * plausi class name in front when inside a segment; dotted names are printed unchanged.
     */
    private void printLiteral(MetaValue value) {
    	if (!this.literalManager.literalDefinedFor(value)) {
    		this.literalManager.defineLiteral(value);
    	}
    	String literal = this.literalManager.literalFor(value);
    	if (literal.indexOf('.') <0 && this.generator.withinSegment()) {
    		this.out().print(generator.getPlausiClassName());
    		this.out().print(".");
    	}
    	this.out().print(literal);
    }    

    public void visitFieldAccess(MetaFieldAccess anAccess) {
    	// Undefined fields are reported and print nothing, not even the suffix.
    	if (!scope().isDefined(anAccess.accessedField(), namespace())) {
            error(anAccess,anAccess.accessedField().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:" + namespace() + ")");            
            return;
        }
    	SymbolDescriptor sd = scope().symbolDescriptor(anAccess.accessedField(), namespace());
    	String name = StringHelper.getEscapedName(anAccess.accessedField().value());
        // Same routing as for list references, except that locals and parameters are read with
        // context.getVariable.
        if (!this.generator.withinStructureAccess() && this.generator.withinSegment()) {        
            if (sd.isLokaleVariable() || sd.isParameter()) {            
                out().print("context.getVariable(\"");
                out().print(name);
                out().print("\")");
            } else {
            	this.generator.printTopicAccess();
            	out().print(name);
            }
        } else {            
            out().print(name);
        }
        this.out().print(this.derefPrefix);
        this.out().print(this.derefMethod);
    }
    
    /**
     * Prints only the dereference suffix and no name for the array itself.
     */
    public void visitArrayAccess(MetaArrayAccess anAccess) {
    	this.out().print(this.derefPrefix);
        this.out().print(this.derefMethod);
    }
    
    public void visitClassificationReference(MetaClassificationReference anAccess) {
    	ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
    	anAccess.accept(keyBuilder);    	
    	String regKey = keyBuilder.regKey();
    	// Inside a segment the lookup goes through plausi; a code reference with key K prints
    	// plausi.classificationByCode("K") followed by derefMethod.
    	if (this.generator.withinSegment()) {
    		this.out().print("plausi");
    		this.out().print(".");
    	}    			
    	if (anAccess.referenceByCode()) {
	    	this.out().print("classificationByCode");
    	} else {
    		this.out().print("classificationByValue");
    	}
    	this.out().print("(\"");
    	this.out().print(regKey);
    	this.out().print("\")");
    	this.out().print(this.derefMethod);
    	
    }
    
    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        // The literal prints itself through visitNumber, visitString, visitBoolean or
        // visitNoValue; only derefMethod is added after it.
        anAccess.accessedLiteral().accept(this);
        this.out().print(this.derefMethod);
    }
    
    public void visitNumber(MetaNumber aNumber) {
        this.printLiteral(aNumber);
    }
    
    public void visitBoolean(MetaBoolean aBoolean) {
    	// Only Boolean.TRUE maps to BooleanValue.TRUE; any other value prints FALSE.
    	if (aBoolean.value().equals(Boolean.TRUE)) {
    		this.out().print("BooleanValue.TRUE");
    	} else {
    		this.out().print("BooleanValue.FALSE");
    	}
    }
    
    public void visitString(MetaString aString) {
        this.printLiteral(aString);
    }

    public void visitNoValue(MetaNoValue noValue) {
        this.out().print("InvalidValue.instance()");
    }
}
