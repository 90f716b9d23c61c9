/*
 * Holds the settings that PLCodeEditor's constructor reads once: which bars and actions appear,
 * the title and tooltip, the marker handler and the editor type that controls how formatting wraps
 * the text; the constructor sets the defaults.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;

/**
 * Konfiguration für einen Makro Language Editor
 *
 */
public class PLCodeEditorConfig {

  /** Wenn Editortyp PROGRAM_EDITOR, dann Standard PLEditor */
  public final static int PROGRAM_EDITOR = 0;

  /** Bedingungseditor, wird beim Formatieren in eine RUECKGABE eingebettet */
  public final static int CONDITION_EDITOR = 10;

  /** Bereichseditor, wird beim Formatieren in eine RUECKGABE ... IN {} eingebettet */
  public final static int RANGE_EDITOR = 20;

  /** Sequenzeditor, wird beim Formatieren in GIB ... AUS eingebettet */
  public final static int SEQUENCE_EDITOR = 30;

  /**
   * Without a toolbar none of the actions are created, so the action flags below have no effect.
   */
  private boolean enableToolBar;

  private boolean enableStatusBar;

  /**
   * Controls whether the expand action and the minimize toggle exist.
   */
  private boolean expandable;

  /**
   * Off by default; adds the colour-profile button.
   */
  private boolean enableSettingsAction;

  private boolean enablePrettyPrinterAction;

  private String title;

  /**
   * Used only when a title is set as well.
   */
  private String tooltip;

  private MarkerHandler markerHandler;

  /**
   * A value other than the type constants is formatted as a program, like PROGRAM_EDITOR.
   */
  private int editorType;

  public PLCodeEditorConfig() {

    this.enableToolBar = true;
    this.enableStatusBar = true;

    this.expandable = true;
    this.enableSettingsAction = false;
    this.enablePrettyPrinterAction = true;

    this.title = null;
    this.tooltip = null;

    this.editorType = PROGRAM_EDITOR;
  }

  public boolean isEnableToolBar() {
    return enableToolBar;
  }

  public void setEnableToolBar(boolean enableToolBar) {
    this.enableToolBar = enableToolBar;
  }

  public boolean isEnableStatusBar() {
    return enableStatusBar;
  }

  public void setEnableStatusBar(boolean enableStatusBar) {
    this.enableStatusBar = enableStatusBar;
  }

  public boolean isExpandable() {
    return expandable;
  }

  public void setExpandable(boolean expandable) {
    this.expandable = expandable;
  }

  public boolean isEnableSettingsAction() {
    return enableSettingsAction;
  }

  public void setEnableSettingsAction(boolean enableSettingsAction) {
    this.enableSettingsAction = enableSettingsAction;
  }

  public boolean isEnablePrettyPrinterAction() {
    return enablePrettyPrinterAction;
  }

  /**
   * false keeps the formatting button visible but disabled.
   */
  public void setEnablePrettyPrinterAction(boolean enable) {
    enablePrettyPrinterAction = enable;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  /**
   * Setzt einen MarkerHandler.
   */
  public void setMarkerHandler(MarkerHandler markerHandler) {
    this.markerHandler = markerHandler;
  }

  public MarkerHandler getMarkerHandler() {
    return markerHandler;
  }

  /**
   * setzt den Typ des Editors
   */
  public void setEditorType(int editorType) {
    this.editorType = editorType;
  }

  /**
   * liefert den Typ des Editors zurück. 
   */
  public int getEditorType() {
    return editorType;
  }

}
