package ro.dalvetec.ui;

/**
 * The view.
 */
public interface View {
}
