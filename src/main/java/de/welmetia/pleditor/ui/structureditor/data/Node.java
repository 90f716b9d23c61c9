/*
 * Models one entry of the structure tree: a node keeps its children in insertion order, an
 * optional parent, the meta element it shows, and a field descriptor with the record (satz) used
 * to read and write its value. Creating a node with a parent attaches it to that parent at once,
 * so builders only need to construct nodes in visiting order. Values travel as strings: getValue
 * formats the record's value or an error, and setValue converts text back into the record. The
 * virtual and local flags are only stored here for callers to read.
 */
package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private List                 children = new ArrayList();
    private final FeldDeskriptorImpl feldDeskriptor;
    private final SatzInterface         satz;
    private MetaElement	element;
    private final Node parent;
    private final boolean virtual;
    private final boolean localVar;


    public Node(Node parent, MetaElement element, FeldDeskriptorImpl feldDeskriptor, boolean virtual, SatzInterface satz) {
        this(parent, element, feldDeskriptor, virtual, satz, false);
    }

    public Node(Node parent, MetaElement element, FeldDeskriptorImpl fieldDecriptor, boolean virtual, SatzInterface satz, boolean lokal) {
	    super();
	    this.parent = parent;
	    this.element = element;
	    this.feldDeskriptor = fieldDecriptor;
	    this.virtual = virtual;
	    this.satz = satz;
	    if (this.parent != null) {
	        // Registration happens in the constructor, so a child appears in its parent's list
	        // even if the caller drops the reference.
	        parent.addChild(this);
	    }
	    this.localVar = lokal;
    }


    public boolean hasChild()		   {return (children.size()>0);}
    public int	 indexOfChild(Node child) {return children.indexOf(child);}


    /**
     * Writes only when both record and descriptor exist. Non-empty text is converted by
     * ValueFactory, while null or empty text stores the InvalidValue instance. Any failure is
     * printed rather than thrown.
     */
    public void setValue(String value) {
        if ((satz != null) && (getFeldDeskriptor() != null)) {
			try {
	            if ((value!=null) && (value.length()>0)) {
	                feldDeskriptor.setValueWith(satz, ValueFactory.instance().valueFor(value), true);
	            } else {
	                feldDeskriptor.setValueWith(satz, InvalidValue.instance());
	            }
			}catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Returns null when the record or descriptor is missing or the value is absent or invalid. A
     * runtime failure becomes text in angle brackets, preferring the cause's non-empty message, so
     * a failure with message a and cause message b yields <b>.
     */
    public String getValue() {
    		String result = null;
        if ((satz != null) && (feldDeskriptor != null)) {
        		try{
	        		Value value = feldDeskriptor.getValueFrom(satz, true);
	        		if (value != null && value.isValid()) {
	        			result = value.asString();
	        		}
        		} catch (RuntimeException e) {
        			e.printStackTrace();
        			String message = e.getMessage();
        			if (e.getCause() != null) {
        				String message2 = e.getCause().getMessage();
        				if (message2 != null && message2.length()>0) {
        					message = message2;
        				}
        			}
        			if (message != null) {
	        			result = "<" + message + ">";
        			}
        		}
        }
        return result;
    }

    public void addChild(Node child) {
    	    children.add(child);
    }

    public void removeChild(Node child) {
    		children.remove(child);
    }

    public Node getChild(int index) {
    	return (Node)children.get(index);
    }

    public int getChildCount() {
    		return children.size();
    }

    public MetaElement getElement() {
        return element;
    }

	public void setElement(MetaElement element) {
		this.element = element;
	}
	
    public FeldDeskriptorImpl getFeldDeskriptor() {
        return feldDeskriptor;
    }

    public boolean isVirtual() {
        return virtual;
    }


    /**
     * Theme nodes show their name; other nodes require a field descriptor and append indices
     * 1-based, so indices {0, 2} give name[1][3]. Without indices, a one-dimensional descriptor
     * adds its size: [5] for 5, or [N] for -1.
     */
    public String toString() {
			String text = null;
			if (element instanceof MetaThemenbereich) {
				text = ((MetaThemenbereich)element).getName();
			} else {
				String name = feldDeskriptor.getFeldDeskriptor().getFeldNameTB();
				int[] indices = feldDeskriptor.getIndizes();
				int[] dimension = null;
				if (feldDeskriptor.getFeldDeskriptor() instanceof FeldDeskriptorExt) {
					dimension = ((FeldDeskriptorExt)feldDeskriptor.getFeldDeskriptor()).getDimension();
				}

				StringBuffer buffer = new StringBuffer();
				buffer.append(name);
				if (indices != null && indices.length > 0) {
					for (int i = 0; i < indices.length; i++) {
						buffer.append('[');
	            		buffer.append(indices[i]+1);
						buffer.append(']');
					}
				} else if (dimension != null && dimension.length == 1) {
					int i = dimension[0];
					if (i == -1) {
						buffer.append("[N]");
				} else {
						buffer.append("[");
						buffer.append(i);
						buffer.append("]");
				}
				}
				text = buffer.toString();
			}
			return text;
    }


	public boolean isLocalVar() {
		return localVar;
	}


	/**
	 * Identity equality makes indexOfChild and removeChild match only the exact node, even when
	 * two nodes hold the same element and descriptor.
	 */
	public boolean equals(Object obj) {
		return obj == this;
	}
}
