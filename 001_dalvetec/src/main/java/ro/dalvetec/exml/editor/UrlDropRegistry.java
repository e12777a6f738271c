package ro.dalvetec.exml.editor;

/**
 * The url drop registry.
 */
public class UrlDropRegistry {
}
