package ro.dalvetec.ecss.strictediting;

/**
 * The content strategy.
 */
public interface ContentStrategy extends Strategy {
}
