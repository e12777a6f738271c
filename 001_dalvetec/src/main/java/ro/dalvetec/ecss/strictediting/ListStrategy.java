package ro.dalvetec.ecss.strictediting;

/**
 * The list strategy.
 */
public interface ListStrategy extends Strategy {
}
