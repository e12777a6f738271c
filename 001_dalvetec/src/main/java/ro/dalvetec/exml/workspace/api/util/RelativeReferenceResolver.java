package ro.dalvetec.exml.workspace.api.util;

/**
 * A resolver, added through the workspace, that makes a reference relative to a base location.
 */
public interface RelativeReferenceResolver extends ro.dalvetec.basic.util.RelativeReferenceResolver {
}
