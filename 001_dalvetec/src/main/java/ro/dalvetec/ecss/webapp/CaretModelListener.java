package ro.dalvetec.ecss.webapp;

/**
 * The caret model listener.
 */
public class CaretModelListener {
}
