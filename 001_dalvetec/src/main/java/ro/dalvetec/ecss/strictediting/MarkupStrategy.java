package ro.dalvetec.ecss.strictediting;

/**
 * The markup strategy.
 */
public interface MarkupStrategy extends Strategy {
  /**
   * The markup strategy builder.
   */
  public static class MarkupStrategyBuilder {
  }
}
