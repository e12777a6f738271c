package ro.dalvetec.ecss.strictediting;

/**
 * The reference strategy.
 */
public interface ReferenceStrategy extends Strategy {
}
