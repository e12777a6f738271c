package ro.dalvetec.ecss.conditions;

/**
 * The conditions style provider.
 */
public interface ConditionsStyleProvider {
}
