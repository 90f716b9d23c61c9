/*
 * Composes a base icon with up to four small overlay icons centred on its corners and presents the
 * result as one Swing Icon. Each overlay is indexed by a corner constant and paired with an x and
 * a y spacing. Every change through setStatusIcon reruns calculateSize, which stores each
 * overlay's drawing offset and a shift for the base so that overlays are not cut off at the left
 * or top. It also grows the reported width and height by the overhang. paintIcon then only adds
 * those stored offsets to the requested origin.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.Icon;

public class StatusIcon implements Icon, Serializable, Accessible {

	private static final long serialVersionUID = 2101398298964005711L;

	/**
	 * Corner indices into the four per-corner arrays; setStatusIcon accepts exactly the range
	 * BOTTOM_LEFT to BOTTOM_RIGHT, so those two must stay the lowest and highest values.
	 */
	public static final int BOTTOM_LEFT = 0;

	public static final int BOTTOM_RIGHT = 3;

	public static final int TOP_LEFT = 1;

	public static final int TOP_RIGHT = 2;

	/**
	 * Starts as the base size; calculateSize replaces it with base plus insets plus overlay
	 * overhang.
	 */
	private int height = 0;

	private Insets insets = null;

	/**
	 * Shift of the base icon inside the composite, large enough for the widest left overhang of
	 * the left-side overlays.
	 */
	private int leftCorrection = 0;

	/**
	 * Drawing offset of each overlay relative to the composite's origin, filled by calculateSize;
	 * stays 0 for a corner that never had an overlay.
	 */
	private int[] newX = null;

	private int[] newY = null;

	/**
	 * Per-corner extra distance: positive values push an overlay further outward from its base
	 * corner, negative values pull it inward.
	 */
	private int[] spacingsX = null;

	private int[] spacingsY = null;

	private Icon statusIcon = null;

	private Icon[] statusIcons = null;

	private int topCorrection = 0;

	private int width = 0;

	public StatusIcon(Icon icon) {
		this(icon, null, null, null, null);
	}

	public StatusIcon(Icon icon, Icon[] statusIcons) {
		this(icon, statusIcons, null, null, null);
	}

	public StatusIcon(Icon icon, Icon[] statusIcons, Insets insets) {
		this(icon, statusIcons, null, null, insets);
	}

	public StatusIcon(Icon icon, Icon[] statusIcons, int[] spacingX,
			int[] spacingY) {
		this(icon, statusIcons, spacingX, spacingY, null);
	}

	/**
	 * Array arguments must have length 4 and are copied element by element, so later changes to
	 * the caller's arrays do not affect this icon; the insets object is kept by reference instead.
	 */
	public StatusIcon(Icon base, Icon[] statusIcons, int[] spacingsX, int[] spacingsY, Insets insets) {
		if (base == null) {
			throw new IllegalArgumentException("Base darf nicht null sein!");
		}
		if ((statusIcons != null) && (statusIcons.length != 4)) {
			throw new IllegalArgumentException(
					"Anzahl der StatusIcons muss 4 sein!");
		}
		if (((spacingsX != null) && (spacingsX.length != 4))
				|| ((spacingsY != null) && (spacingsY.length != 4))) {
			throw new IllegalArgumentException(
					"Anzahl der Spacings muss 4 sein!");
		}
		if (statusIcons == null) {
			this.statusIcons = new Icon[] { null, null, null, null };
		} else {
			this.statusIcons = new Icon[4];
			this.statusIcons[StatusIcon.BOTTOM_LEFT] = statusIcons[StatusIcon.BOTTOM_LEFT];
			this.statusIcons[StatusIcon.BOTTOM_RIGHT] = statusIcons[StatusIcon.BOTTOM_RIGHT];
			this.statusIcons[StatusIcon.TOP_LEFT] = statusIcons[StatusIcon.TOP_LEFT];
			this.statusIcons[StatusIcon.TOP_RIGHT] = statusIcons[StatusIcon.TOP_RIGHT];
		}
		if (spacingsX == null) {
			this.spacingsX = new int[] { 0, 0, 0, 0 };
		} else {
			this.spacingsX = new int[4];
			this.spacingsX[StatusIcon.BOTTOM_LEFT] = spacingsX[StatusIcon.BOTTOM_LEFT];
			this.spacingsX[StatusIcon.BOTTOM_RIGHT] = spacingsX[StatusIcon.BOTTOM_RIGHT];
			this.spacingsX[StatusIcon.TOP_LEFT] = spacingsX[StatusIcon.TOP_LEFT];
			this.spacingsX[StatusIcon.TOP_RIGHT] = spacingsX[StatusIcon.TOP_RIGHT];
		}
		if (spacingsY == null) {
			this.spacingsY = new int[] { 0, 0, 0, 0 };
		} else {
			this.spacingsY = new int[4];
			this.spacingsY[StatusIcon.BOTTOM_LEFT] = spacingsY[StatusIcon.BOTTOM_LEFT];
			this.spacingsY[StatusIcon.BOTTOM_RIGHT] = spacingsY[StatusIcon.BOTTOM_RIGHT];
			this.spacingsY[StatusIcon.TOP_LEFT] = spacingsY[StatusIcon.TOP_LEFT];
			this.spacingsY[StatusIcon.TOP_RIGHT] = spacingsY[StatusIcon.TOP_RIGHT];
		}
		this.statusIcon = base;
		this.height = this.statusIcon.getIconHeight();
		this.width = this.statusIcon.getIconWidth();
		this.insets = (insets == null) ? new Insets(0, 0, 0, 0) : insets;

		// The offset arrays must exist before the setStatusIcon calls below, because each of them
		// runs calculateSize, which writes into them.
		this.newX = new int[] { 0, 0, 0, 0 };
		this.newY = new int[] { 0, 0, 0, 0 };

		// These calls store the values already copied above again, mainly to run calculateSize;
		// the last call leaves the final sizes and offsets.
		this.setStatusIcon(StatusIcon.BOTTOM_LEFT,
				this.statusIcons[StatusIcon.BOTTOM_LEFT],
				this.spacingsX[StatusIcon.BOTTOM_LEFT],
				this.spacingsY[StatusIcon.BOTTOM_LEFT]);
		this.setStatusIcon(StatusIcon.TOP_LEFT,
				this.statusIcons[StatusIcon.TOP_LEFT],
				this.spacingsX[StatusIcon.TOP_LEFT],
				this.spacingsY[StatusIcon.TOP_LEFT]);
		this.setStatusIcon(StatusIcon.TOP_RIGHT,
				this.statusIcons[StatusIcon.TOP_RIGHT],
				this.spacingsX[StatusIcon.TOP_RIGHT],
				this.spacingsY[StatusIcon.TOP_RIGHT]);
		this.setStatusIcon(StatusIcon.BOTTOM_RIGHT,
				this.statusIcons[StatusIcon.BOTTOM_RIGHT],
				this.spacingsX[StatusIcon.BOTTOM_RIGHT],
				this.spacingsY[StatusIcon.BOTTOM_RIGHT]);
	}

	public StatusIcon(Icon icon, Insets insets) {
		this(icon, null, null, null, insets);
	}

	public AccessibleContext getAccessibleContext() {
		return null;
	}

	public int getIconHeight() {
		return this.height;
	}

	public int getIconWidth() {
		return this.width;
	}


	/**
	 * Draws the base first, then the overlays in index order bottom-left, top-left, top-right,
	 * bottom-right, so a later overlay covers an earlier one where they overlap.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		this.statusIcon.paintIcon(c, g, x + this.leftCorrection, y
				+ this.topCorrection);
		if (this.statusIcons[0] != null) {
			this.statusIcons[0].paintIcon(c, g, x + this.newX[0], y
					+ this.newY[0]);
		}
		if (this.statusIcons[1] != null) {
			this.statusIcons[1].paintIcon(c, g, x + this.newX[1], y
					+ this.newY[1]);
		}
		if (this.statusIcons[2] != null) {
			this.statusIcons[2].paintIcon(c, g, x + this.newX[2], y
					+ this.newY[2]);
		}
		if (this.statusIcons[3] != null) {
			this.statusIcons[3].paintIcon(c, g, x + this.newX[3], y
					+ this.newY[3]);
		}
	}

	/**
	 * Shorthand that also resets that corner's spacings to 0; passing null clears the corner.
	 */
	public void setStatusIcon(int position, Icon icon) {
		this.setStatusIcon(position, icon, 0, 0);
	}

	public void setStatusIcon(int position, Icon icon, int spacingX,
			int spacingY) {
		// The position is checked before any array is touched, so an out-of-range value throws and
		// leaves the icon unchanged.
		if ((position >= StatusIcon.BOTTOM_LEFT)
				&& (position <= StatusIcon.BOTTOM_RIGHT)) {
			this.statusIcons[position] = icon;
			this.spacingsX[position] = spacingX;
			this.spacingsY[position] = spacingY;
			this.calculateSize();
		} else {
			throw new IllegalArgumentException(
					"Position ung\u00FCltig. Erlaubt sind BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGTH");
		}
	}

	/**
	 * Places each overlay with its centre on its base corner, moved outward by its spacings, then
	 * measures how far the overlays stick out past the base. Example: base 16x16, only an 8x8
	 * top-left overlay, no spacing or insets: leftCorrection and topCorrection become 4, the base
	 * is drawn at (4,4), the overlay at (0,0), and the size grows to 20x20.
	 */
	protected void calculateSize() {
		int x = 0;
		int y = 0;

		// The left shift is the larger of the top-left and bottom-left overhangs, each half the
		// overlay width plus its x spacing, plus the left inset.
		int l_Correction = 0;
		if (this.statusIcons[StatusIcon.TOP_LEFT] != null) {
			l_Correction = this.statusIcons[StatusIcon.TOP_LEFT]
					.getIconWidth() / 2;
			l_Correction += this.spacingsX[StatusIcon.TOP_LEFT];
		}
		int r_Correction = 0;
		if (this.statusIcons[StatusIcon.BOTTOM_LEFT] != null) {
			r_Correction = this.statusIcons[StatusIcon.BOTTOM_LEFT]
					.getIconWidth() / 2;
			r_Correction += this.spacingsX[StatusIcon.BOTTOM_LEFT];
		}
		this.leftCorrection = (r_Correction > l_Correction) ? r_Correction
				: l_Correction;
		this.leftCorrection += this.insets.left;

		// The top shift likewise takes the larger upward overhang of the top-left and top-right
		// overlays, plus the top inset.
		int t_Correction = 0;
		if (this.statusIcons[StatusIcon.TOP_LEFT] != null) {
			t_Correction = this.statusIcons[StatusIcon.TOP_LEFT]
					.getIconHeight() / 2;
			t_Correction += this.spacingsY[StatusIcon.TOP_LEFT];
		}
		int b_Correction = 0;
		if (this.statusIcons[StatusIcon.TOP_RIGHT] != null) {
			b_Correction = this.statusIcons[StatusIcon.TOP_RIGHT]
					.getIconHeight() / 2;
			b_Correction += this.spacingsY[StatusIcon.TOP_RIGHT];
		}
		this.topCorrection = (b_Correction > t_Correction) ? b_Correction
				: t_Correction;
		this.topCorrection += this.insets.top;

		// x and y now give the base icon's top-left corner inside the composite.
		x += this.leftCorrection;
		y += this.topCorrection;
		int xadd_l = 0;
		int xadd_r = 0;
		int yadd_t = 0;
		int yadd_b = 0;
		if (this.statusIcons[StatusIcon.BOTTOM_LEFT] != null) {
			Icon si = this.statusIcons[StatusIcon.BOTTOM_LEFT];
			int newx = x - (si.getIconWidth() / 2) - this.spacingsX[StatusIcon.BOTTOM_LEFT];
			int newy = y + this.statusIcon.getIconHeight()
					- (si.getIconHeight() / 2)+ this.spacingsY[StatusIcon.BOTTOM_LEFT];
			// Overhang to the left of the base counts only when the overlay starts left of it; a
			// spacing that pulls the overlay inward contributes 0.
			int dummy_a = (x > newx) ? (x - newx) : 0;
			xadd_l = (xadd_l > dummy_a) ? xadd_l : dummy_a;
			// Overhang below equals the overlay's bottom edge minus the base's bottom edge; with
			// odd heights, integer division makes this half the height rounded up, plus spacing.
			dummy_a = (y < newy) ? (newy - y - this.statusIcon.getIconHeight() + this.statusIcons[StatusIcon.BOTTOM_LEFT]
					.getIconHeight())
					: 0;
			// Bottom-left is the first block to touch the bottom overhang, so it assigns;
			// top-right does the same for the right overhang. Later blocks take the maximum, which
			// is why the order of these blocks matters.
			yadd_b = dummy_a;
			this.newX[StatusIcon.BOTTOM_LEFT] = newx;
			this.newY[StatusIcon.BOTTOM_LEFT] = newy;
		}
		if (this.statusIcons[StatusIcon.TOP_LEFT] != null) {
			Icon si = this.statusIcons[StatusIcon.TOP_LEFT];
			int newx = x - si.getIconWidth() / 2 - this.spacingsX[StatusIcon.TOP_LEFT];
			int newy = y - si.getIconHeight() / 2 - this.spacingsY[StatusIcon.TOP_LEFT];
			int dummy_a = (x > newx) ? (x - newx) : 0;
			xadd_l = (xadd_l > dummy_a) ? xadd_l : dummy_a;
			dummy_a = (y > newy) ? (y - newy) : 0;
			yadd_t = (yadd_t > dummy_a) ? yadd_t : dummy_a;
			this.newX[StatusIcon.TOP_LEFT] = newx;
			this.newY[StatusIcon.TOP_LEFT] = newy;
		}
		if (this.statusIcons[StatusIcon.TOP_RIGHT] != null) {
			Icon si = this.statusIcons[StatusIcon.TOP_RIGHT];
			int newx = x + this.statusIcon.getIconWidth() - si.getIconWidth()
					/ 2 + this.spacingsX[StatusIcon.TOP_RIGHT];
			int newy = y - si.getIconHeight() / 2 - this.spacingsY[StatusIcon.TOP_RIGHT];
			// Overhang to the right is the overlay's right edge minus the base's right edge.
			int dummy_a = (x < newx) ? (newx - this.statusIcon.getIconWidth()
					- x + this.statusIcons[StatusIcon.TOP_RIGHT].getIconWidth())
					: 0;
			xadd_r = dummy_a;
			dummy_a = (y > newy) ? (y - newy) : 0;
			yadd_t = (yadd_t > dummy_a) ? yadd_t : dummy_a;
			this.newX[StatusIcon.TOP_RIGHT] = newx;
			this.newY[StatusIcon.TOP_RIGHT] = newy;
		}
		if (this.statusIcons[StatusIcon.BOTTOM_RIGHT] != null) {
			Icon si = this.statusIcons[StatusIcon.BOTTOM_RIGHT];
			int newx = x + this.statusIcon.getIconWidth() - si.getIconWidth()
					/ 2 + this.spacingsX[StatusIcon.BOTTOM_RIGHT];
			int newy = y + this.statusIcon.getIconHeight() - si.getIconHeight()
					/ 2 + this.spacingsY[StatusIcon.BOTTOM_RIGHT];
			int dummy_a = (x < newx) ? (newx - this.statusIcon.getIconWidth()
					- x + this.statusIcons[StatusIcon.BOTTOM_RIGHT]
					.getIconWidth())
					: 0;
			xadd_r = (xadd_r > dummy_a) ? xadd_r : dummy_a;
			dummy_a = (y < newy) ? (newy - y - this.statusIcon.getIconHeight() + this.statusIcons[StatusIcon.BOTTOM_RIGHT]
					.getIconHeight())
					: 0;
			yadd_b = (yadd_b > dummy_a) ? yadd_b : dummy_a;
			this.newX[StatusIcon.BOTTOM_RIGHT] = newx;
			this.newY[StatusIcon.BOTTOM_RIGHT] = newy;
		}

		// Overhangs on opposite sides add up; the left and top overhangs are already covered by
		// the shift applied to the base.
		int xadd = xadd_r + xadd_l;
		int yadd = yadd_t + yadd_b;
		// Both insets are added, so the right and bottom insets only add empty space at those
		// edges.
		this.width = this.statusIcon.getIconWidth() + this.insets.right
				+ this.insets.left + xadd;
		this.height = this.statusIcon.getIconHeight() + this.insets.top
				+ this.insets.bottom + yadd;

	}
}
