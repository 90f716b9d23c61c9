/*
 * Generates Java statements that fill Hashtable mappings: one table for the plausibility-wide
 * mappings and one for each used material's mapping, each passed to setPlausiMappings or
 * setMappingsForMaterial. generate first declares the table variable and then walks the
 * plausibility tree as a visitor; visitPlausibilisierung declares the global mapping and visits
 * every used material, and every mapping element emits one put call. Once the number of put calls
 * reaches the segment limit, output moves to a new segment class with a static defineMappings
 * method, and the old output receives a call to that method. The fields context,
 * numOfDeclarations, currentFilename and currentWriter carry this state between visits and are
 * reset by every generate call.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.Writer;
import java.util.Hashtable;

public class MappingsCodeGenerator extends JavaCodeGenerator
{
    /**
     * The same name serves as the field declared by preGenerate and as the parameter of every
     * segment method, so the generated statements compile in either place.
     */
    public static final String HT_VAR_NAME = "__mappings_ht";
    private static final String MAP_DEF_METHOD = "defineMappings";
    private static final String PLAUSI_VAR = "plausi";

    private CodegenContext context;

    // Anzahl der Mapping-Elemente im aktuellen Segment:
    private int numOfDeclarations;

    // aktuelles Generierungsziel:
    private String currentFilename;
    private Writer currentWriter;
    
    public synchronized void generate(CodegenContext aContext)
    {
        this.context = aContext;
        
        // Counting from 0 with no segment open means the first put calls go into the current
        // output, not into a segment.
        numOfDeclarations = 0;
        currentFilename = null;
        currentWriter = null;
        
        preGenerate();
        
        context.getPlausi().accept(this);
        
        // The segment opened last is never closed by a later switch, so it has to be ended here.
        closeCurrentSegmentIfNecessary();
    }
    
    // --- Besuchermethoden ---
    
    public void visitPlausibilisierung(MetaPlausibilisierung aPlausi)
    {
        // The cast requires the tree to be built from the custom meta classes; usedMappings
        // supplies the mapping passed with a null material, which selects setPlausiMappings.
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)aPlausi;
        
        // plausibilisierungsweite Mappings generieren:
        declareMapping((String)null, plausi.usedMappings());

        // alle verwendeten Materialien besuchen:
        MetaPLMaterial[] usedMaterials = CodegenUtil.getUsedMaterials(plausi);
        
        // A null or empty material list produces no per-material tables.
        if (usedMaterials != null && usedMaterials.length > 0) {
            for (int i  = 0; i < usedMaterials.length; i++) {
                usedMaterials[i].accept(this);
            }
        }
    }
    
    public void visitPLMaterial(MetaPLMaterial material)
    {
        // A material with no mapping produces no code, because declareMapping ignores null.
        declareMapping(material.getName(), material.getMapping());
    }
    
    public void visitMappingElement(MetaMappingElement element)
    {
        // Called before anything is printed, so when the limit has been reached this put already
        // goes into the new segment.
        startNewSegmentIfNecessary();
        
        MetaCustomMappingElement mappingElement = (MetaCustomMappingElement)element;
        
        indentNewLine();
        out.print(MappingsCodeGenerator.HT_VAR_NAME);
        out.print(".put(");
        // The key is the name of the TB field list, written as a string literal.
        out.print("\"" + mappingElement.getTBFeldListeAlsName() + "\", ");
        // The value is chosen in this order: the non-empty DSB field name; otherwise, for mapping
        // type 1 with a named Satzart field, that field's name; otherwise an empty string.
        if (mappingElement.getDsbFeldAlsName() != null 
            && mappingElement.getDsbFeldAlsName().length() > 0) {
            out.print("\"" + mappingElement.getDsbFeldAlsName() + "\"");
        }
        else {
            if (
                mappingElement.getMappingTyp() == 1
                && mappingElement.getFeldSatzart() != null
                && mappingElement.getFeldSatzart().getName() != null
                && mappingElement.getFeldSatzart().getName().length() > 0
            ) {
                out.print("\"" + mappingElement.getFeldSatzart().getName()+ "\"");
            }
            else {
                out.print("\"\"");
            }
        }
        out.print(");");
    }
    
    // --- private Methoden ---
    
    private void preGenerate()
    {
        indentNewLine();
        // Hashtable.class.getName() gives the fully qualified java.util.Hashtable, so the
        // generated code needs no import.
        out.print(Hashtable.class.getName());
        out.print(" ");
        out.print(HT_VAR_NAME);
        out.print(";"); // Hashtable 
        indentNewLine();
    }
    
    /**
        Erzeugt eine neue Klasse, wenn aktuelle zu viele Mappings deklariert hat.  
     */
    private void startNewSegmentIfNecessary()
    {
        // Example: with a limit of 3, the first three elements raise the count to 3, and the
        // fourth opens a segment and sets the count to 1.
        if (numOfDeclarations >= context.getMaxElementsInSegment(2)) {
            // The count restarts at 1, not 0, because the element that caused the switch is the
            // first one in the new segment.
            numOfDeclarations = 1;
            
            // neues Segment erzeugen
            
            String className = context.getNextPlausiSegmentClassName();
            
            // Methodenaufruf generieren
            indentNewLine();
            // The call to the new segment's method goes into the old output, so each output hands
            // the table on to the next segment in a chain.
            indentNewLine();
            out.print(className);
            out.print(".");
            out.print(MAP_DEF_METHOD);
            out.print("(");
            // A call written inside an earlier segment's static method has no this, so it passes
            // on that method's plausi parameter; from the main class it passes this.
            if (withinSegment()) {
                out.print(PLAUSI_VAR);
            }
            else {
                out.print("this");
            }
            out.print(", ");
            out.print(HT_VAR_NAME);
            out.print(");");

            // Closed only after the chaining call has been written into it, so that call stays
            // inside the earlier method.
            closeCurrentSegmentIfNecessary();
            
            currentFilename = className + ".java";
            currentWriter = context.createWriter(currentFilename);
            setOutput(currentWriter);
            // The new file starts at the top level, whatever indent the main output had reached.
            setIndentLevel(0);
            
            // Package
            out.print("package ");
            // Segment files get only a package line and no imports, because every type is written
            // fully qualified.
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            
            // Klassendeklaration
            defineClass(className, "public", null);

            // Methode
            defineMethod(
                "public static",
                "void", 
                MAP_DEF_METHOD, 
                context.getPlausiClassName() + " " + PLAUSI_VAR + ", " + Hashtable.class.getName() + " " + HT_VAR_NAME
            );
        }
        else {
            numOfDeclarations++;
        }
    }
    
    private void closeCurrentSegmentIfNecessary()
    {
        if (withinSegment()) {
            // Ends the defineMappings method opened when the segment started, then its class,
            // before the writer goes back to the context.
            endMethodDefinition(); // ...das eingangs generierte
            endClassDefinition();
            context.destroyWriter(currentFilename, currentWriter);
        }
    }
    
    private boolean withinSegment()
    {
        // Both values are set together at the first switch, so this is false until a segment has
        // been opened.
        return currentFilename != null && currentWriter != null;
    }
    
    private void declareMapping(String material, MetaMapping aMapping)
    {
        // A null mapping writes nothing at all, not even a new table.
        if (aMapping != null) {
            indentNewLine();
            out.print(HT_VAR_NAME);
            out.print(" = new ");
            out.print(Hashtable.class.getName());
            out.print("();");
            
            // Put calls can trigger a segment switch, so the assignment and the later puts may
            // land in different files; the table travels along as the HT_VAR_NAME parameter.
            visitElements(aMapping.getMappingliste());
            
            indentNewLine();
            
            // Inside a static segment method the setter must be called through the plausi
            // parameter; in the main class the unqualified call is made on the generated class
            // itself.
            if (withinSegment()) {
                // auf den Plausi-Parameter der Methode verweisen
                out.print(PLAUSI_VAR);
                out.print(".");
            }
            
            // A null material marks the plausibility-wide table; any other value names the
            // material the table belongs to.
            if (material != null) {
                out.print("setMappingsForMaterial(");
                out.print("\"" + material + "\", ");
                out.print(HT_VAR_NAME);
                out.print(");");
            }
            else {
                out.print("setPlausiMappings(");
                out.print(HT_VAR_NAME);
                out.print(");");
            }
        }
    }
}
