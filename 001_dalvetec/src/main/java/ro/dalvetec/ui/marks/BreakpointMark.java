package ro.dalvetec.ui.marks;

/**
 * The breakpoint mark.
 */
public interface BreakpointMark {
}
