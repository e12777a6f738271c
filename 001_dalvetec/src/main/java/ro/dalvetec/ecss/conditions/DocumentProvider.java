package ro.dalvetec.ecss.conditions;

/**
 * The document provider.
 */
public interface DocumentProvider {
}
