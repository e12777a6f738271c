package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

/**
 * The meta content provider.
 */
public class MetaContentProvider {
}
