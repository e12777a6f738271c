package ro.dalvetec.exml.workspace.api.editor.page.author.tooltip;

/**
 * The author tooltip customizer.
 */
public interface AuthorTooltipCustomizer {
}
