package ro.dalvetec.exml.workspace.api.editor.page.author.css;

/**
 * The cssgroup.
 */
public interface CSSGroup {
}
