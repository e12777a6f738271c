package ro.dalvetec.exml.project.quickfix;

/**
 * The quick fix operations.
 */
public class QuickFixOperations {
}
