package ro.dalvetec.exml.editor;

/**
 * The status message.
 */
public class StatusMessage {
}
