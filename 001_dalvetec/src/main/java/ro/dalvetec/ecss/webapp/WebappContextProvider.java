package ro.dalvetec.ecss.webapp;

/**
 * The webapp context provider.
 */
public interface WebappContextProvider {
}
