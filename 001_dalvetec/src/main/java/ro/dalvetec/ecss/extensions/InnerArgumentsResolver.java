package ro.dalvetec.ecss.extensions;

/**
 * The inner arguments resolver.
 */
public class InnerArgumentsResolver {
}
