package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The formatter util.
 */
public interface FormatterUtil {
}
