package ro.dalvetec.security;

/**
 * TODO
 */
public interface SafeLocationsProvider {
}
