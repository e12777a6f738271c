package ro.dalvetec.ui.marks;

/**
 * The marks layer.
 */
public class MarksLayer {
}
