package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The processing instruction completion item.
 */
public class ProcessingInstructionCompletionItem {
}
