/*
 * Base for generators that write a generated class's constructor. printConstructor opens the
 * constructor body and leaves it open. Each field or structure initialization statement then goes
 * through startSegmentIfNecessary. That method splits long bodies into chained private
 * initSegmentN methods, so the caller must close the last open block. The parent flag, prefix and
 * structure prefix are shared state that subclasses set before generating.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;

public abstract class ConstructorGenerator extends JavaCodeGenerator {
    
    /**
     * The maximum number of counted statements per generated method before the output moves on to
     * the next initSegment method.
     */
    public static final int MAX_STATEMENTS = 500;
    
	protected String prefix;
    // Sind Einzelfelder, Gruppen... innerhalb eines RawSets
    protected boolean parent = true;	
    // Pr&auml;fix, um sp&auml;ter dann Gruppe_FVN zu erzeugen.
    private String structurePrefix = "";
    // No of genarted statements in this segment
    private int statementsGenerated = 0;
    // No of generated segments
    private int segmentNum = 0;
    
	/**
	 * Schreibe generierten Klassencode für einen Konstruktor.
	 * @param className Der ClassName für die Klassendeklaration
	 **/
 	protected void printConstructor(String className, String visible) {
		// Only opens the constructor. The caller writes the statements and closes it with
		// closeBlock.
		defineMethod( visible, "", className, "FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indices");
		indentNewLine();
		out.print("super(parent,feldDeskriptor,indices);");
		indentNewLine();
		// mappings stays an empty Hashtable for a root object (null parent); otherwise it is
		// replaced by the descriptor's mappings.
		out.print("Hashtable mappings=new Hashtable();");
		indentNewLine();
		out.print("if(parent!=null)");
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
		indentNewLine();
		out.print("mappings=feldDeskriptor.getMappings();");
		decreaseIndentLevel();
		indentNewLine();
		out.println("}");
	}

	/**
	 * Schreibe generierte Klassencode f&uumlr alle einzelnen Felder.
	 * @param fieldType Der Typ (konfigurierter Klassenname) des Feldes
	 * @param fieldname Der Name des Feldes (wie es am Attribut ausgegeben wird)
	 **/
	protected void printFieldInitialization(String fieldType, String fieldname, int typ) {
        startSegmentIfNecessary();
		String parentString = "this";
		// After setNoParent, children are created with a null parent instead of this.
		if (!parent) {
			parentString = "null";
		}
		String variablename = StringHelper.getEscapedName( MappingUtil.encodeName(fieldname));
		String fieldTypeEscaped = StringHelper.getEscapedName(MappingUtil.encodeName(fieldType));
		indent();
		// For field "Alter", type FeatureVariable and typ 3, this writes this.<id> = new
		// FeatureVariable(this, new FeldDeskriptorExt(mappings, "Alter", feldDeskriptor, 3, null,
		// "Alter"), null). The raw name is kept in the string literals.
		out.println("this." + variablename + " = new " + fieldTypeEscaped + "(" + parentString + ", new FeldDeskriptorExt(mappings, \"" + fieldname + "\", feldDeskriptor, "+typ+", null, \"" + fieldname + "\"), null);");
	}

	/**
	 * Schreibe generierte Klassencode f&uumlr alle Gruppen und Satzarten
	 * 
	 * @param name Der ClassName für die Ableitung der Strukturklasse
	 * @param type Der Typ (konfigurierter Klassenname) des Feldes
	 * @param dimension Die Dimension der Struktur
	 **/
	protected void structurInitilization(String name, int type, int[] dimension) {
        startSegmentIfNecessary();
		indent();
		String encodedAndEscapedName = StringHelper.getEscapedName(MappingUtil.encodeName(name));
		String parentString = "this";
		if (!parent) {
			parentString = "null";
		}
		// Only dimension[0] is written, so the array must have at least one element. The structure
		// object is wrapped in a TopicArray of that size.
		out.print("this." + encodedAndEscapedName + "=new TopicArray(new int[]{");
		out.print(dimension[0] + "},");
		// The class referenced is prefix, then structure prefix, then the encoded, escaped name,
		// for example DSB_ followed by X_ and the name.
		out.print("new " + prefix + getStructurePrefix() + encodedAndEscapedName); 
		out.print("(" + parentString + ", new FeldDeskriptorExt(mappings, \"");
		out.print(name);
		out.print("\",feldDeskriptor," + type + ", null, \"");
		out.print(name);
		out.println("\"), null));");
	}

	/**
	 * Schreibe alle einzelnen Felder, Gruppen und Satzarten.
	 * 
	 * @param anObject
	 * @param className Der Name der Klasse
	 */
	public abstract void generate(Object anObject, String className);

	public void setNoParent() {
		parent = false;
	}
	
   public void setStructurePrefix(String string) {
       structurePrefix = string;
   }
   
    public String getStructurePrefix() {
        return structurePrefix;
    }
    
    private void startSegmentIfNecessary() {
        // The first 500 calls only count up. The 501st finds 500, resets the count to 0 without
        // incrementing, and opens initSegment1, so its statement becomes the first one written
        // there.
        if (statementsGenerated == MAX_STATEMENTS) {
            statementsGenerated = 0;
            segmentNum++;
            indent();
            // mappings is a local of the constructor, so it is passed on as a parameter for the
            // statements that follow in the segment.
            out.println("initSegment" + segmentNum + "(parent, feldDeskriptor, indices, mappings);");
            // Closes the constructor or the previous segment. The new method stays open for the
            // following statements and the caller's final closeBlock.
            closeBlock();
            defineMethod("private", "void", "initSegment" + segmentNum, "FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indices, Hashtable mappings");
            newLine();
        }
        else {
            statementsGenerated++;
        }
    }
}
