package ro.dalvetec.exml.editor;

/**
 * The content type resolver.
 */
public interface ContentTypeResolver {
}
