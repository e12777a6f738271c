package ro.dalvetec.ecss.strictediting;

/**
 * The table strategy.
 */
public interface TableStrategy extends Strategy {
}
