/*
 * Row header list that shows a line number for each line of a text component and marks the caret
 * line. The nested model reads the line count from the document's root element and listens for
 * document and caret events. When the caret moves, the caret line is selected; when a different
 * line is selected, the caret moves to that line's start. Markers are stored per 1-based line, and
 * document edits shift them through the MarkerHandler. Replacing the document rebuilds the model
 * and its listeners.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerContainer;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class LineNumberJList extends JList implements ListSelectionListener, PropertyChangeListener {

	private static final long					serialVersionUID	= 1L;

	private static final int					MARGIN_RIGHT		= 2;

	/**
	 * Width reserved on the left of each cell for a marker icon, used only while a MarkerHandler
	 * is set.
	 */
	private static final int					MARKER_SIZE			= 18;

	// width für freie Fläche links
	private int									minWidth;

	private JTextComponent						textComponent;

	private MarkerHandler						markerHandler;

	/**
	 * Keys are 1-based line numbers as Integer and values are MarkerContainer objects. Each
	 * container holds the line's start offset taken when it was created.
	 */
	private Map									markers				= new HashMap();

	/**
	 * Zero-based index of the caret line, read by the renderer to choose the highlight colour.
	 */
	private int									currentCursorLine	;

	public LineNumberJList(JTextComponent textComponent) {
		this.textComponent = textComponent;

		// The document is watched so the model can be rebuilt on the new document.
		this.textComponent.addPropertyChangeListener("document", this);

		// This is computed before the model and renderer are installed, so the first paint already
		// knows the caret line.
		this.currentCursorLine = getCurrentCursorLineFromTextComp();

		setFocusable(false);
		addListSelectionListener(this);
		setModel(new LineNumberListModel());
		setCellRenderer(new LineNumberRenderer());

		setFont(textComponent.getFont());

		int height = textComponent.getFontMetrics(textComponent.getFont()).getHeight();
		// The width of "999" gives room for three digits; longer numbers widen the list through
		// super.getPreferredSize.
		int width = textComponent.getFontMetrics(textComponent.getFont()).stringWidth("999");

		setFixedCellHeight(height);
		setBorder(new LineNumberBorder());

		addMouseListener(new DoubleClickListener());

		minWidth = width + MARGIN_RIGHT;
	}

	public Color getBackground() {
		return javax.swing.UIManager.getColor("Panel.background");
	}

	public Dimension getPreferredSize() {
		// Example: if "999" measures 21 pixels, minWidth is 23, which becomes 41 once a marker
		// handler is set.
		int width = minWidth;
		if (markerHandler != null) {
			width += MARKER_SIZE;
		}
		Dimension d = super.getPreferredSize();

		if (d.width < width) {
			d = new Dimension(width, d.height);
		}

		return d;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}

		int selectedLine = getSelectedIndex();

		if (selectedLine == -1) {
			return;
		}

		// Adjust the caret location within the text component,
		// this will force the text area to scroll if required

		Element root = textComponent.getDocument().getDefaultRootElement();
		int offset = textComponent.getCaretPosition();
		int currentLine = root.getElementIndex(offset);

		// Moving the caret only when the lines differ stops the loop: caretUpdate selects the
		// caret line, which comes back here with equal lines and does nothing.
		if (selectedLine != currentLine) {
			Element element = root.getElement(selectedLine);

			// Fix up the rare cases where we don't have a valid location
			if (element != null) {
				textComponent.setCaretPosition(element.getStartOffset());
			}
		}
	}

	/**
	 * Ermittelt umständlich wo der Cursor gerade ist(observe insert, remove)
	 */
	private int getCurrentCursorLineFromTextComp() {
		Element root = textComponent.getDocument().getDefaultRootElement();
		int offset = textComponent.getCaretPosition();
		return root.getElementIndex(offset);
	}

	//  Implement ListModel

	class LineNumberListModel extends AbstractListModel implements CaretListener, DocumentListener {
		private static final long serialVersionUID = 1L;

		/**
		 * Line count last reported to the list, which edits are measured against to find the lines
		 * added or removed.
		 */
		private int currentLines;

		public LineNumberListModel() {
			// The size is read before the listeners are attached, so the first event compares
			// against the current document.
			currentLines = getSize();
			textComponent.getDocument().addDocumentListener(this);
			textComponent.addCaretListener(this);
		}

		// implement ListModel
		@Override
		public int getSize() {
			Element root = textComponent.getDocument().getDefaultRootElement();

			return root.getElementCount();
		}

		@Override
		public Object getElementAt(int index) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int lines = root.getElementCount();

			// An index past the last line gives an empty label instead of a number.
			if (index < lines) {
				return "" + (index + 1);
			} else {
				return "";
			}
		}

		// implement CaretListener
		@Override
		public void caretUpdate(CaretEvent e) {
			// The field is updated before the selection, so the renderer highlights the new line
			// when the selection repaints.
			currentCursorLine = getCurrentCursorLineFromTextComp();
			setSelectedIndex(currentCursorLine);
		}

		// implement DocumentListener
		public void changedUpdate(DocumentEvent e) {}

		public void insertUpdate(DocumentEvent e) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			// Example: a document with 10 lines that gets two newlines pasted now has 12 lines, so
			// lineCount is 2.
			int lines = root.getElementCount();

			// Anzahl Zeilenumbrüche
			int lineCount = lines - currentLines;
			// Stelle an der eingefügt wird
			int offset = e.getOffset();

			// standard marker umordnen: alle Zeilen ab der Einfügestelle, von unten her
			if (markerHandler != null) {
				// Keys are collected first and the handler is called only after this iteration has
				// ended.
				Set keySet = markers.keySet();
				List marksToPositionate = new ArrayList();

				for (final Iterator iterator = keySet.iterator(); iterator.hasNext();) {
					final Integer next = (Integer) iterator.next();
					final MarkerContainer container = (MarkerContainer) markers.get(next);

					// A marker is moved when its stored line start offset is at or after the
					// insertion point.
					if (container.getOffset() >= offset) {
						marksToPositionate.add(next);
					}
				}

				Collections.sort(marksToPositionate, Collections.reverseOrder());
				for (int i = 0; i < marksToPositionate.size(); i++) {
					// entfernen von unten
					markerHandler.removeMarker((Integer) marksToPositionate.get(i));
					// setzen von oben
					markerHandler.addMarker(((Integer) marksToPositionate.get(i)).intValue() + lineCount);
				}
			}

			// Listeners are notified only when the line count grew; an insert without a newline
			// changes nothing here.
			if (lines > currentLines) {
				fireIntervalAdded(this, currentLines, lines);
				currentLines = lines;
			}
		}

		public void removeUpdate(DocumentEvent e) {
			Element root = textComponent.getDocument().getDefaultRootElement();
			int lines = root.getElementCount();
			// = gelöschter Bereich
			int offset = e.getOffset();
			int length = e.getLength();
			// Example: deleting text that contained two line breaks from a 12-line document leaves
			// 10 lines, so lineCount is 2.
			int lineCount = currentLines - lines;

			// standard marker zurücksetzen
			if (markerHandler != null) {
				Set keySet = markers.keySet();
				Iterator iterator = keySet.iterator();
				List markerToRemove = new ArrayList();
				List markerToReplace = new ArrayList();

				while (iterator.hasNext()) {
					final Integer next = (Integer) iterator.next();
					final MarkerContainer container = (MarkerContainer) markers.get(next);

					// Markers inside the deleted range are dropped only when whole lines
					// disappeared; deleting text within one line keeps them.
					if (lineCount > 0 && container.getOffset() >= offset && container.getOffset() < offset + length) {
						markerToRemove.add(next);
					}
					if (container.getOffset() >= offset + length) {
						markerToReplace.add(next);
					}
				}

				Collections.sort(markerToRemove);
				Collections.sort(markerToReplace);

				for (int i = 0; i < markerToRemove.size(); i++) {
					Integer integer = (Integer) markerToRemove.get(i);
					// entfernen von unten
					markerHandler.removeMarker(integer);
				}

				for (int i = 0; i < markerToReplace.size(); i++) {
					Integer integer = (Integer) markerToReplace.get(i);
					// entfernen von unten
					markerHandler.removeMarker(integer);
					// setzen von oben
					markerHandler.addMarker(integer.intValue() - lineCount);
				}

			}

			if (lines < currentLines) {
				if (markerHandler != null) {
					Set keySet = markers.keySet();
					Iterator iterator = keySet.iterator();
					List markerToRemove = new ArrayList();

					while (iterator.hasNext()) {
						final Integer next = (Integer) iterator.next();
						// A second pass moves the markers whose line number now lies past the
						// shortened document's line count.
						if (lines < next.intValue()) {
							markerToRemove.add(next);
						}
					}

					Collections.sort(markerToRemove);
					for (int i = 0; i < markerToRemove.size(); i++) {
						Integer integer = (Integer) markerToRemove.get(i);
						// entfernen von unten
						markerHandler.removeMarker(integer);
						// setzen von oben
						markerHandler.addMarker(integer.intValue() - lineCount);
					}
				}

				fireIntervalRemoved(this, currentLines, lines);
				currentLines = lines;
			}
		}

	}

	//  Cell Renderer

	class LineNumberRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * One-based number of the cell rendered last, which paint uses to look up that line's
		 * markers.
		 */
		private int line = 0;

		LineNumberRenderer() {
			if (markerHandler != null) {
				// With a handler, the left padding leaves room for the icon that paint draws at x
				// 0.
				setBorder(new EmptyBorder(0, MARKER_SIZE, 0, MARGIN_RIGHT));
			} else {
				setBorder(new EmptyBorder(0, 0, 0, MARGIN_RIGHT));
			}
			setHorizontalAlignment(RIGHT);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
			// Selection and focus are passed as false, so the default selection colours never
			// appear; the highlight comes only from currentCursorLine.
			super.getListCellRendererComponent(list, value, index, false, false);

			setBackground(currentCursorLine == index ? Color.yellow : Color.lightGray);
			// index beginnt bei 0; nötiger +1 korrigiert nur die darstellung
			this.line = index + 1;
			return this;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);

			if (markerHandler != null) {
				// The lookup uses the 1-based line, matching the keys written by addMarker.
				final MarkerContainer markerContainer = (MarkerContainer) markers.get(new Integer(line));
				if (markerContainer != null) {
					if (markerContainer.getMarker() != null) {
						markerContainer.getMarker().getIcon().paintIcon(this, g, 0, 0);
					}
				}
			}
		}

	}

	/**
	 * Beim wechsel des Dokuments die Position des Cursors ermitteln(wenn nötig)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the "document" property is handled; a null or other event is ignored.
		if (evt == null || !"document".equals(evt.getPropertyName())) {
			return;
		}

		if (getModel() instanceof LineNumberListModel) {
			LineNumberListModel model = (LineNumberListModel) getModel();
			if (evt.getOldValue() instanceof Document) {
				((Document) evt.getOldValue()).removeDocumentListener(model);
			}
			// Both listeners of the old model are detached, so it stops reacting before the new
			// model registers on the new document.
			textComponent.removeCaretListener(model);
			setModel(new LineNumberListModel());
		}

		// Adjust the selected value in the list to match the line
		// containing the caret in the text component.

		Element root = textComponent.getDocument().getDefaultRootElement();
		int offset = textComponent.getCaretPosition();
		int line = root.getElementIndex(offset);

		setSelectedIndex(line);
	}

	//  Test Code

	public static void main(String[] args) {
		// Stand-alone demo that puts the list as row header beside a plain text area.
		JTextArea textArea = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(textArea);
		LineNumberJList list = new LineNumberJList(textArea);

		scrollPane.setRowHeaderView(list);

		JFrame frame = new JFrame("Line Number JList");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	/**
	 * Listener für Doppelklick auf eine Zeilennummer
	 */
	private class DoubleClickListener implements MouseListener {

		public void mouseClicked(MouseEvent event) {
			// beim doppelklick den MarkerHandler benachrichtigen
			final int clickCount = event.getClickCount();
			if (clickCount == 2) {
				if (markerHandler != null) {
					// The 0-based selection is converted to the 1-based line number that markers
					// use.
					final int selectedIndex = getSelectedIndex() + 1;
					markerHandler.click(selectedIndex);
					LineNumberJList.this.repaint();
				}
			}

			// keep focus to text comp
			textComponent.requestFocus();
		}

		public void mouseEntered(MouseEvent event) {}

		public void mouseExited(MouseEvent event) {}

		public void mousePressed(MouseEvent event) {}

		public void mouseReleased(MouseEvent event) {}

	}

	public void setMarkerHandler(MarkerHandler markerHandler) {
		this.markerHandler = markerHandler;
		// Rand für die Marker neu bestimmen
		setCellRenderer(new LineNumberRenderer());
	}

	/**
	 * Fügt einen Marker hinzu.
	 */
	public void addMarker(Marker marker) {
		// A null marker is ignored. Markers on the same line share one container, whose offset is
		// fixed when the first marker for that line is added.
		if (marker != null) {
			if (markers.containsKey(new Integer(marker.getLine()))) {
				final MarkerContainer markerContainer = (MarkerContainer) markers.get(new Integer(marker.getLine()));
				markerContainer.addMarker(marker);
			} else {
				final MarkerContainer markerContainer = new MarkerContainer(getLineStartOffset(marker.getLine()));
				markerContainer.addMarker(marker);
				markers.put(new Integer(marker.getLine()), markerContainer);
			}
		}
	}

	/**
	 * Entfernt einen Marker
	 */
	public void removeMarker(int line, int type) {
		boolean toRemoveContainer = false;
		Integer key = new Integer(line);

		if (markers.containsKey(key)) {
			final MarkerContainer markerContainer = (MarkerContainer) markers.get(key);
			markerContainer.removeMarker(type);
			// The container is dropped once getMarker returns null after the removal.
			if (markerContainer.getMarker() == null) {
				toRemoveContainer = true;
			}
		}

		if (toRemoveContainer) {
			markers.remove(key);
		}
	}

	/**
	 * Entfernt aus allen MarkerContainern den Marker vom Typ type
	 */
	public void removeAllMarker(int type) {
		Set keySet = markers.keySet();
		List toRemoveContainer = new ArrayList();
		// Keys to drop are collected during the loop and removed afterwards, because removing from
		// a HashMap while iterating its keySet would throw ConcurrentModificationException.
		for (final Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			final Object object = iterator.next();

			final MarkerContainer markerContainer = (MarkerContainer) markers.get(object);
			markerContainer.removeMarker(type);
			if (markerContainer.getMarker() == null) {
				toRemoveContainer.add(object);
			}

		}
		for (int i = 0; i < toRemoveContainer.size(); i++) {
			markers.remove(toRemoveContainer.get(i));
		}
	}

	/**
	 * Herausgezogener Border
	 */
	private class LineNumberBorder extends AbstractBorder {

		public Insets getBorderInsets(Component c) {
			int top = 0;
			Border border = textComponent.getBorder();

			if (border != null) {
				// The top inset is copied from the text component's border so the numbers line up
				// with the text rows.
				Insets insets = border.getBorderInsets(textComponent);
				if (insets != null) {
					top = insets.top;
				}
			}

			return new Insets(top, 0, 0, 0);
		}
	}

	/**
	 * Ermittelt den Startoffset der Zeile <code>lineToSelect</code>.
	 */
	public int getLineStartOffset(final int lineToSelect) {
		int result = 0;

		if (textComponent != null && textComponent.getDocument() != null
			&& textComponent.getDocument().getDefaultRootElement() != null
			&& (lineToSelect - 1) >= 0
			&& textComponent.getDocument().getDefaultRootElement().getElement((lineToSelect - 1)) != null) {

			result = textComponent.getDocument().getDefaultRootElement().getElement((lineToSelect - 1))
				.getStartOffset();
		}

		return result;
	}

}
