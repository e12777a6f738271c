package ro.dalvetec.ui.marks.text.debugger;

/**
 * The breakpoint anchor.
 */
public class BreakpointAnchor {
}
