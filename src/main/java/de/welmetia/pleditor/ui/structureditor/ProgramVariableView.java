/*
 * Shows a record (satz) and optional local variables as a tree table built by NodeBuilder from a
 * topic, with a toolbar that adds or removes entries of repeated fields. The constructors store
 * their inputs, build the root node when a topic is given, and call init, which must create the
 * table before the two actions because their constructors attach listeners to it. Each add or
 * remove edits satz and then calls update, which rebuilds the whole node tree and restores
 * expanded branches, selection and scroll position by matching node labels. Expansion and scroll
 * state are kept per topic name, so switching topics and back restores each topic's view.
 */
package de.welmetia.pleditor.ui.structureditor;

import de.welmetia.pleditor.generator.interpreter.GenericFieldDescriptor;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.ui.structureditor.data.Node;
import de.welmetia.pleditor.ui.structureditor.data.NodeBuilder;
import de.welmetia.pleditor.ui.structureditor.data.StructureTreeModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tabellarische Strukturansicht von Programmvariablen (Plvar und lokale Variablen)
 */
public class ProgramVariableView extends JPanel {
	private static final long serialVersionUID = -7132661284424996903L;
	/**
	 * Current tree root; replaced as a whole by update and used by createNewTreePath as the target
	 * when remapping old paths.
	 */
	private Node root;
    private JToolBar toolBar;
  	private Action addAction;
  	private RemoveValueAction removeAction;
  	private TreeTable table;
  	private JScrollPane scrollPane;
  	/**
  	 * When false the root row is hidden, and update expands the root after each rebuild so its
  	 * children stay visible.
  	 */
  	private boolean withRootNode;
    
  	private SatzInterface satz;
    private MetaThemenbereich topic;
    private SatzInterface lokalsatz;
    private List localVarible;
    /**
     * Keyed by topic name: the expanded-descendants enumeration and the viewport position saved
     * just before that topic's last rebuild.
     */
    private Map expandedPaths;
    /**
     * Last tree path selected in the table; it is kept when the selection is cleared, so update
     * can still reselect the matching node.
     */
    protected TreePath selectedTreePath;
    private Map scrollPosition;
    
    
    public ProgramVariableView(MetaThemenbereich topic,SatzInterface satz) {
    	this(topic,null,satz,null,null);
    }

    /**
     * Delegates with the record only, without local variables, and with the root row shown.
     */
    public ProgramVariableView(MetaThemenbereich topic,FeldDeskriptorImpl selectedThemenbereich,SatzInterface satz,List localVarible,SatzInterface lokalsatz) {
    	this(topic,satz,null,null,true);
    	
    	
    }
      
    public ProgramVariableView(MetaThemenbereich topic,SatzInterface satz,List localVarible,SatzInterface lokalsatz,boolean withRootNode) {
        this.satz = satz;
        this.topic = topic;
        this.withRootNode = withRootNode;
        this.localVarible = localVarible;
        this.lokalsatz = lokalsatz;
        expandedPaths = new HashMap();
        scrollPosition = new HashMap();
        
        // Without a topic, root stays null and the table starts with an empty model.
        if(topic != null){
        	NodeBuilder nodeBuilder = new NodeBuilder();
        	root = nodeBuilder.build(topic, satz, localVarible, lokalsatz);
        }
        init();
    }
    
    /**
     * Die View synchron aktualisieren. 
     * 
     * @param topic Wurzel in den darzustellenden Strukturdaten
     * @param satz Satz, der dargestellt werden soll
     * @param localVarible List von lokalen Variablen, die zusätzlich dargestellt werden sollen
     * @param lokalsatz Satz, der die lokalen Variablen enthält
     */
    public synchronized void update(MetaThemenbereich topic,SatzInterface satz,List localVarible,SatzInterface lokalsatz){
    	JTree tree = table.getTree();
    	TreePath pathForRow = null;
    	// With the root hidden, row 0 is already a child, so the root path is built directly from
    	// the current root node.
    	if(tree.isRootVisible()){
    		pathForRow = table.getTree().getPathForRow(0);
    	}else{
    		if(root != null){
    			pathForRow = new TreePath(new Node[]{root});
    		}
    	}
		Enumeration et = tree.getExpandedDescendants(pathForRow);
		
		// State is saved under the outgoing topic's name before the fields are overwritten; a
		// topic with an empty or null name keeps nothing.
		if(this.topic != null && et != null){
			
			String key = this.topic.getName();
			if(key != null && key.length() > 0){
				expandedPaths.put(key, et);
				Point position = scrollPane.getViewport().getViewPosition();
				scrollPosition.put(key, position);
			}
		}
		
		// Cleared so that the restore loop below only sees state saved earlier for the incoming
		// topic.
		et = null;
		
    	this.satz = satz;
        this.topic = topic;
        this.localVarible = localVarible;
        this.lokalsatz = lokalsatz;
        
        //aktuellen Rootnode noch jedesmal neu aufbauen
        NodeBuilder nodeBuilder = new NodeBuilder();
        // A fresh node tree is built on every call, so saved TreePath objects no longer point into
        // the model and must be remapped with createNewTreePath.
        Node tmpRoot = nodeBuilder.build(topic, satz, localVarible, lokalsatz);
        StructureTreeModel structureTreeModel  = (StructureTreeModel)((TreeTableModelAdapter)table.getModel()).getTreeTableModel();

        //synchronisieren
        synchronized(structureTreeModel){
        	root = tmpRoot;
	        structureTreeModel.setRoot(root);
	
	        //Baum neu aufbauen, Selection und Scrollposition merken
	        table.getTree().updateUI();
	        table.updateUI();
    	}
        if(topic != null){
        	String key = topic.getName();
        	if(key != null && key.length() > 0){
        		et = (Enumeration)expandedPaths.get(key);
        	}
        }
        
      //doppelziehen Äste wieder auf und Selection wieder setzen
        while(et != null && et.hasMoreElements()){
        	TreePath nextElement = (TreePath) et.nextElement();
        	TreePath treePath = createNewTreePath(nextElement);
        	if(treePath != null)
        		tree.expandPath(treePath);
        }
        
        // A hidden root must be expanded, otherwise none of its children would appear as rows.
        if(!withRootNode){
        	tree.expandPath(new TreePath(new Node[]{root}));
        }
        
        // The remembered selection is remapped the same way, so the node with the same labels is
        // selected again after the rebuild.
        if(selectedTreePath != null){
        	TreePath treePath = createNewTreePath(selectedTreePath);
        	if(treePath != null)
        		tree.setSelectionPath(treePath);
        }
        // The scroll position is restored last, after expansion has changed the row count, so the
        // same viewport point is shown again.
        if(topic != null){
        	String key = topic.getName();
        	if(key != null && key.length() > 0){
        		Point point = (Point)scrollPosition.get(key);
        		if(point != null){
        			scrollPane.getViewport().setViewPosition(point);
        		}
        	}
        }
    }
    
    /**
     * Erstellt einen neuen TreePath in Bezug auf den neuen Rootnode
     * 
     * @param oldTreePath Der alte Treepath.
     * @return Der neue Treepath mit Bezug auf den "neuen" Rootnode
     */
	private synchronized TreePath createNewTreePath(TreePath oldTreePath) {
		if(oldTreePath == null){
			return null;
		}
		// Walks the old path level by level: at level i the current node is kept if its label
		// equals component i, and then its children are searched for the first one with that
		// label, which is kept and becomes the current node. Example: old path [R, A, B] against a
		// new root R gives R at level 0, child A at level 1 and A's child B at level 2, so [R, A,
		// B] of new nodes. Among siblings with equal labels the first one wins.
		List objects = new ArrayList();
		Node actualNode = root;
		//Path durchgehen und abchecken, ob es nun noch im aktuellen Rootnode vorhanden ist.
		for(int i = 0;i < oldTreePath.getPathCount();i++){
			if(oldTreePath.getPathComponent(i) != null && actualNode.toString().equals(oldTreePath.getPathComponent(i).toString())){
				objects.add(actualNode);
			}
			
			if(actualNode.hasChild()){
				for(int d = 0;d < actualNode.getChildCount();d++){
					Node child = actualNode.getChild(d);
					if(child.toString().equals(oldTreePath.getPathComponent(i).toString())){
						objects.add(child);
						actualNode = child;
						break;
					}
				}
			}
		}
		
		// Returns null when not a single label matched, so callers skip the path.
		if(objects != null && objects.isEmpty()){
			return null;
		}
		return new TreePath(objects.toArray(new Node[objects.size()]));
	}

	/**
     * Initialisiert die View
     */
    private void init(){
        // The table must exist before the actions are created, since their constructors register
        // selection listeners on it.
        createTable();

        GridBagConstraints gdc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setAlignmentX(JToolBar.RIGHT_ALIGNMENT);
        JPanel toolPanel = new JPanel(new BorderLayout());
        toolPanel.add(toolBar, BorderLayout.EAST);

        addAction = new AddValueAction();
        toolBar.add(addAction);

        removeAction = new RemoveValueAction();
        toolBar.add(removeAction);

        // Row 0 holds the toolbar, stretched horizontally with the buttons pushed to the right
        // edge.
        gdc.fill = GridBagConstraints.HORIZONTAL;
        gdc.weightx = 1.0d;
        gdc.gridy = 0;
        gdc.gridx = 0;

        add(toolPanel, gdc);

        // Row 1 takes all remaining space in both directions, so the toolbar stays a fixed strip
        // above the table.
        gdc.fill = GridBagConstraints.BOTH;
        gdc.anchor = GridBagConstraints.NORTHEAST;
        gdc.weightx = 1.0d;
        gdc.gridy++;
        gdc.weighty = 1.0d;
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setBackground(table.getBackground());
        add(scrollPane, gdc);
        
    } 
    
    /**
     * Erstellt das Modell der View und erzeugt daraus die Tabelle 
     */
    private void createTable() {
    	// The model wraps the current root, which is null when no topic was given.
    	table = new TreeTable(new StructureTreeModel(root));
    	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        //Farben für Icons
        TreeColorRenderer treeColorRenderer = new TreeColorRenderer();
        table.setTreeCellRenderer(treeColorRenderer);
        
        table.setGridColor(SystemColor.control);
        table.setRowHeight(18);
        table.getTableHeader().setReorderingAllowed(true);
        table.getTree().setRootVisible(withRootNode);
        // Records the tree selection whenever a row is selected; clearing the selection leaves the
        // previous path for update to restore.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow >= 0) {
                    selectedTreePath = table.getTree().getSelectionPath();  
                }
            }
        });
        // JTable client property that ends a running cell edit when the table loses focus, so no
        // edit stays open.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
     * @return Gibt die aktuelle ausgewählte Node zurück.
     */
    public Node getSelectedNode(){
        Node returnValue = null;
        int selectedRow = table.getSelectedRow();
        // Returns null for no selection and also for row 0, since only rows above 0 are looked up.
        if (selectedRow > 0) {
            TreeTableModelAdapter adapter = (TreeTableModelAdapter) table.getModel();
            returnValue = (Node) adapter.nodeForRow(selectedRow);
        }
        return returnValue;
    }
    
    /**
     * Fügt einen weiteren Eintrag dem aktuellen Feld hinzu.
     */
    private class AddValueAction extends AbstractAction{
    	
		private static final long serialVersionUID = 4935853279687695697L;
		
        /**
         * The button starts disabled and is re-evaluated by the listener below on every selection
         * change.
         */
        public AddValueAction(){
            putValue(SHORT_DESCRIPTION, "Wert hinzufügen");
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/add.gif")));
            //Listener registrieren um mitzubekommen, ob der Button aktiv oder nicht sein darf.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
				//1. check, ob eine Reihe ausgewählt ist.
					boolean result = false;
					int selectedRow = table.getSelectedRow();
					if(selectedRow >= 0){
						//2. check, ob das Feld nach einem Repeatable sucht.
						TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
						Node node = (Node) model.nodeForRow(selectedRow);
						MetaElement element = node.getElement();
						if(element instanceof MetaTBFeld){
							MetaTBFeld feld = (MetaTBFeld)element;
							// Relies on every MetaTBFeld shown in this table being a
							// MetaCustomTBFeld.
							MetaCustomTBFeld metaFeld = (MetaCustomTBFeld)feld; 
						
				            // The last index of the node's descriptor selects which dimension is
				            // checked; a node without indices checks dimension 0. Example: indices
				            // {4, 1} give currentIndize 1, so dim[1] must be -1.
				            int dim[] = metaFeld.dimensions();
				            int currentIndize = 0;
				            if(node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0){
				            	currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
				            }
				            if(dim != null && dim.length > 0 && currentIndize >= 0 && currentIndize < dim.length && dim[currentIndize] == -1){
				            	//3. check, ob auf dieser Position noch kein Element eingetragen ist.
				            	result = node.isVirtual();
				            }		
						}
					}
					// Enabled only for a virtual node on a dimension marked -1; every other row,
					// including non-field rows, disables the button.
					setEnabled(result);
				}            	
            });
            setEnabled(false);
        }

        /**
         * Repeats the enabling checks on the selected row, then appends one entry after the
         * existing ones.
         */
        public void actionPerformed(ActionEvent e){
			int selectedRow = table.getSelectedRow();
			TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
			Node node = (Node) model.nodeForRow(selectedRow);
			MetaElement element = node.getElement();
			if(element instanceof MetaTBFeld){
				MetaTBFeld feld = (MetaTBFeld)element;
				MetaCustomTBFeld metaFeld = (MetaCustomTBFeld)feld; 
			
	            int dim[] = metaFeld.dimensions();
	            if(dim != null && dim.length > 0){
		            int currentIndize = 0;
		            if(node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0){
		            	currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
		            }
		            if(currentIndize >= 0 && currentIndize < dim.length && dim[currentIndize] == -1){
			            FeldDeskriptorImpl deskriptor = node.getFeldDeskriptor();
			            try {
			            	// The value returned by getLaenge becomes the sole index of the new
			            	// descriptor, which keeps the parent (Vorgaenger) of the selected one:
			            	// if it returns 3, the new descriptor has index {3}.
			            	int size = satz.getLaenge(deskriptor,null);
			            	
			            	FeldDeskriptorImpl newDescriptor = new GenericFieldDescriptor(deskriptor.getFeldDeskriptor(),new int[]{size},(FeldDeskriptorImpl)deskriptor.getVorgaenger());
			            	// Topic-typed fields get a new sub-record appended to the list (the
			            	// selected descriptor, as the interpreter passes it); plain fields get
			            	// an empty value written at the new position.
			            	if(metaFeld.getKlasse() instanceof MetaThemenbereich){
			            		satz.appendSubSatz(deskriptor);	
			            	}else{
			            		satz.setLeerWert(newDescriptor);
			            	}
							// The view is rebuilt so the new entry appears; any exception is only
							// printed and the view stays unchanged.
							update(topic, satz, localVarible, lokalsatz);
			            } catch (Exception e1) {
							e1.printStackTrace();
			            }
		            }
	            }
			}
        }
    }
    
    
    private class RemoveValueAction extends AbstractAction{
		private static final long serialVersionUID = 4935853279687695697L;
         
		/**
		 * Mirror of the add action: starts disabled and is enabled only for a node that is not
		 * virtual on a dimension marked -1.
		 */
		public RemoveValueAction(){
            putValue(SHORT_DESCRIPTION, "Wert entfernen");
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/delete.gif")));
            //Listener registrieren um mitzubekommen, ob der Button aktiv oder nicht sein darf.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
				//1. check, ob eine Reihe ausgewählt ist.
					boolean result = false;
					int selectedRow = table.getSelectedRow();
					if(selectedRow >= 0){
						//2. check, ob das Feld nach einem Repeatable sucht.
						TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
						Node node = (Node) model.nodeForRow(selectedRow);
						MetaElement element = node.getElement();
						if(element instanceof MetaTBFeld){
							MetaTBFeld feld = (MetaTBFeld)element;							
							MetaCustomTBFeld metaFeld = (MetaCustomTBFeld)feld;
				            int dim[] = metaFeld.dimensions();
				            int currentIndize = 0;
				            if(node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0){
				            	currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
				            }
				            if(dim != null && dim.length > 0 && currentIndize >= 0 && currentIndize < dim.length && dim[currentIndize] == -1){
				            	
								//3. check, ob auf dieser Position ein Element eingetragen ist.
							
				            	result = !node.isVirtual();
				            } 								
						}
					}
					setEnabled(result);
				}
            	
            });
            setEnabled(false);
        }


		
		/**
		 * Uses the selected node's own descriptor, so exactly the entry shown is affected:
		 * sub-records are removed from satz, plain values are reset to empty.
		 */
		public void actionPerformed(ActionEvent e){
			int selectedRow = table.getSelectedRow();
			TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
			Node node = (Node) model.nodeForRow(selectedRow);
			MetaElement element = node.getElement();
			if(element instanceof MetaTBFeld){
				MetaTBFeld feld = (MetaTBFeld)element;
				MetaCustomTBFeld metaFeld = (MetaCustomTBFeld)feld;
				
	            int dim[] = metaFeld.dimensions();
	            if(dim != null && dim.length > 0){
		            int currentIndize = 0;
		            if(node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0){
		            	currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
		            }
		            if(currentIndize >= 0 && currentIndize < dim.length && dim[currentIndize] == -1){
				            FeldDeskriptorImpl deskriptor = node.getFeldDeskriptor();
				            try {
				            	if(metaFeld.getKlasse() instanceof MetaThemenbereich){
				            		satz.removeSubSatz(deskriptor);
				            	}else{
				            		satz.setLeerWert(deskriptor);
				            	}	            			
								// Rebuilds the view so the removed entry disappears; failures are
								// only printed.
								update(topic, satz, localVarible, lokalsatz);
				            } catch (Exception e1) {
								e1.printStackTrace();
				            }
		            }
	            }
			}
        }		
	}
}
