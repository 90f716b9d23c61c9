/*
 * Holds the static description of a record field: its name, parent descriptor, numeric type code,
 * optional mask and a table mapping field paths to a second name, the DSB name. Parents form a
 * chain from which hierarchyAsString builds the dotted path that also serves as the key into the
 * mappings. FeldDeskriptorImpl objects share one instance and add concrete indices.
 */
package de.welmetia.pleditor.generator.runtime;

import java.io.Serializable;
import java.util.Hashtable;

/**
 *   Hilfsklasse, welche die Interaktion des Plausibilisierungssystems mit Populationsbeschreibungen
 *   ermöglicht.
 *   Die Klasse beschreibt das Feld, So berichtet die Klasse über den
 *   Namen des Feldes, den Typ des Feldes und andere ansonsten aus der PB nicht erhaltbare Daten.
 */
public class FeldDeskriptor implements Serializable
{

    private String fieldName;
    private String dsbName;
    private FeldDeskriptor parent;
    private int fieldType;
    private String maske;
    /**
     * Keys are dotted paths as built by hierarchyAsString and values are read as Strings; the
     * table may be null.
     */
    private Hashtable mappings;

    /**
    *   Constructor for FeldDeskriptor.
    */
    public FeldDeskriptor( Hashtable mappings, String aFeldName, FeldDeskriptor aParent, int theFieldType )
    {
        this(mappings, aFeldName,aParent,theFieldType,null);
    }

    public FeldDeskriptor( Hashtable mappings, String aFeldName, FeldDeskriptor aParent, int theFieldType, String theMask  )
    {
        this.mappings = mappings;
        // Name and parent must be set before the mapping lookup below, because its key is built
        // from both.
        setFeldNameTB(aFeldName);
        setVorgaenger(aParent);
        setFeldTyp(theFieldType);
        setMaske(theMask);
        // Without mappings, or when the path is not a key of the table, the DSB name stays null.
        if( mappings != null)
           setFeldNameDSB((String)mappings.get(hierarchyAsString()));
    }


    public void setFeldNameDSB( String aName )
    { 
        dsbName = aName; 
    }
    
    public void setFeldNameTB( String aName)
    { 
        fieldName = aName; 
    }
    
    public String getFeldNameDSB()
    { 
        return dsbName; 
    }
    
    public String getFeldNameTB()
    {       
        return fieldName; 
    }

    public void setVorgaenger( FeldDeskriptor aParent )
    {
        parent = aParent;
    }

    public FeldDeskriptor getVorgaenger()
    {
        return parent;
    }

    public void setMappings(Hashtable theMapping)
    {
        // Replacing the mappings later does not refresh the DSB name, which is looked up only in
        // the constructor.
        mappings = theMapping;
    }
    
    public Hashtable getMappings()
    {
        return mappings;
    }


    /**
    *   Sets the fieldType for this descriptor.
    */
    public void setFeldTyp( int theFieldType )
    { 
        fieldType = theFieldType; 
    }
    

    public int getFeldTyp()
    { 
        return fieldType; 
    }

    /**
     *   Sets the mask for the field type.
     *   For Date and Time fields this will be for example
     *   a simple Date Format description like TT.MM.JJJJ.
     */
    public void setMaske( String aMaske )
    {
        maske = aMaske;
    }

    public String getMaske()
    {
        return maske;
    }

    /**
     * Liefert den kompletten Namen des Feldes, inklusive seiner Position in der Hierarchie.
     * Die Namen der Vorgaenger werden, durch Punkte getrennt, vorangestellt.
     */
    public String hierarchyAsString()
    {
       // Ancestor names are prepended one by one, so the root ends up first; a field "b" whose
       // parent "a" has no parent gives "a.b".
       StringBuffer hierachy = new StringBuffer( getFeldNameTB() );
       FeldDeskriptor currParent = getVorgaenger();
       while( currParent != null )
       {
          hierachy.insert( 0,"." );
          hierachy.insert( 0,currParent.getFeldNameTB() );
          currParent = currParent.getVorgaenger(); 
       }

       return hierachy.toString();
    }
}
