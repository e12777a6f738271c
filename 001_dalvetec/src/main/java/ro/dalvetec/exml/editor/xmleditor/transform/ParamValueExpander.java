package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The param value expander.
 */
public interface ParamValueExpander {
}
