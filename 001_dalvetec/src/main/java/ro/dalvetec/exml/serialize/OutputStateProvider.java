package ro.dalvetec.exml.serialize;

/**
 * The output state provider.
 */
public interface OutputStateProvider {
}
