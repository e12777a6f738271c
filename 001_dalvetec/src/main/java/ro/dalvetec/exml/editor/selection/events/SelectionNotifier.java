package ro.dalvetec.exml.editor.selection.events;

/**
 * Selection notifier.
 */
public class SelectionNotifier {}
