/*
 * Modal find-and-replace dialog that works on the text component of a PLCodeEditor through one
 * SearchUtil, which keeps the search position and the full-word and case flags across button
 * presses. While the dialog exists, it swaps its own highlighter into the editor so that only its
 * match mark is drawn, and close() puts the original back. Weitersuchen marks the next match,
 * moves the caret behind it and enables the replace buttons only if the text may be edited.
 * Ersetzen and Alle ersetzen rewrite the whole text and then search again. close() drops the
 * editor reference, so it must be the last call on a dialog.
 */
package de.welmetia.pleditor.ui.search;

import de.welmetia.pleditor.ui.editor.EditableDocument;
import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * Darstellung des Suchen und Ersetzen Dialogs.
 * 
 */
public class SearchDialog extends JDialog {
	private static final long serialVersionUID = 6704355118507944871L;
	private JTextField searchField;
	private JCheckBox fullWord;
	private JCheckBox caseSensitive;
	private String searchValue;
	private JTextField replaceField;
	private JButton cancel;
	private JButton replace;
	private JButton search;
	private JButton replaceAll;
	/**
	 * The editor's own highlighter, saved so close() can reinstall it.
	 */
	private Highlighter hilitOrig;
	/**
	 * Highlighter installed on the editor while the dialog is open, so removeAllHighlights clears
	 * only search marks.
	 */
	private Highlighter hilit;
	private Highlighter.HighlightPainter painter;
	private PLCodeEditor plCodeEditor;
	/**
	 * Last match found by search(), which the Ersetzen button replaces.
	 */
	private WordPosition replacePosition;
	/**
	 * Holds the search position and flags between calls, so each Weitersuchen continues where the
	 * previous one stopped.
	 */
	private SearchUtil util = new SearchUtil();

	/**
	 * SearchDialog Konstruktor mit Zuweisung des uebergebenen Dialogs als
	 * Elternteil des Fensters.
	 * 
	 * @param owner
	 *            : Elternfenster
	 * @param plCodeEditor
	 *            : Codeeditor
	 */
	public SearchDialog(JDialog owner, PLCodeEditor plCodeEditor) {
		super(owner);
		init(plCodeEditor);
	}

	/**
	 * SearchDialog Konstruktor mit Zuweisung des uebergebenen Frames als
	 * Elternteil des Fensters.
	 * 
	 * @param owner
	 *            : Elternfenster
	 * @param plCodeEditor
	 *            : Codeeditor
	 */
	public SearchDialog(JFrame owner, PLCodeEditor plCodeEditor) {
		super(owner);
		init(plCodeEditor);
	}

	/**
	 * SearchDialog Konstruktor ohne Zuweisung eines Vater Fensters.
	 * 
	 * @param plCodeEditor
	 *            : Codeeditor
	 */
	public SearchDialog(PLCodeEditor plCodeEditor) {
		init(plCodeEditor);
	}

	/**
	 * Erstelle ein modales Dialogfenster zum Suchen und Ersetzen mit Knoepfen
	 * zum Suchen, Ersetzen, Ersetzen Aller und Abbrechen. Es ist ein
	 * Eingabefelder fuer den zu suchenden String und fuer den String mit dem
	 * das Gesuchte ersetzt werden soll vorhanden.
	 * 
	 * 
	 * @param plCodeEditor
	 *            : Referenz auf den Codeeditor
	 */
	private void init(PLCodeEditor plCodeEditor) {
		// The window close button goes through close() too, so highlights are cleared and the
		// original highlighter is restored however the dialog ends.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				SearchDialog.this.close();
			}
		});

		this.plCodeEditor = plCodeEditor;

		// Hinweise wie "Es wurden n Ersetzungen gemacht" in der Statusleiste zeigen
		util.addNotificationHandler(new NotificationTextHandler() {
			public void notify(String notifyString) {
				SearchDialog.this.plCodeEditor.setNotification(notifyString);
			}
		});

		// The search starts at the caret. For example, with the caret at 40, the first search
		// scans from 40 and wraps to the text start only after reaching the end.
		util.setActualPos(this.plCodeEditor.getTextComponent()
				.getCaretPosition());

		// Must be read before the setHighlighter call below replaces it, or the original
		// highlighter would be lost.
		hilitOrig = this.plCodeEditor.getTextComponent().getHighlighter();

		hilit = new DefaultHighlighter();

		painter = new DefaultHighlighter.DefaultHighlightPainter(
				SettingsProvider.getInstance().getColor(
						"selection.highligter"));

		this.plCodeEditor.getTextComponent().setHighlighter(hilit);

		this.setTitle("Suchen und Ersetzen");
		this.setLayout(new GridBagLayout());

		GridBagConstraints gdc = new GridBagConstraints();

		gdc.anchor = GridBagConstraints.NORTH;
		gdc.gridx = 1;
		gdc.fill = GridBagConstraints.BOTH;
		gdc.weightx = 2;
		gdc.insets.left = 10;
		gdc.insets.right = 10;

		// The widget column has weightx 2 and the button column 1, so extra width is split 2:1
		// between them.
		this.add(initWidget(), gdc);
		gdc.weightx = 1;
		gdc.insets.left = 0;
		gdc.gridx++;
		
		this.add(initButtons(), gdc);
		// mindestens so groß, dass alle Beschriftungen Platz haben
		this.pack();
		// pack() gives the preferred size, and the dialog is never smaller than 350 by 185.
		int width=Math.max(350, getWidth());
		int height=Math.max(185, getHeight());
		this.setSize(width, height);
		
		Point location=plCodeEditor.getLocationOnScreen();
		Dimension size=plCodeEditor.getSize();
		
		Point centerdWindow=new Point();
		
		
		// Centres the dialog over the editor. With the editor at (100,50), size 800x600, and the
		// dialog 350x185, the dialog goes to x=100+400-175=325 and y=50+300-92=258.
		// getLocationOnScreen needs the editor to be showing.
		centerdWindow.setLocation(location.getX()+(size.getWidth()/2.0)-width/2,location.getY()+(size.getHeight()/2.0)-height/2);
		this.setLocation(centerdWindow);

		this.setResizable(false);
		// Modal, so setVisible(true) blocks the caller until close() hides the dialog.
		this.setModal(true);
	}

	/**
	 * Erstelle ROOT fuer Moedaldialog und reagiere auf ESC-Taste um den Dialog
	 * zu schließen.
	 */	
	@Override
	protected JRootPane createRootPane() {
		JRootPane pane = super.createRootPane();

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever field or button has focus.
		pane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		}, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		return pane;
	}

	/**
	 * Suche in Text nach gesuchten String. Ersetzen und Ersetzen Aller werden
	 * deaktiviert und Suche wird aufgerufen.
	 */
	private void search() {
		// Both buttons are switched off first, so they stay off when nothing is found or the
		// highlight fails.
		replace.setEnabled(false);
		replaceAll.setEnabled(false);

		// Only one match is marked at a time.
		hilit.removeAllHighlights();

		WordPosition search = util.search(searchField.getText(),
				plCodeEditor.getTextComponent().getText());

		if (search.isFound()) {
			replacePosition = search;

			
			try {
				// The mark spans start to start plus the search length. For example, "foo" found
				// at 12 marks 12 to 15, and the caret goes to 15.
				hilit.addHighlight(search.getStart(), searchField.getText()
						.length()
						+ search.getStart(), painter);
				plCodeEditor.getTextComponent().setCaretPosition(
						search.getStart() + searchField.getText().length());
			
				Document document = plCodeEditor.getTextComponent()
				.getDocument();
				// For an EditableDocument only its write protection decides. isEditable() is
				// consulted only for other document types.
				if (document != null && document instanceof EditableDocument) {
					EditableDocument editableDocument = (EditableDocument) document;
					if (!editableDocument.isWriteProtected()) {
						replace.setEnabled(true);
						replaceAll.setEnabled(true);
					}
				} else if (plCodeEditor.getTextComponent().isEditable()) {
					replace.setEnabled(true);
					replaceAll.setEnabled(true);
				}
			} catch (BadLocationException e1) {
				// On a bad offset the replace buttons remain disabled.
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Initialisiere alle Knoepfe in diesem Dialog.
	 * 
	 * @return : Alle Knoepfe als Panel.
	 */
	private Component initButtons() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gdc = new GridBagConstraints();

		gdc.gridx = 1;
		gdc.insets.bottom = 10;
		// gridy starts as RELATIVE (-1), so the increment puts the first button in row 0.
		gdc.gridy++;
		gdc.anchor = GridBagConstraints.NORTH;
		gdc.fill = GridBagConstraints.HORIZONTAL;

		this.search = new JButton("Weitersuchen");
		this.replace = new JButton("Ersetzen");
		this.replaceAll = new JButton("Alle ersetzen");

		this.cancel = new JButton("Abbrechen");

		this.replace.setEnabled(false);
		this.replaceAll.setEnabled(false);

		this.search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchDialog.this.search();
			}
		});

		this.replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// replace() also moves the search position to the end of the inserted text.
				// Replacing "foo" at 12 with "ab" sets it to 14, so the following search() does
				// not rescan the new text.
				String newCodeText = util.replace(replacePosition,
						searchField.getText(), replaceField.getText(),
						plCodeEditor.getTextComponent().getText());

				plCodeEditor.getTextComponent().setText(newCodeText);

				plCodeEditor.getTextComponent().setCaretPosition(
						util.getActualPos());

				search();

				// Focus returns to Ersetzen so it can be triggered again from the keyboard.
				replace.requestFocusInWindow();

			}
		});

		this.replaceAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newCodeText = plCodeEditor.getTextComponent().getText();
				// replaceAll counts matches and sends the count text through the notification
				// handler to the status bar. The following search() finds a remaining match only
				// if, for example, the replacement itself contains the search text.
				newCodeText = util.replaceAll(searchField.getText(),
						replaceField.getText(), newCodeText);
				plCodeEditor.getTextComponent().setText(newCodeText);
				search();
			}
		});

		this.cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchDialog.this.close();
			}
		});

		panel.add(search, gdc);
		gdc.gridy++;
		panel.add(replace, gdc);
		gdc.gridy++;
		panel.add(replaceAll, gdc);
		gdc.gridy++;
		panel.add(cancel, gdc);

		return panel;

	}

	/**
	 * Initialisiere alle Widgets in diesem Dialog fuegt diese auf diesem
	 * Fenster ein.
	 * 
	 * @return : Alle Widgets als Panel.
	 */
	protected JPanel initWidget() {

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setSize(200, 100);
		GridBagConstraints gbc = new GridBagConstraints();

		JLabel sucheName = new JLabel("Suchen nach:");
		searchField = new JTextField();

		// Typing changes the search text, so replacePosition no longer fits it. The buttons are
		// off until the next search. The null checks are needed because init() builds this panel
		// before initButtons() creates the buttons.
		searchField.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				if (replace != null) {
					replace.setEnabled(false);
				}

				if (replaceAll != null) {
					replaceAll.setEnabled(false);
				}

			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {

			}

		});

		if (searchValue != null) {
			searchField.setText(searchValue);
		}

		JLabel replaceLabel = new JLabel("Ersetzen durch:");
		replaceField = new JTextField();

		// Only the field is disabled here. search() separately decides whether replacing is
		// allowed.
		if (!plCodeEditor.getTextComponent().isEditable()) {
			replaceLabel.setEnabled(false);
			replaceField.setEnabled(false);

		}

		fullWord = new JCheckBox("Nur ganzes Wort suchen");
		// Keeps the util flag in step with the checkbox. The call after this listener sets the
		// starting value, since the listener fires only on a change.
		fullWord.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				util.setFullWord(fullWord.isSelected());
			}
		});

		util.setFullWord(fullWord.isSelected());

		caseSensitive = new JCheckBox("Groß-/Kleinschreibung beachten");
		caseSensitive.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				util.setCaseSensitive(caseSensitive.isSelected());
			}
		});
		util.setCaseSensitive(caseSensitive.isSelected());

		// Labels sit in column 0 at rows 0 and 1, and fields in column 1. The checkboxes span both
		// columns at rows 3 and 4, because gridy is increased twice after the replace row.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets.top = 5;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(sucheName, gbc);
		gbc.gridy++;
		panel.add(replaceLabel, gbc);
		gbc.gridy--;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets.left = 5;

		gbc.gridx = 1;
		gbc.weightx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		panel.add(searchField, gbc);
		gbc.gridy++;
		gbc.insets.top = 10;

		panel.add(replaceField, gbc);
		gbc.gridy++;
		gbc.insets.left = 0;
		gbc.insets.top = 10;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.insets.top = 10;

		gbc.gridwidth = 2;
		gbc.gridy++;
		panel.add(fullWord, gbc);
		gbc.insets.top = 0;
		gbc.gridy++;
		panel.add(caseSensitive, gbc);

		return panel;
	}

	/**
	 * Entferne Markierungen im Text des Codeeditors und schließe diesen Dialog.
	 */
	private void close() {
		// Clears the search marks before the original highlighter is reinstated, so none remain in
		// the dialog's highlighter.
		this.hilit.removeAllHighlights();
		plCodeEditor.setNotification("");
		this.setVisible(false);
		this.plCodeEditor.getTextComponent().setHighlighter(hilitOrig);
		// After this, any search, replace or further close on this dialog has no editor to work
		// on.
		this.plCodeEditor = null;
	}

}
