package ro.dalvetec.ecss.extensions.api.content;

/**
 * The range processor.
 */
public interface RangeProcessor {
}
