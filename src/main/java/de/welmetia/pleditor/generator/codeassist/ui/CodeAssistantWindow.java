/*
 * Shows a popup list of completions beside the caret of a text component and applies the chosen
 * entry to its document. The constructor registers the window as key, caret and hierarchy listener
 * on the editor, plus mouse and focus adapters that close it. Editor keystrokes reach keyPressed,
 * which opens the popup on Ctrl+Space, moves the selection, or closes it with or without applying
 * the choice. Each refresh sends the editor text, the selection start and the ScopeProvider data
 * to CodeAssistant and stores the result in the list model. A frame of WindowResizer strips lets
 * the user drag the window's size, which is saved in SettingsProvider and reused on the next open.
 */
package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.CodeAssistantResult;
import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codeassist.SyntaxElement;
import de.welmetia.pleditor.ui.editor.EditableDocument;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Ein Fenster, das beim Editieren von Code erscheint. Es zeigt eine Liste mit
 * m&ouml;glichen Vervollst&auml;ndigungen f&uuml;r das Wort, in welchem sich
 * der Cursor gerade befindet.
 *
 */
public class CodeAssistantWindow extends JWindow implements KeyListener, MouseListener,
        HierarchyListener, CaretListener {

    /**
     * Loaded once when the class is initialised and shared by all windows; the leading '/'
     * resolves each path from the classpath root, and the cell renderer picks one per element
     * type.
     */
    private static final Icon localVarIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/lokalvar.gif"));

    private static final Icon categoryGroupIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/auspraegungsgruppe.gif"));

    private static final Icon categoryIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/auspraegung.gif"));

    private static final Icon flowIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/ablauf.gif"));

    private static final Icon checkIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/pruefung.gif"));

    private static final Icon propertyIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/eigenschaft.gif"));

    private static final Icon functionIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/funktion.gif"));

    private static final Icon functionIntIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/funktion_intern.gif"));

    private static final Icon structIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));

    private static final Icon fieldIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));

    private static final Icon initValueIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));

    private static final Icon helpVarIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));

    private static final Icon paramIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/param.gif"));

    private static final Icon materialRefIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/images/materialref.gif"));

    private static final Icon templateIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/template.gif"));

    private static final Icon keywordIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/keyword.gif"));

    private static final Icon dsbStructIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/feldgruppe.gif"));

    private static final Icon dsbSatzartIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/satzart.gif"));

    private static final Icon dsbFieldIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/einzelfeld.gif"));
    
    private static final Icon sdfStructIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmalsgruppe.gif"));

    private static final Icon sdfFieldIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmal.gif"));
    
    private static final Icon kontextdatenFieldIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/kontextdatenfeld.gif"));
    
    private static final Icon kontextdatenStructIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/kontextdatenstruktur.gif"));
    
    /**
     * Both minimums are applied only while drag-resizing in WindowResizer.mouseDragged; openWindow
     * may still set a smaller height when screen space is short.
     */
    private static final int MIN_HEIGHT = 50;

    private static final int MIN_WIDTH = 150;

    /**
     * Editor this window is bound to; it becomes null after disconnectFromCodeEditor.
     */
    private JTextComponent codeTextComponent;

    /**
     * Supplies scope, scope type and custom choices for every computation, and decides in
     * closeWindow whether a chosen CustomSyntaxElement replaces text.
     */
    private ScopeProvider scopeProvider;

    private CodeAssistant codeAssistant;

    /**
     * Holds the last computed result; its offset marks where the word being completed starts and
     * is reused for hiding and replacing.
     */
    private CodeAssistantListModel codeAssistListModel;

    private JList list;

    /**
     * Raw Vector of ChangeListener, notified on every list selection change and after each open or
     * refresh.
     */
    private Vector selectionChangeListeners;

    /**
     * Erzeugt eine neue Verkn&uuml;pfung mit dem Code-Editor. Diese Verkn&uuml;pfung
     * bleibt bestehen, bis {@link #disconnectFromCodeEditor()} aufgerufen wird.
     * 
     * @param codeTextComponent Komponente, mit welcher das Fenster verbunden werden
     *            soll
     */
    public CodeAssistantWindow(JTextComponent codeTextComponent, ScopeProvider scopeProvider) {
        // The owner is the editor's window ancestor, so the popup belongs to the same frame as the
        // editor.
        super(SwingUtilities.getWindowAncestor(codeTextComponent));

        this.codeTextComponent = codeTextComponent;
        this.scopeProvider = scopeProvider;

        codeAssistant = new CodeAssistant();
        codeAssistListModel = new CodeAssistantListModel();
        list = new JList();
        selectionChangeListeners = new Vector();

        // Only these three listeners are removed by disconnectFromCodeEditor; the anonymous mouse
        // and focus adapters below stay registered.
        this.codeTextComponent.addHierarchyListener(this);
        this.codeTextComponent.addKeyListener(this);
        this.codeTextComponent.addCaretListener(this);

        // Mausklick in den Editor oder Fokusverlust schliesst dieses Fenster.
        this.codeTextComponent.addMouseListener(new MouseAdapter() {
            // Closes without applying the selection, so clicking elsewhere in the editor cancels
            // completion.
            public void mousePressed(MouseEvent e) {
                closeWindow(false);
            }
        });

        this.codeTextComponent.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                closeWindow(false);
            }
        });

        // The window can never take focus, so keystrokes keep arriving at the editor's keyPressed
        // and showing the popup does not trigger the editor's focusLost.
        setFocusableWindowState(false);

        list.setModel(codeAssistListModel);
        list.setCellRenderer(new SyntaxCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Registered so that mouseClicked can treat a double click on an entry like ENTER.
        list.addMouseListener(this);
        // Fires for user clicks, for selectElementAtIndex and for the clearing and restoring done
        // by WindowResizer.
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                fireSelectionChanged();
            }
        });
        JScrollPane scrollPane = new JScrollPane(list,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Border colour is the system control colour darkened by 10 per channel, clamped at 0; for
        // example (238,238,238) gives (228,228,228) and (5,200,8) gives (0,190,0).
        int red = SystemColor.control.getRed();
        int green = SystemColor.control.getGreen();
        int blue = SystemColor.control.getBlue();
        red = red >= 10 ? red - 10 : 0;
        green = green >= 10 ? green - 10 : 0;
        blue = blue >= 10 ? blue - 10 : 0;
        
        Color borderColor = new Color(red, green, blue);
        scrollPane.setBorder(new LineBorder(borderColor, 1));

        // The resizers frame the scroll pane: edge strips on east and west of windowPanel, and top
        // and bottom strip panels that hold the corner resizers at their sides.
        JPanel withResizeBottomPanel = new JPanel(new BorderLayout());
        withResizeBottomPanel.setOpaque(false);
        withResizeBottomPanel.add(new WindowResizer(WindowResizer.SOUTH), BorderLayout.CENTER);
        withResizeBottomPanel.add(new WindowResizer(WindowResizer.SOUTHEAST), BorderLayout.EAST);
        withResizeBottomPanel.add(new WindowResizer(WindowResizer.SOUTHWEST), BorderLayout.WEST);

        JPanel withResizeTopPanel = new JPanel(new BorderLayout());
        withResizeTopPanel.setOpaque(false);
        withResizeTopPanel.add(new WindowResizer(WindowResizer.NORTH), BorderLayout.CENTER);
        withResizeTopPanel.add(new WindowResizer(WindowResizer.NORTHWEST), BorderLayout.WEST);
        withResizeTopPanel.add(new WindowResizer(WindowResizer.NORTHEAST), BorderLayout.EAST);

        JPanel windowPanel = new JPanel(new BorderLayout());
        windowPanel.setBackground(list.getBackground());
        windowPanel.setBorder(BorderFactory.createLineBorder(borderColor, 1));
        windowPanel.add(scrollPane, BorderLayout.CENTER);
        windowPanel.add(new WindowResizer(WindowResizer.EAST), BorderLayout.EAST);
        windowPanel.add(new WindowResizer(WindowResizer.WEST), BorderLayout.WEST);
        windowPanel.add(withResizeBottomPanel, BorderLayout.SOUTH);
        windowPanel.add(withResizeTopPanel, BorderLayout.NORTH);

        getContentPane().add(windowPanel);
    }

    /**
     * Trennt das aktuelle Fenster vom Code-Editor. Dadurch wird dieses Fenster
     * praktisch unbenutzbar.
     */
    public void disconnectFromCodeEditor() {
        // The null guard makes repeated calls harmless.
        if (codeTextComponent != null) {
            codeTextComponent.removeHierarchyListener(this);
            codeTextComponent.removeKeyListener(this);
            codeTextComponent.removeCaretListener(this);
        }
        codeTextComponent = null;
    }

    /**
     * F&uuml;gt einen {@link ChangeListener} hinzu.
     * 
     * @param listener {@link ChangeListener}, welcher hinzugef&uuml;gt werden soll
     */
    public void addSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.add(listener);
    }

    /**
     * Entfernt einen {@link ChangeListener}.
     * 
     * @param listener {@link ChangeListener}, welcher entfernt werden soll
     */
    public void removeSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.remove(listener);
    }

    /**
     * Liefert das aktuell ausgew&auml;hlte Element.
     * 
     * @return ausgew&auml;hltes Element (kann null sein, z.B. wenn keine Auswahl
     *         vorhanden ist)
     */
    public SyntaxElement getSelectedSyntaxElement() {
        // Null when nothing is selected, which includes the span of a resize drag, since
        // WindowResizer clears the selection on press.
        return (SyntaxElement) list.getSelectedValue();
    }

    /**
     * Listeners get this window as event source and read the choice through
     * getSelectedSyntaxElement; they must not add or remove listeners during the callback, because
     * the Vector iterator is fail-fast.
     */
    private void fireSelectionChanged() {
        ChangeEvent event = new ChangeEvent(this);
        Iterator iter = selectionChangeListeners.iterator();
        while (iter.hasNext()) {
            ((ChangeListener) iter.next()).stateChanged(event);
        }
    }

    /**
     * Shows a wait cursor during the computation and restores the editor's previous cursor in
     * finally, even if computeChoices throws.
     */
    private void updateList() {
        Cursor cursor = codeTextComponent.getCursor();
        codeTextComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            StringBuffer text = new StringBuffer();
            // The selection start is the completion position; closeWindow later uses the selection
            // end to decide how much text to replace.
            int selectionStart = codeTextComponent.getSelectionStart();

            // A null text is treated as empty.
            if (codeTextComponent.getText() != null) {
                text.append(codeTextComponent.getText());
            }

            // Bei einem JTextPane werden alle '\r' aus dem Text entfernt, so dass
            // nur '\n' als Zeilentrennzeichen verbleibt.
            if (codeTextComponent instanceof JTextPane) {
                // Walks backwards so each deletion only shifts characters already visited;
                // "a\r\nb" becomes "a\nb", keeping string indices in line with document offsets,
                // which count one character per line break.
                for (int i = text.length() - 1; i >= 0; i--) {
                    if (text.charAt(i) == '\r') {
                        text.deleteCharAt(i);
                    }
                }
            }

            // The result's offset and choices drive both what the list shows and where closeWindow
            // edits the document.
            codeAssistListModel.setCodeAssistantResult(codeAssistant.computeChoices(scopeProvider
                    .getScope(), scopeProvider.getScopeType(), scopeProvider.getCustomChoices(),
                    text.toString(), selectionStart));
        } finally {
            codeTextComponent.setCursor(cursor);
        }
    }

    /**
     * Recomputes first and only shows the window when at least one choice exists; otherwise
     * nothing happens.
     */
    private void openWindow() {
        updateList();
        if (codeAssistListModel.getSize() > 0) {
            Rectangle caretPos;
            try {
                // Caret rectangle in component coordinates; a bad location is rethrown unchecked.
                caretPos = codeTextComponent.modelToView(codeTextComponent.getCaret().getDot());
            } catch (BadLocationException e) {
                throw new RuntimeException(e);
            }

            // caretPos.y is the top of the caret line, so yBelow is the bottom of that line and
            // yAboveCursor is its top.
            int lineHeight = codeTextComponent.getFontMetrics(codeTextComponent.getFont())
                    .getHeight();
            int x = codeTextComponent.getLocationOnScreen().x + caretPos.x;
            int yBelow = codeTextComponent.getLocationOnScreen().y + caretPos.y + lineHeight;
            int yAboveCursor = yBelow - lineHeight;

            int y = yBelow;

            // pack fixes the preferred size, used only when no size was saved from an earlier
            // drag.
            pack();
            Dimension lastSize = SettingsProvider.getInstance().getCodeAssistantWindowSize();
            int windowSizeWidth;
            int windowSizeHeight;

            if (lastSize != null) {
                windowSizeWidth = lastSize.width;
                windowSizeHeight = lastSize.height;
            } else {
                windowSizeWidth = getSize().width;
                windowSizeHeight = getSize().height;
            }

            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            GraphicsConfiguration graphicsConfiguration = codeTextComponent.getGraphicsConfiguration();
            Rectangle maximumWindowBounds;
            // Usable area of the editor's screen minus insets; for example bounds 0,0,1920x1080
            // with a bottom inset of 40 leave a height of 1040. Without a configuration the
            // default maximum window bounds are used.
            if (graphicsConfiguration != null) {
                maximumWindowBounds = new Rectangle(graphicsConfiguration.getBounds());
                Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
                maximumWindowBounds.x += screenInsets.left;
                maximumWindowBounds.y += screenInsets.top;
                maximumWindowBounds.width -= screenInsets.left + screenInsets.right;
                maximumWindowBounds.height -= screenInsets.top + screenInsets.bottom;
            } else {
                maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
            }
            int maxAvailScreenX = maximumWindowBounds.x;
            int maxAvailScreenY = maximumWindowBounds.y;
            int maxAvailScreenWidth = maximumWindowBounds.width;
            int maxAvailScreenHeight = maximumWindowBounds.height;

            // Wenn das Fenster zu breit ist, um in den Bildschirm zu passen, pass
            // die Breite an
            if (windowSizeWidth > maxAvailScreenWidth) {
                windowSizeWidth = maxAvailScreenWidth;
            }

            // Wenn es weit genug nach rechts ragt, dass es nicht mehr ins
            // Bild passt, verschiebe es so, dass es nach rechts buendig ist
            int xFits = maxAvailScreenX + maxAvailScreenWidth - windowSizeWidth;
            if (xFits < x) {
                x = xFits;
            }

            // Pass' die Hoehe an, falls noetig
            int availableWindowHeightBelow = maxAvailScreenY + maxAvailScreenHeight - yBelow;
            if (windowSizeHeight > availableWindowHeightBelow) {
                int yFitsAbove = yAboveCursor - windowSizeHeight;
                if (yFitsAbove >= maxAvailScreenY) {
                    y = yFitsAbove;
                } else if (availableWindowHeightBelow > yAboveCursor - maxAvailScreenY) {
                    windowSizeHeight = availableWindowHeightBelow;
                } else {

                    y = maxAvailScreenY;
                    windowSizeHeight = yAboveCursor - maxAvailScreenY;
                }
            }

            setLocation(x, y);
            setSize(windowSizeWidth, windowSizeHeight);

            // The first entry is selected after showing, and listeners are notified explicitly
            // because setSelectedIndex fires nothing when index 0 was already selected.
            setVisible(true);

            selectElementAtIndex(0);

            fireSelectionChanged();
        }
    }

    /**
     * Runs on caret moves while visible; it hides the window when no choices remain or when the
     * word start moved, meaning the caret left the word, and otherwise keeps the selected index
     * and notifies listeners.
     */
    private void updateWindow() {
        int currentOffset = codeAssistListModel.getCodeAssistantResult().getOffset();
        updateList();
        if (codeAssistListModel.getSize() == 0
                || codeAssistListModel.getCodeAssistantResult().getOffset() != currentOffset) {
            setVisible(false);
        } else {
            fireSelectionChanged();
        }
    }

    private void closeWindow(boolean selectionOk) {
        // Without selectionOk or with no selection the window only hides; for a
        // CustomSyntaxElement the scope provider returns false when it handled the choice itself,
        // leaving the text unchanged.
        if (selectionOk && list.getSelectedIndex() >= 0) {
            CodeAssistantResult result = codeAssistListModel.getCodeAssistantResult();
            SyntaxElement element = result.getChoice(list.getSelectedIndex());

            boolean shouldReplace = true;
            if (element instanceof CustomSyntaxElement) {
                shouldReplace = scopeProvider.handleCustomChoice(((CustomSyntaxElement) element));
            }
            if (shouldReplace) {
                // Text vom Beginn des Wortes bis zum Ende der Selektion loeschen.
                try {
                    // Deletes from the word start to the selection end, then inserts the replace
                    // text there; with offset 10 and "pri" typed (selection end 13) three
                    // characters are removed. A bad location is ignored and the caret is still set
                    // below.
                    codeTextComponent.getDocument().remove(result.getOffset(),
                            (codeTextComponent.getSelectionEnd() - result.getOffset()));
                    // Jetzt fuege den Text ein
                    codeTextComponent.getDocument().insertString(result.getOffset(),
                            element.getReplaceText(), null);
                } catch (BadLocationException e) {
                    // Ungueltige Position wird ignoriert
                }

                // Neuen Cursor setzen
                codeTextComponent.setCaretPosition(result.getOffset() + element.getCaretPosition());
                // Built after setCaretPosition, which collapses any selection; start and end are
                // relative to the word offset, and a selection length of 0 selects nothing.
                codeTextComponent.setSelectionStart(result.getOffset()
                        + element.getSelectionStart());
                codeTextComponent.setSelectionEnd(codeTextComponent.getSelectionStart()
                        + element.getSelectionLength());
            }
        }

        setVisible(false);
    }

    /**
     * Moves by delta and wraps at the ends: with 5 entries, index 4 plus 1 gives 0 and index 0
     * minus 1 gives 4. A delta at least as large as the list clamps to the last or first entry
     * instead.
     */
    private void changeSelectedElement(int delta) {
        int listSize = codeAssistListModel.getSize();

        int selIndex;

        if (Math.abs(delta) >= listSize) {
            if (delta > 0) {
                selIndex = listSize - 1;
            } else {
                selIndex = 0;
            }
        } else {
            selIndex = list.getSelectedIndex() + delta;

            if (selIndex < 0) {
                selIndex = listSize + selIndex;
            } else if (selIndex >= listSize) {
                selIndex = selIndex - listSize;
            }
        }

        selectElementAtIndex(selIndex);
    }

    /**
     * ensureIndexIsVisible scrolls the list so keyboard selection stays in view.
     */
    private void selectElementAtIndex(int index) {
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    /*
     * ***** ***** ***** Methoden des Interfaces KeyListener
     */

    public void keyPressed(KeyEvent e) {
        // Ctrl+Space opens only when hidden and the editor is editable, with an EditableDocument
        // also required not to be write protected; the event is consumed only when the window was
        // actually opened.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
            if (!isShowing()) {
                
                boolean editable;
                if(codeTextComponent.isEditable()) {
                    Document document = codeTextComponent.getDocument();
                    if (document instanceof EditableDocument) {
                        editable = !((EditableDocument) document).isWriteProtected();
                    } else {
                        editable = true;
                    }
                } else {
                    editable = false;
                }
                
                if (editable) {
                    // Dokument mit CodeAssist-Funktionalitaet
                    openWindow();
                    e.consume();
                }
            }
        } else if (isShowing()) {
            // While showing, navigation keys are consumed so the editor neither moves its caret
            // nor inserts a newline; other keys reach the editor and their caret changes refresh
            // the list through caretUpdate.
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                closeWindow(true);
                e.consume();
                break;
            case KeyEvent.VK_ESCAPE:
                closeWindow(false);
                e.consume();
                break;
            case KeyEvent.VK_DOWN:
                changeSelectedElement(+1);
                e.consume();
                break;
            case KeyEvent.VK_UP:
                changeSelectedElement(-1);
                e.consume();
                break;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                // The list never has focus, so these keys are re-sent to it as new events with the
                // list as source, letting its own key bindings page and jump.
                list.dispatchEvent(new KeyEvent(list, e.getID(), e.getWhen(), e
                        .getModifiers(), e.getKeyCode(), e.getKeyChar()));
                e.consume();
                break;
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /*
     * ***** ***** ***** Methoden des Interfaces MouseListener
     */

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // Double-Click auf Eintrag => gleiche Wirkung wie ENTER
            closeWindow(true);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /*
     * ***** ***** ***** Methoden des Interfaces HierarchyListener
     */

    public void hierarchyChanged(HierarchyEvent e) {
        // Closes when the editor is no longer showing, for example after being removed from its
        // container.
        if (isShowing() && !codeTextComponent.isShowing()) {
            closeWindow(false);
        }
    }

    /*
     * ***** ***** ***** Methoden des Interfaces CaretListener
     */

    public void caretUpdate(CaretEvent e) {
        // Caret changes while hidden are ignored; only a visible window follows the caret.
        if (isShowing()) {
            updateWindow();
        }
    }

    /*
     * ***** ***** ***** Innere Klasse zum Halten der Daten fuer die 'Liste'
     */

    private class CodeAssistantListModel extends AbstractListModel {

        /**
         * Null until the first updateList, in which case getSize reports 0.
         */
        private CodeAssistantResult result = null;

        public CodeAssistantListModel() {
            super();
        }

        /**
         * After the contents change, listeners get the size difference: going from 8 to 3 entries
         * reports 3..7 removed, going from 2 to 5 reports 2..4 added.
         */
        public void setCodeAssistantResult(CodeAssistantResult result) {
            int oldSize = getSize();
            this.result = result;
            int newSize = getSize();
            fireContentsChanged(this, 0, newSize);

            if (oldSize > newSize) {
                fireIntervalRemoved(this, newSize, oldSize - 1);
            } else if (oldSize < newSize) {
                fireIntervalAdded(this, oldSize, newSize - 1);
            }
        }

        public CodeAssistantResult getCodeAssistantResult() {
            return result;
        }

        public int getSize() {
            if (result != null) {
                return result.getChoicesCount();
            } else {
                return 0;
            }
        }

        public Object getElementAt(int index) {
            return result.getChoice(index);
        }
    }

    /*
     * ***** ***** ***** Innere Klasse zum Darstellen der einzelnen Eintraege in der Liste
     */

    private class SyntaxCellRenderer extends DefaultListCellRenderer {

        public SyntaxCellRenderer() {
            super();
        }

        /**
         * The superclass sets colours and the default text and icon, which is null for non-Icon
         * values; this then sets the text from toString and an icon per element type, so types
         * outside 1 to 23 show no icon.
         */
        public Component getListCellRendererComponent(JList aList, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(aList, value, index, isSelected, cellHasFocus);

            if (value instanceof de.welmetia.pleditor.generator.codeassist.SyntaxElement) {
                SyntaxElement element = (SyntaxElement) value;
                setText(element.toString());
                switch (element.getType()) {
                case 1:
                    setIcon(localVarIcon);
                    break;
                case 2:
                    setIcon(flowIcon);
                    break;
                case 3:
                    setIcon(categoryIcon);
                    break;
                case 4:
                    setIcon(categoryGroupIcon);
                    break;
                case 5:
                    setIcon(propertyIcon);
                    break;
                case 6:
                    setIcon(fieldIcon);
                    break;
                case 7:
                    setIcon(functionIcon);
                    break;
                case 8:
                    setIcon(functionIntIcon);
                    break;
                case 9:
                    setIcon(materialRefIcon);
                    break;
                case 10:
                    setIcon(initValueIcon);
                    break;
                case 11:
                    setIcon(paramIcon);
                    break;
                case 12:
                    setIcon(helpVarIcon);
                    break;
                case 13:
                    setIcon(checkIcon);
                    break;
                case 14:
                    setIcon(structIcon);
                    break;
                case 15:
                    setIcon(keywordIcon);
                    break;
                case 16:
                    setIcon(templateIcon);
                    break;
                case 17:
                    setIcon(dsbFieldIcon);
                    break;
                case 18:
                    setIcon(dsbStructIcon);
                    break;
                case 19:
                    setIcon(dsbSatzartIcon);
                    break;
                case 20:
                    setIcon(sdfFieldIcon);
                    break;
                case 21:
                    setIcon(sdfStructIcon);
                    break;
                case 22:
                    setIcon(kontextdatenFieldIcon);
                    break;
                case 23:
                    setIcon(kontextdatenStructIcon);
                    break;
                }
            }
            return this;
        }
    }

    /*
     * ***** ***** ***** Komponente zur Vergroesserung und Verkleinerung des Fensters
     */

    private class WindowResizer extends JComponent implements MouseListener, MouseMotionListener {

        /**
         * Resize types; the constructor maps each to a cursor and to the flags below.
         */
        private static final int NORTH = 1;

        private static final int NORTHEAST = 2;

        private static final int EAST = 3;

        private static final int SOUTHEAST = 4;

        private static final int SOUTH = 5;

        private static final int SOUTHWEST = 6;

        private static final int WEST = 7;

        private static final int NORTHWEST = 8;

        private int resizeType;

        /**
         * horizontal and vertical tell which axes a drag changes; changeX and changeY tell whether
         * the left or top edge moves, which also shifts the window location.
         */
        private boolean horizontal = false;

        private boolean vertical = false;

        private boolean changeX = false;

        private boolean changeY = false;

        /**
         * Press point in this component's coordinates; null means no drag is in progress.
         */
        private Point start = null;

        /**
         * Selection saved across a drag and restored on release; -1 means none.
         */
        private int selectedIndex = -1;

        /**
         * Any type other than the eight constants throws IllegalArgumentException.
         */
        public WindowResizer(int resizeType) {
            this.resizeType = resizeType;
            if (this.resizeType == NORTHWEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                horizontal = true;
                vertical = true;
                changeX = true;
                changeY = true;
            } else if (this.resizeType == NORTH) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                vertical = true;
                changeY = true;
            } else if (this.resizeType == NORTHEAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                horizontal = true;
                vertical = true;
                changeY = true;
            } else if (this.resizeType == EAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                horizontal = true;
            } else if (this.resizeType == SOUTHEAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                horizontal = true;
                vertical = true;
            } else if (this.resizeType == SOUTH) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                vertical = true;
            } else if (this.resizeType == SOUTHWEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                horizontal = true;
                vertical = true;
                changeX = true;
            } else if (this.resizeType == WEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                horizontal = true;
                changeX = true;
            } else {
                throw new IllegalArgumentException("Ungueltiger Typ: " + this.resizeType);
            }

            this.setOpaque(false);
            // A strip is 2 pixels thick along each axis it resizes and 0 otherwise, so corners are
            // 2x2 and the east strip is 2 pixels wide.
            this.setPreferredSize(new Dimension(horizontal ? 2 : 0, vertical ? 2 : 0));
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }

        /**
         * Clearing the selection notifies listeners with no selection for the span of the drag.
         */
        public void mousePressed(MouseEvent e) {
            start = e.getPoint();
            selectedIndex = list.getSelectedIndex();
            list.clearSelection();
        }

        public void mouseReleased(MouseEvent e) {
            // The selection is restored only if the window is still visible at release.
            if (selectedIndex != -1 && CodeAssistantWindow.this.isVisible()) {
                list.setSelectedIndex(selectedIndex);
            }
            selectedIndex = -1;
            start = null;
        }

        /**
         * start is never updated because the resizer moves with the dragged edge, so each event
         * yields only the new increment; dragging the west edge by -10 on a 300-wide window gives
         * width 310 and shifts x by -10.
         */
        public void mouseDragged(MouseEvent e) {
            if (start != null) {
                Point end = e.getPoint();
                Dimension size = CodeAssistantWindow.this.getSize();

                // Berechne Groesse
                int width;
                if (!changeX) {
                    width = Math.max(size.width + (horizontal ? (end.x - start.x) : 0), MIN_WIDTH);
                } else {
                    width = Math.max(size.width - (horizontal ? (end.x - start.x) : 0), MIN_WIDTH);
                }
                int height;
                if (!changeY) {
                    height = Math.max(size.height + (vertical ? (end.y - start.y) : 0), MIN_HEIGHT);
                } else {
                    height = Math.max(size.height - (vertical ? (end.y - start.y) : 0), MIN_HEIGHT);
                }

                // Verschiebe Fenster
                if (changeX || changeY) {
                    // Deltas come from the clamped size, so the window moves only as far as its
                    // size actually changed and the opposite edge stays put.
                    int deltaX = size.width - width;
                    int deltaY = size.height - height;
                    int x = changeX ? CodeAssistantWindow.this.getLocation().x + deltaX
                            : CodeAssistantWindow.this.getLocation().x;
                    int y = changeY ? CodeAssistantWindow.this.getLocation().y + deltaY
                            : CodeAssistantWindow.this.getLocation().y;
                    CodeAssistantWindow.this.setLocation(x, y);
                }

                // Vergroessere Fenster
                CodeAssistantWindow.this.setSize(width, height);

                // Speichere Groesse in den Einstellungen
                SettingsProvider.getInstance().setCodeAssistantWindowSize(width, height);
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }
    }
}
