package ro.dalvetec.exml.workspace.impl2;

/**
 * The url chooser customizer chain.
 */
public class UrlChooserCustomizerChain {
}
