package ro.dalvetec.ecss.component.ui.context;

/**
 * The cc window.
 */
public interface CCWindow {
}
