package ro.dalvetec.ecss.layout;

/**
 * The output buffer.
 */
public interface OutputBuffer {
}
