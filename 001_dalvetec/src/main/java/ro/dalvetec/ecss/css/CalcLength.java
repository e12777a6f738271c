package ro.dalvetec.ecss.css;

/**
 * The calc length.
 */
public class CalcLength {
}
