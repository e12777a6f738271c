package ro.dalvetec.ecss.conditions;

/**
 * The conditions document listener.
 */
public interface ConditionsDocumentListener {
}
