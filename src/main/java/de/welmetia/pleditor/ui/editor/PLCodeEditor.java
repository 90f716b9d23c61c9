/*
 * Builds a Swing code editor panel: a title and optional toolbar on top, a scroll pane in the
 * centre with a ruler and a line-number column around the syntax text area, and an optional status
 * bar below. The constructor copies its settings from a PLCodeEditorConfig and builds the layout.
 * The toolbar actions read and replace the text area's content: formatting through the parser and
 * PrettyPrinter, searching, selecting the parsed block under the caret, and editing in a
 * full-screen dialog whose result is copied back. Caret moves go through the inner StatusBar,
 * which works out line and column and passes them to registered StatusbarListeners. Code
 * assistance starts only after one setScopeProvider call, and destroy must be the last call made
 * on an editor.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;
import de.welmetia.pleditor.generator.codegen.pl.PrettyPrinter;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;
import de.welmetia.pleditor.ui.search.SearchDialog;
import de.welmetia.pleditor.ui.settings.EditorSetting;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Eine Komponente, welche die Eingabe von Makrosprachen Code ermöglicht
 */
public class PLCodeEditor extends JPanel {

  private static final long serialVersionUID = -6371558408720902459L;

  /**
   * The single text area that every action, listener and helper reads and writes; destroy sets it
   * to null.
   */
  private PLSyntaxTextArea textPane = new PLSyntaxTextArea();

  /**
   * Always created, but added to the panel only when the status bar is enabled; the caret listener
   * updates it either way.
   */
  private StatusBar statusBar = new StatusBar();

  /**
   * Document model installed into textPane during layout; its write-protection and tab-to-spaces
   * flags back setEditable, isEditable and setText.
   */
  EditableDocument editableDocument = new EditableDocument();

  /** Erzeugen des Editor */
  public PLCodeEditor() {
    // Config defaults: toolbar, status bar, expand action and formatting on, colour-profile action
    // off, program editor type.
    this(new PLCodeEditorConfig());
  }

  /** 
   * Erzeugen des Editors mit optionaler Buttonleiste in Abhängigkeit von expandable
   **/
  public PLCodeEditor(PLCodeEditorConfig config) {
    // Public constructors always create a non-expanded editor, so an expandable toolbar shows the
    // expand action rather than the minimize button.
    this(config, false);
  }

  /**
   * Setzt die Zeiger auf <code>null</code>, um MemoryLeaks zu vermeiden.
   * Nicht vergessen im eigenen Editor ein destroy aufzurufen
   */
  public void destroy() {
    // Both assistance windows are created together in setScopeProvider, so checking one is enough
    // before disconnecting both.
    if (codeAssistantWindow != null) {
      codeAssistantWindow.disconnectFromCodeEditor();
      codeToolTipWindow.disconnectFromCodeEditor();
    }
    textPane = null;
    statusBar.removeAll();
    // From here on the nulled fields make most methods throw NullPointerException, so the editor
    // must not be used after destroy.
    statusBar = null;
    editableDocument = null;
    searchAction = null;
    settingsAction = null;
    markAction = null;
    expandWindow = null;
    if (toolBar != null) {
      toolBar.removeAll();
    }
    toolBar = null;
    scopeProvider = null;
    prettyPrinterAction = null;
    rHeader = null;
    title = null;
    statusbarListeners.clear();
    statusbarListeners = null;
    markerHandler = null;
    codeAssistantWindow = null;
    codeToolTipWindow = null;
    removeAll();
  }

  /**
   * The config is read only here, so later changes to its flags have no effect on this editor;
   * expanded chooses, for an expandable editor, the minimize toggle instead of the expand action.
   */
  protected PLCodeEditor(PLCodeEditorConfig config, boolean expanded) {
    this.enableToolBar = config.isEnableToolBar();
    this.enableStatusBar = config.isEnableStatusBar();
    this.enableSettingsAction = config.isEnableSettingsAction();
    this.enablePrettyPrinterAction = config.isEnablePrettyPrinterAction();

    this.expandable = config.isExpandable();
    this.expanded = expanded;

    // The label is always created so setTitle and setTitleEnabled work even without a configured
    // title; the tooltip is applied only together with a non-null title.
    this.title = new JLabel();
    if (config.getTitle() != null) {
      title.setText(config.getTitle());
      title.setToolTipText(config.getTooltip());
    }
    title.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    editorType = config.getEditorType();
    markerHandler = config.getMarkerHandler();

    // Must run after the enable flags and markerHandler are set, because the layout decides from
    // them which parts to build and hands the handler to the line-number column.
    initWidgetLayout();
    // Taken after the layout so that setEditable(true) can restore the rate after read-only mode
    // has set it to 0.
    defaultBlinkRate = textPane.getCaret().getBlinkRate();

    // Created last; the status bar's first update during layout fires into a still-null list,
    // which fireStatusChange skips through its null check.
    this.statusbarListeners = new ArrayList();

  }

  private boolean expanded = false;

  /**
   * Passed to the full-screen dialog; null until setFullScreenTitle is called.
   */
  private String fullScreenTitle;

  /**
   * Result of the last formatting run: true after success, false after any Throwable; an empty or
   * blank text leaves it unchanged.
   */
  private boolean formated = false;

  /**
   * May be called only once; a second call throws IllegalStateException. Both assistance windows
   * are attached to textPane, and the tooltip window is linked to the assistant; the provider is
   * also handed on to the full-screen dialog.
   */
  public void setScopeProvider(ScopeProvider scopeProvider) {
    if (this.scopeProvider == null) {
      this.scopeProvider = scopeProvider;
      codeAssistantWindow = new CodeAssistantWindow(this.textPane, scopeProvider);
      codeToolTipWindow = new CodeToolTipWindow(this.textPane, this.editorType, scopeProvider);
      codeToolTipWindow.connectWithAssistant(codeAssistantWindow);
    }
    else
      throw new IllegalStateException("ScopeProvider wurde bereits gesetzt.");
  }

  public int getEditorType() {
    return editorType;
  }

  /**
   * Copied from the config in the constructor; they decide which parts are built and what the
   * full-screen dialog inherits.
   */
  private final boolean enableToolBar;

  private final boolean enableStatusBar;

  private final boolean enableSettingsAction;

  private final boolean enablePrettyPrinterAction;

  /**
   * The actions are created only in initToolBar, so without a toolbar they stay null and
   * openSearchDiaolog, prettyCode and expandWindow do nothing.
   */
  private AbstractAction searchAction;

  private AbstractAction settingsAction;

  private AbstractAction markAction;

  /**
   * Exists only for expandable editors with a toolbar.
   */
  private AbstractAction expandWindow;

  /**
   * Created alongside expandWindow; addMinimizeActionListener and removeMinimizeActionListener
   * need it to be non-null.
   */
  private JToggleButton minimize;

  private JToolBar toolBar;

  private ScopeProvider scopeProvider;

  private final boolean expandable;

  private AbstractAction prettyPrinterAction;

  /**
   * Line-number row header; all marker methods delegate to it.
   */
  private LineNumberJList rHeader;

  private JLabel title;

  /**
   * Holds StatusbarListener entries; nulls are never added, duplicates are.
   */
  private ArrayList statusbarListeners;

  private MarkerHandler markerHandler;

  private final int defaultBlinkRate;

  /**
   * One of the PLCodeEditorConfig type constants; it chooses the wrapping used for formatting and
   * is passed to the tooltip window.
   */
  private int editorType;

  private CodeAssistantWindow codeAssistantWindow = null;

  private CodeToolTipWindow codeToolTipWindow = null;

  private void initWidgetLayout() {
    setLayout(new BorderLayout());
    // The document is installed first so the ruler, line numbers and caret listener below all work
    // on editableDocument.
    textPane.setDocument(editableDocument);

    initTitleAndToolBar();

    Highlighter h = new DefaultHighlighter();
    textPane.setHighlighter(h);
    textPane.setFont(new Font("Monospaced", Font.PLAIN, 11));
    // The panel, not the text area, is the scroll pane's view, so the viewport sizes the panel
    // while the text area sits inside its BorderLayout.
    JPanel noWrapPanel = new JPanel(new BorderLayout());
    noWrapPanel.add(textPane);
    JScrollPane scp = new JScrollPane(noWrapPanel);
    Ruler ruler = new Ruler(textPane);
    scp.setColumnHeaderView(ruler);
    // Scrolling moves 20 pixels per unit step and 200 per block step in both directions.
    scp.getHorizontalScrollBar().setUnitIncrement(20);
    scp.getHorizontalScrollBar().setBlockIncrement(200);
    scp.getVerticalScrollBar().setUnitIncrement(20);
    scp.getVerticalScrollBar().setBlockIncrement(200);
    rHeader = new LineNumberJList(textPane);
    // A handler is passed on only when the config supplied one; setMarkerHandler can add it later.
    if (this.getMarkerHandler() != null) {
      rHeader.setMarkerHandler(getMarkerHandler());
    }
    scp.setRowHeaderView(rHeader);
    // Constructed only for its effect on the scroll pane; no reference is kept.
    new JScrollPaneAdjuster(scp);
    add(scp, BorderLayout.CENTER);

    // StatusBar
    if (enableStatusBar) {
      initStatusBar();
    }

    // Runs even when the status bar is not displayed, so listeners still get line and column
    // changes.
    textPane.addCaretListener(new CaretListener() {

      public void caretUpdate(CaretEvent e) {
        int dot = e.getDot();
        statusBar.setCaretPosition(dot);

      }
    });
  }

  private void initTitleAndToolBar() {
    if (enableToolBar) {
      // The toolbar has to exist before it is added to the panel below.
      initToolBar();
    }
    JPanel panel = new JPanel(new BorderLayout());

    panel.add(title, BorderLayout.CENTER);

    if (enableToolBar) {
      panel.add(toolBar, BorderLayout.EAST);
    }

    add(panel, BorderLayout.NORTH);
  }

  /**
   * A fresh document has its caret at 0, which shows "Zeile 1, Spalte 1".
   */
  private void initStatusBar() {
    int cursor = textPane.getCaretPosition();
    statusBar.setCaretPosition(cursor);
    add(statusBar, BorderLayout.SOUTH);
  }

  private void initToolBar() {
    // The actions must exist before they are added to the toolbar.
    initActions();

    // Symbolleiste initialisieren
    toolBar = new JToolBar();
    toolBar.setRollover(true);
    toolBar.setFloatable(false);

    // The formatting button is always shown but is disabled when the config turns formatting off.
    prettyPrinterAction.setEnabled(enablePrettyPrinterAction);
    toolBar.add(prettyPrinterAction);
    if (enableSettingsAction) {
      toolBar.add(settingsAction);
    }
    toolBar.add(searchAction);
    toolBar.add(markAction);
    // An expandable editor gets exactly one of the two: the expand action when not expanded, the
    // minimize toggle when expanded.
    if (expandable) {
      if (!expanded) {
        toolBar.add(expandWindow);
      }
      else {
        toolBar.add(minimize);
      }
    }
  }

  private void initActions() {
    // Aktion Farbprofil
    settingsAction = new AbstractAction("Farbprofil",
            (new ImageIcon(PLCodeEditor.class.getResource("theme_category.gif")))) {
      private static final long serialVersionUID = 4302564793589370844L;

      // Colours are reloaded only if the settings dialog reports a change once setVisible has
      // returned.
      public void actionPerformed(ActionEvent e) {
        EditorSetting colorProfileSetting = new EditorSetting(PLCodeEditor.this);
        colorProfileSetting.setVisible(true);
        if (colorProfileSetting.isSettingChanged()) {
          loadColorProfile();
        }
      }
    };
    settingsAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Farbprofil");

    // Aktion PrettyPrinter
    prettyPrinterAction = new AbstractAction("Formatieren", new ImageIcon(PLCodeEditor.class
            .getResource("format.gif"))) {
      private static final long serialVersionUID = 1L;

      // Fragment editors hold partial code, so the text is wrapped into a full statement, parsed,
      // printed and unwrapped; prettyCode also calls this with a null event.
      public void actionPerformed(ActionEvent e) {
        try {
          String text = textPane.getText();
          // Empty or whitespace-only text is left alone and the formated flag keeps its value.
          if (text == null || text.trim().length() == 0) {
            return;
          }
          String code;
          // Example: a condition "a > 1" becomes "RUECKGABE a > 1", a range "1, 2" becomes
          // "RUECKGABE 1 IN {1, 2}", a sequence "x" becomes "GIB x AUS"; other types are parsed as
          // they are.
          switch (editorType) {
          case PLCodeEditorConfig.CONDITION_EDITOR: {
            code = "RUECKGABE " + text;
            break;
          }
          case PLCodeEditorConfig.RANGE_EDITOR: {
            code = "RUECKGABE 1 IN {" + text + "}";
            break;
          }
          case PLCodeEditorConfig.SEQUENCE_EDITOR: {
            code = "GIB " + text + " AUS";
            break;
          }
          default:
            code = text;
          }
          // A parse failure, like any other Throwable here, lands in the catch, leaving the text
          // unchanged and formated false.
          MetaProgram program = Helper.metaStructureFor(code);
          int caretPosition = textPane.getCaretPosition();
          // The indent is that many spaces, e.g. 2 gives "  "; a negative setting falls back to 3.
          int indentSpace = SettingsProvider.getInstance().getIndentSpaces();
          StringBuffer buffer = new StringBuffer();
          if (indentSpace < 0) {
            indentSpace = 3;
          }
          for (int i = 0; i < indentSpace; i++) {
            buffer.append(" ");
          }
          PrettyPrinter prettyPrinter = new PrettyPrinter();
          prettyPrinter.setIndentSpace(buffer.toString());
          String prettyCode = prettyPrinter.generate(program, code);
          // Strips the same wrapper again: the range case drops the 16-character prefix and the
          // final "}", the sequence case 4 characters at each end, e.g. "GIB x AUS" becomes "x";
          // if the printed text does not start and end with the wrapper, substring may throw and
          // the catch applies.
          switch (editorType) {
          case PLCodeEditorConfig.CONDITION_EDITOR: {
            prettyCode = prettyCode.substring("RUECKGABE ".length());
            break;
          }
          case PLCodeEditorConfig.RANGE_EDITOR: {
            prettyCode = prettyCode.substring("RUECKGABE 1 IN {".length(), prettyCode
                    .length() - 1);
            break;
          }
          case PLCodeEditorConfig.SEQUENCE_EDITOR: {
            prettyCode = prettyCode.substring("GIB ".length(), prettyCode.length()
                    - " AUS".length());
            break;
          }
          }
          // Writes directly to textPane, so the write-protection lifting in setText does not apply
          // here.
          textPane.setText(prettyCode);
          setFormated(true);
          // Caret zurücksetzen, damit nach dem Formatieren
          // nicht bis zum Ende gesprungen wird
          if (textPane.getCaretPosition() > caretPosition)
            textPane.setCaretPosition(caretPosition);
        } catch (Throwable t) {
          setFormated(false);
        }
      }
    };
    prettyPrinterAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Formatieren");

    // Aktion Suchen
    searchAction = new AbstractAction("Suchen", new ImageIcon(PLCodeEditor.class
            .getResource("search.gif"))) {
      private static final long serialVersionUID = 1L;

      // The dialog gets the editor's frame or dialog as owner when there is one, otherwise it is
      // created without one.
      public void actionPerformed(ActionEvent e) {
        Window w = SwingUtilities.getWindowAncestor(PLCodeEditor.this);
        SearchDialog searchDialog;
        if (w instanceof JFrame) {
          searchDialog = new SearchDialog((JFrame) w, PLCodeEditor.this);
        }
        else if (w instanceof JDialog) {
          searchDialog = new SearchDialog((JDialog) w, PLCodeEditor.this);
        }
        else {
          searchDialog = new SearchDialog(PLCodeEditor.this);
        }
        searchDialog.setVisible(true);
      }
    };
    searchAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Suchen");

    if (expandable) {
      // Starts selected and uses the same icon as the expand action.
      minimize = new JToggleButton(new ImageIcon(PLCodeEditor.class.getResource("writeout_co.gif")),
              true);

      // Aktion Fenster vergrößern
      expandWindow = new AbstractAction("Fenstervergrößern", new ImageIcon(PLCodeEditor.class
              .getResource("writeout_co.gif"))) {

        private static final long serialVersionUID = -4469768533392266615L;

        // The full-screen editor gets the same flags except that its status bar is always on, plus
        // the current text, editability, scope provider and title; its text is taken back once
        // showFullScrean returns, then the dialog is disposed and destroyed.
        public void actionPerformed(ActionEvent e) {

          // Vollbilddialog öffnen
          Window w = SwingUtilities.getWindowAncestor(PLCodeEditor.this);
          FullScreanDialog fullScreen;
          if (w instanceof JFrame) {
            fullScreen = new FullScreanDialog((JFrame) w);
          }
          else if (w instanceof JDialog) {
            fullScreen = new FullScreanDialog((JDialog) w);
          }
          else {
            fullScreen = new FullScreanDialog();
          }
          PLCodeEditorConfig config = new PLCodeEditorConfig();
          config.setEnableToolBar(enableToolBar);
          config.setEnableStatusBar(true); // Statusleiste immer anzeigen
          config.setExpandable(expandable);
          config.setEditorType(editorType);
          config.setEnableSettingsAction(enableSettingsAction);
          config.setEnablePrettyPrinterAction(enablePrettyPrinterAction);
          fullScreen.showFullScrean(config, isEditable(), textPane.getText(), scopeProvider,
                  fullScreenTitle);
          setTextFrom(fullScreen);
          fullScreen.dispose();
          fullScreen.destroy();
        }
      };
      expandWindow.putValue(AbstractAction.SHORT_DESCRIPTION, "Fenster vergrößern");
    }

      // Aktion Block markieren
      markAction = new AbstractAction("Block markieren", new ImageIcon(PLCodeEditor.class
              .getResource("segment.gif"))) {

        // Parses the current text and selects the element under the caret; any failure is
        // swallowed and nothing is selected.
        public void actionPerformed(ActionEvent e) {
          try {
            String code = getText();
            MetaProgram metaStructureFor = Helper.metaStructureFor(code);
            Caret caret = textPane.getCaret();

            int dot = caret.getDot();
            MetaElement element = getElementAtPos(metaStructureFor, dot);
            if (element != null) {
              int lineStartOffset = getLineStartOffset(element.startLine());
              int lineEndOffset = getLineStartOffset(element.endLine());
              textPane.select(lineStartOffset + element.startColumn() - 1, lineEndOffset
                      + element.endColumn());
              textPane.grabFocus();
            }
          } catch (Throwable e1) {
          }
        }
      };
      markAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Block markieren");
  }

  /**
   * Turns a document offset into the parser's 1-based line and column and asks a
   * CodePositionTraverser for the element there, which may be null.
   */
  protected MetaElement getElementAtPos(MetaProgram program, int position)
          throws BadLocationException {
    textPane.getLineOfOffset(position);
    Element root = textPane.getDocument().getDefaultRootElement();
    int lineIndex = root.getElementIndex(position);
    Element lineElement = root.getElement(lineIndex);
    int lineStartOffset = lineElement.getStartOffset();
    int column = position - lineStartOffset;

    int line = lineIndex + 1;
    column++; // da Spalte beim Parser immer +1 hat.

    CodePositionTraverser traverser = new CodePositionTraverser(program, line, column);
    return traverser.getMetaElement();
  }

  /** Liefert den Text zurück. */
  public String getText() {
    return textPane.getText();
  }

  /** Lädt neuen Text und positioniert den Cursor an den Anfang. */
  public void setText(String text) {
    // Schreib- und Tabulatorschutz temporaer lockern, um
    // das Nachladen von Texten auch in gesperrten Dokumenten
    // zu ermöglichen
    boolean wasWriteProtected = editableDocument.isWriteProtected();
    // Both flags are saved so the finally block can restore them even if loading throws.
    boolean wasInsertSpacesForTabs = editableDocument.isInsertSpacesForTabs();
    try {
      // Lifted so text can be loaded into a write-protected editor and tabs are kept as they come.
      editableDocument.setWriteProtected(false);
      editableDocument.setInsertSpacesForTabs(false);
      textPane.setText(text);
      textPane.setCaretPosition(0);
    } finally {
      editableDocument.setWriteProtected(wasWriteProtected);
      editableDocument.setInsertSpacesForTabs(wasInsertSpacesForTabs);
    }
  }

  /** Um die Änderung der Farben wirksam werden zu lassen. */
  public void loadColorProfile() {
    textPane.loadColorProfile();
  }

  /** Zeigt den Hinweis in der Statusleiste an und reicht ihn an die Listener weiter. */
  public void setNotification(String notification) {
    // The label changes only when a status bar is shown; listeners are told in every case.
    if (enableStatusBar && statusBar != null) {
      statusBar.setNotification(notification);
    }
    fireNotificationChange(notification);
  }

  /**
   * Öffnet den Suchdialog, sofern die Suchaktion existiert.
   */
  public void openSearchDiaolog() {
    if (searchAction != null) {
      searchAction.actionPerformed(null);
    }
  }

  /**
   * vom Pretty Printer formatieren
   * (ruft prettyPrinterAction.actionPerformed mit null Wert auf)
   */
  public void prettyCode() {
    // Calling actionPerformed directly runs the formatting even when the action is disabled.
    if (prettyPrinterAction != null) {
      prettyPrinterAction.actionPerformed(null);
    }
  }

  /**
   * Öffnet den Editor im Vollbilddialog, sofern die Aktion existiert.
   */
  public void expandWindow() {
    if (expandWindow != null) {
      expandWindow.actionPerformed(null);
    }
  }

  /** Setzt den Titel des Vollbilddialogs. */
  public void setFullScreenTitle(String fullScreenTitle) {
    this.fullScreenTitle = fullScreenTitle;
  }

  /**
   * Inner class so it can read the enclosing editor's document; the left label shows line and
   * column, the centre label the notification.
   */
  private class StatusBar extends JPanel {

    private static final long serialVersionUID = -7884786967247707333L;

    private JLabel textLabel;

    /** Notfication des Interpreters */
    private JLabel notification;

    /** Zeile */
    private int line = 1;

    /** Spalte */
    private int column = 0;

    /**
     * Statusbar erzeugen, zwei Widgets:
     * linkes für die Zeilen und Spaltenanzeige,
     * rechtes für einen Hinweis.
     */
    public StatusBar() {
      super(new BorderLayout(5, 5));
      setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
      textLabel = new JLabel(" ");
      textLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, SystemColor.controlShadow));
      // Fixed width of 150; height 0 leaves the height to the layout.
      textLabel.setPreferredSize(new Dimension(150, 0));
      notification = new JLabel(" "); // nicht leer, da sonst veränderung der Höhe
      add(textLabel, BorderLayout.WEST);
      add(notification, BorderLayout.CENTER);
    }

    /**
     * Aktualisiert die Ansicht wo der Cursor gerade sitzt
     * und sendet diese Position als Status Event an seine Listeners.
     */
    public void setCaretPosition(int caretPosition) {
      // Computes first, then shows and fires the same text, e.g. "Zeile 3, Spalte 7".
      calculatePosition(caretPosition);
      textLabel.setText("Zeile " + line + ", Spalte " + column);
      fireStatusChange(textLabel.getText());
    }

    /**
     * Setzt den Hinweistext.
     */
    public void setNotification(String notification) {
      // nicht leer, da sonst die Statusleiste ihre Höhe verliert
      this.notification.setText(notification == null || notification.length() == 0 ? " " : notification);
    }

    /**
     * Berechnet Zeile und Spalte aus der Cursorposition.
     */
    private void calculatePosition(int caretPosition) {
      Element root = PLCodeEditor.this.textPane.getDocument().getDefaultRootElement();
      int lineIndex = root.getElementIndex(caretPosition);
      Element lineElement = root.getElement(lineIndex);
      int lineStartOffset = lineElement.getStartOffset();
      int column = caretPosition - lineStartOffset;

      this.line = lineIndex + 1;
      this.column = column + 1;
    }

  }

  /**
   * Positionieren des Textcursors.
   */
  public void setCaretPosition(int lineOffset) {
    textPane.setCaretPosition(lineOffset);
  }

  /**
   * Liefert den Offset des Anfangs der (1-basierten) Zeile, oder 0,
   * wenn er nicht ermittelt werden kann.
   **/
  public int getLineStartOffset(int lineToSelect) {
    int result = 0;

    if (textPane != null && textPane.getDocument() != null
            && textPane.getDocument().getDefaultRootElement() != null && (lineToSelect - 1) >= 0
            && textPane.getDocument().getDefaultRootElement().getElement(lineToSelect - 1) != null) {

      result = textPane.getDocument().getDefaultRootElement().getElement(lineToSelect - 1)
              .getStartOffset();

    }

    return result;
  }

  /**
   * Fügt mehrere Marker hinzu und zeichnet neu.
   */
  public void addMarker(List marker) {
    // Markers are added one by one and repainted once at the end.
    for (int i = 0; i < marker.size(); i++) {
      addMarker((Marker) marker.get(i), false);
    }
    repaint();
  }

  /**
   * Fügt einen Marker in die Zeilennummernleiste hinzu.
   */
  public void addMarker(Marker marker) {
    addMarker(marker, true);
  }

  /**
   * Fügt einen Marker in die Zeilennummernleiste hinzu.
   */
  private void addMarker(Marker marker, boolean repaint) {
    rHeader.addMarker(marker);
  }

  /**
   * Nimmt einen DocumentListener für das Dokument auf.
   */
  public void addDocumentListener(DocumentListener listener) {
    // editableDocument is installed only once, so listeners added here stay attached.
    textPane.getDocument().addDocumentListener(listener);
  }

  /**
   * Setzt den Schreibschutz und passt Cursorblinken, Hintergrundfarbe
   * und die Formatieren-Aktion an.
   */
  public void setEditable(boolean editable) {
    // Read-only mode sets the caret blink rate to 0; editable mode restores the rate captured at
    // construction.
    editableDocument.setWriteProtected(!editable);
    if (editable) {
      // blinken
      textPane.getCaret().setBlinkRate(this.defaultBlinkRate);
    }
    else {
      // ausschalten
      textPane.getCaret().setBlinkRate(0);
    }

    // The caret is shown only while the text area has focus.
    if (textPane.hasFocus()) {
      textPane.getCaret().setVisible(true);
    }
    else {
      textPane.getCaret().setVisible(false);
    }

    if (editable) {
      // Background colours come from the settings keys "background.color" and
      // "disabledbackground.color".
      textPane.setBackground(SettingsProvider.getInstance().getColor("background.color"));
    }
    else {
      textPane.setBackground(SettingsProvider.getInstance().getColor("disabledbackground.color"));
    }

    if (prettyPrinterAction != null) {
      // Formatting is enabled only if the editor is editable and the config allows it.
      prettyPrinterAction.setEnabled(editable && enablePrettyPrinterAction);
    }
  }

  /**
   * Liefert zurück, ob es sich bei dem Editor um einen bearbeitbaren Editor handelt.
   */
  public boolean isEditable() {
    // Gives false after destroy instead of dereferencing the nulled document.
    boolean result = false;
    if (textPane != null) {
      result = !editableDocument.isWriteProtected();
    }
    return result;
  }

  /**
   * Nimmt einen UndoableEditListener für das Dokument auf.
   */
  public void addUndoableEditListener(UndoableEditListener listener) {
    textPane.getDocument().addUndoableEditListener(listener);
  }

  /**
   * Liefert die Textkomponente.
   * @return die Komponente
   */
  public JTextComponent getTextComponent() {
    return textPane;
  }

  /**
   * Nimmt einen Listener für Statusbarnachrichten auf; null wird ignoriert.
   */
  public void addStatusbarListener(StatusbarListener listener) {
    // The same listener added twice is notified twice.
    if (listener != null) {
      statusbarListeners.add(listener);
    }
  }

  /**
   * Benachrichtigt die Listener über Zeilen- und Spaltenwechsel.
   */
  private void fireStatusChange(String status) {
    // The null check matters during construction, before the list exists.
    for (int i = 0; statusbarListeners != null && i < statusbarListeners.size(); i++) {
      ((StatusbarListener) statusbarListeners.get(i)).statusChange(status);
    }
  }

  private void fireNotificationChange(String notification) {
    // No null check: this runs only from setNotification, once construction has created the list.
    for (int i = 0; i < statusbarListeners.size(); i++) {
      ((StatusbarListener) statusbarListeners.get(i)).notificationChange(notification);
    }
  }

  /**
   * Setzt die Titelleiste, nimmt "" falls null.
   */
  public void setTitle(String title) {
    if (title == null) {
      title = "";
    }
    this.title.setText(title);
  }

  /**
   * Ermöglicht ein Aktivieren/Deaktivieren der Titelleiste
   */
  public void setTitleEnabled(boolean enabled) {
    this.title.setEnabled(enabled);
  }

  /**
   * Übernimmt den Text und die Cursorposition aus dem Vollbilddialog
   */
  private void setTextFrom(FullScreanDialog fullScreen) {
    // Nothing is copied back into a read-only editor; setText runs only when the text differs, but
    // the caret always takes the dialog's position.
    if (isEditable()) {
      // nur bei Änderung übernehmen
      if (!getText().equals(fullScreen.getText())) {
        setText(fullScreen.getText());
      }
      textPane.grabFocus();
      textPane.setCaretPosition(fullScreen.getCaretPosition());
    }
  }

  /**
   * Positioniert im Editor auf die übergebene Zeilennummer
   * @param line Zeile, auf deren Anfang der Cursor gesetzt werden soll
   */
  public void setCaretPositionFromLine(int line) {
    if (textPane != null) {
      // An unknown line puts the caret at offset 0.
      textPane.setCaretPosition(getLineStartOffset(line));
    }
  }

  /**
   * Derzeit ohne Wirkung.
   */
  public void deactivateMarker(int line, Class clazz) {
  }

  /**
   * Entfernt einen bestimmten Marker von einer bestimmten Zeile.
   */
  public void removeMarker(int line, int type) {
    rHeader.removeMarker(line, type);
  }

  /**
   * Setzt den MarkerHandler und reicht ihn an die Zeilennummernleiste weiter.
   */
  public void setMarkerHandler(MarkerHandler markerHandler) {
    // rHeader gets the new handler even when it is null.
    this.markerHandler = markerHandler;
    this.rHeader.setMarkerHandler(this.markerHandler);
  }

  /**
   * Liefert den Markerhandler
   */
  public MarkerHandler getMarkerHandler() {
    return markerHandler;
  }

  /**
   * Entfernt alle Marker des Types type
   */
  public void removeAllMarker(int type) {
    rHeader.removeAllMarker(type);
  }

  private void setFormated(boolean formated) {
    this.formated = formated;
  }

  /**
   * Reports the outcome of the most recent formatting run; false before any run.
   */
  public boolean isFormated() {
    return formated;
  }

  /**
   * Fügt dem Minimize-Button des Editors einen ActionListener hinzu.
   */
  public void addMinimizeActionListener(ActionListener li) {
    // Throws NullPointerException unless the editor is expandable with a toolbar, because only
    // then does minimize exist.
    minimize.addActionListener(li);
  }

  /**
   * Entfernt einen ActionListener vom Minimize-Button des Editors.
   */
  public void removeMinimizeActionListener(ActionListener li) {
    minimize.removeActionListener(li);
  }
}
