package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.SyntaxElement;
import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * Ein Fenster, das im Code eines Code-Editors beim Ber&uuml;hren
 * eines Namens aufgezeigt wird, falls das zugrundeliegende Symbol Beschreibung und ggfs.
 * Spezifikation aufweist.
 */
public class CodeToolTipWindow extends JWindow {

    private static final long serialVersionUID = 4680402010738696842L;

    /**
     * Minimale Breite.
     */
    private static int MIN_WIDTH = 200;

    /**
     * Minimale H&ouml;he.
     */
    private static int MIN_HEIGHT = 50;

    /**
     * Standardbreite.
     */
    private static int PREF_WIDTH = 320;

    /**
     * Maximalbreite.
     */
    private static int MAX_WIDTH = 640;

    /**
     * Maximale H&ouml;he;
     */
    private static int MAX_HEIGHT = 400;

    /**
     * Verz&ouml;gerung.
     */
    private static int DELAY = 1000;

    /**
     * Icon f&uuml;r Funktionen.
     */
    private static Icon ICON_FUNCTION = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/funktion.gif"));

    /**
     * Icon f&uuml;r Internen Funktionen.
     */
    private static Icon ICON_INTERNAL_FUNCTION = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/funktion_intern.gif"));

    /**
     * Icon f&uuml;r Eigenschaften.
     */
    private static Icon ICON_PROPERTY = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/eigenschaft.gif"));

    /**
     * Icon f&uuml;r Abl&auml;ufe.
     */
    private static Icon ICON_FLOW = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/ablauf.gif"));

    /**
     * Icon f&uuml;r Pr&uuml;fungen.
     */
    private static Icon ICON_CHECK = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/pruefung.gif"));

    /**
     * Icon f&uuml;r Themenbereichsfeld-Gruppen.
     */
    private static Icon ICON_TOPIC_FIELD = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));

    /**
     * Icon f&uuml;r Themenbereichsfeld.
     */
    private static Icon ICON_FIELD = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));

    /**
     * Icon f&uuml;r Lokale Variable.
     */
    private static Icon ICON_LOCAL_VAR = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/lokalvar.gif"));

    /**
     * Icon f&uuml;r Parameter.
     */
    private static Icon ICON_PARAM = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/param.gif"));

    /**
     * Icon f&uuml;r Topic-Variable.
     */
    private static Icon ICON_TOPIC_VAR = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));

    /**
     * Icon f&uuml;r Initwert-Parameter.
     */
    private static Icon ICON_INIT_PARAM = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));

    /**
     * Icon f&uuml;r Material-Zugriff.
     */
    private static Icon ICON_MATERIAL = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/materialref.gif"));

    /**
     * Icon f&uuml;r Auspr&auml;gungsgruppen.
     */
    private static Icon ICON_CLASS_GROUP = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/images/auspraegungsgruppe.gif"));

    /**
     * Identifiziert ein Element, das einen Feldgruppen-Deskriptor der
     * Datensatzbeschreibung besitzt.
     */
    private static Icon ICON_DSB_STRUCT_FIELD = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/feldgruppe.gif"));

    /**
     * Identifiziert ein Element, das einen Satzart-Deskriptor der
     * Datensatzbeschreibung besitzt.
     */
    private static Icon ICON_DSB_SATZART = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/satzart.gif"));

    /**
     * Identifiziert ein Element, das einen Einzelfeld-Deskriptor der
     * Datensatzbeschreibung besitzt.
     */
    private static Icon ICON_DSB_FIELD = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/einzelfeld.gif"));

    /**
     * Identifiziert ein Element, das einen Merkmalsgruppen-Deskriptor des
     * SDF-Katalogs besitzt.
     */
    private static Icon ICON_SDF_STRUCT_FIELD = new ImageIcon(
            CodeToolTipWindow.class
                    .getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmalsgruppe.gif"));

    /**
     * Identifiziert ein Element, das einen Merkmal-Deskriptor des SDF-Katalogs
     * besitzt.
     */
    private static Icon ICON_SDF_FIELD = new ImageIcon(
            CodeToolTipWindow.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmal.gif"));

    /**
     * Der Editor des Codes, f&uuml;r den das Fenster verwendet wird.
     */
    private JTextArea codeTextArea;

    /**
     * Der Typ des Quellcodes.
     */
    private int editorType;

    /**
     * Liefert den G&uuml;ltigkeitsbereich der Symbole und bestimmt, ob f&uuml;r
     * gefundene Symbole ein "Gehe zu"-Button angeboten wird.
     */
    private ScopeProvider scopeProvider;

    /**
     * Zeitgeber, der verwendet wird, um das Fenster kurze Zeit nach dem Ber&uuml;hren
     * eines Namens aufzuzeigen.
     */
    private Timer timer;

    /**
     * Programmaufbau des zugrundeliegenden Codes.
     */
    private MetaProgram program;

    /**
     * Die Mausposition, die beim Einschalten des Zeitgebers erfa&szlig;t und dann im
     * Aktionsbearbeiter des Zeitgebers verwendet wird.
     */
    private Point mousePosition;

    /**
     * Beschriftung des Titelbereichs.
     */
    private JLabel title;

    /**
     * Beschreibung des Symbols.
     */
    private JTextArea description;

    /**
     * Spezifikationstext.
     */
    private PLSyntaxTextArea code;

    /**
     * Bereich mit Titel, Icon und Schalttaste.
     */
    private JPanel titlePanel;

    /**
     * Scrollbereich f&uuml;r den Inhalt.
     */
    private JScrollPane scrollPane;

    /**
     * Schalttaste zum Springen zum Symbol.
     */
    private JButton editButton;

    /**
     * Befehl zum Springen zum Symbol.
     */
    private EditAction editAction;

    /**
     * Die Codeassistenz, auf die sich der Zustand dieses Fensters richtet.
     */
    private CodeAssistantWindow codeAssistantWindow;

    /**
     * Konstruktor.
     * 
     * @param codeTextArea
     *        der Editor des Codes, f&uuml;r den das Fenster verwendet wird
     * @param editorType
     *        der Typ des Quellcodes
     * @param scopeProvider
     *        liefert den G&uuml;ltigkeitsbereich und bestimmt, ob f&uuml;r gefundene
     *        Symbole ein "Gehe zu"-Button angeboten wird
     */
    public CodeToolTipWindow(JTextArea codeTextArea, int editorType, ScopeProvider scopeProvider) {
        super(SwingUtilities.getWindowAncestor(codeTextArea));

        WindowStateHandler windowStateHandler = new WindowStateHandler();
        this.codeTextArea = codeTextArea;
        this.editorType = editorType;
        this.scopeProvider = scopeProvider;
        this.timer = new Timer(DELAY, windowStateHandler);
        this.mousePosition = null;

        this.codeTextArea.addMouseListener(windowStateHandler);
        this.codeTextArea.addMouseMotionListener(windowStateHandler);
        this.codeTextArea.addKeyListener(windowStateHandler);
        this.codeTextArea.addFocusListener(windowStateHandler);
        this.codeTextArea.addHierarchyListener(windowStateHandler);
        this.codeTextArea.getDocument().addDocumentListener(new CodeChangeListener());

        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this.codeTextArea);
        if (viewport != null) {
            viewport.addChangeListener(windowStateHandler);
        }

        this.program = null;

        initUI();
    }

    /**
     * L&ouml;st dieses Fenster vom Code-Editor.
     */
    public void disconnectFromCodeEditor() {
        this.codeTextArea = null;
    }

    /**
     * Gestaltet die Oberfl&auml;che.
     */
    private void initUI() {
        setFocusableWindowState(false);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        mainPanel.setBackground(SystemColor.info);

        this.titlePanel = new JPanel(new BorderLayout());
        this.titlePanel.setOpaque(false);
        this.titlePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));

        this.title = new JLabel();
        this.title.setHorizontalAlignment(SwingConstants.LEFT);
        this.title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        WindowMover mover = new WindowMover();
        this.title.addMouseListener(mover);
        this.title.addMouseMotionListener(mover);

        this.titlePanel.add(this.title, BorderLayout.CENTER);

        JToolBar titleToolBar = new JToolBar();
        titleToolBar.setFloatable(false);
        titleToolBar.setOpaque(false);
        titleToolBar.setRollover(true);

        this.editAction = new EditAction();
        this.editButton = new JButton(this.editAction);
        this.editButton.setOpaque(false);
        this.editButton.setMargin(new Insets(0, 0, 0, 0));
        titleToolBar.add(this.editButton);

        JButton closeButton = new JButton(new ImageIcon(getClass().getResource("close.gif")));
        closeButton.setToolTipText("Schlie\u00dfen");
        closeButton.setOpaque(false);
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.addActionListener(new ActionListener() {
            /**
             * Schlie&szlig;t das Darstellungsfenster.
             * 
             * @param e
             *        unbenutzt
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        titleToolBar.add(closeButton);

        this.titlePanel.add(titleToolBar, BorderLayout.EAST);

        mainPanel.add(this.titlePanel, BorderLayout.NORTH);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);

        this.description = new JTextArea() {
            @Override
            public void scrollRectToVisible(Rectangle rect) {
            }
        };
        this.description.setOpaque(false);
        this.description.setEditable(false);
        this.description.setFont(this.title.getFont().deriveFont(Font.ITALIC));
        this.description.setForeground(SystemColor.controlShadow);
        this.description.setWrapStyleWord(true);
        this.description.setLineWrap(true);
        this.description.setMargin(null);

        JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setOpaque(false);
        descriptionPanel.add(this.description, BorderLayout.WEST);

        contentPanel.add(descriptionPanel, BorderLayout.NORTH);

        this.code = new PLSyntaxTextArea() {
            @Override
            public void scrollRectToVisible(Rectangle rect) {
            }
        };
        this.code.setOpaque(false);
        this.code.setEditable(false);
        this.code.setFont(new Font("Monospaced", Font.PLAIN, 11));
        this.code.setMargin(null);

        contentPanel.add(this.code, BorderLayout.CENTER);

        this.scrollPane = new JScrollPane(contentPanel);
        this.scrollPane.setBorder(null);
        this.scrollPane.setOpaque(false);
        this.scrollPane.getViewport().setOpaque(false);
        this.scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
        this.scrollPane.getHorizontalScrollBar().setBlockIncrement(200);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        this.scrollPane.getVerticalScrollBar().setBlockIncrement(200);

        JPanel windowBottomPanel = new JPanel(new BorderLayout());
        windowBottomPanel.setOpaque(false);
        windowBottomPanel.add(new WindowResizer(false, true), BorderLayout.CENTER);
        windowBottomPanel.add(new WindowResizer(true, true), BorderLayout.EAST);

        JPanel windowPanel = new JPanel(new BorderLayout());
        windowPanel.setOpaque(false);
        windowPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
        windowPanel.add(this.scrollPane, BorderLayout.CENTER);
        windowPanel.add(new WindowResizer(true, false), BorderLayout.EAST);
        windowPanel.add(windowBottomPanel, BorderLayout.SOUTH);

        mainPanel.add(windowPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel);
    }

    /**
     * Verbindet dieses Fenster mit der Codeassistenz, um die Beschreibung des dort
     * ausgew&auml;hlten Symbols anzuzeigen.
     * 
     * @param codeAssistantWindow
     *        Das {@link CodeAssistantWindow}, das das ausgew&auml;hlte Symbol bereitstellt.
     */
    public void connectWithAssistant(final CodeAssistantWindow codeAssistantWindow) {
        this.codeAssistantWindow = codeAssistantWindow;

        this.codeAssistantWindow.addSelectionChangeListener(new ChangeListener() {
            /**
             * Der Zustand hat sich geaendert. Ansicht zum Symbol muessen aktualisiert
             * werden.
             * 
             * @param e
             *        Das Eventobjekt beschreibt den Zustand.
             */
            @Override
            public void stateChanged(ChangeEvent e) {
                if (SettingsProvider.getInstance().isSymbolTooltipEnable()) {
                    SyntaxElement syntaxElement = codeAssistantWindow.getSelectedSyntaxElement();
                    if (syntaxElement == null || syntaxElement.getSymbolDescriptor() == null
                            || !(stringIsNotEmpty(syntaxElement.getSymbolDescriptor().getDescription())
                                    || stringIsNotEmpty(syntaxElement.getSymbolDescriptor().getSpecification()))) {
                        close();
                    } else {
                        Rectangle bounds = codeAssistantWindow.getBounds();
                        show(bounds.x + bounds.width, bounds.y, PREF_WIDTH, bounds.height,
                                syntaxElement.getSymbolDescriptor());
                    }
                }
            }
        });
        this.codeAssistantWindow.addComponentListener(new ComponentAdapter() {
            /**
             * Reagiert darauf, dass das Codeassistenz-Fenster ausgeblendet wird.
             * 
             * @param e
             *        unbenutzt
             */
            @Override
            public void componentHidden(ComponentEvent e) {
                close();
            }
        });
    }

    /**
     * Zeigt das Fenster an einer bestimmten Bildschirmposition an.
     * 
     * @param x
     *        x
     * @param y
     *        y
     * @param identifier
     *        der Name, dessen Symbol angezeigt werden soll
     */
    private void show(int x, int y, Identifier identifier) {
        SymbolDescriptor symbolDescriptor = identifier.symbolDescriptor;

        Icon icon = null;
        String title = symbolDescriptor.getDisplayName();
        if (!stringIsNotEmpty(title)) {
            title = identifier.name;
        }

        String context = symbolDescriptor.getContext();
        String description = symbolDescriptor.getDescription();
        String code = symbolDescriptor.getSpecification();

        if (symbolDescriptor.isEigenschaft()) {
            icon = ICON_PROPERTY;
        } else if (symbolDescriptor.isFunction()) {
            StringBuffer buffer = new StringBuffer(256);
            if (title != null && InternalFunctions.instance().isInternalFunction(title)) {
                icon = ICON_INTERNAL_FUNCTION;
            } else {
                icon = ICON_FUNCTION;
            }
            buffer.append(title);
            buffer.append("(");
            if (symbolDescriptor.numberOfFunctionParameters() > 0) {
                for (int i = 0; i < symbolDescriptor.numberOfFunctionParameters(); i++) {
                    if (i > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(symbolDescriptor.functionParameterAt(i).getDisplayName());
                }
            }
            buffer.append(")");
            title = buffer.toString();
        } else if (symbolDescriptor.isPruefung()) {
            icon = ICON_CHECK;
        } else if (symbolDescriptor.isAblauf()) {
            icon = ICON_FLOW;
        } else if (symbolDescriptor.isTbField()) {
            if (symbolDescriptor.isDsbKontext()) {
                if (symbolDescriptor.isDsbSatzart()) {
                    icon = ICON_DSB_SATZART;
                } else {
                    if (symbolDescriptor.fieldReferencesTb()) {
                        icon = ICON_DSB_STRUCT_FIELD;
                    } else {
                        icon = ICON_DSB_FIELD;
                    }
                }
            } else if (symbolDescriptor.isSdfKontext()) {
                if (symbolDescriptor.fieldReferencesTb()) {
                    icon = ICON_SDF_STRUCT_FIELD;
                } else {
                    icon = ICON_SDF_FIELD;
                }
            } else {
                if (symbolDescriptor.fieldReferencesTb()) {
                    icon = ICON_TOPIC_FIELD;
                } else {
                    icon = ICON_FIELD;
                }
            }
        } else if (symbolDescriptor.isParameter()) {
            icon = ICON_PARAM;
        } else if (symbolDescriptor.isHilfsvariable()) {
            icon = ICON_TOPIC_VAR;
        } else if (symbolDescriptor.isInitwert()) {
            icon = ICON_INIT_PARAM;
        } else if (symbolDescriptor.isMaterial()) {
            icon = ICON_MATERIAL;
        } else if (symbolDescriptor.isClassificationGroup()) {
            icon = ICON_CLASS_GROUP;
        } else if (symbolDescriptor.isLokaleVariable()) {
            icon = ICON_LOCAL_VAR;
        }

        this.titlePanel.setVisible(true);

        this.title.setIcon(icon);
        this.title.setText((stringIsNotEmpty(context) ? (context + ".") : "") + title);

        if (stringIsNotEmpty(description)) {
            this.description.setText(description);
            this.description.setVisible(true);
        } else {
            this.description.setText(null);
            this.description.setVisible(false);
        }

        if (stringIsNotEmpty(code)) {
            this.code.setText(code);
            this.code.setVisible(true);
        } else {
            this.code.setText(null);
            this.code.setVisible(false);
        }

        this.editAction.setSymbolDescriptor(symbolDescriptor);
        this.editButton.setVisible(this.editAction.isEnabled());

        int width = Math.max(Math.min(this.titlePanel.getPreferredSize().width + 2, MAX_WIDTH), MIN_WIDTH);

        this.description.setSize(width - 8, MAX_HEIGHT);

        int height = this.titlePanel.getPreferredSize().height
                + (this.description.isVisible() ? (this.description.getPreferredSize().height) : 0)
                + (this.code.isVisible() ? (this.code.getPreferredSize().height) : 0)
                + this.scrollPane.getHorizontalScrollBar().getPreferredSize().height + 8;

        setBounds(x, y, width, Math.min(height, MAX_HEIGHT));

        this.scrollPane.getViewport().setViewPosition(new Point(0, 0));

        setVisible(true);
    }

    /**
     * Zeigt das Fenster an einer bestimmten Bildschirmposition an.
     * 
     * @param x
     *        x
     * @param y
     *        y
     * @param width
     *        Breite
     * @param height
     *        H&ouml;he
     * @param symbolDescriptor
     *        der Deskriptor des Symbols, das angezeigt werden soll
     */
    private void show(int x, int y, int width, int height, SymbolDescriptor symbolDescriptor) {
        String description = symbolDescriptor.getDescription();
        String code = symbolDescriptor.getSpecification();

        this.titlePanel.setVisible(false);

        if (stringIsNotEmpty(description)) {
            this.description.setText(description);
            this.description.setVisible(true);
        } else {
            this.description.setText(null);
            this.description.setVisible(false);
        }

        if (stringIsNotEmpty(code)) {
            this.code.setText(code);
            this.code.setVisible(true);
        } else {
            this.code.setText(null);
            this.code.setVisible(false);
        }

        this.description.setSize(width - 8, height - 2);

        setBounds(x, y, width, height);

        this.scrollPane.getViewport().setViewPosition(new Point(0, 0));

        setVisible(true);
    }

    /**
     * Schließt dieses Fenster.
     */
    public void close() {
        this.timer.stop();
        if (isShowing()) {
            setVisible(false);
        }
    }

    /**
     * Hilfsfunktion, die angibt, ob {@code s} nicht leer und nicht {@code null} ist,
     * wobei erst white spaces am Anfang und Ende abgeschnitten werden.
     * 
     * @param s
     *        eine Zeichenkette
     * 
     * @return {@code true}, falls {@code s} nicht leer und nicht {@code null} ist,
     *         {@code false} sonst
     */
    private boolean stringIsNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Stellt Informationen &uuml;ber einen Namen bereit.
     */
    private class Identifier {

        /**
         * Name.
         */
        public String name;

        /**
         * Deskriptor des Symbols, das durch den Namen gekennzeichnet wird.
         */
        public SymbolDescriptor symbolDescriptor;

        /**
         * Startzeile des Namens.
         */
        public int startLine;

        /**
         * Startspalte des Namens.
         */
        public int startColumn;
    }

    /**
     * Hilfsklasse, die anhand einer Position im Code des Editors
     * den Namen im zugrundeliegenden Programmaufbau sucht.
     */
    private class IdentifierResolver extends Traverser {

        /**
         * Der Name, den die Methode
         * {@link IdentifierResolver#visitIdentifier(MetaIdentifier)} ggfs. gefunden hat.
         */
        private Identifier identifier;

        /**
         * Zeile der Position im Quellcode.
         */
        private int line;

        /**
         * Spalte der Position im Quellcode.
         */
        private int column;

        /**
         * Bildet Blatt-Zugriffe auf den Namensraum der enthaltenden Objektstruktur
         * ab.
         */
        private NamespaceHelper namespaceHelper;

        /**
         * Bildet die Namen der lokalen Variablen auf Symbol-Deskriptoren ab.
         */
        private Map localVariables;

        /**
         * Gibt den Namen zur&uuml;ck bzw. {@code null}.
         * 
         * @return das Objekt mit dem Namen, dessen Symbol im {@code scope} erfragt
         *         werden soll
         */
        public Identifier resolve() {
            this.identifier = null;

            this.namespaceHelper = new NamespaceHelper();
            this.localVariables = new HashMap();

            try {
                int position = codeTextArea.viewToModel(mousePosition);
                Rectangle bounds = codeTextArea.modelToView(position);

                // Das Rechteck des erkannten Zeichens muss das Rechteck der Mausposition
                // beruehren.
                if (bounds.intersects(new Rectangle(mousePosition.x - 4, mousePosition.y - 8, 8, 16))) {
                    // root ist das Wurzelelement des Dokuments. Der Index des Absatzes und
                    // der Absatz selber muessen nun ermittelt werden.
                    Element root = codeTextArea.getDocument().getDefaultRootElement();
                    int lineIndex = root.getElementIndex(position);
                    Element lineElement = root.getElement(lineIndex);
                    int lineStartOffset = lineElement.getStartOffset();

                    column = position - lineStartOffset;
                    line = lineIndex + 1;
                    column++;

                    if (program == null) {
                        // Je nach Editortyp wird der Code in ein vollstaendiges Programm
                        // eingebettet; dabei wird stets eine Zeile vorangestellt.
                        String programText;
                        switch (editorType) {
                        case 10:
                            programText = "RUECKGABE\n" + codeTextArea.getText();
                            break;
                        case 20:
                            programText = "RUECKGABE 1 IN {\n" + codeTextArea.getText() + "}";
                            break;
                        case 30:
                            programText = "GIB\n" + codeTextArea.getText() + "\nAUS";
                            break;
                        default:
                            programText = "\n" + codeTextArea.getText();
                            break;
                        }

                        program = Helper.metaStructureFor(programText);
                    }

                    program.accept(this);
                }
            } catch (Exception e) {
                // Wenn hier Fehler auftreten, wurde kein Name gefunden.
                // Diese sollen den Editor nicht stoeren.
            }

            return this.identifier;
        }

        @Override
        public void visitStructureAccess(MetaStructureAccess structureAccess) {
            Stack structureStack = new Stack();

            MetaStructureAccess currentStructureAccess = structureAccess;
            while (currentStructureAccess.structureAccess() instanceof MetaStructureAccess) {
                currentStructureAccess = (MetaStructureAccess) currentStructureAccess.structureAccess();
                structureStack.push(currentStructureAccess.selectedElement());
            }
            structureStack.push(currentStructureAccess.structureAccess());

            while (!structureStack.isEmpty()) {
                MetaValueAccess valueAccess = (MetaValueAccess) structureStack.pop();
                valueAccess.accept(this);
                if (valueAccess instanceof MetaFieldAccess) {
                    MetaFieldAccess mfa = (MetaFieldAccess) valueAccess;
                    this.namespaceHelper.enterSubNamespace(mfa.accessedField().value());
                } else if (valueAccess instanceof MetaArrayAccess) {
                    MetaArrayAccess mfa = (MetaArrayAccess) valueAccess;
                    this.namespaceHelper.enterSubNamespace(mfa.accessedArray().value());
                }
            }
            structureAccess.selectedElement().accept(this);

            currentStructureAccess = structureAccess;
            while (currentStructureAccess.structureAccess() instanceof MetaStructureAccess) {
                currentStructureAccess = (MetaStructureAccess) currentStructureAccess.structureAccess();
                this.namespaceHelper.leaveSubNamespace();
            }
            this.namespaceHelper.leaveSubNamespace();
        }

        @Override
        public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop statement) {
            Stack structureHelpStack = new Stack();

            MetaElement anAccess = (MetaElement) statement.value().adaptedObject();
            anAccess.accept(this);

            while (anAccess instanceof MetaStructureAccess) {
                MetaStructureAccess structureAccess = (MetaStructureAccess) anAccess;
                structureHelpStack.push(structureAccess.selectedElement());
                anAccess = structureAccess.structureAccess();
            }
            structureHelpStack.push(anAccess);

            int namespaceCount = 0;

            while (!structureHelpStack.empty()) {
                MetaElement structureElement = (MetaElement) structureHelpStack.pop();
                if (structureElement instanceof MetaFieldAccess) {
                    MetaFieldAccess fa = (MetaFieldAccess) structureElement;
                    this.namespaceHelper.enterSubNamespace(fa.accessedField().value());
                    namespaceCount++;
                } else if (structureElement instanceof MetaArrayAccess) {
                    MetaArrayAccess aa = (MetaArrayAccess) structureElement;
                    this.namespaceHelper.enterSubNamespace(aa.accessedArray().value());
                    namespaceCount++;
                }
            }

            statement.loopBody().accept(this);

            for (int i = 0; i < namespaceCount; i++) {
                this.namespaceHelper.leaveSubNamespace();
            }
        }

        @Override
        public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
            anArrayAccess.accessedArray().accept(this);
            for (int i = 0; i < anArrayAccess.numberOfIndices(); i++) {
                MetaFactor index = anArrayAccess.indexAt(i);
                if (index.adaptedObject() instanceof MetaWithOperator) {
                    this.namespaceHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
                    index.accept(this);
                    this.namespaceHelper.leaveSubNamespace();
                } else {
                    this.namespaceHelper.startNewNamespace();
                    index.accept(this);
                    this.namespaceHelper.leaveThisNamespace();
                }
            }
        }

        @Override
        public void visitMaterialAccess(MetaMaterialAccess anAccess) {
            anAccess.material().accept(this);
            for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
                MetaTestingOperator condition = (MetaTestingOperator) it.next();
                condition.secondOperand().accept(this);
            }
            this.namespaceHelper.enterSubNamespace(anAccess.material().value());

            // Verarbeiten der selektierten Felder.
            for (Iterator it = anAccess.selectedFields(); it.hasNext();) {
                MetaValueAccess selectedField = (MetaValueAccess) it.next();
                selectedField.accept(this);
            }

            // Die ersten Operanden der Selektionsbedingungen liegen im Namensraum des Materials.
            for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
                MetaTestingOperator condition = (MetaTestingOperator) it.next();
                condition.firstOperand().accept(this);
            }
            this.namespaceHelper.leaveSubNamespace();
        }

        @Override
        public void visitVarDeclaration(MetaVarDeclaration declaration) {
            Iterator iter = declaration.identifiers();
            while (iter.hasNext()) {
                MetaIdentifier identifier = (MetaIdentifier) iter.next();

                GenericSymbolDescriptor symbolDescriptor = new GenericSymbolDescriptor();
                symbolDescriptor.setIsLokaleVariable(true);
                symbolDescriptor.setDisplayName(identifier.value());
                symbolDescriptor.setDescription("Lokale Variable");
                this.localVariables.put(identifier.value(), symbolDescriptor);
            }
            super.visitVarDeclaration(declaration);
        }

        @Override
        public void visitClassificationReference(MetaClassificationReference reference) {
            MetaIdentifier classIdentifier = (MetaIdentifier) reference.levelAt(0);
            MetaIdentifier classRefIdentifier = new MetaIdentifier("#" + classIdentifier.value());
            classRefIdentifier.setSourceLocation(classIdentifier.startLine(), classIdentifier.startColumn() - 1,
                    classIdentifier.endLine(), classIdentifier.endColumn());
            classRefIdentifier.accept(this);
        }

        /**
         * Pr&uuml;ft, ob der Name an der gesuchten Position liegt, und ermittelt in
         * diesem Fall den Deskriptor seines Symbols.
         * 
         * @param anIdentifier
         *        ein Objekt, das die zu findende Symbolbezeichnung enthält
         */
        @Override
        public void visitIdentifier(MetaIdentifier anIdentifier) {
            if (anIdentifier.startLine() == this.line + 1 && anIdentifier.startColumn() <= this.column
                    && anIdentifier.startColumn() + anIdentifier.value().length() >= this.column) {
                SymbolDescriptor symbolDescriptor;
                if (this.localVariables.containsKey(anIdentifier.value())) {
                    symbolDescriptor = (SymbolDescriptor) this.localVariables.get(anIdentifier.value());
                } else {
                    symbolDescriptor = scopeProvider.getScope().symbolDescriptor(anIdentifier,
                            namespaceHelper.namespace());
                }

                identifier = new Identifier();
                identifier.name = anIdentifier.value();
                identifier.symbolDescriptor = symbolDescriptor;
                identifier.startLine = anIdentifier.startLine() - 1;
                if (anIdentifier.value().startsWith("#")) {
                    identifier.startColumn = anIdentifier.startColumn() + 1;
                } else {
                    identifier.startColumn = anIdentifier.startColumn();
                }
            }
        }
    }

    /**
     * Leitet eine Aktion f&uuml;r eine gefundenes Symbol, sofern denn eins gefunden
     * wurde.
     */
    private class EditAction extends AbstractAction {

        /**
         * Deskriptor des Symbols, das angezeigt werden soll.
         */
        private SymbolDescriptor symbolDescriptor;

        /**
         * Konstruktor.
         */
        public EditAction() {
            this.symbolDescriptor = null;

            putValue(SMALL_ICON, new ImageIcon(getClass().getResource("edit.gif")));
            putValue(SHORT_DESCRIPTION, "Gehe zu");
            setEnabled(false);
        }

        /**
         * Speichert {@code symbolDescriptor} und aktiviert oder deaktiviert die Aktion
         * bez&uuml;glich der Verf&uuml;gbarkeit eines Ressourcenobjekt f&uuml;r
         * {@code symbolDescriptor}.
         * 
         * @param symbolDescriptor
         *        gibt an, welcher {@link SymbolDescriptor} mit dieser Aktion aufgerufen
         *        wird
         */
        public void setSymbolDescriptor(SymbolDescriptor symbolDescriptor) {
            this.symbolDescriptor = symbolDescriptor;
            setEnabled(symbolDescriptor != null && scopeProvider.canOpenElement(symbolDescriptor));
        }

        /**
         * Veranlasst, dass ein Ressourcenobjekt ge&ouml;ffnet wird.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            scopeProvider.openElement(this.symbolDescriptor);
        }
    }

    /**
     * Registriert Objektstatuss&auml;nderungen, um das Anzeigefenster passend zu
     * positionieren.
     */
    private class WindowStateHandler implements ActionListener, MouseListener, MouseMotionListener, KeyListener,
            FocusListener, HierarchyListener, ChangeListener {

        /**
         * Reagiert auf Aufrufe des Zeitgebers.
         * 
         * @param e
         *        gibt die Aufrufzeit an, wird aber nicht benutzt
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            codeTextArea.requestFocus();

            IdentifierResolver resolver = new IdentifierResolver();
            Identifier identifier = resolver.resolve();

            // Namen ohne Symbol im Gültigkeitsbereich haben nichts anzuzeigen
            if (identifier != null && identifier.symbolDescriptor != null) {
                try {
                    // Die Startzeile ist bereits um die vorangestellte Programmzeile
                    // korrigiert und 1-basiert; die Zeilen des Editors sind 0-basiert.
                    int position = codeTextArea.getLineStartOffset(identifier.startLine - 1)
                            + identifier.startColumn - 1;

                    Rectangle bounds = codeTextArea.modelToView(position);
                    Point location = codeTextArea.getLocationOnScreen();
                    show(location.x + bounds.x, location.y + bounds.y + bounds.height, identifier);
                } catch (BadLocationException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                setVisible(false);
            }

            timer.stop();
        }

        /**
         * Verarbeitet Mausbewegungen.
         * 
         * @param e
         *        das Ereignisobjekt mit der Position
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            if (SettingsProvider.getInstance().isSymbolTooltipEnable() && codeTextArea.isEnabled()
                    && !codeAssistantWindow.isShowing()) {
                mousePosition = e.getPoint();
                timer.restart();
            }
        }

        /**
         * Verarbeitet das Verlassen des betroffenen Bildschirmbereichs durch den
         * Mauszeiger.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseExited(MouseEvent e) {
            timer.stop();
        }

        /**
         * Verarbeitet das Klicken der Maus.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            close();
        }

        /**
         * Verarbeitet Mausbewegungen mit gedr&uuml;ckter Taste.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseDragged(MouseEvent e) {
        }

        /**
         * Verarbeitet das Betreten des betroffenen Bildschirmbereichs durch den
         * Mauszeiger.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Verarbeitet das Dr&uuml;cken der Maustaste.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        /**
         * Verarbeitet Tatstaturereignisse.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void keyPressed(KeyEvent e) {
            if (!codeAssistantWindow.isShowing()) {
                close();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        /**
         * Verarbeitet die Aktivierung.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void focusGained(FocusEvent e) {
        }

        /**
         * Verarbeitet das Inaktivieren.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void focusLost(FocusEvent e) {
            close();
        }

        /**
         * Verarbeitet &Auml;nderungen der Sichtbarkeit.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            if (isShowing() && !codeTextArea.isShowing()) {
                close();
            }
        }

        /**
         * Verarbeitet eine &Auml;nderung der Darstellungsposition.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            close();
        }
    }

    /**
     * Reagiert auf &Auml;nderungen am Text.
     */
    private class CodeChangeListener implements DocumentListener {

        /**
         * Reagiert auf &Auml;derungen.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            program = null;
        }

        /**
         * Reagiert auf das Einf&uuml;gen von Zeichen.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            program = null;
        }

        /**
         * Reagiert auf das Entfernen von Zeichen.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            program = null;
        }
    }

    /**
     * Verschiebt dieses Fenster, wenn der Benutzer die Titelleiste verschiebt.
     */
    private class WindowMover implements MouseListener, MouseMotionListener {

        /**
         * Position, an der der Benutzer den Fensterkopf verschieben will.
         */
        private Point start = null;

        /**
         * Reagiert auf das Dr&uuml;cken der Maustaste.
         * 
         * @param e
         *        zeigt auf den Fensterkopf
         */
        @Override
        public void mousePressed(MouseEvent e) {
            this.start = e.getPoint();
        }

        /**
         * Reagiert auf das Loslassen der Maustaste.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            this.start = null;
        }

        /**
         * Reagiert auf das Weiterschieben des Mauszeigers mit gedr&uuml;ckter Taste.
         * 
         * @param e
         *        neue Position
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (this.start != null) {
                Point end = e.getPoint();
                Point location = CodeToolTipWindow.this.getLocation();

                CodeToolTipWindow.this.setLocation(location.x + end.x - start.x, location.y + end.y - start.y);
            }
        }

        /**
         * Reagiert auf Klicken der Maustaste.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Reagiert auf das Herantreten des Mauszeigers.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Reagiert auf das Verlassen des Fensterkopfs.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseExited(MouseEvent e) {
        }

        /**
         * Reagiert auf die Maus, wenn die Maustaste nicht gedr&uuml;ckt ist.
         * 
         * @param e
         *        wird nicht bearbeitet
         */
        @Override
        public void mouseMoved(MouseEvent e) {
        }
    }

    /**
     * Bewirkt Gr&ouml;&szlig;&auml;nderungen am Fenster.
     */
    private class WindowResizer extends JComponent implements MouseListener, MouseMotionListener {

        /**
         * Kennzeichnet, ob horizontal veraendert werden kann.
         */
        private boolean horizontal;

        /**
         * Kennzeichnet, ob vertikal veraendert werden kann.
         */
        private boolean vertical;

        /**
         * Position der Maus beim Druecken der Taste.
         */
        private Point start = null;

        /**
         * Minimale Breite.
         */
        private int minWidth;

        /**
         * Konstruktor.
         * 
         * @param horizontal
         *        Gibt an, ob in horizontaler Richtung veraendert werden kann.
         * @param vertical
         *        Gibt an, ob in vertikaler Richtung veraendert werden kann.
         */
        public WindowResizer(boolean horizontal, boolean vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;

            if (horizontal && vertical) {
                setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } else if (horizontal) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else if (vertical) {
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }

            setOpaque(false);
            setPreferredSize(new Dimension(horizontal ? 3 : 0, vertical ? 3 : 0));

            addMouseListener(this);
            addMouseMotionListener(this);
        }

        /**
         * Markiert die Mausposition als Ausgangspunkt f&uuml;r die
         * Gr&ouml;&szlig;enveraenderungen.
         * 
         * @param e
         *        der Druckevent, mit der Mausposition
         */
        @Override
        public void mousePressed(MouseEvent e) {
            this.start = e.getPoint();
            this.minWidth = titlePanel.isVisible() ? (titlePanel.getPreferredSize().width + 2) : MIN_WIDTH;
        }

        /**
         * Gr&ouml;&szlig;enveraenderung beenden.
         * 
         * @param e
         *        das Ereignisobjekt
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            this.start = null;
        }

        /**
         * Fuehrt Gr&ouml;&szlig;enveraenderungen durch.
         * 
         * @param e
         *        Das Ereignisobjekt.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (this.start != null) {
                Point end = e.getPoint();
                Dimension size = CodeToolTipWindow.this.getSize();

                int width = Math.max(size.width + (horizontal ? (end.x - start.x) : 0), minWidth);
                int height = Math.max(size.height + (vertical ? (end.y - start.y) : 0), MIN_HEIGHT);

                CodeToolTipWindow.this.setSize(width, height);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }
    }
}
