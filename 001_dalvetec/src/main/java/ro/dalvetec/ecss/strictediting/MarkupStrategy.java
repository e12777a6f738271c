package ro.dalvetec.ecss.strictediting;

/**
 * The markup strategy.
 */
public interface MarkupStrategy extends Strategy {
}
