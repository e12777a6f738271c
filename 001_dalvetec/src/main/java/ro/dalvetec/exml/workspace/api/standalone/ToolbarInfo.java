package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The toolbar info.
 */
public class ToolbarInfo {
}
