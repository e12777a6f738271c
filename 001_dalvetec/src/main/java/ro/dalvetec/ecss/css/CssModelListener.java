package ro.dalvetec.ecss.css;

/**
 * The css model listener.
 */
public interface CssModelListener {
}
