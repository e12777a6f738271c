package ro.dalvetec.exml.workspace.impl.support;

/**
 * The topic ref target info source.
 */
public interface TopicRefTargetInfoSource {
}
