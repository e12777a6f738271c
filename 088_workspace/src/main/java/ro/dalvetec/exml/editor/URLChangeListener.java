package ro.dalvetec.exml.editor;

/**
 * The urlchange listener.
 */
public class URLChangeListener {
}
