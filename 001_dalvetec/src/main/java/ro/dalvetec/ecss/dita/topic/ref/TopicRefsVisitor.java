/*
 * Callback that receives a batch of topicref info objects through its single accept method.
 */
package ro.dalvetec.ecss.dita.topic.ref;

public interface TopicRefsVisitor {

  void accept(TopicRefInfo2[] refs);
}
