package ro.dalvetec.exml.editor.xmleditor;

/**
 * The message sink.
 */
public interface MessageSink {
}
