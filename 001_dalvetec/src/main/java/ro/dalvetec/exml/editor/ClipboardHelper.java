package ro.dalvetec.exml.editor;

/**
 * The clipboard helper.
 */
public class ClipboardHelper {
}
