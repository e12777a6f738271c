package ro.dalvetec.exml.editor.xmleditor.component;

/**
 * The xml component finder.
 */
public class XmlComponentFinder {
}
