/*
 * Generates the Java classes for topic areas that describe a material or are referenced by one,
 * and in a separate pass the statements that create one instance per used material. When a topic
 * area has more fields than the segment limit, its fields are spread over a chain of abstract
 * segment classes, each in its own file and each extending the one before, and the topic class
 * itself finally extends the last segment. A stack of SegmentInfo records the open segments,
 * together with the output and indent level to restore when each one closes and the fields its
 * constructor must initialise. Fields declared outside any segment go into the fields vector and
 * are initialised by the topic class's constructor. Constructors are written by
 * MaterialConstructorGenerator on this generator's current output.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Stack;
import java.util.Vector;

/**
 * Generiert Java-Code, um ein Material in Plausibilisierung zu bringen
 * Verwendet Felder und Themenbereiche eines Plausi-Baums, um den jewiligen
 * Code zu erzeugen.
 */
public class MaterialCodeGenerator extends PlausiElementCodeGenerator
{
    /**
     * Set only by the topic-area generate; the plausibility pass does not read it.
     */
    private CodegenContext context;
    
    /**
        Anzahl der Felder, die in die aktuelle Klasse generiert wurden
     */ 
    private int numOfFields;

    /**
     * Hält Informationen über ein Segment.
     */
    private class SegmentInfo
    {
        // Klassenname:
        public String className;
        // Dateiname:
        public String filename;
        // Writer
        public Writer writer;
        // der vorgheriger PrintWriter:
        public PrintWriter previousOut;
        // der vorgheriger Indent-Level:
        private int previousIndentLevel;
        // die noch ausstehenden Felder für dieses Segment:
        private Vector fields;
        
        /**
         * Keeps the output and indent level that were active before the segment's writer took
         * over, so closeCurrentSegment can restore them.
         */
        public SegmentInfo(
            String        className, 
            String        filename, 
            Writer        writer, 
            PrintWriter   previousOut, 
            int           previousIndentLevel
        ) {
            this.className = className;
            this.filename = filename;
            this.writer = writer;
            this.previousOut = previousOut;
            this.previousIndentLevel = previousIndentLevel;
            
            // Starts empty and is filled by startNewSegmentIfNecessary with the fields declared in
            // this segment.
            this.fields = new Vector();
        }
    }
    
    /**
     * Die gerade offenen Segmente.
     */
    private Stack segments;
    
    /**
     * Alle Felder eines Themenbereichs, wird fuer den Konstruktor benoetigt 
     */
    private Vector fields;
    
    // ------- Generierung -------
    
    /**
     * Generiert die Klasse fuer einen Themenbereich
     */
    public synchronized void generate(CodegenContext aContext, MetaThemenbereich aTb)
    {
        // Rejects a topic area that neither describes nor is referenced by a material before any
        // state is changed.
        if (!((MetaCustomThemenbereich)aTb).describesMaterial() && !((MetaCustomThemenbereich)aTb).referencedByMaterial()) {
            throw new CodegenException("Fatal Fehler: der Themenbereich " + aTb.getName() + 
                " beschreibt kein Material.");
        }
        
        this.context = aContext;
        numOfFields = 0;
        // A fresh stack and vector for every topic area, so open segments and pending fields from
        // an earlier call cannot carry over.
        segments = new Stack();
        fields = new Vector();
        
        aTb.accept(this);
        checkForErrors();
        
        // alle generierten Daten in "out" flushen:
        out.flush();
    }
    
    /**
     * This pass only writes one instance statement per used material and leaves the segment state
     * untouched.
     */
    public synchronized void generate(MetaPlausibilisierung aPlausi)
    {
        aPlausi.accept(this);
        checkForErrors();
        out.flush();
    }
    
    private void createMaterialTbConstructor(MetaThemenbereich aTb, String className, boolean superIsNotBaseClass, Vector fieldsToInit)
    {
        // Konstruktor generieren
        MaterialConstructorGenerator codeGen = new MaterialConstructorGenerator();
        codeGen.setOutput(out);
        // The constructor generator shares the current output and indent, so its code lands inside
        // the class that is currently open.
        codeGen.setIndentLevel(indentLevel());
        codeGen.setErrorContext(context.getMessageContext()); 
        // withinSegment is evaluated at call time: from closeCurrentSegment it is true, and from
        // visitThemenbereich, after all segments are closed, it is false.
        codeGen.generate(context, aTb, className, superIsNotBaseClass, withinSegment(), fieldsToInit.iterator());
    }
    
    /*
     * Erzeugt die Methode, die die gleichnamige in der Basis-Klasse ABLOESEN
     * und eine neue Instanz von III zurueckliefern wird.
     * 
     * @param aTb der Themenbereich
     */
    private void createGetInstanceMethod(MetaThemenbereich aTb)
    {
        // The generated getInstance creates a new object of the same topic class for the given
        // indices and reuses the current object's predecessor, descriptor, material name and DSB
        // name; its last argument is true, whereas the material instances declared below pass
        // false.
        defineMethod("public", "MaterialThemenbereich", "getInstance", "int[] indizes");
        indentNewLine();
        out.print("return new ");
        out.print(getTbClass(aTb));
        out.print("(");
        out.print("getVorgaenger");
        out.print("(), ");
        out.print("getFeldDeskriptor");
        out.print("(), indizes, ");
        out.print("getMaterialName");
        out.print("(), ");
        out.print("getMaterialDSBName");
        out.print("(), true);");
        
        endMethodDefinition();
    }
    
    private void declareMaterialTbInstance(MetaPLMaterial material)
    {
        MetaCustomThemenbereich tb = (MetaCustomThemenbereich)material.getThemenbereich();
        
        // das Mapping wird ueber mappingsForMaterial() eingesetzt
        indentNewLine();
        // The generated field name is "__material_" followed by the escaped material name, while
        // the string arguments below use the raw name.
        out.print("__material_");
        out.print(StringHelper.getEscapedName(material.getName()));
        out.print(" = new ");
        out.print(getTbClass(tb));
        // The instance has no predecessor; its descriptor is built from the material's mapping
        // table looked up by name, the mapping's topic-area name and
        // RuntimeSettings.RT_TYPE_CUSTOM.
        out.print("(null, new ");
        out.print("FeldDeskriptor");
        out.print("(mappingsForMaterial(\"");
        out.print(material.getName());
        out.print("\"), \"");
        // Requires the material to have a mapping with a topic area and a DSB; a null there throws
        // NullPointerException during generation.
        out.print(material.getMapping().getThemenbereich().getName());
        out.print("\", null, RuntimeSettings.RT_TYPE_CUSTOM), null, \"");
        out.print(material.getName());
        out.print("\", \"");
        out.print(material.getDSB().getName());
        out.print("\", false);");
    }
    
    /**
     * Erzeugt uns steigt in ein neues Segment ein, sei es in eine neue
     * Klasse (bei der ersten Generierung) oder in eine neue, geerbte 
     * Segment-Klasse.
     */
    private void startNewSegment()
    {
        String baseClassName = "MaterialThemenbereich";
        
        // The first segment extends MaterialThemenbereich, and every later one extends the segment
        // on top of the stack, which builds the inheritance chain.
        if (withinSegment()) {
            // das aktuelle Segment als Basis-Klasse verwenden:
            baseClassName = ((SegmentInfo)segments.peek()).className;
        }

        String className = context.getNextPlausiSegmentClassName();
        
        String filename = className + ".java";
        
        Writer writer = context.createWriter(filename);
        // The current output and indent are saved before the switch, so closing this segment
        // brings back exactly the previous file.
        segments.push(new SegmentInfo(
            className, 
            filename, 
            writer, 
            this.out, 
            indentLevel()
        ));
        
        setOutput(writer);
        // The new file starts at the top level.
        setIndentLevel(0);
                
        // Package:
        out.print("package ");
        out.print(context.getPlausiPackage());
        out.print(";");
        indentNewLine();
        indentNewLine();
        
        // Imports
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.runtime.");
        out.print("*;");
        indentNewLine();
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.runtime.plausi.");
        out.print("*;");
        indentNewLine();

        // Code
        defineClass(className, "public abstract", baseClassName);
    }
        
    /**
     * Wenn die maximale Anzahl der zu generierenden Elemente eines Segments
     * released ist, erzeuge ein neues Segment. 
     */
    private void startNewSegmentIfNecessary(MetaElement element)
    {
        // Example: with a limit of 3 and 7 fields, fields 1–3 go into the first segment, the
        // fourth opens a second segment and resets the count to 1, and the seventh opens a third.
        if (numOfFields >= context.getMaxElementsInSegment(5)) {
            numOfFields = 1;
            
            // neues Segment erzeugen
            startNewSegment();
        }
        else {
            numOfFields++;
        }
        
        // Feld als zu initialisierende vermerken:
        if (withinSegment()) {
            ((SegmentInfo)segments.peek()).fields.add(element);
        }
        else {
            // A field declared outside any segment is kept here for the topic class's own
            // constructor; inside a segment it was recorded in the top segment's list instead.
            fields.add(element);
        }
    }
    
    /**
     * Beendet das aktuelle Segment, indem der Konstruktor erzeugt wird.
     * Der Name der Basis-Klasse wird anhand von <code>segments</code> ermittelt.
     */
    private void closeCurrentSegment(MetaThemenbereich tb)
    {
        if (withinSegment()) {
            SegmentInfo segment = (SegmentInfo)segments.peek();

            // Konstruktor generieren (wobei nicht die noch nicht generierten 
            // Feldern berücksichtigt werden)
            indentNewLine();
            // The last argument lists only the fields of this segment; superIsNotBaseClass is true
            // when another segment lies below, that is, when this segment extends a segment and
            // not MaterialThemenbereich.
            createMaterialTbConstructor(tb, segment.className, segments.size() > 1, segment.fields);

            endClassDefinition();
            // Flushed so the segment file is complete before its writer goes back to the context.
            out.flush();
            
            // segment and lastSegment are the same object, read first by peek and then removed by
            // pop.
            SegmentInfo lastSegment = (SegmentInfo)segments.pop();
            
            // aufraeumen:
            context.destroyWriter(segment.filename, segment.writer);
            
            // Restores the output saved when the segment was opened; for a nested segment that is
            // the previous segment's file, so the next close writes that segment's constructor
            // there.
            out = lastSegment.previousOut;
            setIndentLevel(lastSegment.previousIndentLevel);
        }
    }
    
    private boolean withinSegment()
    {
        return !segments.empty();
    }

    // ----- Methoden für die Besuchersache -----
    
    public void visitThemenbereich(MetaThemenbereich tb)
    {
        boolean extend;
        
        // herausfinden, ob das aktuelle Segment die Klasse erweitern 
        // wird oder nicht
        if (tb.sizeOfFelder() > context.getMaxElementsInSegment(5)) {
            extend = true;

            // neues Segment starten, falls noetig:
            startNewSegment();
        }
        else {
            extend = false;
            // Without segments the topic class extends MaterialThemenbereich directly and takes
            // every field.
            defineClass(getTbClass(tb), "public", "MaterialThemenbereich");
        }
        
        // die Felder generieren, neue Segmente, falls noetig
        visitElements(tb.getFelder());
        
        // falls das Segment erweitert wurde, kommt hier eine extra klasse:
        if (extend) {
            // die Basis-Klasse ist immer das aktuelle Segment
            String className = ((SegmentInfo)segments.peek()).className;
            // alle offenstehende Segmente fertig machen:
            while (withinSegment()) {
                // Segments close from the top of the stack down, each writing its constructor into
                // its own file, until the original output is active again.
                closeCurrentSegment(tb);
            }
            // The topic class is written to the original output and extends the last segment,
            // whose name was read before the loop emptied the stack.
            defineClass(getTbClass(tb), "public", className);
        }
        
        // jetzt ist es wieder die "richtige" Klasse:
        
        // Konstruktor generieren
        createMaterialTbConstructor(tb, getTbClass(tb), extend, fields);
        
        // Methode getInstance generieren:
        indentNewLine();
        // Written after the constructor and before the class is closed.
        createGetInstanceMethod(tb); // die neue Methode getInstance ablösen
        
        // In the segmented case the topic class declares no fields of its own; every field was
        // recorded by a segment, so the vector passed to the constructor stays empty.
        endClassDefinition();
    }
    
    public void visitPlausibilisierung(MetaPlausibilisierung plausi)
    {
        // eine Instanz fuer jedes Material generieren:
        MetaPLMaterial[] usedMaterials = CodegenUtil.getUsedMaterials(plausi);
        // A null or empty material list writes no instances.
        if (usedMaterials != null && usedMaterials.length > 0) {
            for (int i  = 0; i < usedMaterials.length; i++) {
                usedMaterials[i].accept(this);
            }
        }
    }
    
    public void visitPLMaterial(MetaPLMaterial material)
    {
        // Each used material gets one field holding an instance of its topic area's material
        // class.
        declareMaterialTbInstance(material);
    }
    
    public void visitTBFeld(MetaTBFeld aFeld)
    {
        // ggf. mit einem neuen Segment beginnen
        startNewSegmentIfNecessary(aFeld);
            
        // The cast requires the custom meta class, whose getKlasse decides the field's type.
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
        
        // auf den Feld-Typ hin untersuchen:
        String type = null;
        // A Merkmal field becomes MaterialArray or MaterialVariable, depending on the list flag.
        if (feld.getKlasse() instanceof MetaMerkmal) {
            if (aFeld.getListe()) {
                type = "MaterialArray";
            }
            else {
                type = "MaterialVariable";
            }
        }
        else if (feld.getKlasse() instanceof MetaThemenbereich) {
            // A topic-area list becomes TopicMaterialArray; a single topic area uses that topic's
            // material class.
            if (aFeld.getListe()) {
                type = "TopicMaterialArray";
            }
            else {
                type = getTbClass((MetaThemenbereich)feld.getKlasse());
                if (withinSegment()) {
                    // Segment classes live in their own files, so there the topic class is named
                    // through the plausibility class; in the main output the simple name is used.
                    type = context.getPlausiClassName() + "." + type;
                }
            }
        }
        else {
            // A field of any other class is reported through error, and its declaration below is
            // still written.
            error(aFeld, "Das Feld " + feld.getName() + " hat eine ungueltige Feld-Klasse (" +
                aFeld.getKlasse() + ")");
        }
        
        // Deklaration:
        indentNewLine();
        out.print("public ");
        out.print(type);
        out.print(" ");
        // The field name is escaped by StringHelper.getEscapedName before use as a Java
        // identifier.
        out.print(StringHelper.getEscapedName(aFeld.getName()));
        out.print(";");
    }
    
    /**
     * Liefert den Klassennamen fuer den Themenbereich "aTb" zurueck.
     * Ueberschreibt dazu die Funktion <code>getTbClass</code> der Basis-Klasse
     */
    protected String getTbClass(MetaThemenbereich aTb)
    {
        // Puts "Material" in front of the base class's name, so every topic class this generator
        // refers to or declares, including the types in getInstance and field declarations,
        // carries that prefix.
        return "Material" + super.getTbClass(aTb);
    }
}
