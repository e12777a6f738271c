/*
 * Callback contract for receiving status text whenever it changes.
 */
package ro.dalvetec.exml.editor.results;

/**
 * Listener for status events.
 */
public interface StatusListener {
  public void statusChanged(String status);
}
