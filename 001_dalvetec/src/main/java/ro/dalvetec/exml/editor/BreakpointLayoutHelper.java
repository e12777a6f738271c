package ro.dalvetec.exml.editor;

/**
 * The breakpoint layout helper.
 */
public class BreakpointLayoutHelper {
}
