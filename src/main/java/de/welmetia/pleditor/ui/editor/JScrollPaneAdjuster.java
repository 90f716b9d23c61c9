package de.welmetia.pleditor.ui.editor;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hält den Hauptbereich einer ScrollPane gleich mit Zeilenkopf (Zeilennummern)
 * und Spaltenkopf (Lineal): scrollt einer der Köpfe selbst (z.B. beim Auswählen
 * einer Zeilennummer), folgt der Hauptbereich. Die Köpfe folgen dem
 * Hauptbereich schon durch die ScrollPane. Die Listener werden im Konstruktor
 * registriert; beide Köpfe müssen dann gesetzt sein.
 */
public class JScrollPaneAdjuster {

  public JScrollPaneAdjuster(JScrollPane pane) {
    pane.getRowHeader().addChangeListener(new Adjuster(pane.getViewport(), true));
    pane.getColumnHeader().addChangeListener(new Adjuster(pane.getViewport(), false));
  }

  /** Führt den Hauptbereich in einer Richtung dem Kopf nach. */
  private static class Adjuster implements ChangeListener {

    private final JViewport viewport;

    private final boolean vertical;

    Adjuster(JViewport viewport, boolean vertical) {
      this.viewport = viewport;
      this.vertical = vertical;
    }

    public void stateChanged(ChangeEvent e) {
      Point from = ((JViewport) e.getSource()).getViewPosition();
      Point to = viewport.getViewPosition();
      // nicht über das Ende des Hauptbereichs hinaus scrollen
      Dimension size = viewport.getViewSize();
      Dimension extent = viewport.getExtentSize();
      int wanted = vertical ? from.y : from.x;
      int max = vertical ? size.height - extent.height : size.width - extent.width;
      wanted = Math.max(0, Math.min(wanted, max));
      Point target = vertical ? new Point(to.x, wanted) : new Point(wanted, to.y);
      if (!target.equals(to)) {
        viewport.setViewPosition(target);
      }
    }
  }
}
