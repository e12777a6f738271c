package ro.dalvetec.exml.editor;

/**
 * The status receiver.
 */
public interface StatusReceiver {
}
