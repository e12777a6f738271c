package ro.dalvetec.ecss.component;

import java.util.List;

/**
 * The range provider.
 */
public interface RangeProvider {
  /**
   * Gets the ranges.
   */
  List getRanges();
}
