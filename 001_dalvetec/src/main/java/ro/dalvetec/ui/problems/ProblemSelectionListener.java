package ro.dalvetec.ui.problems;

/**
 * The problem selection listener.
 */
public interface ProblemSelectionListener {
}
