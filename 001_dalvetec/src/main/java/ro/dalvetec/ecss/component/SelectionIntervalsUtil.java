package ro.dalvetec.ecss.component;

/**
 * The selection intervals util.
 */
public class SelectionIntervalsUtil {
}
