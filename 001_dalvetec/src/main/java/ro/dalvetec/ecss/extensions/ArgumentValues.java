package ro.dalvetec.ecss.extensions;

/**
 * The argument values.
 */
public interface ArgumentValues {
}
