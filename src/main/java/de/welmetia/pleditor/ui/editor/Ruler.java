/*
 * Draws a horizontal column ruler for a text component, with a short tick per character, longer
 * ticks every five and ten columns, a column number at each multiple of ten, and a marker over the
 * caret column. It registers itself for the component's caret events and document replacement,
 * recomputes the caret column on each and repaints. All positions assume every character is as
 * wide as 'a' in the component's font, measured once at construction, so later font changes are
 * not picked up.
 */
package de.welmetia.pleditor.ui.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class Ruler extends JComponent implements CaretListener, PropertyChangeListener {
	
    private static final long serialVersionUID = 1L;

    private static final int SCALE_LINE_HEIGHT = 3;
	private static final int NUMBER_SCALE_LINE_HEIGHT = 8;
	private static final int FIVE_SCALE_LINE_HEIGHT = 5;
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);
	private static final FontMetrics FONT_METRICS;
	private static final int FONT_HEIGHT;
	private static final int HEIGHT;
	
	static {
		// A throwaway label supplies font metrics before any component is displayed.
		final JLabel label = new JLabel();
		FONT_METRICS = label.getFontMetrics(FONT);
		FONT_HEIGHT = FONT_METRICS.getHeight();
		// The ruler height is the tallest tick plus room for the number text above it.
		HEIGHT = NUMBER_SCALE_LINE_HEIGHT + FONT_HEIGHT;
	}
	
	/** 
	 * the width in pixels of a character which is used as a reference
	 * for all aggregated font values (line width, etc.)  
	 */
	private int fontWidth;
	
	private JTextComponent textComp;
	/**
	 * Stays -1 until the first caret or document event.
	 */
	private int caretColPos = -1;

	public Ruler(JTextComponent textComp) {
		setBorder(null);
		this.textComp = textComp;
		this.textComp.addCaretListener(this);
		this.textComp.addPropertyChangeListener("document", this);
		FontMetrics fm = textComp.getFontMetrics(textComp.getFont());
		this.fontWidth = fm.charWidth('a');
	}

	protected void paintComponent(Graphics g) {
		Rectangle r = g.getClipBounds();
		Rectangle bounds = getBounds();
		int i;
		int offset = 0;
		Border border = this.textComp.getBorder();
		if (border != null) {
			Insets insets = border.getBorderInsets(this.textComp);
			if (insets != null) {
				offset = insets.left;
			}
		}
		// Start is the clip's left edge rounded down to a whole column; end lies past the visible
		// width. With fontWidth 7, r.x 20 and width 100: start is 14 and end is (120/7+1)*7 = 126.
		int start = r.x / this.fontWidth * this.fontWidth;
		int end = ((r.x + bounds.width) / this.fontWidth + 1) * this.fontWidth;
		g.setColor(Color.BLACK);
		int drawCaretIdx = this.caretColPos * this.fontWidth;
		for (i = start; i < end; i += this.fontWidth) {
			int drawX = i + offset;
			// Because i steps in whole columns, tenStep holds at columns 0, 10, 20 and so on.
			boolean tenStep = i % (10 * this.fontWidth) == 0;
			boolean fiveStep = i % (5 * this.fontWidth) == 0;
			g.drawLine(drawX, HEIGHT, drawX, tenStep ?
					HEIGHT - NUMBER_SCALE_LINE_HEIGHT : fiveStep ?
							HEIGHT - FIVE_SCALE_LINE_HEIGHT : HEIGHT - SCALE_LINE_HEIGHT);
			// Column 0 gets a long tick but no number.
			if (tenStep && i != 0) {
				String number = String.valueOf(i / this.fontWidth);
				int numberWidth = FONT_METRICS.stringWidth(number);
				// Centres the number horizontally over its tick.
				int numberPixelPos = drawX - numberWidth / 2 + 1;
				g.setFont(FONT);
				g.drawString(number, numberPixelPos, HEIGHT - NUMBER_SCALE_LINE_HEIGHT - 1);
			}
			// The caret marker is a short vertical line from the top plus a bar 4 pixels to each
			// side, with the left half dropped at column 0.
			if (i == drawCaretIdx) {
				g.drawLine(drawX, FIVE_SCALE_LINE_HEIGHT, drawX, 0);
				g.drawLine(drawX - (i == 0 ? 0 : 4), 0, drawX + 4, 0);
			}
		}
	}

	public Dimension getPreferredSize() {
		// The width follows the text component so the ticks line up with its columns; the height
		// is always fixed.
		return new Dimension((int) this.textComp.getPreferredSize().getWidth(), HEIGHT);
	}

	public Dimension getMinimumSize() {
		return new Dimension((int) this.textComp.getMinimumSize().getWidth(), HEIGHT);
	}

	public Dimension getMaximumSize() {
		return new Dimension((int) this.textComp.getMaximumSize().getWidth(), HEIGHT);
	}

	public void caretUpdate(CaretEvent e) {
		refreshCaretColPos();
		repaint();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Only document replacement is handled, matching the single property this listener was
		// registered for.
		if (evt != null && "document".equals(evt.getPropertyName())) {
			refreshCaretColPos();
			repaint();
		}
	}
	
	private void refreshCaretColPos() {
		// The column is the caret offset minus the start of its line. For example, a line starting
		// at 40 with the caret at 47 gives column 7. A tab counts as one column.
		int offset = this.textComp.getCaretPosition();
		Element root = this.textComp.getDocument().getDefaultRootElement();
		int lineIndex = root.getElementIndex(offset);
		Element lineElement = root.getElement(lineIndex);
		int lineStartOffset = lineElement.getStartOffset();
		int column = offset - lineStartOffset;
		this.caretColPos = column;
	}
}
