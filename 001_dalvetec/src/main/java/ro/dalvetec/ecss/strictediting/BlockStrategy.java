package ro.dalvetec.ecss.strictediting;

/**
 * The block strategy.
 */
public interface BlockStrategy extends Strategy {
}
