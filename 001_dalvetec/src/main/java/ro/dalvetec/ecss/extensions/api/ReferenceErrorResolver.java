package ro.dalvetec.ecss.extensions.api;

/**
 * The reference error resolver.
 */
public interface ReferenceErrorResolver {
}
