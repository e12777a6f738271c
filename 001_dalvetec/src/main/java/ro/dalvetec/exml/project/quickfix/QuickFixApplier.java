package ro.dalvetec.exml.project.quickfix;

/**
 * The quick fix applier.
 */
public class QuickFixApplier {
}
