package ro.dalvetec.ui.marks;

/**
 * The break point creator.
 */
public interface BreakPointCreator {
}
