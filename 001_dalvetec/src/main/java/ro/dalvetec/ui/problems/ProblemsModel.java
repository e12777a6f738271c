package ro.dalvetec.ui.problems;

/**
 * The problems model.
 */
public interface ProblemsModel {
}
