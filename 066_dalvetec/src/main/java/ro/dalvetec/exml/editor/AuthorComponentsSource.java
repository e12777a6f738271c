package ro.dalvetec.exml.editor;

/**
 * The author components source.
 */
public interface AuthorComponentsSource {
}
