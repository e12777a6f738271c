package ro.dalvetec.ecss.component.spellcheck;

/**
 * The spell check request.
 */
public class SpellCheckRequest {
}
