package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The view info.
 */
public class ViewInfo {
}
