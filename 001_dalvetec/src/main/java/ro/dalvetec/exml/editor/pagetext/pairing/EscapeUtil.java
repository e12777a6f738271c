package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The escape util.
 */
public interface EscapeUtil {
}
