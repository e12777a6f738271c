package ro.dalvetec.ui.application;

/**
 * The help page provider.
 */
public interface HelpPageProvider {
}
