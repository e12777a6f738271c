package ro.dalvetec.ecss.edit.fragment;

/**
 * The fragment exception.
 */
public class FragmentException extends Exception {
  /**
   * Constructor.
   */
  public FragmentException(String message) {
    super(message);
  }
}
