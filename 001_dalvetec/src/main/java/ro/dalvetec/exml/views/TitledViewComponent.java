package ro.dalvetec.exml.views;

/**
 * The component of a view that gives the view its title, and tells when it changes.
 */
public interface TitledViewComponent {

  /**
   * @return The title of the view.
   */
  String getViewTitle();

  /**
   * @param listener Told when the title changes.
   */
  void addTitleListener(TitleListener listener);
}
