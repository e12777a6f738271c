package ro.dalvetec.ecss.conditions;

/**
 * The condition row.
 */
public interface ConditionRow {
}
