package ro.dalvetec.syntaxhighlight.marker;

/**
 * The tokens of one line in an embedded language.
 */
public class SecondaryLineInfoTokens extends LineInfoTokens {
}
