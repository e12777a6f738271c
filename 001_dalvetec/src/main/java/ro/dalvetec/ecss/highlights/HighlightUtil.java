package ro.dalvetec.ecss.highlights;

/**
 * The highlight util.
 */
public class HighlightUtil {
}
