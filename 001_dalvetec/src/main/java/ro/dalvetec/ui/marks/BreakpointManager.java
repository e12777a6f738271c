package ro.dalvetec.ui.marks;

/**
 * The breakpoint manager.
 */
public interface BreakpointManager {
}
