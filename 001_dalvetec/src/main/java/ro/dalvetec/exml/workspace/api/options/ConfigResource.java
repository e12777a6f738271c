package ro.dalvetec.exml.workspace.api.options;

/**
 * The config resource.
 */
public interface ConfigResource {
}
