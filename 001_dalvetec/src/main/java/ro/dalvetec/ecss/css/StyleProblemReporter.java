package ro.dalvetec.ecss.css;

/**
 * The style problem reporter.
 */
public interface StyleProblemReporter {
}
