/*
 * Rewrites program source text so that each recorded reference to a MetaTBFeld is replaced by the
 * name of its matching MetaEinzelfeld. erstetzeTBFeldNamen first lets the program accept this
 * visitor. Its visit methods record a ReplaceItem with a 1-based line, a 1-based column, a length
 * and an id. The method then sorts the items by position and copies the text line by line,
 * splicing in the names looked up through the EinzelfeldStat given to the constructor.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TbFeldErsetzer extends Traverser {
	/**
	 * Rebuilt at the start of each erstetzeTBFeldNamen call and filled only by the visit methods
	 * during accept.
	 */
	private List replaceItems;
	private EinzelfeldStat einzelfeldStat;
	
	public TbFeldErsetzer(EinzelfeldStat einzelfeldStat) {
		this.einzelfeldStat = einzelfeldStat;
	}
	
	public String erstetzeTBFeldNamen(MetaProgram program, String programStr) {
		StringBuffer resultBuf = new StringBuffer();
		replaceItems = new ArrayList();
		program.accept(this);
		// The copy loop only moves forward through the text, so the items must be in
		// line-then-column order rather than in visit order.
		Collections.sort(replaceItems, new ReplaceItemComparator());
		BufferedReader reader = new BufferedReader(new StringReader(programStr));
		try {
			Iterator it = replaceItems.iterator();
			int lastPos = 0;
			int currLineNr = 1;
			String currLine = reader.readLine(); 
			while (it.hasNext()) {
				ReplaceItem replaceItem = (ReplaceItem) it.next();
				// readLine strips line terminators, so each line passed over gets a single '\n'
				// back; CRLF input therefore comes out with plain line feeds.
				while (replaceItem.getLine() > currLineNr) {
					if (lastPos < currLine.length()) {
						resultBuf.append(currLine.substring(lastPos, currLine.length()));
					}
					resultBuf.append('\n');
					currLine = reader.readLine(); 
					currLineNr += 1;
					lastPos = 0;
				}
				resultBuf.append(currLine.substring(lastPos, replaceItem.getColumn() - 1));
				lastPos = replaceItem.getColumn() - 1; 
				MetaEinzelfeld mef = null;
				String efId = null;
				// The lookup has two steps: the TB field id gives an Einzelfeld id, which then
				// gives the DokuElement holding the MetaEinzelfeld. A null or empty id counts as
				// not found.
				if (replaceItem.getFieldId() != null) {
					efId = einzelfeldStat.getEfFromFieldId(replaceItem.getFieldId());
				}
		
				if (efId != null && efId.length() > 0) {
					DokuElement de = einzelfeldStat.getElement(efId);
					if (de != null) {
						mef = (MetaEinzelfeld) de.getElement();
					}
				}
				if (mef != null) {
					resultBuf.append(mef.getName());
				}
				else {
					// An unresolved reference keeps its source text between exclamation marks, so
					// abc becomes !abc!.
					resultBuf.append("!");
					resultBuf.append(currLine.substring(lastPos, lastPos + replaceItem.getLength()));
					resultBuf.append("!");
				}
				lastPos = replaceItem.getColumn() + replaceItem.getLength() - 1; 
			}
			if (lastPos < currLine.length()) {
				resultBuf.append(currLine.substring(lastPos, currLine.length()));
			}
			// Lines after the last touched one are copied unchanged, with '\n' placed before each,
			// so no trailing line feed is added.
			while ((currLine = reader.readLine()) != null) {
				resultBuf.append('\n');
				resultBuf.append(currLine);
			}
		}
		catch (IOException e) {
		}
		return resultBuf.toString();
	}
	
    /**
     * The span to replace runs from the start of the whole structure access to the end of the
     * selected field or array name. Example: an access starting at column 10 whose selected name b
     * starts at column 12 gives end column 13 and length 3. The selected element is cast to
     * MetaFieldAccess, or otherwise to MetaArrayAccess, so any other type makes the cast fail.
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
    	if (aStructureAccess.selectedElement().refersToOtherElement()
    			&& aStructureAccess.selectedElement().referredElement() instanceof MetaTBFeld) {
    		String id = aStructureAccess.selectedElement().referredElement().getId();
    		int line = aStructureAccess.structureAccess().startLine();
    		int column = aStructureAccess.structureAccess().startColumn();
    		int endColumn;
    		if (aStructureAccess.selectedElement() instanceof MetaFieldAccess) {
    			MetaFieldAccess aFieldAccess = (MetaFieldAccess) aStructureAccess.selectedElement();
    			endColumn= aFieldAccess.accessedField().startColumn()
    						+ aFieldAccess.accessedField().value().length();
    		}
    		else {
    			MetaArrayAccess anArrayAccess = (MetaArrayAccess) aStructureAccess.selectedElement();
    			endColumn= anArrayAccess.accessedArray().startColumn()
						+ anArrayAccess.accessedArray().value().length();
    		}
    		int length = endColumn - column;
    		replaceItems.add(new ReplaceItem(line, column, length, id));
    	}
    }
    
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		if (aFieldAccess.refersToOtherElement() && aFieldAccess.referredElement() instanceof MetaTBFeld) {
    		String id = aFieldAccess.referredElement().getId();
			int line = aFieldAccess.accessedField().startLine();
    		int column = aFieldAccess.accessedField().startColumn();
    		int length = aFieldAccess.accessedField().value().length(); 
   			replaceItems.add(new ReplaceItem(line, column, length, id));
		}
	}

    /**
     * Unlike the other two visit methods, this one also passes the node on to the Traverser
     * implementation.
     */
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
    	if (anArrayAccess.refersToOtherElement() && anArrayAccess.referredElement() instanceof MetaTBFeld) {
    		String id = anArrayAccess.referredElement().getId();
			int line = anArrayAccess.accessedArray().startLine();
    		int column = anArrayAccess.accessedArray().startColumn();
    		int length = anArrayAccess.accessedArray().value().length(); 
   			replaceItems.add(new ReplaceItem(line, column, length, id));
    	}
    	super.visitArrayAccess(anArrayAccess);
    }
    
    private class ReplaceItem {
    	private int column = -1;
    	private int line = -1;
    	private int length = -1;
    	private String fieldId = null;
    	
    	public ReplaceItem(int line, int column, int length, String fieldId) {
    		this.line = line;
    		this.column = column;
    		this.length = length;
    		this.fieldId = fieldId;
    	}
    	
    	public int getColumn(){
    		return column;
    	}
    	
    	public int getLength() {
			return length;
		}
    	
    	public int getLine() {
			return line;
		}
    	
    	public String getFieldId() {
    		return fieldId;
    	}
    	
    	public int hashCode() {
    		return (line + column + fieldId).hashCode();
    	}
    	
    	public String toString() {
    		return fieldId + " (line: " + line + ", column: " + column + ", length: " + length + ")";
    	}
    }
	   
    private class ReplaceItemComparator implements Comparator {

		/**
		 * Orders items by line, then by column. Items at the same position compare equal and keep
		 * their visit order, because Collections.sort is stable.
		 */
		public int compare(Object o1, Object o2) {
			ReplaceItem replaceItem1 = (ReplaceItem) o1;
			ReplaceItem replaceItem2 = (ReplaceItem) o2;
    		int result = replaceItem1.getLine() - replaceItem2.getLine();
    		if (result == 0) {
    			result = replaceItem1.getColumn() - replaceItem2.getColumn();
    		}

   		return result;
		}
    }

}
