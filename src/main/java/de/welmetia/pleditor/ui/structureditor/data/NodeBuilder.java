/*
 * Turns a theme (MetaThemenbereich) into a Node tree by visiting its fields, variables and initial
 * values. currentNode acts as the insertion cursor: each visit saves it, creates a child under it,
 * descends, then restores it, so sibling elements end up under the same parent. Array-valued
 * elements are expanded by handleDimension into one node per index, recursing per dimension and
 * into the element's sub-theme at full depth. build resets the name map and the variable flag on
 * each run. Local variables passed to build are appended as local children of the root.
 */
package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeatureVariable;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.RuntimeSettings;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeBuilder extends AbstractElementVisitor {

	private Node              	currentNode;
	private SatzInterface        	satz;
	private TBFieldDescriptorFactory   fieldDescriptorFactory;
	private Map				   	nodeMap;
	private boolean				withPlVars;


	public synchronized Node build(MetaThemenbereich topic, SatzInterface satz) { return build(topic, satz, null, null, true); }

	public Node build(MetaThemenbereich topic, SatzInterface satz, boolean withPlVars) { return build(topic, satz, null, null, withPlVars); }

	public synchronized Node build(MetaThemenbereich topic, SatzInterface satz, List localvars, SatzInterface localsatz) { return build(topic, satz, localvars, localsatz, true); }

	/**
	 * Synchronized because currentNode, satz, the descriptor factory and the map are instance
	 * fields holding the state of one run.
	 */
	public synchronized Node build(MetaThemenbereich topic, SatzInterface satz, List localvars, SatzInterface localsatz, boolean withPlVars) {
	    Node node = null;
	    this.withPlVars = withPlVars;
	    nodeMap = new HashMap();
	    if (topic != null) {
	        fieldDescriptorFactory = new TBFieldDescriptorFactory(topic);
	        // The root has no descriptor, so elements directly under it are looked up with a null
	        // parent descriptor.
	        node        = new Node(null, topic, null, false, satz);
	        currentNode = node;
	        this.satz = satz;
	        topic.accept(this);
	    }
		// Without a theme, a placeholder root named root is returned, with a custom-type
		// descriptor and no record, so callers get a node in either case.
		if (node == null) {
			MetaThemenbereich rootTb = new MetaThemenbereich();
			rootTb.setName("root");
			
			FeldDeskriptor deskriptor = new FeldDeskriptor(null, "root", null, RuntimeSettings.RT_TYPE_CUSTOM);	
			FeldDeskriptorImpl fieldDeskriptor = new FeatureVariable(null, deskriptor, new int[0]);
			
			node = new Node(null, rootTb, fieldDeskriptor, false, null);
		}
	    // Local variables need both the list and their own record; each becomes a local child of
	    // the root that reads from localsatz, added after the theme's own children.
	    if (localsatz!=null && localvars != null) {
			for (int i=0; i<localvars.size(); i++) {
			    FeldDeskriptorImpl deskriptor = (FeldDeskriptorImpl)localvars.get(i);
	     		MetaCustomTBFeld metaCustomTBFeld = new MetaCustomTBFeld();
	     		metaCustomTBFeld.setName(deskriptor.getFeldNameTB());
	     		// the node registers itself as child of the root node
	     		new Node(node, metaCustomTBFeld, deskriptor, false, localsatz,true);
	     	}
	    }
	    return node;
	}

	public FeldDeskriptorImpl createFeldDeskriptor(String name, int[] indices, FeldDeskriptorImpl parent) throws NoSuchFieldException {
	    return fieldDescriptorFactory.getFieldDecriptor(name, indices, parent);
	}


	public void visitThemenbereich(MetaThemenbereich tb) {
	    // The order of these calls fixes the child order: fields first, then variables, then
	    // initial values.
	    visitElements( tb.getFelder());
	    visitElements( tb.getVariablen());
	    visitElements( tb.getInitialisierungswerte());
	}


	public void visitTBFeld(MetaTBFeld feld) {
	    Node previousNode = currentNode;
	    int[] dimensions = null;
	    // A multiple-answer field gets one dimension sized by CodegenUtil; any other field must be
	    // a MetaCustomTBFeld, whose own dimensions are used.
	    if (feld.getMehrfachantworten()) {
	    	dimensions = new int[]{CodegenUtil.getMehrfachantwortTbFieldDimension(feld)};
	    } else {
	    	dimensions = ((MetaCustomTBFeld)feld).dimensions();
	    }
	    try {
		    // The node is marked virtual when the field has dimensions; it then only groups the
		    // index nodes that handleDimension adds below it.
		    currentNode = new Node(previousNode,
		            		   feld,
		                         fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, previousNode.getFeldDeskriptor()),
		                         dimensions!=null && dimensions.length>0,
		                         satz);
		} catch (NoSuchFieldException e) {
			// A missing descriptor aborts the whole build as an unchecked exception.
			throw new RuntimeException(e);
		}
	    if (dimensions!=null && dimensions.length>0) {
	        // Only a class that is a theme is passed on, so index nodes of other arrays get no
	        // children; an undimensioned field instead visits its class with the new node as
	        // cursor.
	        handleDimension(previousNode.getFeldDeskriptor(), feld, feld.getName(), feld.getKlasse() instanceof MetaThemenbereich ? (MetaThemenbereich)feld.getKlasse() : null, dimensions, null);
	    } else {
	        feld.getKlasse().accept(this);
	    }
	    nodeMap.put(feld.getName(), currentNode);
	    currentNode = previousNode;

	}



	public void visitPLVariable(MetaPLVariable variable) {
	    // Variables are skipped entirely when build was asked to leave them out. They never get a
	    // sub-theme, so only their index nodes are added below them.
	    if (withPlVars) {
	        Node previousNode = currentNode;
		    int[] dimensions = ((MetaCustomVariable)variable).dimensions();
		    try {
			    currentNode = new Node(previousNode,
			            				variable,
			                         	fieldDescriptorFactory.getFieldDecriptor(variable.getName(), null, previousNode.getFeldDeskriptor()),
			                         	dimensions!=null && dimensions.length>0,
			                         	satz);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		    if (dimensions!=null && dimensions.length>0) {
		        handleDimension (previousNode.getFeldDeskriptor(), variable, variable.getName(), null, dimensions, null);
		    }
		    currentNode = previousNode;
	    }
	}

	/**
	 * Works like visitPLVariable for initial values; currentNode and previousNode are still the
	 * same node when the child is created.
	 */
	public void visitPLInitwert(MetaPLInitwert initwert) {
	    if (withPlVars) {
	        Node previousNode = currentNode;
		    int[] dimensions = ((MetaCustomInitwert)initwert).dimensions();
		    try {
			    currentNode = new Node(currentNode,
			            				initwert,
			               	         	fieldDescriptorFactory.getFieldDecriptor(initwert.getName(), null, currentNode.getFeldDeskriptor()),
			            				dimensions!=null && dimensions.length>0,
			                         	satz);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		    if (dimensions!=null && dimensions.length>0) {
		        handleDimension(previousNode.getFeldDeskriptor(), initwert, initwert.getName(), null, dimensions, null);
		    }
		    currentNode = previousNode;
	    }
	}

	/**
	 * Adds one node per index of the dimension at depth indices.length under currentNode. A
	 * negative size is replaced by the runtime length the descriptor reports for the record and
	 * the indices so far. For dimensions {2, 3}, it adds [0] and [1], both virtual, and under each
	 * of them [i,0] to [i,2], not virtual. Only the full-depth nodes visit subTopic. Descriptors
	 * are fetched with the outer parent descriptor plus the full index array.
	 */
	private void handleDimension(FeldDeskriptorImpl parentFeldDeskriptor, MetaElement element, String name, MetaThemenbereich subTopic, int[] dimensions, int[] indices) {
	    try {
		    int numOfDimension = 0;
		    if (indices != null) {
		        numOfDimension = indices.length;
		    }
		    int size = dimensions[numOfDimension];
		    if (size<0) {
		        FeldDeskriptorImpl feldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(name, null, parentFeldDeskriptor);
		        size = feldDeskriptor.getLaenge(satz, indices);
		    }
		    Node previousNode = currentNode;
		    for (int i=0; i < size; i++) {
		        // A fresh array per index copies the outer indices and appends i, so nodes never
		        // share index arrays.
		        int[] currntIndices = new int[numOfDimension+1];
		        if (numOfDimension > 0) {
		            for (int j=0; j<indices.length;j++) {
		                currntIndices[j] = indices[j];
		            }
		        }
		        currntIndices[currntIndices.length-1] = i;
				FeldDeskriptorImpl currentFeldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(name, currntIndices, parentFeldDeskriptor);
		        currentNode = new Node(previousNode,
		                		   element,
		                             currentFeldDeskriptor,
		                             currntIndices.length<dimensions.length,
		                             satz);
		        if (currntIndices.length == dimensions.length) {
		            if (subTopic != null) {
		                subTopic.accept(this);
		            }
		        } else {
		            handleDimension(parentFeldDeskriptor, element, name, subTopic, dimensions, currntIndices);
		        }
		    }
		    // Restores the cursor, which the loop left on the last index node.
		    currentNode = previousNode;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

}
