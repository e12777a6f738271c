package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The inamespace info.
 */
public interface INamespaceInfo {
}
