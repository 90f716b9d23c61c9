/*
 * Modal dialog that opens a code editor covering the usable screen area. showFullScrean builds the
 * editor and sizes the dialog, then blocks in setVisible until the window is closed or the editor
 * fires its minimize action. Afterwards the caller can read getText and getCaretPosition and call
 * destroy. All three need showFullScrean to have run first, because the editor is created only
 * there.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Bildet den vollen Bildschirm ab
 */
public class FullScreanDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	private PLCodeEditor editor = null;
	
	public FullScreanDialog(JFrame owner) {
		super(owner);
	}
	public FullScreanDialog(JDialog owner) {
		super(owner);
	}
	public FullScreanDialog() {
		super();
	}
	
	/**
	 * Each call creates a new editor and adds it and a window listener to the dialog.
	 */
	public void showFullScrean(PLCodeEditorConfig cfg, boolean editable, String text, ScopeProvider scopeProvider, String title) {
		editor = new PLCodeEditor(cfg, true);
		editor.addMinimizeActionListener(this);
		editor.setEditable(editable);
		editor.setText(text);
		editor.setScopeProvider(scopeProvider);
		
		add(editor);
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	// Closing the window only hides the dialog, which ends the modal wait in
		    	// showFullScrean.
		    	setVisible(false);
		    }
		});
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());

	    // Insets such as a taskbar are subtracted; for example, a 1920x1080 screen with a bottom
	    // inset of 40 gives 1920x1040.
	    int width = (int) (screenSize.getWidth() - (screenInsets.left + screenInsets.right));
	    int height = (int) (screenSize.getHeight() - (screenInsets.top + screenInsets.bottom));
	    setSize(width,height);
	    setTitle(title!=null ? title : "");
		setModal(true);
		// Because the dialog is modal, this call returns only after the dialog is hidden again.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The listener is detached before hiding, so a later minimize on this editor no longer
		// reaches the dialog.
		editor.removeMinimizeActionListener(this);
		setVisible(false);
	}

	public void destroy() {
		editor.destroy();
	}
	
	public String getText() {
		return editor.getText();
	}
	
	public int getCaretPosition() {
		return editor.getTextComponent().getCaretPosition();
	}
}
