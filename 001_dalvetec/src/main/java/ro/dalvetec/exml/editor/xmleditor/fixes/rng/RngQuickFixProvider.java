package ro.dalvetec.exml.editor.xmleditor.fixes.rng;

/**
 * The rng quick fix provider.
 */
public class RngQuickFixProvider {
}
