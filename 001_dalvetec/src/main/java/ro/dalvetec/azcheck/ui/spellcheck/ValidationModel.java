package ro.dalvetec.azcheck.ui.spellcheck;

/**
 * The model of the checks (validation, spell check) run on the files of a project view.
 */
public interface ValidationModel {
}
