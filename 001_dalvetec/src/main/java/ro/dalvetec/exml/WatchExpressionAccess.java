package ro.dalvetec.exml;

/**
 * Adds XPath expressions to the watch view of the debugger.
 */
public interface WatchExpressionAccess {

  /**
   * @param xpath The XPath expression to watch.
   */
  void addWatchExpression(String xpath);
}
