package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The icomponent info.
 */
public interface IComponentInfo {
}
