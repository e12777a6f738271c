package ro.dalvetec.exml.workspace.impl.componentscollector;

/**
 * The components provider impl.
 */
public class ComponentsProviderImpl {
}
