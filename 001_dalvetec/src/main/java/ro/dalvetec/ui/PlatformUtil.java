package ro.dalvetec.ui;

/**
 * The platform util.
 */
public class PlatformUtil {

  /**
   * Private constructor, static access only.
   */
  private PlatformUtil() {
  }
}
