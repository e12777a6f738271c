package ro.dalvetec.ecss.strictediting;

/**
 * The content rules.
 */
public interface ContentRules {
}
