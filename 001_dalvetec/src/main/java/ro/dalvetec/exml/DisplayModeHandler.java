package ro.dalvetec.exml;

/**
 * Interface used to expose methods dedicated to display mode.
 *
 */
public interface DisplayModeHandler {
  /**
   * First display mode.
   */
  public static final int MODE_ONE = 0;
  /**
   * Second display mode.
   */
  public static final int MODE_TWO = 1;
  /**
   * Third display mode.
   */
  public static final int MODE_THREE = 2;

  /**
   * Sets the display mode.
   * @param isSDI The desktop pane is SDI or not.
   */
  public void setMode(boolean isSDI);
  
  /**
   * Gets the current display mode type.
   * @return The display mode type.
   */
  public int getMode();

  /**
   * Binds the given view.
   * @param view The new view to bind.
   */
  public void bindView(ApplicationView view);
}
