/*
 * Shows two records compared side by side in a tree table, marks differing rows, and lets the user
 * move values or whole structures between the left and right columns. Construction builds or takes
 * a CompareResult, wraps its root node in the tree-table model, and wires six Swing actions to
 * toolbar buttons and a popup menu. Row selection drives setEnabledActions, and the actions call
 * transferSelectedValue, copySelectedValue or goToDifference. Each of these changes or moves to a
 * ComparedNode, refreshes the model while restoring expanded paths, recounts differences for the
 * label, and notifies registered DataChangeListeners. compareResult, treeTableModel and table are
 * shared by all of them, and setCompareResult swaps in a new result under the same model.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.CompareResult;
import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.generator.compare.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dieses Fenster ist ein Editor für den Vergleich zweier SatzInterface
 * Instanzen. Es wird eine Baumstruktur dargestellt, deren Einträge und
 * Feldinhalte dann verglichen und verändert werden können. Unterschiede
 * werden gekennzeichnet.
 * 
 */
public class CompareEditor extends JPanel {

	private static final long serialVersionUID = -3886835011768468732L;

	private static final Color COLOR_DIFFERENCES = new Color(208, 227, 255); // hellblau
	private static final Color COLOR_CHANGES = new Color(255, 204, 153); // hellorange
	
    /**
     * Direction codes passed to transferSelectedValue and copySelectedValue. The confirmation
     * messages test for LEFT_TO_RIGHT, while the branches that change the node test for
     * RIGHT_TO_LEFT, so callers should pass only one of these two values.
     */
    public static final int RIGHT_TO_LEFT = 1;
	public static final int LEFT_TO_RIGHT = 2;
	
	private JToolBar toolBar;
	private JPanel toolPanel;
	private JLabel label;
	private JPopupMenu jPopupMenu;
	
	private TreeTable table;

	private CETreeTableModel treeTableModel;
	
	// Aktionen für MenuItems, ToolBarItems
	private ValueToRightAction valueToRightAction;
	private ValueToLeftAction valueToLeftAction;
	private ToNextDifferenceAction toNextDifferenceAction;
	private ToPrevDifferenceAction toPrevDifferenceAction;
	private CopyToRightAction copyToRightAction;
	private CopyToLeftAction copyToLeftAction;

	private CompareResult compareResult;
	
	/**
	 * Both renderers receive this editor, so they can read the current difference and change
	 * colors through the public getters.
	 */
	private TableColorRenderer tableRenderer;
	private TreeColorRenderer treeRenderer;
	
	/**
	 * Start as the class defaults and can be replaced through the setters below.
	 */
	private Color colorForDifferences;
	private Color colorForChanges;

	/**
	 * Raw list of DataChangeListener objects, filled by addDataChangeListener and walked in
	 * insertion order by the fireDataChangeEvent overloads; adding a listener twice makes it
	 * receive each event twice.
	 */
	private final List listenerList;
	
	public CompareEditor(MetaCustomPlausibilisierung plausi, SatzInterface satz1, SatzInterface satz2, boolean valueToLeftProtected, boolean valueToRightProtected, int displayOption) {
		// The comparison has to run inside the this(...) argument, which is why compare is a
		// static helper; the resulting CompareResult then drives everything in the other
		// constructor.
		this(compare(plausi, satz1, satz2, displayOption), valueToLeftProtected, valueToRightProtected);
	}

	private static CompareResult compare(MetaCustomPlausibilisierung plausi, SatzInterface satz1, SatzInterface satz2, int displayOption) {
		// Builds a fresh comparer for each call and applies the display option before comparing
		// plausi, satz1 and satz2.
		SatzInterfaceCompare satzInterfaceCompare = new SatzInterfaceCompare();
		satzInterfaceCompare.setDisplayOption(displayOption);
		return satzInterfaceCompare.compare(plausi, satz1, satz2);
	}

	public CompareEditor(CompareResult compareResult, boolean valueToLeftProtected, boolean valueToRightProtected) {
		super(new BorderLayout());
		
		this.compareResult = compareResult;
		this.listenerList = new ArrayList();
		
		colorForChanges = COLOR_CHANGES;
		colorForDifferences = COLOR_DIFFERENCES;
		
		// The model holds the compared tree's root node directly; setCompareResult later replaces
		// that root in place instead of creating a new model.
		treeTableModel = new CETreeTableModel(compareResult.getRootNode());

		table = new TreeTable(treeTableModel, this);
		// Both the table and its tree are limited to single selection, because every action works
		// on exactly the one row reported by getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		table.setGridColor(SystemColor.control);
		table.setRowHeight(18);
		// Column reordering is disabled, so the view column indexes used by setNameForColumn1 to
		// setNameForColumn3 (0, 1, 2) always address the same columns.
		table.getTableHeader().setReorderingAllowed(false);

		tableRenderer = new TableColorRenderer(this);
		table.setDefaultRenderer(String.class, this.tableRenderer);

		treeRenderer = new TreeColorRenderer(this);
		table.setTreeCellRenderer(treeRenderer);
		
		label = new JLabel();

		JScrollPane scrollPane = new JScrollPane(table);

		// Gives the empty area below the last row the same background as the table.
		scrollPane.getViewport().setBackground(table.getBackground());

		add(scrollPane, BorderLayout.CENTER);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		// All six actions are created whether or not a side is protected; the protection flags
		// only decide which buttons and popup items get added. The four transfer actions start
		// disabled until a row is selected.
		valueToLeftAction = new ValueToLeftAction();
		valueToRightAction = new ValueToRightAction();
		copyToLeftAction = new CopyToLeftAction();
		copyToRightAction = new CopyToRightAction();
		toNextDifferenceAction = new ToNextDifferenceAction();
		toPrevDifferenceAction = new ToPrevDifferenceAction();
		
		// The navigation buttons are always present; their enabled state is set by
		// updateDifferingUI at the end of the constructor.
		toolBar.add(createToolBarButton(this.toNextDifferenceAction));
		toolBar.add(createToolBarButton(this.toPrevDifferenceAction));
		if (!valueToLeftProtected) {
			toolBar.add(createToolBarButton(this.valueToLeftAction));
			toolBar.add(createToolBarButton(this.copyToLeftAction));
		}
		if (!valueToRightProtected) {
			toolBar.add(createToolBarButton(this.valueToRightAction));
			toolBar.add(createToolBarButton(this.copyToRightAction));
		}

		toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(label, BorderLayout.CENTER);
		toolPanel.add(toolBar, BorderLayout.EAST);
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		add(toolPanel, BorderLayout.NORTH);
		
		addPopupMenu(valueToLeftProtected, valueToRightProtected);
		
        // On every selection change the selected row is scrolled into view and the actions are
        // re-enabled for the node behind that row; with no selection (row -1) all four transfer
        // actions are disabled.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (table.getSelectedRow() >= 0) {
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
					ComparedNode node = (ComparedNode) table.getTree().getPathForRow(table.getSelectedRow()).getLastPathComponent();
					setEnabledActions(node);
				} else {
					setEnabledActions(null);
				}
			}
		});
		
		// Runs last, once label and navigation actions exist, to set the initial difference count
		// text and navigation enabled state.
		updateDifferingUI();
	}

	
	/**
	 * Decides which transfer actions fit the selected node. A structure node (with children)
	 * allows a value transfer when its own values differ, when CompareResult counts differing
	 * nodes below it, or when it exists on only one side. It blocks the transfer when both sides
	 * hold it and nothing differs. A field node allows it only when its values differ and its
	 * parent exists on both sides.
	 */
	private void setEnabledActions (ComparedNode node) {
		if (node == null) {
			if (valueToLeftAction != null) {
				valueToLeftAction.setEnabled(false);
			}
			if (valueToRightAction != null) {
				valueToRightAction.setEnabled(false);
			}
			if (copyToRightAction != null) {
				copyToRightAction.setEnabled(false);
			}
			if (copyToLeftAction != null) {
				copyToLeftAction.setEnabled(false);
			}
		} else {				
			if (valueToLeftAction != null) {
				if (node.getChildCount() > 0) {
					if (node.hasDifferentValues() || this.compareResult.getDifferingCount(node) > 0) {
						valueToLeftAction.setEnabled(true);
						
					} else {
						if (node.hasSatz1() && node.hasSatz2()) {
							valueToLeftAction.setEnabled(false);
						} else {
							valueToLeftAction.setEnabled(true);						
						}
					}
				} else {
					if (node.hasDifferentValues()) {
						// A field without a parent leaves the action's enabled state as it was
						// before this call.
						if (node.getParent() != null) {
							if (node.getParent().hasSatz1() && node.getParent().hasSatz2()) {
								valueToLeftAction.setEnabled(true);
							} else {
								valueToLeftAction.setEnabled(false);	
							}						
						} 
					} else {
						valueToLeftAction.setEnabled(false);					
					}
				}
			}
			if (valueToRightAction != null) {
				if (node.getChildCount() > 0) {
					if (node.hasDifferentValues() || this.compareResult.getDifferingCount(node) != 0) {
						valueToRightAction.setEnabled(true);
					} else {
						if (node.hasSatz1() && node.hasSatz2()) {
							valueToRightAction.setEnabled(false);
						} else {
							valueToRightAction.setEnabled(true);						
						}
						
					}
				} else {
					if (node.hasDifferentValues()) {
						if (node.getParent() != null) {
							if (node.getParent().hasSatz1() && node.getParent().hasSatz2()) {
								valueToRightAction.setEnabled(true);
							} else {
								valueToRightAction.setEnabled(false);	
							}						
						} 
					} else {
						valueToRightAction.setEnabled(false);						
					}
				}
			}

			// Wenn eine Struktur kopiert werden soll: Knoten muss n-dimensional sein, Knoten muss vorhanden sein, 
			// der Deskriptor muss Indizes haben
			if (copyToRightAction != null) {
				boolean copyable = false;				
				if (node.isNDimensional() && node.hasSatz1()) {
					if (node.getFeldDeskriptor().getIndizes() != null) {
						copyable = true;						
					}
				} 
				copyToRightAction.setEnabled(copyable);
			}
			if (copyToLeftAction != null) {
				boolean copyable = false;				
				if (node.isNDimensional() && node.hasSatz2()) {
					if (node.getFeldDeskriptor().getIndizes() != null) {
						copyable = true;						
					}
				} 
				copyToLeftAction.setEnabled(copyable);
			}
		}
	}	
	
	/**
	 * Recounts differences from the root each time, so it must run after any change to the
	 * compared nodes. Example: a count of 1 gives "1 Unterschied", a count of 3 gives "3
	 * Unterschiede". Navigation stays disabled at 0.
	 */
	private void updateDifferingUI() {
		int count = this.compareResult.getDifferingCount(this.compareResult.getRootNode());
		if (count == 0) {
			label.setText("Kein Unterschied");
		} else {
			label.setText(count + " Unterschied" + (count > 1 ? "e" : ""));
		}
		toNextDifferenceAction.setEnabled(count > 0);
		toPrevDifferenceAction.setEnabled(count > 0);
	}

	/**
	 * Only changes the header text; the table header is not repainted here.
	 */
	public void setNameForColumn1(String overwriteColummnName) {
		TableColumn column = this.table.getColumnModel().getColumn(0);
		column.setHeaderValue(overwriteColummnName);
	}

	public void setNameForColumn2(String overwriteColummnName) {
		TableColumn column = this.table.getColumnModel().getColumn(1);
		column.setHeaderValue(overwriteColummnName);
	}

	public void setNameForColumn3(String overwriteColummnName) {
		TableColumn column = this.table.getColumnModel().getColumn(2);
		column.setHeaderValue(overwriteColummnName);
	}

	/**
	 * Only stores the color; cells pick it up the next time the renderers paint, and no repaint is
	 * triggered here.
	 */
	public void setColorForDifferences(Color colorForDifferences) {
		this.colorForDifferences = colorForDifferences;
	}

	public void setColorForChanges(Color colorForChanges) {
		this.colorForChanges = colorForChanges;
	}

	public Color getColorForChanges() {
		return this.colorForChanges;
	}

	public Color getColorForDifferences() {
		return this.colorForDifferences;
	}

	
	/**
	 * Hides or shows the whole top panel, which holds the difference label as well as the toolbar.
	 */
	public void setToolBarVisible(boolean b) {
		toolPanel.setVisible(b);
	}
	
	/**
	 * These getters hand out the same action instances used by the toolbar and popup, so enabling
	 * or disabling them outside this class also affects those controls.
	 */
	public Action getToNextDifferenceAction() {
		return toNextDifferenceAction;
	}
	
	public Action getToPrevDifferenceAction() {
		return toPrevDifferenceAction;
	}

	public Action getValueToRightAction() {
		return valueToRightAction;
	}

	public Action getValueToLeftAction() {
		return valueToLeftAction;
	}

	public Action getCopyToLeftAction() {
		return copyToLeftAction;
	}

	public Action getCopyToRightAction() {
		return copyToRightAction;
	}

	
	private class ValueToRightAction extends AbstractAction {
		
		private static final long serialVersionUID = -633388733562553678L;

		public ValueToRightAction() {
			putValue(SHORT_DESCRIPTION, "Werte in die rechte Spalte übernehmen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_r.gif")));
			// "disabledIcon" is a custom key, read only by createToolBarButton to set the button's
			// disabled icon.
			putValue("disabledIcon", new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_r_d.gif")));
			setEnabled(false);
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			transferSelectedValue(LEFT_TO_RIGHT);
		}		
	}

	private class ValueToLeftAction extends AbstractAction {
		
		private static final long serialVersionUID = 3223816708389324405L;

		public ValueToLeftAction() {
			putValue(SHORT_DESCRIPTION, "Werte in die linke Spalte übernehmen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_l.gif")));
			putValue("disabledIcon", new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_l_d.gif")));
			setEnabled(false);
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			transferSelectedValue(RIGHT_TO_LEFT);
		}		
	}
	
	/**
	 * Applies the selected node's values in the given direction. A structure node first asks for
	 * confirmation; the question asks about deleting when the source side does not hold the node,
	 * otherwise about taking over all differences. Only the first dialog option (value 0, the YES
	 * option) continues. A field node is changed without asking. Both paths refresh the model,
	 * restore expanded paths, reselect the row, fire a DataChangeEvent for the changed side and
	 * finally update the difference label.
	 */
	public void transferSelectedValue(int selfActionTransfer) {
		int selected = table.getSelectedRow();
		// Nothing selected: returns without changes and without updating the label.
		if (selected < 0) return;
		
		TreePath tpath = table.getTree().getPathForRow(selected);
		ComparedNode selectedNode = (ComparedNode) tpath.getLastPathComponent();
		
		String oldValue = "";
		String newValue = "";
		
		if (selectedNode != null) {
			if (selectedNode.getChildCount() > 0) {
				// Die Struktur soll bearbeitet werden
				String msg = "";
				if (selfActionTransfer == LEFT_TO_RIGHT) {
					if (!selectedNode.hasSatz1()) {
						msg += "Soll die ausgewählte Struktur in der rechten Spalte gelöscht werden?";						
					} else {
						msg += "Sollen alle Unterschiede der ausgewählten Struktur von links nach rechts übernommen werden?";	
					}
				} else {
					if (!selectedNode.hasSatz2()) {
						msg += "Soll die ausgewählte Struktur in der linken Spalte gelöscht werden?";						
					} else {
						msg += "Sollen alle Unterschiede der ausgewählten Struktur von rechts nach links übernommen werden?";						
					}
				}
				int selectedResult = JOptionPane.showOptionDialog(this, msg, "Achtung!", JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, null, null, null);
				if (selectedResult == 0) {
					if (selfActionTransfer == RIGHT_TO_LEFT) {
						// Right-to-left changes the node through changeValue1 and later reports
						// the root's satz1, so the left column corresponds to satz1 and the right
						// one to satz2.
						selectedNode.changeValue1();
					} else {
						selectedNode.changeValue2();
					}
					// Damit beim Einfügen bzw. Löschen von Einträgen die aufgeklappten Pfade erhalten bleiben, werden
					// sie vorher ermittelt
					TreePath parent = tpath.getParentPath();
					// The expanded descendants are taken from the parent path, so sibling subtrees
					// that were open stay open as well as the selected node's own subtree.
					Enumeration exp = table.getTree().getExpandedDescendants(parent);
					// Wert im TreeTable-Model ändern, und Darstellung updaten
					treeTableModel.nodeChanged(selectedNode);
					if (exp != null) {
						while (exp.hasMoreElements()) {
							TreePath v = (TreePath) exp.nextElement();
							table.getTree().expandPath(v);
						}
					}
					// If the change removed the node and the table now ends at or before the old
					// row, the selection moves up one row. Example: 10 rows with row 9 selected;
					// after removal there are 9 rows, so row 8 is selected instead of an index
					// past the end.
					if (selectedNode.isRemoved()) {
						if (table.getRowCount() <= selected) {
							selected--;
						}
					}
					table.getSelectionModel().setSelectionInterval(selected, selected);
					// Datenänderungsevent abfeuern
					if (selfActionTransfer == RIGHT_TO_LEFT) {
						// The structure variant of the event carries no old or new value, only the
						// affected record and the node's field descriptor.
						fireDataChangeEvent(compareResult.getRootNode().getSatz1(), selectedNode.getFeldDeskriptor());
					} else {
						fireDataChangeEvent(compareResult.getRootNode().getSatz2(), selectedNode.getFeldDeskriptor());
					}
					
				}
			} else {
				// Es ist ein Feld ausgewählt!
				if (selfActionTransfer == RIGHT_TO_LEFT) {
					// The old value is read before the change and the new value after it, so
					// listeners receive both sides of the edit for this single field.
					oldValue = selectedNode.getValue1();
					selectedNode.changeValue1();
				} else {
					oldValue = selectedNode.getValue2();
					selectedNode.changeValue2();
				}
				TreePath parent = tpath.getParentPath();
				Enumeration exp = table.getTree().getExpandedDescendants(parent);
				// Für den Knoten einen Pfad setzen, um ihn zu markieren
				tpath = new TreePath(selectedNode.getPath());

				treeTableModel.nodeChanged(selectedNode);
				if (exp != null) {
					while (exp.hasMoreElements()) {
						TreePath v = (TreePath) exp.nextElement();
						table.getTree().expandPath(v);
					}
				}
				table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(tpath), table.getTree().getRowForPath(tpath));
				// Datenänderungsevent abfeuern
				if (selfActionTransfer == RIGHT_TO_LEFT) {
					newValue = selectedNode.getValue1();
					fireDataChangeEvent(((ComparedNode) treeTableModel.getRoot()).getSatz1(), oldValue, newValue, selectedNode.getFeldDeskriptor());
				} else {
					newValue = selectedNode.getValue2();
					fireDataChangeEvent(((ComparedNode) treeTableModel.getRoot()).getSatz2(), oldValue, newValue, selectedNode.getFeldDeskriptor());
				}					
			}
		
			updateDifferingUI();
		}		
	}

	private class ToNextDifferenceAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		public ToNextDifferenceAction() {
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/next_nav.gif")));
			putValue(SHORT_DESCRIPTION, "Zum nächsten Unterschied springen");
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			goToDifference(true);
		}
	}

	/**
	 * Starts from the selected node, or from the root when nothing is selected (getPathForRow
	 * returns null for row -1), and asks CompareResult for the next or previous differing node.
	 * When there is none, the selection stays unchanged. Otherwise the node is selected in the
	 * tree and the row found for its path is selected in the table, which also triggers the scroll
	 * and action update of the selection listener.
	 */
	public void goToDifference(boolean nextDifference) {
		
		TreePath tpath = table.getTree().getPathForRow(table.getSelectedRow());
		if (tpath == null) {
			tpath = new TreePath(this.compareResult.getRootNode().getPath());			
		}

		ComparedNode actualN = (ComparedNode) tpath.getLastPathComponent();
		ComparedNode nextNode;
		
		if (nextDifference) {
			nextNode = this.compareResult.getNextDifferingNode(actualN);
		} else {
			nextNode = this.compareResult.getPrevDifferingNode(actualN);
		}
		
		if (nextNode == null) {
			nextNode = this.compareResult.getRootNode();
		} else {
		
			tpath = new TreePath(nextNode.getPath());
			// tree table muss angepasst werden
			// gewählter Knoten muss markiert werden
			// alle Zweige oberhalb des geänderten Knotens müssen geöffnet werden
			table.getTree().setSelectionPath(tpath);
			Enumeration enumr = table.getTree().getExpandedDescendants(tpath.getParentPath());
			if (enumr != null) {
				while (enumr.hasMoreElements()) {
					TreePath v = (TreePath) enumr.nextElement();
					table.getTree().expandPath(v);
				}
			}
			table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(tpath), table.getTree().getRowForPath(tpath));			
		}
	}
	
	
	/**
	 * Does the same as goToDifference(false): starts at the selected node or the root, selects the
	 * previous differing node if there is one, and otherwise leaves the selection as it is.
	 */
	public void goToPreviousDifference() {
		// aktuellen TreePath holen
		TreePath tpath = table.getTree().getPathForRow(table.getSelectedRow());
		if (tpath == null) {
			tpath = new TreePath(compareResult.getRootNode().getPath());
		}
		ComparedNode actualN = (ComparedNode) tpath.getLastPathComponent();
	
		ComparedNode nextNode = this.compareResult.getPrevDifferingNode(actualN);
		
		if (nextNode == null) {
			nextNode = this.compareResult.getRootNode();
		} else {

			tpath = new TreePath(nextNode.getPath());
			// tree table muss angepasst werden
			// gewählter Knoten muss markiert werden
			// alle Zweige oberhalb des geänderten Knotens müssen geöffnet werden
			table.getTree().setSelectionPath(tpath);
			Enumeration enumr = table.getTree().getExpandedDescendants(tpath.getParentPath());
			if (enumr != null) {
				while (enumr.hasMoreElements()) {
					TreePath v = (TreePath) enumr.nextElement();
					table.getTree().expandPath(v);
				}
			}
			table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(tpath), table.getTree().getRowForPath(tpath));			
		}
	}
	
	private class ToPrevDifferenceAction extends AbstractAction {
		
		private javax.swing.Icon icon;
		
		private static final long serialVersionUID = 1L;
	
		public ToPrevDifferenceAction() {
			icon = new ImageIcon(CompareEditor.class.getResource("/de/welmetia/pleditor/generator/compare/ui/images/prev_nav.gif"));
			putValue(SMALL_ICON, icon);
			putValue(SHORT_DESCRIPTION, "Zum vorherigen Unterschied springen");
		}
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			goToDifference(false);
		}
	}

	private class CopyToRightAction extends AbstractAction {
		public CopyToRightAction() {
			putValue(SHORT_DESCRIPTION, "Werte in die rechte Spalte kopieren");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_r.gif")));
			putValue("disabledIcon", new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_r_d.gif")));
			setEnabled(false);
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			// A NoSuchFieldException from the copy is printed and reported to the user in an error
			// dialog, with the exception message appended; the tree is left as the copy left it.
			try {
				copySelectedValue(LEFT_TO_RIGHT);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(CompareEditor.this, "Die Struktur konnte nicht kopiert werden: " + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}		
	}
	
	private class CopyToLeftAction extends AbstractAction {
		
		private static final long serialVersionUID = 3223816708389324405L;

		public CopyToLeftAction() {
			putValue(SHORT_DESCRIPTION, "Werte in die linke Spalte kopieren");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_l.gif")));
			putValue("disabledIcon", new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_l_d.gif")));
			setEnabled(false);
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			try {
				copySelectedValue(RIGHT_TO_LEFT);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(CompareEditor.this, "Die Struktur konnte nicht kopiert werden: " + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}		
	}
	
	
	/**
	 * Copies a whole structure as a new entry on the other side; fields (nodes without children)
	 * are ignored. After a confirmation, where only option 0 continues, copyValue1 (right to left)
	 * or copyValue2 (left to right) runs. The model is then refreshed with expanded paths
	 * restored, the row is reselected, and listeners get a structure DataChangeEvent for the
	 * changed record. Here the difference label is updated before the model refresh, not after it
	 * as in transferSelectedValue.
	 */
	public void copySelectedValue(int selfActionTransfer) throws NoSuchFieldException {
		int selected = table.getSelectedRow();
		if (selected < 0) return;
		
		TreePath tpath = table.getTree().getPathForRow(selected);
		ComparedNode selturn = (ComparedNode) tpath.getLastPathComponent();
		
		// Nur Strukturen können kopiert werden, Felder nicht
		if (selturn != null) {
			if (selturn.getChildCount() > 0) {
				String msg = "";
				if (selfActionTransfer == LEFT_TO_RIGHT) {
					msg += "Soll die ausgewählte Struktur von links kopiert und in rechts als neuen Satz hinzugefügt werden?";
				} else {
					msg += "Soll die ausgewählte Struktur von rechts kopiert und in links als neuen Satz hinzugefügt werden?";
				}
				int selresult = JOptionPane.showOptionDialog(this, msg, "Achtung!", JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, null, null, null);
				if (selresult == 0) {
					if (selfActionTransfer == RIGHT_TO_LEFT) {
						selturn.copyValue1();
					} else {
						selturn.copyValue2();
					}
					updateDifferingUI();
					
					// Damit beim Einfügen bzw. Löschen von Einträgen die aufgeklappten Pfade erhalten bleiben, werden
					// sie vorher ermittelt
					TreePath parent = tpath.getParentPath();
					Enumeration exp = table.getTree().getExpandedDescendants(parent);
					// Wert im TreeTable-Model ändern, und Darstellung updaten
					treeTableModel.nodeChanged(selturn);
					if (exp != null) {
						while (exp.hasMoreElements()) {
							TreePath v = (TreePath) exp.nextElement();
							table.getTree().expandPath(v);
						}
					}

					// Same row correction as in transferSelectedValue: if the node is gone and the
					// old index is past the new end, the row above it is selected.
					if (selturn.isRemoved()) {
						if (table.getRowCount() <= selected) {
							selected--;
						}
					}
					table.getSelectionModel().setSelectionInterval(selected, selected);

					// Datenänderungsevent abfeuern
					if (selfActionTransfer == RIGHT_TO_LEFT) {
						fireDataChangeEvent(this.compareResult.getRootNode().getSatz1(), selturn.getFeldDeskriptor());
					} else {
						fireDataChangeEvent(this.compareResult.getRootNode().getSatz2(), selturn.getFeldDeskriptor());
					}					
				}
			}
		}		
	}
	
	
	private Component createToolBarButton(Action a) {
		JButton button = new JButton(a);
		// The cast expects whatever the action stored under "disabledIcon" to be an Icon; actions
		// without that key give a button with no disabled icon.
		button.setDisabledIcon((Icon) a.getValue("disabledIcon"));
		return button;
	}
	
	/**
	 * Builds the popup from the same action objects as the toolbar. The item texts are set
	 * explicitly because the actions carry only a short description. The navigation items are
	 * added only if differences exist at the moment this runs; later changes to the count do not
	 * add or remove them. Protected sides leave out their transfer and copy items.
	 */
	public void addPopupMenu(boolean valueToLeftProtected, boolean valueToRightProtected) {
		jPopupMenu = new JPopupMenu();		
		javax.swing.JMenuItem popLeft = new javax.swing.JMenuItem(getValueToLeftAction());
		popLeft.setText("Werte in die linke Spalte übernehmen");
		javax.swing.JMenuItem popRight = new javax.swing.JMenuItem(getValueToRightAction());
		popRight.setText("Werte in die rechte Spalte übernehmen");

		javax.swing.JMenuItem popCopyToRight = new javax.swing.JMenuItem(getCopyToRightAction());
		popCopyToRight.setText((String) getCopyToRightAction().getValue(Action.SHORT_DESCRIPTION));
		javax.swing.JMenuItem popCopyToLeft = new javax.swing.JMenuItem(getCopyToLeftAction());
		popCopyToLeft.setText((String) getCopyToLeftAction().getValue(Action.SHORT_DESCRIPTION));

		javax.swing.JMenuItem popNext = new javax.swing.JMenuItem(getToNextDifferenceAction());
		popNext.setText("Zum nächsten Unterschied springen");

		javax.swing.JMenuItem popPrev = new javax.swing.JMenuItem(getToPrevDifferenceAction());
		popPrev.setText("Zum vorherigen Unterschied springen");

		if (this.compareResult.getDifferingCount(this.compareResult.getRootNode()) > 0) {
			jPopupMenu.add(popNext);
			jPopupMenu.add(popPrev);
		}
		if (!valueToLeftProtected) {
			jPopupMenu.add(popLeft);
			jPopupMenu.add(popCopyToLeft);
		}
		if (!valueToRightProtected) {
			jPopupMenu.add(popRight);
			jPopupMenu.add(popCopyToRight);
		}
		MouseListener mlist = new MouseAdapter() {

			// The menu opens only when the release is a popup trigger and a row is already
			// selected, so the items always act on the current selection.
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				if (evt.isPopupTrigger()) {
					if (table.getSelectedRow() >= 0) {
						jPopupMenu.show(evt.getComponent(), evt.getX(),	evt.getY());
					}
				}
			}
		};
		table.addMouseListener(mlist);
	}
	
	
	public void addDataChangeListener(DataChangeListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Creates a separate event object for each listener and calls the listeners one after another
	 * on the caller's thread; an exception from one listener stops delivery to the rest.
	 */
	public void fireDataChangeEvent(SatzInterface liste, String oldValue, String newValue, FeldDeskriptorImpl descriptor) {
		for (int i = 0; i < listenerList.size(); i++) {
			DataChangeListener listener = (DataChangeListener) listenerList.get(i);
			listener.dataChangedEvent(new DataChangeEvent(liste, oldValue, newValue, descriptor));
		}
	}

	public void fireDataChangeEvent(SatzInterface satz, FeldDeskriptorImpl descriptor) {
		for (int i = 0; i < listenerList.size(); i++) {
			DataChangeListener listener = (DataChangeListener) listenerList.get(i);
			listener.dataChangedEvent(new DataChangeEvent(satz, descriptor));
		}
	}
	
	
	/**
	 * Swaps in a new comparison while keeping the tree's open branches. Selection is cleared first
	 * so the actions are disabled. The open paths are saved as hierarchy strings because the new
	 * result consists of new node objects, whose TreePaths would not match the old ones. After the
	 * model root is replaced and refreshed, branches with matching strings are expanded again.
	 */
	public void setCompareResult(CompareResult compareResult) {
		table.clearSelection();
		List paths = getExpandedNodesAsStrings();
		this.compareResult = compareResult;
		treeTableModel.root = this.compareResult.getRootNode();
		treeTableModel.nodeChanged(((ComparedNode) treeTableModel.getRoot())); 	
		setExpandedNodesAsStrings(paths);
		updateDifferingUI();
		
	}

	/**
	 * Must run while compareResult still holds the old result, because the expanded descendants
	 * are looked up from the old root. Nodes without a field descriptor produce no string and are
	 * therefore not remembered.
	 */
	private List getExpandedNodesAsStrings() {
		ArrayList list = new ArrayList();
		TreePath tpath = new TreePath(this.compareResult.getRootNode());
		Enumeration exp = table.getTree().getExpandedDescendants(tpath);
		if (exp != null) {
			while (exp.hasMoreElements()) {
				TreePath v = (TreePath) exp.nextElement();
				String path = getTreePathAsString(v);
				if (path != null) {
					list.add(path);
				}
			}
		}
		return list;		
	}	

	/**
	 * Re-expands each path under the new root whose descriptor hierarchy string was saved; two
	 * nodes sharing the same hierarchy string are both expanded if either one was open.
	 */
	private void setExpandedNodesAsStrings(List paths) {
		List alltreepaths = new ArrayList();
		getAllPaths(this.compareResult.getRootNode(), alltreepaths);

		for (int i = 0; i < alltreepaths.size(); i++) {
			TreePath tmp = (TreePath) alltreepaths.get(i);
			String str = getTreePathAsString(tmp);
			if (str != null) {
				if (paths.contains(str)) {
					table.getTree().expandPath(tmp);
				}
			}
		}	
	}
	
	private String getTreePathAsString(TreePath treepath) {
		ComparedNode node = (ComparedNode) treepath.getLastPathComponent();
		String path = null;
		if (node != null) {
			if (node.getFeldDeskriptor() != null) {
				path = node.getFeldDeskriptor().hierarchyAsString();
			}
		}
		return path;		
	}
		
	/**
	 * Collects the paths of all descendants of n depth-first, each parent before its children; n
	 * itself is not added, so the root's own path is never in the list.
	 */
	private void getAllPaths(ComparedNode n, List list) {
		ComparedNode tn = null;
		if (n.getChildCount() > 0) {
			int count =n.getChildCount();
			for (int i=0; i<count; i++) {
				tn = n.getChild(i);
				list.add(new TreePath(n.getChild(i).getPath()));
				getAllPaths(tn, list);
			}
		}
	}

}
