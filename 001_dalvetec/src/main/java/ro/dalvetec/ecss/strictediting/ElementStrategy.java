package ro.dalvetec.ecss.strictediting;

/**
 * The element strategy.
 */
public interface ElementStrategy extends Strategy {
}
