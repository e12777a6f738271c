package ro.dalvetec.ecss.conditions.settings;

/**
 * The conditions settings.
 */
public interface ConditionsSettings {
}
