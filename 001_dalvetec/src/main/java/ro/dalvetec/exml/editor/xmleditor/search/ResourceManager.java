package ro.dalvetec.exml.editor.xmleditor.search;

/**
 * The resource manager.
 */
public interface ResourceManager {
}
