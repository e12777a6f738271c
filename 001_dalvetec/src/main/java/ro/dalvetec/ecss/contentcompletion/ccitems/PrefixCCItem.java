package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The prefix cc item.
 */
public class PrefixCCItem {
}
