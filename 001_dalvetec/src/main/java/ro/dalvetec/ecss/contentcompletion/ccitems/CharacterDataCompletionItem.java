package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The character data completion item.
 */
public class CharacterDataCompletionItem {
}
