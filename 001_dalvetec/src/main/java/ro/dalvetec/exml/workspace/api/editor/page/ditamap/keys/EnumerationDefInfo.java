package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

/**
 * The enumeration def info.
 */
public class EnumerationDefInfo {
}
