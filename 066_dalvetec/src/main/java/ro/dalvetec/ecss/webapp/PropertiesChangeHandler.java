package ro.dalvetec.ecss.webapp;

/**
 * The properties change handler.
 */
public class PropertiesChangeHandler {
}
