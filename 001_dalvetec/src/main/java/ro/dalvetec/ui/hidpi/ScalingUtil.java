package ro.dalvetec.ui.hidpi;

/**
 * The scaling util.
 */
public class ScalingUtil {

  /**
   * Private constructor, static access only.
   */
  private ScalingUtil() {
  }
}
