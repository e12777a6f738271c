package ro.dalvetec.exml.validate.scanners;

/**
 * The rng problem collector.
 */
public class RngProblemCollector {
}
