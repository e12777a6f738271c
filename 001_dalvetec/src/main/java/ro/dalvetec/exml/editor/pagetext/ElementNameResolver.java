package ro.dalvetec.exml.editor.pagetext;

/**
 * The element name resolver.
 */
public interface ElementNameResolver {
}
