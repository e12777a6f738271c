package ro.dalvetec.ecss.conditions;

/**
 * The condition attributes manager.
 */
public class ConditionAttributesManager {
}
