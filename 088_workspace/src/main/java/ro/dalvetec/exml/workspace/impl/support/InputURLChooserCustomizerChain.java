package ro.dalvetec.exml.workspace.impl.support;

/**
 * The input urlchooser customizer chain.
 */
public class InputURLChooserCustomizerChain {
}
