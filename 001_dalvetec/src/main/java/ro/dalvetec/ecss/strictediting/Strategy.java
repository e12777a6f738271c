package ro.dalvetec.ecss.strictediting;

/**
 * The strategy.
 */
public interface Strategy {
}
