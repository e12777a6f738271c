package ro.dalvetec.exml.editor;

/**
 * The debugger editor container.
 */
public class DebuggerEditorContainer {
}
