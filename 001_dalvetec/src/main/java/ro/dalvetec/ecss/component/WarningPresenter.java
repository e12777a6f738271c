package ro.dalvetec.ecss.component;

/**
 * The warning presenter.
 */
public interface WarningPresenter {
}
