package ro.dalvetec.ui;

/**
 * Holds an AbstractSeparator shared instance.
 *
 */
public class SharedInstanceHolder extends AbstractSeparator {
  
  /**
   * Instance.
   */
  private static SharedInstanceHolder instance;
    
  /**
   * Get an instance of separator. 
   * 
   * @return the separator instance.
   */
  public static SharedInstanceHolder getInstance() {
    // The instance is created on the first call and the same one is returned afterwards.
    if (instance == null) {
      instance = new SharedInstanceHolder();
    }
    
    return instance;
  }
  
  /**
   * Private constructor.
   */
  private SharedInstanceHolder() {
    super(2);
  }
}
