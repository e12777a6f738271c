package ro.dalvetec.diff.api;

import java.util.List;

/**
 * A difference that groups nested differences.
 */
public interface DifferenceParent extends Difference {

  /**
   * @return The nested differences.
   */
  List<? extends Difference> getChildren();
}
