/*
 * Shows PL code in a JTextArea whose UI is always a PLSyntaxTextAreaUI, and copies the colors of
 * the current SettingsProvider profile into that UI and into the background.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.parser.speclanguage.ui.PLSyntaxTextAreaUI;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import javax.swing.JTextArea;

/**
 * Textbereich für PL-Code mit Syntaxhervorhebung; die Farben kommen aus dem
 * Farbprofil des {@link SettingsProvider}.
 */
public class PLSyntaxTextArea extends JTextArea {

  private static final long serialVersionUID = 1L;

  public PLSyntaxTextArea() {
    // The JTextArea constructor already calls updateUI, so the PLSyntaxTextAreaUI exists before
    // loadColorProfile casts getUI to it.
    super();
    loadColorProfile();
  }

  /** Behält die Hervorhebung auch beim Wechsel des Look and Feel. */
  public void updateUI() {
    // The look and feel's own text area UI is never used; this method does not reapply the profile
    // colors, which takes a call to loadColorProfile.
    setUI(new PLSyntaxTextAreaUI());
  }

  /** Übernimmt die Farben des aktuellen Farbprofils. */
  public void loadColorProfile() {
    SettingsProvider settings = SettingsProvider.getInstance();
    PLSyntaxTextAreaUI ui = (PLSyntaxTextAreaUI) getUI();
    ui.setDefaultColor(settings.getColor(SettingsProvider.TEXT_COLOR));
    ui.setCommentColor(settings.getColor(SettingsProvider.COMMENT_COLOR));
    ui.setNumberColor(settings.getColor(SettingsProvider.NUMBER_COLOR));
    ui.setStringColor(settings.getColor(SettingsProvider.STRING_COLOR));
    ui.setMiscSymbolColor(settings.getColor(SettingsProvider.MISC_SYMBOL_COLOR));
    ui.setOperatorSymbolColor(settings.getColor(SettingsProvider.OPERATOR_SYMBOL_COLOR));
    ui.setOperatorKeywordColor(settings.getColor(SettingsProvider.OPERATOR_KEYWORD_COLOR));
    ui.setKeywordColor(settings.getColor(SettingsProvider.KEYWORD_COLOR));
    // Only a write-protected EditableDocument gets the disabled background; every other document
    // gets the normal one, so after the document is replaced this method must run again for the
    // background to match.
    if (getDocument() instanceof EditableDocument && ((EditableDocument) getDocument()).isWriteProtected()) {
      setBackground(settings.getColor(SettingsProvider.DISABLED_BACKGROUND_COLOR));
    }
    else {
      setBackground(settings.getColor(SettingsProvider.BACKGROUND_COLOR));
    }
    repaint();
  }
}
