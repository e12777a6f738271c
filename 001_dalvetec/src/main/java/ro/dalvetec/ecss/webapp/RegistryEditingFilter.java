package ro.dalvetec.ecss.webapp;

/**
 * The registry editing filter.
 */
public class RegistryEditingFilter {
}
