package ro.dalvetec.exml.editor.xmleditor;

/**
 * The cache base.
 */
public class CacheBase {
}
