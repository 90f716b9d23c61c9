/*
 * Paints a color swatch of the set size, 16 by 16 by default, with a black border.
 */
package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Farbfeld mit Rahmen, das die gewählte Farbe auf der Schaltfläche zeigt.
 */
public class CustomRectangleIcon implements Icon {

	private Dimension dimension = new Dimension(16, 16);

	private Color color;

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getIconWidth() {
		return dimension.width;
	}

	public int getIconHeight() {
		return dimension.height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Without a color only the border is drawn and the inside stays unpainted.
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, dimension.width, dimension.height);
		}
		g.setColor(Color.black);
		// drawRect covers width plus one pixels, so for 16 by 16 it draws from x to x+15 and stays
		// inside the icon.
		g.drawRect(x, y, dimension.width - 1, dimension.height - 1);
	}
}
