package ro.dalvetec.exml.workspace.api.editor.page.author.css;

/**
 * The cssresource.
 */
public class CSSResource {
}
