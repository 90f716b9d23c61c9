/*
 * Builds a Swing panel that edits the records of one reference material as a table. The material's
 * field tree is flattened into a list of leaf field descriptors that become the columns, and a
 * MaterialTableModel forwards each cell and row operation to the ReferenzMaterialienInterface held
 * by the config. A toolbar above the table offers add and remove actions and, when the config
 * allows it, a CSV import that replaces all rows. The inner actions share the structure list,
 * table and config, so the table has to exist before they are built: the remove action registers a
 * listener on its selection model.
 */
package de.welmetia.pleditor.ui.material;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.ui.structureditor.data.Node;
import de.welmetia.pleditor.ui.structureditor.data.NodeBuilder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class MaterialEditor extends javax.swing.JPanel
{

	private List structure = new ArrayList();

	private JScrollPane pane;

	private JToolBar toolBar;

	private AddValueAction addAction;

	private RemoveValueAction removeAction;

	private JTable table;

	private ImportAction importAction;

	private static final long serialVersionUID = 4991012991840175649L;

	private final MaterialEditorConfig config;

	/**
	 * Editor fuer die Saetze eines Referenzmaterials.
	 *
	 * @param material
	 * @param satz
	 */
	public MaterialEditor(MetaPLMaterial material, ReferenzMaterialienInterface satz)
	{
		// A config built this way has CSV import off, no reader provider and no start directory.
		this(new MaterialEditorConfig(material, satz));
	}

	/**
	 * Editor fuer die Saetze eines Referenzmaterials.
	 *
	 * @param config
	 */
	public MaterialEditor(MaterialEditorConfig config)
	{
		this.config = config;
		MetaPLMaterial material = config.getMaterial();
		ReferenzMaterialienInterface satz = config.getSatz();
		// The structure has to be built before the model, which takes its column count and names
		// from it.
		structure = createStrukture(material);
		table = new JTable(new MaterialTableModel(structure, satz));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Makes the table stop editing when it loses focus, so a value typed just before pressing
		// a toolbar button reaches the model.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setGridColor(SystemColor.control);
		GridBagConstraints gdc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setAlignmentX(JToolBar.RIGHT_ALIGNMENT);
		JPanel toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(toolBar, BorderLayout.EAST);
		// Without this setting the import button is absent and importAction stays null.
		if (config.isAllowCSVImport())
		{
			importAction = new ImportAction();
			toolBar.add(importAction);
		}
		addAction = new AddValueAction();
		toolBar.add(addAction);
		removeAction = new RemoveValueAction();
		toolBar.add(removeAction);
		// Row 0 holds the toolbar, stretched only horizontally; row 1 holds the table and takes
		// all extra space.
		gdc.fill = GridBagConstraints.HORIZONTAL;
		gdc.weightx = 1.0f;
		gdc.gridy = 0;
		gdc.gridx = 0;
		add(toolPanel, gdc);
		gdc.fill = GridBagConstraints.BOTH;
		gdc.anchor = GridBagConstraints.NORTHWEST;
		gdc.weightx = 1.0f;
		gdc.gridy++;
		gdc.weighty = 1.0f;
		JScrollPane scrollPane = new JScrollPane(table);
		// Paints the empty area below the rows in the table's colour.
		scrollPane.getViewport().setBackground(table.getBackground());
		add(scrollPane, gdc);
		pane = scrollPane;
	}

	/**
	 * Struktur der Zeilen erzeugen.
	 *
	 * @param material
	 * @return Liste aller Zeilen aus dem Material.
	 */
	public static List createStrukture(MetaPLMaterial material)
	{
		List structure = new ArrayList();

		Node node = new NodeBuilder().build(material.getThemenbereich(), new SimpleDataset(new HashMap()), false);
		extractLeaf(node, structure);
		return structure;
	}

	/**
	 * Walks the tree depth first, so columns follow the tree order of its leaves. A leaf whose
	 * indices are null, empty or start with a value other than -1 (for example {0}) becomes a
	 * column; one starting with -1 is left out and only logged to the console.
	 */
	private static void extractLeaf(Node node, List structure)
	{
		if (!node.hasChild())
		{
			int[] indizes = node.getFeldDeskriptor().getIndizes();
			if (indizes == null || indizes.length == 0 || indizes[0] != -1)
			{
				structure.add(node.getFeldDeskriptor());
			}
			else
			{
				System.out.println("N - Dimensioniert");
			}
		}
		else
		{
			for (int i = 0; i < node.getChildCount(); i++)
			{
				extractLeaf(node.getChild(i), structure);
			}
		}
	}

	/**
	 * Returns the scroll pane that holds the table, not this panel with its toolbar.
	 */
	public JScrollPane getRoot()
	{
		return pane;
	}

	private class RemoveValueAction extends AbstractAction
	{

		private static final long serialVersionUID = 4935853279687695697L;

		HashMap map = new HashMap();

		public RemoveValueAction()
		{
			putValue(SHORT_DESCRIPTION, "Wert entfernen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/delete.gif")));
			// Removal is enabled only while a row is selected.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{

				public void valueChanged(ListSelectionEvent e)
				{
					if (table.getSelectedRow() == -1)
					{
						setEnabled(false);
					}
					else
					{
						setEnabled(true);
					}
				}

			});
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e)
		{
			if (table.getSelectedRow() != -1)
			{
				int row = table.getSelectedRow();
				MaterialTableModel model = (MaterialTableModel) table.getModel();
				// After removal the selection stays at the same index, or moves up one if the last
				// row was removed: with 3 rows, removing row 2 leaves 2, so row becomes 1. With no
				// rows left the action disables itself.
				model.removeRow(table.getSelectedRow());
				// The model fires no table events, so the table is refreshed by hand after each
				// row change.
				table.updateUI();
				if (table.getModel().getRowCount() <= row)
				{
					row = row - 1;
				}
				if (table.getModel().getRowCount() == 0)
				{
					setEnabled(false);
				}
				else
				{
					table.getSelectionModel().setLeadSelectionIndex(row);
				}
			}
		}
	}

	private class AddValueAction extends AbstractAction
	{

		private static final long serialVersionUID = 4935853279687695697L;

		HashMap map = new HashMap();

		public AddValueAction()
		{
			putValue(SHORT_DESCRIPTION, "Wert hinzufügen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/add.gif")));
		}

		public void actionPerformed(ActionEvent e)
		{
			MaterialTableModel model = (MaterialTableModel) table.getModel();
			model.addNewRow();
			table.updateUI();
		}
	}

	private class ImportAction extends AbstractAction
	{

		private static final long serialVersionUID = 1750637527483703265L;

		public ImportAction()
		{
			putValue(SHORT_DESCRIPTION, "Datensätze importieren");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/material/import.gif")));
		}

		/**
		 * Importiere eine CSV Datei nach Wahl eines Dateinamens durch den
		 * Anwender.
		 */
		public void actionPerformed(ActionEvent e)
		{
			JFileChooser chooser = new JFileChooser();
			// Opens in the directory of the last import; before any import it is null and the
			// chooser uses its default directory.
			chooser.setCurrentDirectory(config.getMaterialOrder());
			chooser.setFileFilter(new FileFilter()
			{

				public String getDescription()
				{
					return "CSV Datei";
				}

				public boolean accept(File f)
				{
					// Directories pass the filter so the user can navigate into them.
					return f.getName().toLowerCase().endsWith(".csv") || f.isDirectory();
				}
			});
			chooser.setDialogTitle("Referenzmaterial " + config.getMaterial().getName() + " importieren");
			// Looks for the enclosing JFrame to own the dialog; if there is none, parent ends up
			// null.
			Container parent = getParent();
			while (parent != null && !(parent instanceof JFrame))
			{
				parent = parent.getParent();
			}
			int option = chooser.showDialog(parent, "Importieren");
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File csv = chooser.getSelectedFile();
				if (csv != null && csv.exists())
				{
					// The chosen file's directory is kept in the config for the next import.
					config.setMaterialOrder(csv.getParentFile());
					try
					{
						CSVReaderProvider provider;
						// A provider from the config takes precedence; the default one always
						// returns a DefaultCSVReader, which splits each line on commas.
						if (config.getCsvReaderProvider() != null)
						{
							provider = config.getCsvReaderProvider();
						}
						else
						{
							provider = new DefaultCSVReaderProvider();
						}
						CSVReader csvReader = provider.getCSVReader(csv);
						// If the provider returns no reader, the import does nothing and the table
						// stays as it was.
						if (csvReader != null)
						{
							List lines = csvReader.readCSVFile(csv);
							String[] werte = null;
							int d = 0;
							int rowIndex = 0;
							MaterialTableModel model = (MaterialTableModel) table.getModel();
							// Existing rows are cleared only after the file was read, so a failed
							// read leaves them untouched; the import replaces rows and does not
							// append to them.
							while (model.getRowCount() > 0)
							{
								model.removeRow(model.getRowCount() - 1);
							}
							while (lines.size() > 0)
							{
								werte = (String[]) lines.remove(0);
								if (werte != null)
								{
									model.addNewRow();
									rowIndex = model.getRowCount() - 1;
									// Values beyond the column count are dropped: with 3 columns
									// the line "a,b,c,d" fills only a, b and c. Columns without a
									// value keep what the new row holds.
									for (d = 0; d < werte.length && d < structure.size(); d++)
									{
										model.setValueAt(werte[d], rowIndex, d);
									}
								}
							}
							table.updateUI();
						}
					}
					catch (FileNotFoundException ex)
					{
						JOptionPane.showMessageDialog(parent, "Datei wurde nicht gefunden", "Fehler beim Öffnen",
								JOptionPane.ERROR_MESSAGE);
					}
					catch (IOException ex)
					{
						JOptionPane.showMessageDialog(parent, "Fehler beim Lesen der Datei", "Fehler beim Öffnen",
								JOptionPane.ERROR_MESSAGE);
					}
					catch (Exception ex)
					{
						JOptionPane.showMessageDialog(parent, "Fehler beim Import der Daten", "Fehler beim Import",
								JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
				}
			}
		}
	}

}
