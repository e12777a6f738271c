package ro.dalvetec.exml.views;

/**
 * Told when the title of a view changes.
 */
public interface TitleListener {

  /**
   * @param newTitle The new title.
   */
  void titleChanged(String newTitle);
}
