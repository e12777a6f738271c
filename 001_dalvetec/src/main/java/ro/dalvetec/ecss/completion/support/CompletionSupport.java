package ro.dalvetec.ecss.completion.support;

/**
 * The completion support.
 */
public class CompletionSupport {
}
