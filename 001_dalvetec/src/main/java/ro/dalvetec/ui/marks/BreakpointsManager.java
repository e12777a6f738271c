package ro.dalvetec.ui.marks;

/**
 * The breakpoints manager.
 */
public interface BreakpointsManager {
}
