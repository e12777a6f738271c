package ro.dalvetec.ui.application;

/**
 * The tree activity aware.
 */
public interface TreeActivityAware {
}
