package ro.dalvetec.usage;

/**
 * TODO
 */
public class UsageStatistics {
}
