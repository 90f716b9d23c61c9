/*
 * Shows a two-column gutter beside a text component, with marker icons in column 0 and one-based
 * line numbers in column 1, one row per line element of the document's root. The inner model
 * listens to the document and the caret. It fires row inserts or deletes when the line count
 * changes and selects the caret's row, while selecting a row moves the caret to that line's start.
 * Both renderers paint the caret's line yellow and every other row light gray. When the text
 * component gets a new document, propertyChange moves the model's document listener to it and
 * reloads the rows.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.Marker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class LineNumberJTable extends JTable implements ListSelectionListener,PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Lower bound on the width of the number column and of the table's preferred width.
	 */
	private static final int MIN_WIDTH=10;

	private JTextComponent textComponent;
	
	private int fixedHeight;
	
	public LineNumberJTable(JTextComponent textComponent) {
		this.textComponent=textComponent;
		// Catches replacement of the document so propertyChange can move the model's listener to
		// the new one.
		this.textComponent.addPropertyChangeListener("document",this);
		setFocusable(false);
		getSelectionModel().addListSelectionListener(this);
		// The model's constructor registers on textComponent's current document, so the field must
		// be assigned before this call.
		setModel(new LineNumberListModel());

		setDefaultRenderer(Marker.class,new MarkerRenderer());
		setDefaultRenderer(String.class,new LineNumberRenderer());
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setFont(textComponent.getFont());
		//row height follows the font height of the text component
		fixedHeight=textComponent.getFontMetrics(textComponent.getFont()).getHeight();
		setRowHeight(fixedHeight);
		setShowGrid(false);
		getColumnModel().setColumnMargin(0);
		getColumnModel().getColumn(0).setPreferredWidth(18);
		getColumnModel().getColumn(0).setResizable(false);
		getColumnModel().getColumn(1).setMinWidth(MIN_WIDTH);
		getColumnModel().getColumn(1).setResizable(false);
		// With auto-resize off, the columns keep the widths set above instead of stretching to
		// fill the header area.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setRowMargin(0);
	}


	/**
	 * Overrides JComponent's printBorder with an empty body, so no border is printed.
	 */
	protected void printBorder(Graphics g) {
	}

	/**
	 * Widens a too-narrow preferred size, for example a width of 8 becomes 10, keeping height.
	 */
	public Dimension getPreferredSize() {
		Dimension d=super.getPreferredSize();
		if (d.width<MIN_WIDTH) {
			d=new Dimension(MIN_WIDTH, d.height);
		}
		return d;
	}

	/**
	 * Moves the caret to the start of the selected line. The line comparison avoids setting the
	 * caret again when the selection came from caretUpdate, which already selected the caret's own
	 * line.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		int selectedLine = getSelectedRow();
		if (selectedLine==-1) {
			return;
		}
			
		Element root = textComponent.getDocument().getDefaultRootElement();
		int offset = textComponent.getCaretPosition();
		int currentLine = root.getElementIndex(offset);
		if (selectedLine!=currentLine) {
			Element element = root.getElement(selectedLine);
			textComponent.setCaretPosition(element.getStartOffset());
		}
	}
	
	class LineNumberListModel extends DefaultTableModel implements CaretListener,DocumentListener {
		private static final long serialVersionUID = 1L;

		/**
		 * Line count as of the last reported change, used to compute the range of rows to insert
		 * or delete.
		 */
		private int currentLines;


		public LineNumberListModel() {
			textComponent.getDocument().addDocumentListener(this);
			textComponent.addCaretListener(this);
			currentLines=getSize();
		}


		public int getSize() {
			Element root = textComponent.getDocument().getDefaultRootElement();
			return root.getElementCount();
		}

		/**
		 * Index 0 yields "1"; any index at or past the line count yields an empty string.
		 */
		public Object getElementAt(int index) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int lines = root.getElementCount();
			if (index<lines) {
				//count from 1 to max
				return ""+(index+1);
			} else {
				return "";
			}
		}
		
		
		/**
		 * Keeps the selection on the caret's line, and repaints so the yellow highlight follows
		 * it.
		 */
		public void caretUpdate(CaretEvent e) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int offset = textComponent.getCaretPosition();
			int line = root.getElementIndex(offset);
			getSelectionModel().setSelectionInterval(line,line);
			repaint();
		}

		public void insertUpdate(DocumentEvent e) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int lines = root.getElementCount();
			// Edits within one line leave the count unchanged and fire nothing; growing from 3 to
			// 5 lines reports rows 3 through 4 as inserted.
			if(lines>currentLines) {
				fireTableRowsInserted(currentLines,lines-1);
				currentLines=lines;
			}
		}

		public void removeUpdate(DocumentEvent e) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int lines = root.getElementCount();
			// Shrinking from 5 to 3 lines reports rows 3 through 4 as deleted.
			if (lines<currentLines) {
				fireTableRowsDeleted(lines,currentLines-1);
				currentLines=lines;
			}
		}

		public void changedUpdate(DocumentEvent e) {
		}

		public Class getColumnClass(int columnIndex) {
			return (columnIndex==0)?Marker.class:String.class;
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			return ""+columnIndex;
		}

		public int getRowCount() {
			return getSize();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 0 always yields null from this model; column 1 yields the line number text.
			return (columnIndex==0)?null:getElementAt(rowIndex);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
	class LineNumberRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		LineNumberRenderer() {
			super();
			setBorder(new EmptyBorder(0,0,0,2));
			setHorizontalAlignment(RIGHT);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			setText((value == null) ? "" : value.toString());
			int offset = textComponent.getCaretPosition();
			int line = root.getElementIndex(offset);
			// The highlight follows the caret's line in the document, not the table's selection.
			setBackground((row==line) ?Color.yellow:Color.lightGray);
			return this;
		}
		
	}

	class MarkerRenderer extends DefaultTableCellRenderer {
		
		public MarkerRenderer() {
			super();
			setBorder(new EmptyBorder(0,0,0,2));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			// The icon changes only when the cell value is a Marker.
			if(value!=null && (value instanceof Marker)) {
				Marker m=(Marker)value;
				this.setIcon(m.getIcon());
			}
			int offset = textComponent.getCaretPosition();
			int line = root.getElementIndex(offset);
			setBackground((row==line) ?Color.yellow:Color.lightGray);
			return this;
		}
		
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt==null || !"document".equals(evt.getPropertyName())) {
			return;
		}
		// Only the model built in the constructor holds a document listener, so the swap is
		// skipped for any other model.
		if (getModel() instanceof LineNumberListModel) {
			LineNumberListModel model=(LineNumberListModel)getModel();
			if (evt.getOldValue() instanceof Document) {
				((Document)evt.getOldValue()).removeDocumentListener(model);
			}
			textComponent.getDocument().addDocumentListener(model);
			// Resets the cached count to the new document's lines, then reloads every row.
			model.currentLines=model.getSize();
			model.fireTableDataChanged();
		}
		Element root = textComponent.getDocument().getDefaultRootElement();
		int offset = textComponent.getCaretPosition();
		int line = root.getElementIndex(offset);
		// Puts the selection on the caret's line in the new document.
		getSelectionModel().setSelectionInterval(line,line);
	}
	
	/**
	 * Demo that puts the table in a panel used as the row header of a scroll pane wrapping a text
	 * area, so it stays beside the text when scrolling.
	 */
	public static void main(String[] args) {
		JTextArea textArea = new JTextArea();
		JScrollPane scrollPane = new JScrollPane( textArea );
		LineNumberJTable list = new LineNumberJTable(textArea);
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add(list,BorderLayout.CENTER);
		scrollPane.setRowHeaderView( panel );
		JFrame frame = new JFrame("Line Number JTable");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(scrollPane,BorderLayout.CENTER);
		frame.setSize(400,300);
		frame.setVisible(true);
	}

}
