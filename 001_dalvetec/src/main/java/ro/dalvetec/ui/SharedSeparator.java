package ro.dalvetec.ui;

import javax.swing.SwingConstants;

/**
 * Shared / reused separator component.
 */
public class SharedSeparator extends AbstractSeparator {

  /**
   * The instance.
   */
  private static SharedSeparator instance;
  
  /**
   * Private constructor.
   */
  private SharedSeparator() {
    super(SwingConstants.HORIZONTAL);
  }
  
  /**
   * Get the instance.
   *
   * @return The instance.
   */
  public static SharedSeparator getInstance() {
    // Created on first call and shared by all callers. A Swing component has one parent, so it can
    // sit in only one container at a time.
    if(instance == null) {
      instance = new SharedSeparator();
    }
    return instance;
  }
}
