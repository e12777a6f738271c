package ro.dalvetec.exml.editor.xmleditor;

/**
 * The resolver cache.
 */
public class ResolverCache {
}
