package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;

/**
 * The map checker.
 */
public class MapChecker {
  /**
   * Check.
   */
  public void check(URL uRL, CheckerOptions checkerOptions, ElementFilter elementFilter) {
  }

  /**
   * Check.
   */
  public void check(URL uRL, NonCloseableReader nonCloseableReader, CheckerOptions checkerOptions, ElementFilter elementFilter) {
  }
}
