package ro.dalvetec.ui.ranges;

/**
 * The range ruler.
 */
public class RangeRuler {
}
