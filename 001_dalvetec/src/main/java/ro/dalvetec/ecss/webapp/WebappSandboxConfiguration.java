package ro.dalvetec.ecss.webapp;

/**
 * The webapp sandbox configuration.
 */
public class WebappSandboxConfiguration {
}
