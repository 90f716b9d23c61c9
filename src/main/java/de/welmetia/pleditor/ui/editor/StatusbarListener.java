/*
 * Callback through which a code editor passes changed status and notification texts to an
 * interested listener.
 */
package de.welmetia.pleditor.ui.editor;

/**
 * Implement this interface if you'd like to be notified about
 * status and notification changes of a code editor.
 * 
 */
public interface StatusbarListener {
	
	public void statusChange(String status);
	public void notificationChange(String notification);

}
