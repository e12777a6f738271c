package ro.dalvetec.options;

/**
 * What the options dialog asks of every page, besides showing it: saving its values and telling
 * how it is to be shown.
 */
public interface OptionPaneBase {

  /**
   * Saves the values shown by the page into the options it was initialized with.
   */
  void apply();

  /**
   * @return <code>true</code> if the application must be restarted for the saved values to take
   *         effect.
   */
  boolean isRestartRequired();

  /**
   * @return <code>true</code> if the dialog draws a border around the page.
   */
  boolean useBorder();
}
