package ro.dalvetec.ecss.conditions;

/**
 * The condition info.
 */
public interface ConditionInfo {
}
