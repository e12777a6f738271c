package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The ixslcomponent info.
 */
public interface IXSLComponentInfo {
}
