package de.welmetia.pleditor.ui.editor;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hält Zeilenkopf (Zeilennummern) und Spaltenkopf (Lineal) einer ScrollPane
 * in beiden Richtungen mit dem Hauptbereich gleich: scrollt einer der Köpfe
 * selbst (z.B. beim Auswählen einer Zeilennummer), folgt der Hauptbereich.
 * Die Listener werden im Konstruktor registriert.
 */
public class JScrollPaneAdjuster implements PropertyChangeListener {

  private final Adjuster columnAdjuster;

  private final Adjuster rowAdjuster;

  public JScrollPaneAdjuster(JScrollPane pane) {
    columnAdjuster = new Adjuster(false);
    rowAdjuster = new Adjuster(true);
    columnAdjuster.setViewports(pane.getViewport(), pane.getColumnHeader());
    rowAdjuster.setViewports(pane.getViewport(), pane.getRowHeader());
    pane.addPropertyChangeListener(this);
  }

  /** Folgt dem Austausch von Hauptbereich und Köpfen. */
  public void propertyChange(PropertyChangeEvent e) {
    String name = e.getPropertyName();
    JScrollPane pane = (JScrollPane) e.getSource();
    if ("viewport".equals(name) || "rowHeader".equals(name) || "columnHeader".equals(name)) {
      columnAdjuster.setViewports(pane.getViewport(), pane.getColumnHeader());
      rowAdjuster.setViewports(pane.getViewport(), pane.getRowHeader());
    }
  }

  /** Gleicht eine Richtung zwischen Hauptbereich und Kopf ab. */
  private static class Adjuster implements ChangeListener {

    private final boolean vertical;

    private JViewport viewport;

    private JViewport header;

    Adjuster(boolean vertical) {
      this.vertical = vertical;
    }

    void setViewports(JViewport viewport, JViewport header) {
      if (this.viewport != null) {
        this.viewport.removeChangeListener(this);
      }
      if (this.header != null) {
        this.header.removeChangeListener(this);
      }
      this.viewport = viewport;
      this.header = header;
      if (viewport != null && header != null) {
        viewport.addChangeListener(this);
        header.addChangeListener(this);
      }
    }

    public void stateChanged(ChangeEvent e) {
      if (viewport == null || header == null || viewport.getView() == null) {
        return;
      }
      JViewport source = (JViewport) e.getSource();
      JViewport target = (source == header) ? viewport : header;
      Point from = source.getViewPosition();
      Point to = target.getViewPosition();
      int wanted = vertical ? from.y : from.x;
      if (target == viewport) {
        // nicht über das Ende des Hauptbereichs hinaus scrollen
        Dimension size = viewport.getViewSize();
        Dimension extent = viewport.getExtentSize();
        int max = vertical ? size.height - extent.height : size.width - extent.width;
        wanted = Math.max(0, Math.min(wanted, max));
      }
      if (vertical && to.y != wanted) {
        target.setViewPosition(new Point(to.x, wanted));
      }
      else if (!vertical && to.x != wanted) {
        target.setViewPosition(new Point(wanted, to.y));
      }
    }
  }
}
