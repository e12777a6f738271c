package ro.dalvetec.ecss.webapp;

/**
 * The default editing filter.
 */
public class DefaultEditingFilter {
}
