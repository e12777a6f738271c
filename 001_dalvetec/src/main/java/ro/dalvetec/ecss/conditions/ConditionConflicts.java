package ro.dalvetec.ecss.conditions;

/**
 * The condition conflicts.
 */
public interface ConditionConflicts {
}
