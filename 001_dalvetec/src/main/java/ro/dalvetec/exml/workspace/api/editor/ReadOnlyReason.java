package ro.dalvetec.exml.workspace.api.editor;

/**
 * The read only reason.
 */
public class ReadOnlyReason {
}
