package ro.dalvetec.ecss.component;

/**
 * The controller provider.
 */
public interface ControllerProvider {
}
