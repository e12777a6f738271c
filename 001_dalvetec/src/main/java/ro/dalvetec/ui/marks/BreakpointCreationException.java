package ro.dalvetec.ui.marks;

/**
 * The breakpoint creation exception.
 */
public interface BreakpointCreationException {
}
