package ro.dalvetec.exml.editor;

/**
 * The message result listener.
 */
public class MessageResultListener {
}
