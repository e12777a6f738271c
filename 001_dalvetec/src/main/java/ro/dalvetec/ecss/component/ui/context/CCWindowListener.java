package ro.dalvetec.ecss.component.ui.context;

/**
 * The cc window listener.
 */
public interface CCWindowListener {
}
