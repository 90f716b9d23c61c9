/*
 * Shows a modal dialog for editing the editor's syntax colors, indent width and tooltip flag,
 * backed by the SettingsProvider singleton. The dialog serves as its own single-column TableModel
 * over a working copy of the provider's color map. The color chooser, opened from the edit button
 * or by a double-click, changes only that copy until "Anwenden" writes every entry back into the
 * provider's live map and sets the changed flag. "Zurücksetzen" loads provider defaults into the
 * copy and the form fields but keeps the committed colors. "Abbrechen", or closing the window,
 * puts back the non-color values captured when the widgets were built.
 */
package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class EditorSetting extends JDialog implements TableModel, MouseListener{

	private static final long serialVersionUID = 8087414176266560906L;

	/**
	 * Becomes true only in the apply handler, after the working colors are copied back; init
	 * clears it and nothing else does.
	 */
	private boolean settingChanged = false;
	
	private JTable table;

	/**
	 * Working copy of the colors, keyed like the provider's map; edits land here and reach the
	 * provider only on apply.
	 */
	private Map colorMap;
	/**
	 * Row order of the table: row i shows and edits the entry for keyArrays[i]; reloadColors
	 * rebuilds it together with colorMap, so both hold the same keys.
	 */
	private String[] keyArrays;
	
	private Map humanReadableNames;
	/**
	 * The provider's own color map (the object getColorMap returns), so any put here changes the
	 * colors the provider hands out.
	 */
	private Map orignMap;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton restorebutton;
	private JButton editButton;
	
	/**
	 * Icon inside the edit button that previews the selected row's color; null until getEditButton
	 * first runs.
	 */
	private CustomRectangleIcon rectangle;
	
	
	
	
	public EditorSetting(JDialog owner){
		super(owner);
		init(owner);
	}
	/**
	 * No owner is passed to JDialog here; owner is used only to center the dialog.
	 */
	public EditorSetting(java.awt.Component owner) {
		init(owner);
	}
	
	
	/**
	 * Order matters: the color copy and keys must exist before the widgets are built, because the
	 * table queries this model as soon as it is set, and pack must run before the size is read for
	 * centering. owner must be showing on screen, since getLocationOnScreen throws otherwise.
	 */
	private void init(java.awt.Component owner){
		settingChanged = false;
		orignMap =  SettingsProvider.getInstance().getColorMap();
		reloadColors();
		setModal(true);
		setResizable(false);
		initWidgetElements();
		
		pack();
		int width = getSize().width;
		int height = getSize().height;
		
		java.awt.Point location = owner.getLocationOnScreen();
		java.awt.Dimension size = owner.getSize();
		
		java.awt.Point centerdWindow = new java.awt.Point();
		// Centers on the owner: an owner at (100,100) sized 800x600 and a 400x300 dialog give
		// (100+400-200, 100+300-150) = (300,250).
		centerdWindow.setLocation((location.getX() + size.getWidth() /2 - width /2), (location.getY() +size.getHeight() /2 - height /2));
		setLocation(centerdWindow);
	}
	
	
	/**
	 * Rebuilds the key order and a fresh working map from orignMap; each color is rebuilt from its
	 * packed RGB value, giving an opaque copy, and later edits to colorMap never touch orignMap.
	 */
	private void reloadColors(){
		keyArrays = (String[])orignMap.keySet().toArray(new String[0]);
		colorMap = new HashMap();
		for (int i = 0; i < keyArrays.length; i++) {
			Color orignColor = (Color) orignMap.get(keyArrays[i]);
			Color c = new Color(orignColor.getRGB());
			colorMap.put(keyArrays[i], c);
		}
		
		// Shared label map read by getValueAt to fill each row.
		humanReadableNames = SettingsProvider.getInstance().getHumanreadablenames();
	}
	
	/**
	 * Creates the button and its preview icon together on first call; the button starts disabled
	 * and is enabled once a row is selected or double-clicked.
	 */
	private JButton getEditButton(){
		if(editButton == null){
		    rectangle = new CustomRectangleIcon();
			rectangle.setDimension(new java.awt.Dimension(40, 10));
		    editButton = new JButton(rectangle);
			editButton.setEnabled(false);
		}
		return editButton;
	}
	
	/**
	 * Returns null until getEditButton has run; initWidgetElements creates the edit button before
	 * any listener can call this.
	 */
	private CustomRectangleIcon getRectangle(){
		return rectangle;
	}
	
	private void initWidgetElements(){
		setTitle("Einstellung");
		setLayout(new java.awt.GridBagLayout());
		
		
		// One constraints object is reused for every cell; GridBagLayout copies constraints on
		// add, so later changes to gdc affect only later components. Grid: label (1,1), table
		// (1,2), edit button (2,2), indent panel (1,3), checkbox (1,4), OK/cancel panel (1,5),
		// reset button (2,5).
		java.awt.GridBagConstraints gdc = new java.awt.GridBagConstraints();
		gdc.insets.left = 10;
		gdc.insets.top = 10;
		gdc.anchor = java.awt.GridBagConstraints.LINE_START;
		gdc.gridx = 1;
		gdc.gridy = 1;
		gdc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		JLabel ueberschrift = new JLabel("Farbprofil");
		
		add(ueberschrift, gdc);
		gdc.gridy++;
		gdc.weightx = 1;
		gdc.weighty = 1;
		gdc.fill = java.awt.GridBagConstraints.BOTH;
		
		table = new JTable();
		table.setModel(this);
		table.addMouseListener(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Keeps the preview in step with the selected row; a cleared selection (row -1) leaves the
		// last color and the button state as they are.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				 if(row > -1){
				    Color color = (Color)colorMap.get(keyArrays[row]);
					getRectangle().setColor(color);	
					getEditButton().setEnabled(true);
					getEditButton().repaint();
				 }
			}
		});
		
		table.setTableHeader(null);
		JScrollPane scrollPane = new JScrollPane(table);
		// Sizes the viewport to the whole table, so pack makes room for every row without
		// scrolling.
		scrollPane.getViewport().setPreferredSize(table.getPreferredSize());
		
		add(scrollPane, gdc);
		
		
		gdc.gridx++;
		gdc.insets.right = 10;
		gdc.weightx = 0;
		gdc.weighty = 0;
		gdc.anchor = java.awt.GridBagConstraints.NORTH;
		gdc.fill = java.awt.GridBagConstraints.NONE;
		
		JButton editButton = getEditButton();

		// Opens a chooser seeded with the row's working color; a cancelled chooser returns null
		// and leaves the entry unchanged, but the preview is still refreshed.
		editButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if(selectedRow == -1)
					JOptionPane.showMessageDialog(EditorSetting.this, "Bitte wählen sie ein Eigenschaft die Sie bearbeiten möchen", "Achtung", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				else{
					Color color = (Color)colorMap.get(keyArrays[selectedRow]);
					Color choosedColor = JColorChooser.showDialog(EditorSetting.this, "Farbeauswählen", color); //$NON-NLS-1$
					if(choosedColor != null){
						colorMap.put(keyArrays[selectedRow], choosedColor);
						color = choosedColor;
					}				
					getRectangle().setColor(color);
					getEditButton().repaint();
					table.repaint();
				}
			}
		});
		
		add(editButton, gdc);
		
		gdc.gridx = 1;
		gdc.gridy++;
		
		JPanel formatPanel = new JPanel(new GridBagLayout());
		GridBagConstraints formatGdc = new GridBagConstraints();
		
		// formatGdc starts at RELATIVE (-1), so incrementing puts the label in column 0, row 0,
		// and the text field in column 1.
		formatGdc.gridx++;
		formatGdc.gridy++;
		
		// Extra width is split 2:3 between label and field.
		formatGdc.weightx = 2;
		formatGdc.fill = GridBagConstraints.HORIZONTAL;
		JLabel format = new JLabel("Einrückung");
		formatPanel.add(format, formatGdc);
		
		
		final JTextField formatInput = new JTextField();
		formatInput.setText(SettingsProvider.getInstance().getIndentSpaces()+"");
		formatGdc.gridx++;
		
		formatGdc.weightx = 3;
		formatPanel.add(formatInput, formatGdc);
		
		gdc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(formatPanel, gdc);
		
		gdc.gridx = 1;
		gdc.gridy++;
		
		final JCheckBox tooltipCheckBox = new JCheckBox("Zusatzinformationen zu Elementen anzeigen");
		tooltipCheckBox.setSelected(SettingsProvider.getInstance().isSymbolTooltipEnable());
		add(tooltipCheckBox, gdc);
		
		
		JPanel buttons = new JPanel(new java.awt.FlowLayout());
		okButton = new JButton("Anwenden");
		buttons.add(okButton);
		
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = formatInput.getText();
				try{
					// Validation comes first: "abc", an empty field or "-1" throws (from parseInt
					// or the explicit throw), the error dialog appears, and the handler returns
					// with the dialog still open and nothing else applied. A valid count is
					// written before the tooltip flag and colors.
					int spaces = Integer.parseInt(text);
					if(spaces < 0)
						throw new Exception();
					
					SettingsProvider.getInstance().setIndentSpaces(spaces);
				}catch (Throwable t) {
					JOptionPane.showMessageDialog(EditorSetting.this, "Die anzahl der Einrückung muss eine Zahl und darf nicht kleiner 0 sein", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				
				SettingsProvider.getInstance().setSymbolTooltipEnable(tooltipCheckBox.isSelected());
				// Copies every working color into the provider's live map; its key set stays the
				// same and only values change.
				for (int i = 0; i < keyArrays.length; i++) {
					Color orignColor = (Color) colorMap.get(keyArrays[i]);
					orignMap.put(keyArrays[i], orignColor);
				}
				settingChanged = true;
				// Hiding ends the modal wait of setVisible(true) without disposing the dialog.
				EditorSetting.this.setVisible(false);
			}
		});
		
		// Zurücksetzen ändert diese Werte sofort; Abbrechen stellt sie wieder her
		final int indentSpaces = SettingsProvider.getInstance().getIndentSpaces();
		// These values are read once, when the widgets are built.
		final boolean symbolTooltipEnable = SettingsProvider.getInstance().isSymbolTooltipEnable();
		final java.awt.Dimension codeAssistantWindowSize = SettingsProvider.getInstance().getCodeAssistantWindowSize();
		cancelButton = new JButton("Abbrechen");
		// Cancel writes the values captured above back to the provider, undoing what a reset wrote
		// there; colors need no revert because the reset handler itself restores the provider's
		// colors. A captured size of null is not written back, so a size cleared by reset stays
		// null.
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SettingsProvider.getInstance().setIndentSpaces(indentSpaces);
				SettingsProvider.getInstance().setSymbolTooltipEnable(symbolTooltipEnable);
				if (codeAssistantWindowSize != null) {
					SettingsProvider.getInstance().setCodeAssistantWindowSize(codeAssistantWindowSize.width, codeAssistantWindowSize.height);
				}
				EditorSetting.this.setVisible(false);
			}
		});
		// Schließen des Fensters wirkt wie Abbrechen
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Routes window closing through the cancel handler, so closing reverts the same
				// values.
				cancelButton.doClick();
			}
		});
		
		buttons.add(cancelButton);
		gdc.gridx = 1;
		gdc.gridy++;
		
		gdc.fill = java.awt.GridBagConstraints.NONE;
		gdc.anchor = java.awt.GridBagConstraints.EAST;
		gdc.insets.right = 0;
		add(buttons, gdc);
		
		gdc.gridx++;
		gdc.insets.right = 10;
		gdc.anchor = java.awt.GridBagConstraints.WEST;
		restorebutton = new JButton("Zurücksetzen");
		restorebutton.addActionListener(new ActionListener() {

			// Snapshots the committed colors, lets resetSettings write defaults into the provider
			// (orignMap included), rebuilds the working copy from those defaults, then puts the
			// snapshot back, so provider colors stay committed until apply. Indent, tooltip and
			// code-assistant size are reset in the provider at once, and the form fields are
			// reloaded from it.
			public void actionPerformed(ActionEvent e) {
				Map tmpOrignMap = new HashMap();
				for (int i = 0; i < keyArrays.length; i++) {
					tmpOrignMap.put(keyArrays[i], orignMap.get(keyArrays[i]));
				}
				SettingsProvider.getInstance().resetSettings();
				reloadColors();
				for (int i = 0; i < keyArrays.length; i++) {
					orignMap.put(keyArrays[i], tmpOrignMap.get(keyArrays[i]));
				}
				formatInput.setText(SettingsProvider.getInstance().getIndentSpaces()+"");
				tooltipCheckBox.setSelected(SettingsProvider.getInstance().isSymbolTooltipEnable());
				
				// The selected row index is looked up in the freshly rebuilt keyArrays.
				int selectedRow = table.getSelectedRow();
				if(selectedRow > -1){
					Color color = (Color)colorMap.get(keyArrays[selectedRow]);
					getRectangle().setColor(color);	
					getEditButton().repaint();
				}
				
				table.repaint();
				
				
			}
		});
		
		add(restorebutton, gdc);
	}
	
	/**
	 * Listeners are never stored or notified; changes show through the table.repaint() calls
	 * instead of model events.
	 */
	public void addTableModelListener(TableModelListener l) {
	}

	
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	
	public int getColumnCount() {
		return 1;
	}

	
	public String getColumnName(int columnIndex) {
		return "Kategorie"; //$NON-NLS-1$
	}

	
	/**
	 * Equal to keyArrays.length, since reloadColors builds both from the same key set.
	 */
	public int getRowCount() {
		return colorMap.size();
	}

	
	/**
	 * The column index is ignored; the single column shows the label for the row's key.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return humanReadableNames.get(keyArrays[rowIndex]);
	}

	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	
	public void removeTableModelListener(TableModelListener l) {
		
	}

	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
	}

	
	public void mouseClicked(MouseEvent e) {
		
	}

	
	public void mouseEntered(MouseEvent e) {
		
	}

	
	public void mouseExited(MouseEvent e) {
		
	}

	
	/**
	 * A press with click count 2 opens the chooser for the row under the pointer, like the edit
	 * button, and also enables the edit button.
	 */
	public void mousePressed(MouseEvent e) {
		JTable table = (JTable)e.getSource();
		java.awt.Point p = e.getPoint();
		int row = table.rowAtPoint(p);

		if(e.getClickCount()==2){
			Color color = (Color)colorMap.get(keyArrays[row]);
			Color choosedColor = JColorChooser.showDialog(this, "Farbeauswählen", color); //$NON-NLS-1$
			if(choosedColor != null){
				colorMap.put(keyArrays[row], choosedColor);
				color = choosedColor;
			}	
			getRectangle().setColor(color);
			getEditButton().setEnabled(true);
			getEditButton().repaint();
			table.repaint();
		}
	}

	
	public void mouseReleased(MouseEvent e) {
		
	}

	public boolean isSettingChanged() {
		return settingChanged;
	}
	
	/**
	 * Delegates to the provider, so colors appear here only after they have been applied.
	 */
	public Properties getSettingsProperties(){
	    return SettingsProvider.getInstance().getSettingsProperties();
	}
}
