package ro.dalvetec.ecss.component.spellcheck;

/**
 * The text offset map.
 */
public interface TextOffsetMap {
}
