package ro.dalvetec.ecss.component;

/**
 * The offsets calculator.
 */
public class OffsetsCalculator {
}
