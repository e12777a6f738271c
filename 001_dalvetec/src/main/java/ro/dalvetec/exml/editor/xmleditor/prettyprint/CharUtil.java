package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The char util.
 */
public interface CharUtil {
}
