package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * Support for editing the values a key space gives to profiling attributes. An edition that can
 * edit them installs its support by creating it; without one, {@link #getInstance()} is
 * <code>null</code>.
 */
public abstract class KeysEditingSupport {
  /** The installed support, the last one created. */
  private static KeysEditingSupport instance;

  /**
   * Constructor: the new support becomes the installed one.
   */
  protected KeysEditingSupport() {
    synchronized (KeysEditingSupport.class) {
      instance = this;
    }
  }

  /**
   * @return The installed support, or <code>null</code> when none is installed.
   */
  public static synchronized KeysEditingSupport getInstance() {
    return instance;
  }

  /**
   * @return <code>true</code> if the values given by the key space can be edited.
   */
  public abstract boolean isEditingValuesSupported();
}
