package ro.dalvetec.options;

/**
 * TODO
 */
public interface AlternateDefaultOptionsProvider {
}
