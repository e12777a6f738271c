package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The line break completion item.
 */
public class LineBreakCompletionItem {
}
