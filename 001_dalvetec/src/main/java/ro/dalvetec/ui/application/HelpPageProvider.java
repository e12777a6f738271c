package ro.dalvetec.ui.application;

/**
 * A component that has a page in the user guide.
 */
public interface HelpPageProvider {

  /**
   * @return The identifier of the help topic, <code>null</code> when none.
   */
  String getHelpPageID();
}
