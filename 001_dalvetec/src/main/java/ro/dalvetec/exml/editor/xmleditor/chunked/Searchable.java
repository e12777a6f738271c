package ro.dalvetec.exml.editor.xmleditor.chunked;

/**
 * This just makes available requested values
 *
 */
public interface Searchable {

  /**
   * @return true if the search is case sensitive
   */
  public boolean isMatchCase();
}
