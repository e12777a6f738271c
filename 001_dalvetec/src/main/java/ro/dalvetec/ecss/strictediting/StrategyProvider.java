package ro.dalvetec.ecss.strictediting;

/**
 * The strategy provider.
 */
public interface StrategyProvider {
}
