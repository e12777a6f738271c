package ro.dalvetec.listeners;

/**
 * Implemented by tracers to listen to environment changes.
 */
public interface EnvironmentListener extends MessageListener {
  /**
   * The environment is standalone.
   */
  static final String STANDALONE = "Standalone";
  /**
   * The environment is Eclipse based.
   */
  static final String ECLIPSE_PLUGIN = "Eclipse Plugin";
  
 /**
  * Version mode one.
  */
  static final int MODE_ONE = 1;
 
  /**
   * Version mode two.
   */
  static final int MODE_TWO = 2;
  
  /**
   * Version mode three.
   */
  static final int MODE_THREE = 3;

  /**
   * Version mode three.
   */
  static final int MODE_THREE_ALT = MODE_THREE;

  /**
   * The environment was changed.
   *  
   * @param productID - the product ID
   * @param preferencesCommunity - the identifier of the preferences community
   * @param productName - the environment name
   * @param isEvaluation - true if the version used is an evaluation one
   */
  public void onEnvironmentChanged(
      String productID,
      String preferencesCommunity,
      String productName, 
      boolean isEvaluation);

  /**
   * The environment is ready to receive messages.
   */
  public void onEnvironmentReady();
  
  /**
   * Closing the environment.
   */
  public void onEnvironmentClosed();

}
