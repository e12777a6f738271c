package ro.dalvetec.ecss.component.resolvers;

/**
 * The default reference resolver.
 */
public class DefaultReferenceResolver {
}
