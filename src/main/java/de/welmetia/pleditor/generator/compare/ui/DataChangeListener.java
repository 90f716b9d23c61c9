package de.welmetia.pleditor.generator.compare.ui;

/**
 * Wird vom CompareEditor benachrichtigt, wenn er Werte in einem der Saetze aendert.
 */
public interface DataChangeListener {

	public void dataChangedEvent(DataChangeEvent event);
}
