package ro.dalvetec.ecss.conditions;

/**
 * The condition styles.
 */
public class ConditionStyles {
}
