package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class ComparedNode {
    private Comparator comparator;
    protected SatzInterface hauptsatz;
    private List<SatzInterface> vergleichssaetze;
    private List<ComparedCell> vergleichswerte;
    protected String hauptsatzAnzeigewert;
    private boolean changed;
    private ComparedNode parent;
    private List<ComparedNode> children;
    private MetaElement element;
    private FeldDeskriptorImpl feldDeskriptor;
    private boolean virtual;
    
    public ComparedNode(ComparedNode parent, MetaElement element, FeldDeskriptorImpl feldDeskriptor, boolean virtual, SatzInterface hauptsatz, List<SatzInterface> vergleichssaetze, Comparator comparator) {
        this.parent = parent;
        this.children = new ArrayList<ComparedNode>();
        this.element = element;
        this.feldDeskriptor = feldDeskriptor;
        this.virtual = virtual;
        this.hauptsatz = hauptsatz;
        this.comparator = comparator;
        this.hauptsatzAnzeigewert = null;
        this.changed = false;
        if (this.parent != null) {
        	this.parent.addChild(this);
        }
        this.vergleichssaetze = Collections.unmodifiableList(new ArrayList<SatzInterface>(vergleichssaetze));
        vergleichswerte = new ArrayList<ComparedCell>();
        if (this.vergleichssaetze != null) {
        	Iterator<SatzInterface> iterator = this.vergleichssaetze.iterator();
        	while (iterator.hasNext()) {
        		SatzInterface satz = iterator.next();
        		vergleichswerte.add(createComparedCell(satz));
        	}
        }
    }
    
    /**
     * @return Returns the parent.
     */
    public ComparedNode getParent() {
        return parent;
    }

    /**
     * @return Returns the children.
     */
    public List<ComparedNode> getChildren() {
        return children;
    }

    /**
     * @param children The children to set.
     */
    public void setChildren(List<ComparedNode> children) {
        this.children = children;
    }
    
    /**
     * @return The number of children.
     */
    public int getChildCount() {
        int childCount=0;
        childCount = children.size();
        return childCount;
    }
    
    /**
     * The child at a particular position.
     * @param index
     * @return ComparedNode
     */
    public ComparedNode getChild(int index) {
       return children.get(index); 
    }

    /**
     * Erweitert diesen Node um den als Parameter übergebenen.
     */
    public void addChild(ComparedNode child) {
        children.add(child);
    }
    
    /**
     * Entfernt den als Parameter übergebenen Node aus den Kindern dieses Nodes.
     */
    public void removeChild(ComparedNode child) {
        children.remove(child);
    }
    
    /**
     * Prüft, ob der als Parameter übergebene Node ein Kind dieses Nodes ist.
     */
    public boolean hasChild(ComparedNode child) {
        return children.contains(child);
    }
    
    /**
     * @return Returns the element.
     */
    public MetaElement getElement() {
        return element;
    }
    
    /**
     * @return Returns the feldDeskriptor.
     */
    public FeldDeskriptorImpl getFeldDeskriptor() {
        return feldDeskriptor;
    }
    
    /**
     * @param descriptor The feldDeskriptor to set.
     */
    public void setFeldDeskriptor(FeldDeskriptorImpl descriptor) {
        this.feldDeskriptor = descriptor;
    }
   
    /**
     * Liefert das Merkmal, das zu diesem Node gehört.
     * @return Das Merkmal oder null, falls dieser Node kein Merkmal-Node ist.
     */
    public MetaCustomMerkmal getFeature() {
    	MetaCustomMerkmal feature;
    	if (element instanceof MetaTBFeld && ((MetaTBFeld)element).getKlasse() instanceof MetaCustomMerkmal) {
    		feature = (MetaCustomMerkmal)((MetaTBFeld)element).getKlasse();
    	} else {
    		feature = null;
    	}
    	return feature;
    }
    
    /**
     * Liefert die Wertebereich des Merkmals, das zu diesem Node gehört.
     * @return Der Wertebereich oder null, falls dieser Node kein Merkmal-Node ist.
     */
    public MetaAuspraegungsgruppe getClassifications() {
    	MetaCustomMerkmal feature = getFeature();
    	MetaAuspraegungsgruppe classifications;
    	if (feature != null) {
    		classifications = feature.getKlasseWertebereich();
    	} else {
    		classifications = null;
    	}
    	return classifications;
    }
    
    public void readValues() {
    	readValueOfHauptsatz();
    	readValuesOfVergleichssaetze();
    }
 
    public String getDisplayvalueOfHauptsatz() {
    	return hauptsatzAnzeigewert;
    }
    
    public String getDisplayvalueOfVergleichssatz(int vergleichssatz) {
        return getComparedCell(vergleichssatz - 1).getDisplayValue();
    }
    
    public boolean hasDifferentValues() {
    	boolean hasDifferentValues = false;
    	for (int indexOfVergleichssatz = 0; indexOfVergleichssatz < vergleichssaetze.size(); ++indexOfVergleichssatz) {
    		hasDifferentValues = hasDifferentValues(indexOfVergleichssatz);
    		if (hasDifferentValues) {
    			break;
    		}
    	}
    	return hasDifferentValues;
    }
    
    private boolean hasDifferentValues(int indexOfVergleichssatz) { 
        boolean result = false;
        if (element instanceof MetaThemenbereich) {
            result = false;
        } else if (getParent().hasHauptsatz() != getParent().hasSatzByVergleichssatzIndex(indexOfVergleichssatz)) {
        	result = false;
        } else {
        	boolean hasSatz1 = hasHauptsatz();
        	boolean hasSatz2 = hasSatzByVergleichssatzIndex(indexOfVergleichssatz);
            MetaTBFeld field = (MetaTBFeld)element;
            if (field.getKlasse() instanceof MetaThemenbereich) {
            	result = hasSatz1 != hasSatz2;
            } else if (hasSatz1 && hasSatz2) {
            	boolean hasValue1 = hasHauptsatzValue();
            	boolean hasValue2 = hasValue(indexOfVergleichssatz);
            	if (hasValue1 && hasValue2) {
            	    result = isDifferentValue(indexOfVergleichssatz);
            	} else {
            		result = hasValue1 != hasValue2;
            	}
            } else {
                // Mindestens einer der beiden Sätze enthält das Merkmal nicht.
                result = false;
            }
        }
        return result;
    }
    
    abstract public boolean hasHauptsatzValue();

    public boolean hasValueSomeVergleichssatz() {
    	for (int i = 0; i < vergleichssaetze.size(); ++i) {
    		if (hasValue(i)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean hasValue(int indexOfVergleichssatz) {
        return getComparedCell(indexOfVergleichssatz).hasValue();
    }
    
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
    
    public boolean isChanged() {
        return changed;
    }
    
    public boolean isRemoved() {
        return getParent() != null && !getParent().hasChild(this);
    }
    
    public boolean isVirtual() {
        return virtual;
    }
    
    public boolean isLeaf() {
        return getChildCount() == 0;
    }    
    
    public boolean isStrukturknoten() {
    	return getElement() instanceof MetaTBFeld && ((MetaTBFeld)getElement()).getKlasse() instanceof MetaThemenbereich;
    }
    
    public boolean isRootKnoten() {
    	return getElement() instanceof MetaThemenbereich;
    }
    
    public boolean hasHauptsatz() {
    	boolean result;
        if (element instanceof MetaThemenbereich) {
        	result = true;
        } else {
        	MetaTBFeld field = (MetaTBFeld)element;
            if (field.getKlasse() instanceof MetaThemenbereich) {
            	if (getFeldDeskriptor().getIndizes() != null) {
            		int[] basisIndizes = getBasisIndizes(getFeldDeskriptor().getIndizes());
            		result = getParent().hasHauptsatz() && getFeldDeskriptor().getLaenge(hauptsatz, basisIndizes) > getFeldDeskriptor().getIndizes()[getFeldDeskriptor().getIndizes().length - 1];
            	} else {
            		result = getParent().hasHauptsatz();
            	}
            } else {
            	result = getParent().hasHauptsatz();
            }
        }
        return result;
    }
    
	public boolean hasSatzByVergleichssatzNr(int vergleichssatz) {
		return hasSatzByVergleichssatzIndex(vergleichssatz - 1);
	}
    
	public boolean hasSatzSomeVergleichssatz() {
		for (int i = 0; i < vergleichssaetze.size(); ++i) {
			if (hasSatzByVergleichssatzIndex(i)) {
				return true;
			}
		}
		return false;
	}
    
	protected boolean hasSatzByVergleichssatzIndex(int indexOfVergleichssatz) {
	    boolean result;
        if (element instanceof MetaThemenbereich) {
        	result = true;
        } else {
        	MetaTBFeld field = (MetaTBFeld)element;
            if (field.getKlasse() instanceof MetaThemenbereich) {
            	if (getFeldDeskriptor().getIndizes() == null || getFeldDeskriptor().getIndizes().length == 0) {
            		result = getParent().hasSatzByVergleichssatzIndex(indexOfVergleichssatz);
            	} else {
            		int[] basisIndizes = getBasisIndizes(getFeldDeskriptor().getIndizes());
            		result =
					getParent().hasSatzByVergleichssatzIndex(indexOfVergleichssatz)
	                    && getFeldDeskriptor().getLaenge(vergleichssaetze.get(indexOfVergleichssatz), basisIndizes) > getFeldDeskriptor().getIndizes()[getFeldDeskriptor().getIndizes().length - 1];
             	 }
            } else {
                result = getParent().hasSatzByVergleichssatzIndex(indexOfVergleichssatz);
            }
        }
        return result;    
    }   
    
    /**
     * 
     * @param indizies Die Indizies der Longfelder, die als Satzspiegel bearbeitet werden sollen.
     * @return Die größte Länge über alle Vergleichssätze.
     */
    public int getMaxLengthOfSet(int[] indizies) {
       // Maximum der Länge über alle Vergleichssätze
       Iterator<SatzInterface> iterator = vergleichssaetze.iterator();
       int maxLength = 0;
       int index = 0;
       while (iterator.hasNext()) {
           SatzInterface satz =  iterator.next();
           if (hasSatzByVergleichssatzIndex(index)) {
               int length = getFeldDeskriptor().getLaenge(satz, indizies);
               if (length > maxLength) {
                   maxLength = length;
               }
                   
           }
           ++index;
       }
       return maxLength;
    }
    
	@Override
	public String toString() {
		String result;
		if (element instanceof MetaThemenbereich) {
			result = ((MetaThemenbereich)element).getName();
		} else {
		    StringBuffer buffer = new StringBuffer();
		    MetaTBFeld field = (MetaTBFeld)element;
			if (field.getBezeichnung() != null && field.getBezeichnung().length() > 0) {
				buffer.append(field.getBezeichnung());
			} else {
				buffer.append(field.getName());
			}
			if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
				buffer.append(' ');
				for (int i = 0; i < feldDeskriptor.getIndizes().length; ++i) {
				    buffer.append('[');
				    buffer.append(feldDeskriptor.getIndizes()[i] + 1);
				    buffer.append(']');
				}
			}
			result = buffer.toString();
		}
		return result;
	}
	
	public ComparedNode[] getPath() {
	    return getPathToRoot(this, 0);
	}
	
    protected ComparedNode[] getPathToRoot(ComparedNode aNode, int depth) {
		ComparedNode[] retNodes;
		/* Check for null, in case someone passed in a null node, or they passed in an element that does not belong to the tree. */
		if (aNode == null) {
			if (depth == 0) {
				return null;
			} else {
				retNodes = new ComparedNode[depth];
			}
		} else {
			depth++;
			retNodes = getPathToRoot(aNode.getParent(), depth);
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}
    
    public static String getClassificationText(MetaAuspraegungsgruppe classifications, final String code) {
    	final StringBuffer result = new StringBuffer();
        Traverser traverser = new Traverser() {
    		@Override
    		public void visitPLAuspraegung(MetaPLAuspraegung classification) {
    			if (classification.sizeOfAuspraegungen() > 0) {
    				visitElements(classification.getAuspraegungen());
    			} else {
    			    if (!(classification instanceof MetaCustomAuspraegung)) {
    			        throw new IllegalArgumentException("Ausprägung muss MetaCustomAuspraegung sein!");
    			    }
    				if (((MetaCustomAuspraegung)classification).getPlainClassificationKode().equals(code)) {
    					result.append(classification.getName());
    					throw new BreakException();
    				}
    			}
    		}
    	};
    	try {
    		classifications.accept(traverser);
    	} catch (BreakException e) {
    		// Traversierung nach gefundener Ausprägung beendet
    	}
    	return result.toString();
    }
    
    
    static private class BreakException extends RuntimeException {
    	private static final long serialVersionUID = 1L;
    	
    }

    
	// ********** Übernehmen eines Vergleichsatzes **********


    public void transferValue(int vergleichssatz) {
    	if (!hasHauptsatz()) {
      		ComparedNode zielNode = getPassendenFreienCompareNode(this);
     		if (zielNode != null && !zielNode.hasHauptsatz()) {
     			zielNode.doTransferValueToHauptsatz(this, vergleichssatz - 1, true);
     		}
    	} else {
    		doTransferValueToHauptsatz(this, vergleichssatz-1, true);
    	}
    }

    public void deleteThisStrukturknoten() {
    	// Nur Strukturknoten dürfen gelöscht werden
    	if (isStrukturknoten()) {
    		ComparedNode parentNode = parent;  
    		// das gewünschte Element auf "fehlerhaft" setzen und Hauptsatz anpassen
    		getFeldDeskriptor().setValueWith(hauptsatz, InvalidValue.instance());

    		// Wenn ein Strukturknoten nirgendwo mehr vorhanden ist, wird er entfernt
    		if(!hasSatzSomeVergleichssatz())
    			removeFromParent();

    		// löschende Node muss auch gekennzeichnet werden
    		setChanged(true);
    		// die Kinder des gelöschten Elementes werden nicht als geändert markiert

    		int numberOfChild = getChildCount();
    		for (int i=0; i<numberOfChild; i++){
    			getChild(i).setChanged(false);
    		}
    		// Rekursiv alle Strukturknoten einlesen, um verwaiste Knoten zu entfernen
    		parentNode.readValuesOfTree();
    	}
    }

    
    /**
     * Überprüft, ob dieser Node ein erster freier CompareNode ist
     *
     * @return boolean
     */
    public boolean isErsterFreierCompareNode(){
    	if (this.hasHauptsatz()){
    		return false;
    	}else{
    		return this.parent == getPassendenFreienCompareNode(this);
    	}
    }

    /**
     * Sucht anhand des übergebenen Node-Parameters einen Node im Hauptsatz-Baum, der auch 
     * im Hauptsatz noch nicht belegt ist.
     *
     * @param similarNode
     * @return
     */
    private ComparedNode getPassendenFreienCompareNode(ComparedNode similarNode){

    	int gradDerVerwandschaft = 1; //Wird auch als index benutzt, daher 1 statt 0!
    	List<MetaElement> elementeDerVerwandschaft = new ArrayList<MetaElement>();
    	ComparedNode existsParent = similarNode.getParent();

    	elementeDerVerwandschaft.add(existsParent.getElement());

    	// Der Vorfahre, der einen Hauptsatz besitzt, wird hier ermittelt
    	while (!existsParent.hasHauptsatz()){
    		existsParent = existsParent.getParent();
    		if(!existsParent.isVirtual()) {
    			// Dadurch werden verbundene Elemente (Element in Element) nicht einbezogen 
    			elementeDerVerwandschaft.add(existsParent.getElement());
    			gradDerVerwandschaft ++;
    		}
    	}
    	return getPassendenFreienCompareNode(existsParent, gradDerVerwandschaft, elementeDerVerwandschaft);
    }

    /** Übergeben wird ein zum Element des vergleichsNode verwandter (aber nicht der direkte) Vorfahre im
     * Hauptsatz-Baum. Zusätzlich werden der Grad der Verwandschaft und eine Liste   
     * seiner Elemente übergeben.
     * Mit diesen Informationen sucht die Methode au dem übergebenen Node einen Nachfahren, dessen Element identisch
     * mit dem des Vergleichsnode ist UND der im Hauptsatz-Baum noch keinen Hauptsatz besitzt.
     * 
     *
     */
    private ComparedNode getPassendenFreienCompareNode( ComparedNode parent, int gradDerVerwandschaft, List<MetaElement> elementeDerVerwandschaft ){
    	ComparedNode zielNode = null;
    	MetaElement element = elementeDerVerwandschaft.get(gradDerVerwandschaft - 1);
		for(int i = 0; i < parent.getChildCount(); i++){
			zielNode = parent.getChild(i);
			if (!zielNode.hasHauptsatz() && zielNode.getElement() == element){
				if (zielNode.isVirtual()){
	    			// Vertiefen
	    			return getPassendenFreienCompareNode( zielNode, gradDerVerwandschaft, elementeDerVerwandschaft );
	    		}else if (gradDerVerwandschaft == 1){
	    			// ok
	    			break;
	    		}else{
	    			// Vertiefen
	    			return getPassendenFreienCompareNode( zielNode, gradDerVerwandschaft - 1, elementeDerVerwandschaft );
	    		}
    		}
    	}
		if (zielNode != null && (zielNode.hasHauptsatz() || zielNode.getElement() != element)) {
			zielNode = null;
		}
    	return zielNode;
    }
    
	/*
	 *********** Hinzufügen
	 */
	
	/**
	 * Kopiert den übergebenen Vergleichswert und fügt die Kopie dieses Knotens hinzu
	 * 
	 * @param vergleichssatz der Vergleichssatz, der den Wert enthält.
	 * @return der neue Node
	 * @throws NoSuchFieldException 
	 */
	public ComparedNode copyValue(int vergleichssatz) throws NoSuchFieldException {
		return copyValueByIndex(vergleichssatz - 1);
	}
	
	public ComparedNode appendSatz() throws NoSuchFieldException {
		int size = getLaenge(hauptsatz);
		int[] indezesForNewNode = { size };
        FeldDeskriptorImpl currentFeldDeskriptor = comparator.createFeldDeskriptor(getFeldDeskriptor().getFeldNameTB(), indezesForNewNode, (FeldDeskriptorImpl)getFeldDeskriptor().getVorgaenger());
        getSubSatz(hauptsatz, currentFeldDeskriptor);
        ComparedNode nodeForAppendedSatz;
        if (size == this.children.size()) {
            nodeForAppendedSatz = new DefaultComparedNode(this, element, currentFeldDeskriptor, isVirtual(), hauptsatz, vergleichssaetze, comparator);
            comparator.buildSubNodes((MetaTBFeld)element, nodeForAppendedSatz);
        } else {
            nodeForAppendedSatz = getChild(size);
        }
        nodeForAppendedSatz.setChanged(true);
        return  nodeForAppendedSatz;
	}
	
	/**
	 * Ermittelt den Satz, auf den der als Parameter übergebenen Feldbeschreibung zeigt.
	 * @param satzInterface Der Satz, von dem ausgehend der passende Satz mithilfe der
	 * Feldbeschreibung ermittelt wird.
	 * @param feldDeskriptor Die Feldbeschreibung, die ausgewertet wird, um den passenden
	 * Satz zu ermitteln.
	 * @return Der Satz, auf den die als Parameter übergebene Feldbeschreibung zeigt.
	 * @throws NoSuchFieldException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	protected SatzInterface getSubSatz(SatzInterface satzInterface, FeldDeskriptorInterface feldDeskriptor) throws ArrayIndexOutOfBoundsException, NoSuchFieldException {
	    // Die Felder der Hierarchie durchlaufen, um zum passenden Unterfeld zu gelangen.
	    Stack<FeldDeskriptorInterface> hierachy = new Stack<FeldDeskriptorInterface>();
	    FeldDeskriptorInterface current = feldDeskriptor;
	    while (current != null) {
	        hierachy.push(current);
	        current = current.getVorgaenger();
	    }
	    SatzInterface subSatz = satzInterface;
	    while (!hierachy.empty()) {
	        current = hierachy.pop();
	        subSatz = subSatz.getSubSatz(current);
	    }
	    return subSatz;
	}
	
	/**
	 * Kopiert die in dem übergebenen Quellknoten enthaltenen Vergleichssatzdaten mit allen Kindern in einen
	 * neuen Knoten unterhalb des übergebenen Elternknotens. Die beiden Knoten dürfen nicht null sein.
	 * @param indexOfVergleichssatz der Index des Vergleichssatzes, der die Werte enthält.
	 * @param quelle Ein ComparedNode, dessen Daten kopiert werden sollen.
	 * @param parentNode Der ComparedNode, unter dem die Kopie eingetragen wird.  
	 * @throws NoSuchFieldException 
	 */
	private void copyNode(int indexOfVergleichssatz, ComparedNode quelle, ComparedNode parentNode) throws NoSuchFieldException {
	    boolean hasSatz = quelle.hasSatzByVergleichssatzIndex(indexOfVergleichssatz);
	    if (hasSatz) {
	        // Erzeuge Indizes für den neuen Node 
	    	
		    int[] indizes_orig = quelle.getFeldDeskriptor().getIndizes();
		    int[] indizes_copy = null;
		    if (indizes_orig != null && indizes_orig.length > 0 ) {
		       indizes_copy = new int[indizes_orig.length];
		       System.arraycopy(indizes_orig, 0, indizes_copy, 0, indizes_orig.length);
		    }
	      
	        // Hole das Feld des Hauptsatzes
            FeldDeskriptorImpl parentFeldDeskriptor;
	        if (parentNode.isVirtual()) {
	            parentFeldDeskriptor = parentNode.getRealParent().getFeldDeskriptor();
            } else {
                parentFeldDeskriptor = parentNode.getFeldDeskriptor();
            }
            
		       // Erzeuge einen neuen Feldbeschreibung
		    FeldDeskriptorImpl feldDeskriptorNeu = comparator.createFeldDeskriptor(quelle.getFeldDeskriptor().getFeldNameTB(), indizes_copy, parentFeldDeskriptor);
	        ComparedNode copy = new DefaultComparedNode(parentNode, quelle.getElement(), feldDeskriptorNeu, quelle.isVirtual(),
	                hauptsatz, vergleichssaetze, comparator);	        
	            
	        if (quelle.getElement() instanceof MetaTBFeld) {
	            if (((MetaTBFeld)quelle.getElement()).getKlasse() instanceof MetaCustomMerkmal && quelle.getChildCount() == 0) {
	            	Value value = quelle.getFeldDeskriptor().getValueFrom(vergleichssaetze.get(indexOfVergleichssatz));
	            	copy.getFeldDeskriptor().setValueWith(hauptsatz, value);
	            	copy.readValueOfHauptsatz();
	            	
	            } else if(quelle.getChildCount() > 0) {
	            	int numberOfChild = quelle.getChildCount();
			        for (int i = 0; i < numberOfChild; ++i) {
			            ComparedNode quelleChild = quelle.getChild(i);
			            copyNode(indexOfVergleichssatz, quelleChild, copy);
			        }
		        }
	        }
        }
	}
	
    public ComparedNode getRealParent() {
    	ComparedNode realParent;
        if (getParent() != null && getParent().isVirtual()) {
            realParent = getParent().getRealParent();
        } else {
            realParent = getParent();
        }
        return realParent;
    }

    public void removeFromParent() {
    	 if (getParent() != null) { 
    		 ComparedNode parent = getParent();
             int[] indices = new int[parent.getChildCount()];
             /*
             every child has to be counted 1 index higher, than this delivers (for subtracting by 1
             by calling "SetIndizes" )  
              */
             if (getFeldDeskriptor().getIndizes() != null) {
	             for (int i=0; i < parent.getChildCount(); i++){
	            	 int[] in = parent.getChild(i).getFeldDeskriptor().getIndizes();
	            	 if (in!=null) {
		            	 int l = parent.getChild(i).getFeldDeskriptor().getIndizes().length;
		                 for (int j=0; j< l; j++){
		                	indices[i]= parent.getChild(i).getFeldDeskriptor().getIndizes()[j] +1;
		                 }
	            	}
	             }
             }
             parent.removeChild(this);
             if (getFeldDeskriptor().getIndizes() != null) {
                 int[] newIndices = new int[1];    	
                 ComparedNode currentChild;
                 for (int i=0; (i < parent.getChildCount()); i++) {
                     newIndices[0] = indices[i] - 1;
                     if (newIndices != null) {
                    	 currentChild = parent.getChild(i);
                    	 currentChild.getFeldDeskriptor().setIndizes(newIndices);
                     }
                 }
             }
         }
    }

    public SatzInterface getHauptsatz() {
    	return hauptsatz;
    }
	
	public List<SatzInterface> getVergleichssaetze() {
		return vergleichssaetze;
	}
	
	public boolean isNDimensional() {
		boolean result = false;
		if (getFeldDeskriptor() != null) {
			int[] indizes = null;
			FeldDeskriptor feldDeskriptor = getFeldDeskriptor().getFeldDeskriptor();
			if (feldDeskriptor != null && feldDeskriptor instanceof FeldDeskriptorExt) {
				indizes = ((FeldDeskriptorExt)feldDeskriptor).getDimension();
			}
			if (indizes != null && indizes.length > 0) {
				if (indizes[indizes.length - 1] < 0) {
				    // Eine negative letzte Dimension kennzeichnet ein N-dimensionales Feld.
				    result = true;
				}
			}
		}
		return result;
	}
	
    /** Liefert für die übergebenen Indizes die Basisfeldindizes, also alle Indizes
	 * ohne den letzten.
	 * @param indizes Die Indizes, für die die Basisfeldindizes bestimmt werden sollen.
	 * @return Ein Array mit den Basisfeldindizes oder null, falls höchstens ein Index übergeben wurde.
	 */
	private int[] getBasisIndizes(int[] indizes) {
		int[] basisIndizes = null;
		if (indizes != null && indizes.length > 1) {
			basisIndizes = new int[indizes.length - 1];
			System.arraycopy(indizes, 0, basisIndizes, 0, indizes.length - 1);
		}
		return basisIndizes;
	}
	
	/** Liefert die Länge des übergebenen Longfeldes.
	 * @param satz der Satz, der das Feld enthält, das der FeldDeskriptor repräsentiert.
	 * @return die Länge des Feldes oder 0, falls der Elternknoten keinen Hauptsatz besitzt.
	 * @see getBasisIndizes()
	 */		
	private int getLaenge(SatzInterface satz) {
    	int laenge = 0;
    	if (getParent().hasHauptsatz()) {
			int[] basisIndizes = getBasisIndizes(getFeldDeskriptor().getIndizes());
			laenge = getFeldDeskriptor().getLaenge(satz, basisIndizes);
    	}
		return laenge;
	}    
		 
	protected abstract void readValueOfHauptsatz();
	
	/**
	 * Liest rekursiv den Wert des aktuellen Node, wenn er ein Merkmal ist,
	 * und aller seiner Kinderknoten ein. 
	 */
	public void readValuesOfTree() {
	    if (getElement() instanceof MetaTBFeld && ((MetaTBFeld)getElement()).getKlasse() instanceof MetaMerkmal) {
            readValueOfHauptsatz();
        } else if (getElement() instanceof MetaTBFeld && ((MetaTBFeld)getElement()).getKlasse() instanceof MetaThemenbereich && !hasHauptsatz() && !hasSatzSomeVergleichssatz()) {
		     //Strukturknoten, die sich auf kein bestehendes Element mehr verbinden, entfernen
		    removeFromParent();
		}
	    
		List<ComparedNode> kinder = new ArrayList<ComparedNode>(children);
		int anzahlKinder = kinder.size();
		
		for (int i=0; i<anzahlKinder; i++) {
		    ComparedNode node = kinder.get(i);
		    node.readValuesOfTree();
		}
	}
	
	private void readValuesOfVergleichssaetze() {
    	for (int index = 0; index < vergleichssaetze.size(); ++index) {
        	readValue(index);
    	}
	}

    protected void readValue(int indexOfVergleichssatz) {        
        if (hasSatzByVergleichssatzIndex(indexOfVergleichssatz)) {
            MetaAuspraegungsgruppe classifications = getClassifications();
            getComparedCell(indexOfVergleichssatz).readValue(getFeldDeskriptor(), classifications);
        }
    }
    
    protected ComparedCell getComparedCell(int indexOfVergleichssatz) {
    	if (vergleichswerte.size() > indexOfVergleichssatz) {
    		return vergleichswerte.get(indexOfVergleichssatz); 
    	} else {
    		return ComparedCell.EMPTY_CELL;
    	}
    }

	private ComparedNode copyValueByIndex(int indexOfVergleichssatz) throws NoSuchFieldException {
    	int[] indezes_orig = getFeldDeskriptor().getIndizes();
    	int[] indezes_copy = new int[indezes_orig.length];

        System.arraycopy(indezes_orig, 0, indezes_copy, 0, indezes_orig.length - 1);        
        
        int size1 = getLaenge(hauptsatz);
        int size2 = getLaenge(getVergleichssaetze().get(indexOfVergleichssatz));
        indezes_copy[indezes_orig.length - 1] = size1 > size2 ? size1 : size2;

        FeldDeskriptorImpl currentFeldDeskriptor = comparator.createFeldDeskriptor(getFeldDeskriptor().getFeldNameTB(), indezes_copy, (FeldDeskriptorImpl)getFeldDeskriptor().getVorgaenger());
        ComparedNode copy = getPassendenFreienCompareNode(this);
    	if (copy != null) {
    		/*
    		 * Eine Kopie als ersatz vorhanden, Daten dorthin kopieren
    		 */
    		copy.doTransferValueToHauptsatz(this, indexOfVergleichssatz, true);
    	} else {
    		/* 
    		 * Keine prinzipiell passende Kopie vorhanden, also eine neue erzeugen
    		 */
	        copy = new DefaultComparedNode(getParent(), element, currentFeldDeskriptor, isVirtual(), hauptsatz, vergleichssaetze, comparator);
	        copy.setChanged(true);
	        if (getChildCount() > 0) {
	        	int numberOfChild = getChildCount();
	        	for (int i = 0; i < numberOfChild; ++i) {
	        		ComparedNode child = getChild(i);
	        		copyNode(indexOfVergleichssatz, child, copy);
	        	}
	        }    		
    	}
        return copy;
    }
	
	private void doTransferValueToHauptsatz(ComparedNode quellNode, int indexOfVergleichssatz, boolean markAsChanged) {
		int numberOfChild = getChildCount();
		List<ComparedNode> kinder = new ArrayList<ComparedNode>(children);
		List<ComparedNode> quellKinder = new ArrayList<ComparedNode>(quellNode.getChildren());
		if (getElement() instanceof MetaThemenbereich) {
			for (int i = 0; i < numberOfChild; ++i) {
				kinder.get(i).doTransferValueToHauptsatz(quellKinder.get(i), indexOfVergleichssatz, markAsChanged);
        	}
		} else if (isVirtual()) {
			for (int i = 0; i < numberOfChild; ++i) {
				kinder.get(i).doTransferValueToHauptsatz(quellKinder.get(i), indexOfVergleichssatz, markAsChanged);
        	}
			if (getChildCount() == 0)
				removeFromParent();
		} else if (((MetaTBFeld)getElement()).getKlasse() instanceof MetaThemenbereich) {    		
    		if (quellNode.hasSatzByVergleichssatzIndex(indexOfVergleichssatz)) {
    			boolean hasHauptsatz = hasHauptsatz();
    			for (int i = 0; i < numberOfChild; ++i) {
    				kinder.get(i).doTransferValueToHauptsatz(quellKinder.get(i), indexOfVergleichssatz, markAsChanged && hasHauptsatz);
            	}
    			if (markAsChanged && !hasHauptsatz) {
            		setChanged(true);
            	}
    		} else if (hasHauptsatz()) {
    			getFeldDeskriptor().setValueWith(hauptsatz, InvalidValue.instance());
	       		if(!hasSatzSomeVergleichssatz()) {
	       			removeFromParent();
	       		}
	    		if (markAsChanged) {
	               setChanged(true);
	               for (int i = 0; i < numberOfChild; ++i) {
	            	   getChild(i).setChanged(false);
	               }
	           }
    		}
    	} else {
		    if (quellNode.hasSatzByVergleichssatzIndex(indexOfVergleichssatz)) {
		    	if (this != quellNode || !hasHauptsatz() || quellNode.hasDifferentValues(indexOfVergleichssatz)) {
		    		setVergleichssatzValueInHauptsatz(quellNode, indexOfVergleichssatz);
		    		if (markAsChanged) {
		    			setChanged(true);
		    		}
		    	}
		    } else if (hasHauptsatz()) {
		    	getFeldDeskriptor().setValueWith(hauptsatz, InvalidValue.instance());
		    	readValueOfHauptsatz();
		    	if (markAsChanged) {
		    		setChanged(true);
		    	}
		    }
		    readValueOfHauptsatz();
    	} 
	}
	
	public abstract boolean setHauptsatzValue(Object value, boolean markAsChanged) ;

	
	public MetaCustomTBFeld getMetaTBFeld() {
		MetaCustomTBFeld result = null;
		if (element instanceof MetaCustomTBFeld) {
			result = (MetaCustomTBFeld)element;
		}
		return result;
	}
	
	abstract protected ComparedCell createComparedCell(SatzInterface vergleichssatz);
	
	abstract protected boolean isDifferentValue(int indexOfVergleichssatz);
	
	abstract protected void setVergleichssatzValueInHauptsatz(ComparedNode quellNode, int indexOfVergleichssatz);
}
