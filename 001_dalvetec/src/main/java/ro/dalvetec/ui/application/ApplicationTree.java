package ro.dalvetec.ui.application;

/**
 * The application tree.
 */
public interface ApplicationTree {
}
