package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * Interface for all components that needs to have a refresh method. 
 */
public interface Refreshable {

  /**
   * Refresh.
   */
  public abstract void refresh();
}
