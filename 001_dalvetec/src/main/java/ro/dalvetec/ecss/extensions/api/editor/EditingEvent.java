package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The editing event.
 */
public class EditingEvent {
}
