/*
 * Shows a parsed syntax tree of MetaElement nodes in a Swing JTree and, when built from source
 * text, a second editor window whose text can be parsed into that tree. Editor text runs through
 * Scanner and Parser.parse, and TreeBuilder.createTree turns the result into the JTree's model.
 * Parse failures go to an error text area that a CardLayout swaps in place of the tree. Selecting
 * a tree node turns the element's start line and column into a character offset and selects that
 * character in the editor. The source window's size, position and text are kept when it closes and
 * reused when it reopens, and the inspector also supplies the scope that the editor's code
 * assistant receives.
 */
package de.welmetia.pleditor.generator.test.inspector;

import de.welmetia.pleditor.generator.codeassist.ui.AbstractScopeProvider;
import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.parser.speclanguage.Parser;
import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;
import de.welmetia.pleditor.generator.parser.speclanguage.ui.PLSyntaxTextAreaUI;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tool for inspecting (generated) syntax trees that uses Swing to display a
 * syntax tree. If supplied with sourcecode and a parser it provides the ability
 * to display the textual representation against a structure tree of an element.
 */
public class SyntaxTreeInspector extends AbstractScopeProvider {

	/**
	 * Size used by the no-argument show().
	 */
	public static Dimension DEFAULT_SIZE = new Dimension(480, 500);

	/**
	 * Screen location used by the no-argument show().
	 */
	public static Point DEFAULT_POSITION = new Point(100, 50);

	/**
	 * Width of the source window the first time it opens; its height is copied from the tree
	 * window.
	 */
	public static int DEFAULT_SOURCE_WIDTH = 500;

	/**
	 * Font applied to each newly created source editor.
	 */
	public static Font SOURCE_FONT = new Font("Monospaced", Font.PLAIN, 12);

	private JFrame theTreeFrame = null;

	/**
	 * Null whenever the source window is closed; several methods test it to know whether that
	 * window exists.
	 */
	private JFrame theSourceFrame = null;

	// true if this inspector has a sourcecode-element
	private boolean withSource;

	// indicates if a tree is shown or the parse errors
	private boolean treeIsShown;

	/**
	 * Its model is replaced on each successful parse or setSyntax call.
	 */
	private JTree treeView = null;

	/**
	 * Recreated with each source window and set to null when that window closes.
	 */
	private JTextArea sourceEditor = null;

	/**
	 * Shows why a selected tree element could not be located in the source.
	 */
	private JLabel sourceStatusLine = null;

	/**
	 * This and parseButton are created only when withSource is true, and their enabled states are
	 * switched together by showSourceWindow and closeSourceWindow.
	 */
	private JButton showSourceButton = null;

	private JButton parseButton = null;

	/**
	 * Content of the "ERRORS" card that showErrors switches to.
	 */
	private JTextArea errorMessages = null;

	// size and position of the source window
	private Dimension sourceWindowSize = null;

	/**
	 * Both this and sourceWindowSize stay null until the source window is first shown; after that
	 * they hold the last used geometry.
	 */
	private Point sourceWindowPosition = null;

	// and it's initial content
	private String sourceWindowContent = "";

	// the current working directory when the source window is activated
	private File sourceCurrentDirectory = new File(".");

	/**
	 * Creates the inspector and displays the initial syntax tree.
	 * 
	 * @param syntax the initial syntax tree
	 */
	public SyntaxTreeInspector(MetaElement syntax) {
		// Must be set before createTreeWindow, which reads it to decide whether to create the
		// source buttons.
		withSource = false;
		createTreeWindow();
		setSyntax(syntax);
	}

	/**
	 * Creates the inspector for a given source.
	 * 
	 * @param source the source
	 */
	public SyntaxTreeInspector(String source) {
		// The tree window starts on the "nothing parsed" error card; no tree exists until the
		// source is parsed.
		withSource = true;
		createTreeWindow();
		sourceWindowContent = source;
	}

	/**
	 * Displays the inspector on a default position on the screen
	 */
	public void show() {
		show(DEFAULT_POSITION, DEFAULT_SIZE);
	}

	/**
	 * Displays the inspector on a specified position on the screen
	 */
	public void show(Point position, Dimension size) {
		// Size and location are set before showSourceWindow runs because it derives the source
		// window's default geometry from the tree frame.
		theTreeFrame.setSize(size);
		theTreeFrame.setLocation(position);
		theTreeFrame.show();
		// With the default position (100,50) and size 480x500, a first-time source window opens at
		// (580,50) with size 500x500.
		if (withSource) {
			showSourceWindow();
		}
	}

	/**
	 * Closes the inspector and exits the application.
	 */
	public synchronized void exit() {
		theTreeFrame.dispose();
		// The source frame is null when its window is closed, so it is disposed only if open.
		if (theSourceFrame != null) {
			theSourceFrame.dispose();
		}
		// Ends the JVM, so nothing after a call to exit runs.
		System.exit(0);
	}

	/**
	 * Closes the source window if one is opened.
	 */
	public synchronized void closeSourceWindow() {
		if (theSourceFrame != null) {
			// save size & position
			sourceWindowSize = theSourceFrame.getSize();
			sourceWindowPosition = theSourceFrame.getLocation();
			// The editor is discarded below, so its text is copied here; showSourceWindow rebuilds
			// the editor from this content, and edits survive a close and reopen.
			sourceWindowContent = sourceEditor.getText();
			// close frame
			theSourceFrame.dispose();
			theSourceFrame = null;
			// parseSource and the tree selection listener treat a null editor as "no source
			// window".
			sourceEditor = null;
			// and adjust buttons
			showSourceButton.setEnabled(true);
			parseButton.setEnabled(false);
		}
	}

	/**
	 * Shows the source window if it isn't already shown.
	 */
	public synchronized void showSourceWindow() {
		// A second call while the window is open does nothing, so at most one source frame exists.
		if (theSourceFrame != null) {
			return;
		}
		// Builds a new frame and editor each time; the previous ones were disposed in
		// closeSourceWindow.
		createSourceWindow(sourceWindowContent);
		// Saved geometry from an earlier close takes precedence over these defaults.
		if (sourceWindowSize == null) {
			sourceWindowSize = new Dimension(DEFAULT_SOURCE_WIDTH, (int) theTreeFrame
					.getSize().getHeight());
		}
		if (sourceWindowPosition == null) {
			// Places the source window against the tree window's right edge, aligned with its top.
			sourceWindowPosition = new Point((int) (theTreeFrame.getLocation()
					.getX() + theTreeFrame.getSize().getWidth()),
					(int) theTreeFrame.getLocation().getY());
		}
		theSourceFrame.setSize(sourceWindowSize);
		theSourceFrame.setLocation(sourceWindowPosition);
		theSourceFrame.show();
		// adjust buttons
		showSourceButton.setEnabled(false);
		parseButton.setEnabled(true);
	}

	/**
	 * Parses the actual content of the source window.
	 */
	public synchronized void parseSource() {
		// Without an open source window there is no text to parse.
		if (sourceEditor == null) {
			return;
		}
		StringReader reader = new StringReader(sourceEditor.getText());
		Scanner scanner = new Scanner(reader);
		try {
			MetaElement syntax = Parser.parse(scanner);
			// The tree model is replaced only when parsing succeeds; on failure the previous model
			// stays in treeView but is hidden behind the error card.
			treeView.setModel(TreeBuilder.createTree(syntax));
			showTree();
		} catch (SpecLangParseException exc) {
			exc.printStackTrace();
			StringBuffer msg = new StringBuffer();
			msg.append("There where parse errors:\n");
			msg.append(exc.getMessage());
			// The collected parser messages follow the exception message directly, with no
			// separator added.
			msg.append(exc.messagesAsText());
			showErrors(msg.toString());
			return;
		} catch (Exception exc) {
			exc.printStackTrace();
			StringBuffer msg = new StringBuffer();
			msg.append("There where errors:\n");
			msg.append(exc.getMessage());
			showErrors(msg.toString());
			return;
		} finally {
			// Runs on the success path and on both error paths.
			reader.close();
		}
	}

	/**
	 * Sets a new syntax tree in the inspector
	 */
	public void setSyntax(MetaElement syntax) {
		// Also flips the card back to the tree if errors were being shown.
		treeView.setModel(TreeBuilder.createTree(syntax));
		showTree();
	}

	/**
	 * Saves the content of the source window to a file.
	 */
	public synchronized void saveSource() {
		// The editor being written exists only while the source frame is open.
		if (theSourceFrame == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser(sourceCurrentDirectory);
		int rc = chooser.showSaveDialog(theSourceFrame);
		if (rc == JFileChooser.APPROVE_OPTION) {
			try {
				FileOutputStream fout = new FileOutputStream(chooser
						.getSelectedFile());
				try {
					// String.getBytes() without arguments encodes with the platform's default
					// charset.
					fout.write(sourceEditor.getText().getBytes());
					fout.flush();
				} finally {
					fout.close();
				}
				// Updated only after a successful write, so a failed save keeps the previous
				// directory for the next dialog.
				sourceCurrentDirectory = chooser.getSelectedFile()
						.getParentFile();
			} catch (IOException exc) {
				JOptionPane.showMessageDialog(theSourceFrame, exc.getMessage(),
						"Error during save operation!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Opens a file and shows its content in the source window.
	 */
	public synchronized void openSource() {
		// Loading needs an open editor to receive the text.
		if (theSourceFrame == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser(sourceCurrentDirectory);
		int rc = chooser.showOpenDialog(theSourceFrame);
		if (rc == JFileChooser.APPROVE_OPTION) {
			try {
				StringBuffer source = new StringBuffer();
				FileReader freader = new FileReader(chooser.getSelectedFile());
				BufferedReader breader = new BufferedReader(freader);
				try {
					// readLine drops each line terminator, and a '\n' is appended after every
					// line, so CRLF files come back with plain LF endings and always end with a
					// newline.
					for (String aLine = breader.readLine(); aLine != null; aLine = breader
							.readLine()) {
						source.append(aLine);
						source.append('\n');
					}
				} finally {
					freader.close();
					breader.close();
				}
				sourceCurrentDirectory = chooser.getSelectedFile()
						.getParentFile();
				// Replacing the editor text happens only after the whole file was read; an
				// IOException leaves the editor unchanged.
				sourceEditor.setText(source.toString());
				// Parses immediately so the tree matches the loaded file; parse errors appear in
				// the error card rather than as an exception here.
				parseSource();
			} catch (IOException exc) {
				JOptionPane.showMessageDialog(theSourceFrame, exc.getMessage(),
						"Error during open operation!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Shows the inspector
	 */
	public static void main(String[] args) throws Exception {
		StringBuffer source = new StringBuffer();
		// With no argument the source starts empty.
		if (args.length > 0) {
			// read source into buffer
			File f = new File(args[0]);
			FileReader freader = new FileReader(f);
			BufferedReader breader = new BufferedReader(freader);
			for (String aLine = breader.readLine(); aLine != null; aLine = breader
					.readLine()) {
				source.append(aLine);
				source.append('\n');
			}
			freader.close();
			breader.close();
		}
		// and inspect it
		SyntaxTreeInspector inspector = new SyntaxTreeInspector(source
				.toString());
		// Always uses the String constructor, so show() also opens the source window.
		inspector.show();
	}

	// creates the inspector
	private void createTreeWindow() {
		theTreeFrame = new JFrame("Syntax Tree Inspector");
		// The same listener class serves both frames and tells them apart by the event source.
		theTreeFrame.addWindowListener(new InspectorWindowListener());
		InspectorActionListener al = new InspectorActionListener();
		JPanel mainPanel = new JPanel(new GridBagLayout());
		theTreeFrame.getContentPane().add(mainPanel);
		// A CardLayout with a "TREE" card and an "ERRORS" card lets one area show either the tree
		// or the parse messages.
		JPanel treePanel = new JPanel(new CardLayout());
		treeView = new JTree();
		JScrollPane treeScroll = new JScrollPane();
		treeScroll.getViewport().add(treeView);
		// showTree and showErrors reach treePanel as component 0 of mainPanel, which is component
		// 0 of the content pane, so it must stay the first component added.
		treePanel.add(treeScroll, "TREE");
		errorMessages = new JTextArea();
		errorMessages.setEditable(false);
		JScrollPane errorScroll = new JScrollPane();
		errorScroll.getViewport().add(errorMessages);
		treePanel.add(errorScroll, "ERRORS");
		JButton exitButton = new JButton("Exit");
		exitButton.setActionCommand(InspectorActionListener.EXIT_COMMAND);
		exitButton.addActionListener(al);
		// Source buttons exist only in source mode; this is why withSource has to be set before
		// this method runs.
		if (withSource) {
			showSourceButton = new JButton("show sourcecode");
			showSourceButton.setActionCommand(InspectorActionListener.SHOW_SOURCE_COMMAND);
			showSourceButton.addActionListener(al);
			showSourceButton.setEnabled(true);
			parseButton = new JButton("parse sourcecode");
			parseButton.setActionCommand(InspectorActionListener.PARSE_SOURCE_COMMAND);
			parseButton.addActionListener(al);
			parseButton.setEnabled(true);
		}
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.ipady = 0;
		c.ipadx = 0;
		c.weightx = 1.0; c.weighty = 1.0;
		c.gridwidth = 1;
		c.insets = new Insets(5,5,5,5);
		// Row 0 fills both directions and takes all extra space (weights 1.0), so the tree grows
		// with the window.
		mainPanel.add(treePanel, c);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.add(exitButton);
		if (withSource) {
			buttonPanel.add(showSourceButton);
			buttonPanel.add(parseButton);
		}
		// Row 1 keeps the buttons at their preferred size, centred, with zero weights.
		c.gridx = 0; c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.ipady = 0;
		c.ipadx = 0;
		c.weightx = 0.0; c.weighty = 0.0;
		c.gridwidth = 1;
		c.insets = new Insets(5,5,5,5);
		mainPanel.add(buttonPanel, c);
		treeView.addTreeSelectionListener(new TreeSourceConnector());
		// CardLayout starts on the first card added ("TREE"), so the flag matches the display; it
		// must be true here or showErrors would return without switching.
		treeIsShown = true;
		showErrors("nothing parsed");
	}

	// creates the source code window
	private void createSourceWindow(String source) {
		// The source frame gets its own listener instances; none of the listeners keep any state.
		theSourceFrame = new JFrame("Source Code");
		theSourceFrame.addWindowListener(new InspectorWindowListener());
		JPanel mainPanel = new JPanel(new GridBagLayout());
		theSourceFrame.getContentPane().add(mainPanel);
		InspectorActionListener al = new InspectorActionListener();
		sourceStatusLine = new JLabel("");
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand(InspectorActionListener.CLOSE_SOURCE_COMMAND);
		closeButton.addActionListener(al);
		JButton saveButton = new JButton("Save");
		saveButton.setActionCommand(InspectorActionListener.SAVE_SOURCE_COMMAND);
		saveButton.addActionListener(al);
		JButton openButton = new JButton("Open");
		openButton.setActionCommand(InspectorActionListener.OPEN_SOURCE_COMMAND);
		openButton.addActionListener(al);
		sourceEditor = new JTextArea(source);
		// The code assistant is given this inspector, whose getScope supplies its scope.
		new CodeAssistantWindow(sourceEditor, this);
		sourceEditor.setUI(new PLSyntaxTextAreaUI());
		// Starts with the caret at the top of the text instead of after the initial content.
		sourceEditor.setCaretPosition(0);
		sourceEditor.setFont(SOURCE_FONT);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.ipady = 0;
		c.ipadx = 0;
		c.weightx = 1.0; c.weighty = 0.0;
		c.insets = new Insets(5,5,5,5);
		// Row 0 holds the status line, row 1 the editor, which takes all extra vertical space, and
		// row 2 the buttons.
		mainPanel.add(sourceStatusLine, c);
		c.gridx = 0; c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.ipady = 0;
		c.ipadx = 0;
		c.weightx = 1.0; c.weighty = 1.0;
		c.insets = new Insets(5,5,5,5);
		JScrollPane sourceScroll = new JScrollPane();
		sourceScroll.getViewport().add(sourceEditor);
		mainPanel.add(sourceScroll, c);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.add(closeButton);
		buttonPanel.add(openButton);
		buttonPanel.add(saveButton);
		c.gridx = 0; c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.ipady = 0;
		c.ipadx = 0;
		c.weightx = 0.0; c.weighty = 0.0;
		c.insets = new Insets(5,5,5,5);
		mainPanel.add(buttonPanel, c);
	}

	// show the tree
	private void showTree() {
		// Skips the card switch when the tree is already visible.
		if (treeIsShown) {
			return;
		}
		JPanel mainPanel = (JPanel) theTreeFrame.getContentPane().getComponent(0);
		JPanel treePanel = (JPanel) mainPanel.getComponent(0);
		CardLayout layout = (CardLayout) treePanel.getLayout();
		layout.show(treePanel, "TREE");
		treeIsShown = true;
	}

	// show error messages
	private void showErrors(String errors) {
		// The text is updated even when the error card is already showing; only the card switch is
		// skipped.
		errorMessages.setText(errors);
		if (!treeIsShown) {
			return;
		}
		JPanel mainPanel = (JPanel) theTreeFrame.getContentPane().getComponent(0);
		JPanel treePanel = (JPanel) mainPanel.getComponent(0);
		CardLayout layout = (CardLayout) treePanel.getLayout();
		layout.show(treePanel, "ERRORS");
		treeIsShown = false;
	}

	// returns a position in source if a line and column is given
	// returns -1 if this position can't be found
	private int getSourcePosition(int line, int column) {
		// Lines and columns are counted from 1, matching the start positions read from
		// MetaElement.
		int currentPos = 0;
		int currentLine = 1;
		int currentCol = 1;
		String source = sourceEditor.getText();
		while ((currentLine != line || currentCol != column)
				&& currentPos < source.length()) {
			if (currentPos < source.length()) {
				if (source.charAt(currentPos) == '\n') {
					currentLine++;
					currentCol = 1;
				} else {
					currentCol++;
				}
				currentPos++;
			}
		}
		if (currentPos >= source.length()) {
			currentPos = -1;
		}
		return currentPos;
	}

	// listener that reacts on close operation
	private class InspectorWindowListener extends WindowAdapter {

		/**
		 * {@inheritDoc}
		 */
		public void windowClosing(WindowEvent event) {
			// theSourceFrame is null after the source window closes, so later events from that
			// disposed frame match neither branch.
			if (event.getSource() == theTreeFrame) {
				exit();
			} else if (event.getSource() == theSourceFrame) {
				closeSourceWindow();
			}
		}
	}

	// listener that reacts on pressed buttons
	private class InspectorActionListener implements ActionListener {

		/**
		 * Action commands are matched by string equality in actionPerformed; each button's command
		 * must match one of these constants.
		 */
		public static final String EXIT_COMMAND = "EXIT";

		public static final String CLOSE_SOURCE_COMMAND = "CLOSE_SOURCE";

		public static final String SHOW_SOURCE_COMMAND = "SHOW_SOURCE";

		public static final String PARSE_SOURCE_COMMAND = "PARSE_SOURCE";

		public static final String SAVE_SOURCE_COMMAND = "SAVE_SOURCE";

		public static final String OPEN_SOURCE_COMMAND = "OPEN_SOURCE";

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent event) {
			// Unknown commands fall through every branch and are ignored.
			if (event.getActionCommand().equals(EXIT_COMMAND)) {
				exit();
			} else if (event.getActionCommand().equals(CLOSE_SOURCE_COMMAND)) {
				closeSourceWindow();
			} else if (event.getActionCommand().equals(SHOW_SOURCE_COMMAND)) {
				showSourceWindow();
			} else if (event.getActionCommand().equals(PARSE_SOURCE_COMMAND)) {
				parseSource();
			} else if (event.getActionCommand().equals(SAVE_SOURCE_COMMAND)) {
				saveSource();
			} else if (event.getActionCommand().equals(OPEN_SOURCE_COMMAND)) {
				openSource();
			}
		}
	}

	// listener that indicates the corresponding source position of a
	// selected tree element
	private class TreeSourceConnector implements TreeSelectionListener {

		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(TreeSelectionEvent event) {
			// Null when the selection is cleared, for example after a new tree model is set.
			TreePath selectionPath = event.getNewLeadSelectionPath();
			if (selectionPath == null) {
				return;
			}
			// Assumes every node in the tree model is a DefaultMutableTreeNode.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath
					.getLastPathComponent();
			// Nodes whose user object is not a MetaElement are ignored.
			if (selectedNode.getUserObject() instanceof MetaElement) {
				MetaElement meta = (MetaElement) selectedNode.getUserObject();
				if (sourceEditor != null) {
					// Clears any earlier message before this element is located.
					sourceStatusLine.setText("");
					indicateSourcePosition(meta);
				}
			}
		}

		// indicates the source position
		private void indicateSourcePosition(MetaElement meta) {
			// -1 marks an unknown line or column
			if (meta.startLine() != -1
					&& meta.startColumn() != -1) {
				// Passes the element's 1-based start line and column to getSourcePosition.
				int startPos = getSourcePosition(meta.startLine(), meta
						.startColumn());
				// The position can lie past the end of the editor text, for example after the text
				// was edited since the last parse.
				if (startPos == -1) {
					sourceStatusLine
							.setText("Unable to locate source position line "
									+ meta.startLine() + " column "
									+ meta.startColumn());
					return;
				}
				sourceEditor.setCaretPosition(startPos);
				// Moving the caret one past the start selects exactly the first character of the
				// element; startPos is below the text length, so startPos+1 is always valid.
				sourceEditor.moveCaretPosition(startPos+1);
			} else {
				// Shown when the element's line or column is -1.
				sourceStatusLine.setText("No position specified for this element");
			}
		}
	}

	@Override
	public ScopeImpl getScope() {
		// A new scope is built on every call and filled with the internal functions by
		// TbScopeBuilder.
		ScopeImpl scopeImpl = new ScopeImpl();
		TbScopeBuilder tsb = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
		tsb.includeInternalFunctionsIn(scopeImpl);
		return scopeImpl;
	}

	@Override
	public int getScopeType() {
	    // Always the same type value, whatever the inspector's state.
	    return 1;
	}
}
