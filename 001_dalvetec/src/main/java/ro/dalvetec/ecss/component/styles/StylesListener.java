package ro.dalvetec.ecss.component.styles;

/**
 * The styles listener.
 */
public interface StylesListener {
}
