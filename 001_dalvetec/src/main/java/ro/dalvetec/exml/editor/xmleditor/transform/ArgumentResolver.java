package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The argument resolver.
 */
public interface ArgumentResolver {
}
