package ro.dalvetec.exml.editor.xmleditor;

/**
 * Interface implemented by classes that needs to be notified when something
 * changes and they must refresh their stored data.
 */
public interface Refreshable {
  /**
   * The implementers logic to refresh their data.
   */
  public void refresh();
}
