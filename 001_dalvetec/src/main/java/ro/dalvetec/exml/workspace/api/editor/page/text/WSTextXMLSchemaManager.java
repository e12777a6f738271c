package ro.dalvetec.exml.workspace.api.editor.page.text;

/**
 * The wstext xmlschema manager.
 */
public class WSTextXMLSchemaManager {
}
