package ro.dalvetec.ecss.conditions;

/**
 * The style merger.
 */
public class StyleMerger {
}
