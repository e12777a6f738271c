package ro.dalvetec.ecss.webapp;

/**
 * The checker provider.
 */
public class CheckerProvider {
}
