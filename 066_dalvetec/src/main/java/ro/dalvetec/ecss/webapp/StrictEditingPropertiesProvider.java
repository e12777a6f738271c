package ro.dalvetec.ecss.webapp;

/**
 * The strict editing properties provider.
 */
public class StrictEditingPropertiesProvider {
}
