package ro.dalvetec.ecss.component;

/**
 * The selection and caret model impl.
 */
public class SelectionAndCaretModelImpl {
}
