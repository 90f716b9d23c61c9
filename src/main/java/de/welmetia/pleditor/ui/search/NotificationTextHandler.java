/*
 * Callback through which search code hands one status message string, such as a replacement count,
 * to whoever registered it.
 */
package de.welmetia.pleditor.ui.search;

public interface NotificationTextHandler {

  public void notify(String notifyString);
}
