package ro.dalvetec.exml.editor.breakpoints;

/**
 * Editor breakpoint host.
 */
public interface EditorBreakpointHost {}
