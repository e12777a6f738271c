package ro.dalvetec.exml.workspace.api.editor.page.author.css;

/**
 * The author cssalternatives customizer.
 */
public class AuthorCSSAlternativesCustomizer {
}
