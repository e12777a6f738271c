package ro.dalvetec.ecss.component.ui.context;

import java.util.Set;

/**
 * The cc item util.
 */
public class CCItemUtil {
  /**
   * Filter.
   */
  public static void filter(Set set, int value, CCItemFilter cCItemFilter, int value2, boolean flag) {
  }
}
