package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The icomponents provider.
 */
public interface IComponentsProvider {
}
