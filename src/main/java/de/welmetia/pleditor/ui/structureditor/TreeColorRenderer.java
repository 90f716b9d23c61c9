/*
 * Tree cell renderer that keeps the default label text and colours but swaps the icon according to
 * the kind of Node being drawn. All icons are loaded once from the classpath in a static block and
 * shared by every renderer instance.
 */
package de.welmetia.pleditor.ui.structureditor;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.ui.structureditor.data.Node;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A TreeCellRenderer that displays an icon.
 *
 */
public class TreeColorRenderer extends DefaultTreeCellRenderer {

	private static Icon TOPIC_ICON;
	private static Icon TOPICFIELD_ICON;
	private static Icon FEATURE_ICON;
	private static Icon PLVAR_ICON;
	private static Icon LOKALVAR_ICON;
	private static Icon INITWERT_ICON;
	
	static{
    	TOPIC_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
    	TOPICFIELD_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
    	FEATURE_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));
    	PLVAR_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));
    	LOKALVAR_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/lokalvar.gif"));
    	INITWERT_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));
    	
	}
	private static final long serialVersionUID = 1L;
	
	//--- TreeCellRenderer methods -------------------------------------

    public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
		
        // The superclass sets text, colours and a default icon on this renderer and returns it, so
        // the setIcon calls below change the returned component.
        Component comp = super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus); 
		// Values that are not Node keep the superclass's default icon.
		if(value instanceof Node){
			Node node = (Node)value;
			// Checks run in precedence order: the local-variable flag wins over the element's
			// type, then topic, program variable and init value follow.
			if(node.isLocalVar()){
				setIcon(LOKALVAR_ICON);
			}else{
				if (node.getElement() != null && node.getElement() instanceof MetaThemenbereich){
					setIcon(TOPIC_ICON);
				}else{
					if(node.getElement() != null  && node.getElement() instanceof MetaCustomVariable){
						setIcon(PLVAR_ICON);
					}else{
						if(node.getElement() != null  && node.getElement() instanceof MetaCustomInitwert){
							setIcon(INITWERT_ICON);
						}else{
							// Any remaining node with an element is treated as a MetaTBFeld;
							// fields whose class is a topic get the sub-topic icon, while other
							// fields and nodes without an element get the feature icon.
							if(node.getElement() != null  && ((MetaTBFeld)node.getElement()).getKlasse() instanceof MetaThemenbereich){
								setIcon(TOPICFIELD_ICON);
							}else{
								setIcon(FEATURE_ICON);
							}						
						}
					}
				}
			}
		}        
		return comp; 
    }	
}
