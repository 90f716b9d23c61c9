/*
 * Holds one Themenbereich node of the meta tree: two plain string properties and eight ordered
 * child lists, one per kind of contained element. Every list is reached only through the same five
 * accessors: an iterator, a size, a positional get, an append and a positional remove. The typed
 * parameters of the appends keep each list homogeneous, so the casts in the getters hold. A
 * visitor reaches the node through accept and then walks the lists through these accessors itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * The constructor adds no state beyond the field initializers, so every list starts empty and both
 * strings start as null.
 */
public class MetaThemenbereich extends MetaWelmetiaObjekt
{
    /**
     * Stays null until setBezeichnung is called; the getter returns null rather than an empty
     * string, and setting null is accepted.
     */
    private String bezeichnung = null;
    private String version = null;
    /**
     * A raw java.util.Vector, so each method is synchronized on its own, but a sequence such as
     * sizeOfFelder followed by getFromFelder is not atomic. In the shown code only addToFelder
     * inserts, which keeps every element a MetaTBFeld.
     */
    private java.util.Vector felder = new java.util.Vector();
    private java.util.Vector pruefungen = new java.util.Vector();
    private java.util.Vector ablaeufe = new java.util.Vector();
    private java.util.Vector initialisierungswerte = new java.util.Vector();
    private java.util.Vector variablen = new java.util.Vector();
    private java.util.Vector eigenschaften = new java.util.Vector();
    private java.util.Vector funktionen = new java.util.Vector();
    private java.util.Vector materialreferenzen = new java.util.Vector();
    /**
	 * Erzeuge ein neues MetaThemenbereich AST Element.
	 */
    public MetaThemenbereich()
    {
        // Kein spezifischer Initialisierungscode erforderlich.
        super();
    }
    public String getBezeichnung()

    {
              return bezeichnung;
    }

    public void setBezeichnung(String aBezeichnung)
    {
        this.bezeichnung = aBezeichnung;

    }

    public String getVersion()

    {
              return version;
    }

    public void setVersion(String aVersion)
    {
        this.version = aVersion;

    }

    public java.util.Iterator getFelder()

    {
        // The iterator is a live, fail-fast view of the Vector, not a copy. Calling addToFelder or
        // removeFromFelder during iteration makes its next call throw
        // ConcurrentModificationException, and its own remove deletes from the list itself.
        return felder.iterator();
    }

    public int sizeOfFelder()
    {
        return felder.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaTBFeld getFromFelder(int position)
    {
        // The position is zero-based and must lie between 0 and sizeOfFelder()-1; otherwise
        // elementAt throws ArrayIndexOutOfBoundsException.
        return (de.welmetia.pleditor.generator.meta.generated.MetaTBFeld) felder.elementAt(position);
    }

    public void addToFelder(de.welmetia.pleditor.generator.meta.generated.MetaTBFeld anElement)
    {
        // Appends at the end without checking for null or duplicates, so the same field may appear
        // twice and insertion order is iteration order.
        felder.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaTBFeld removeFromFelder(int position)
    {
        // Later elements shift down by one. With three fields, removing position 0 makes the
        // former position 1 the new position 0, so removing while counting upward skips entries.
        return (de.welmetia.pleditor.generator.meta.generated.MetaTBFeld) felder.remove(position);
    }
    /**
     * Pruefungen and every list below follow exactly the felder rules: a live fail-fast iterator,
     * zero-based positions, unchecked appends and shifting removes.
     */
    public java.util.Iterator getPruefungen()

    {
        return pruefungen.iterator();
    }

    public int sizeOfPruefungen()
    {
        return pruefungen.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung getFromPruefungen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung) pruefungen.elementAt(position);
    }

    public void addToPruefungen(de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung anElement)
    {
        pruefungen.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung removeFromPruefungen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung) pruefungen.remove(position);
    }
    public java.util.Iterator getAblaeufe()

    {
        return ablaeufe.iterator();
    }

    public int sizeOfAblaeufe()
    {
        return ablaeufe.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf getFromAblaeufe(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf) ablaeufe.elementAt(position);
    }

    public void addToAblaeufe(de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf anElement)
    {
        ablaeufe.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf removeFromAblaeufe(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf) ablaeufe.remove(position);
    }
    public java.util.Iterator getInitialisierungswerte()

    {
        return initialisierungswerte.iterator();
    }

    public int sizeOfInitialisierungswerte()
    {
        return initialisierungswerte.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert getFromInitialisierungswerte(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert) initialisierungswerte.elementAt(position);
    }

    public void addToInitialisierungswerte(de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert anElement)
    {
        initialisierungswerte.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert removeFromInitialisierungswerte(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert) initialisierungswerte.remove(position);
    }
    public java.util.Iterator getVariablen()

    {
        return variablen.iterator();
    }

    public int sizeOfVariablen()
    {
        return variablen.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLVariable getFromVariablen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLVariable) variablen.elementAt(position);
    }

    public void addToVariablen(de.welmetia.pleditor.generator.meta.generated.MetaPLVariable anElement)
    {
        variablen.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLVariable removeFromVariablen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLVariable) variablen.remove(position);
    }
    public java.util.Iterator getEigenschaften()

    {
        return eigenschaften.iterator();
    }

    public int sizeOfEigenschaften()
    {
        return eigenschaften.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft getFromEigenschaften(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft) eigenschaften.elementAt(position);
    }

    public void addToEigenschaften(de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft anElement)
    {
        eigenschaften.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft removeFromEigenschaften(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft) eigenschaften.remove(position);
    }
    public java.util.Iterator getFunktionen()

    {
        return funktionen.iterator();
    }

    public int sizeOfFunktionen()
    {
        return funktionen.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion getFromFunktionen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion) funktionen.elementAt(position);
    }

    public void addToFunktionen(de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion anElement)
    {
        funktionen.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion removeFromFunktionen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion) funktionen.remove(position);
    }
    public java.util.Iterator getMaterialreferenzen()

    {
        return materialreferenzen.iterator();
    }

    public int sizeOfMaterialreferenzen()
    {
        return materialreferenzen.size();
    }
    
    public de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz getFromMaterialreferenzen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz) materialreferenzen.elementAt(position);
    }

    public void addToMaterialreferenzen(de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz anElement)
    {
        materialreferenzen.add(anElement);
    }

    public de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz removeFromMaterialreferenzen(int position)
    {
        return (de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz) materialreferenzen.remove(position);
    }
    /**
	 * Der Besucher besucht dieses Element.
	 * Laut "Entwurfsmuster" auf das implementierte Interface zurückjonglieren.
	 */
    public void accept(MetaElementVisitor aVisitor)
    {
        // Dispatches only this node to visitThemenbereich. The child lists are not visited here,
        // so a visitor that needs them must iterate them from its visit method.
        aVisitor.visitThemenbereich(this);
    }
}
