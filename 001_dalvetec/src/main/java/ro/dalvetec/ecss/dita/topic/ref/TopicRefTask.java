/*
 * Abstract base for work on one reference spec: subclasses implement process and can use the
 * protected count and reference fields.
 */
package ro.dalvetec.ecss.dita.topic.ref;

import ro.dalvetec.ecss.dita.reference.ReferenceSpec;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

public abstract class TopicRefTask {

  protected int count;

  /**
   * Reference that will be processed.
   */
  protected ReferenceSpec reference;

  public abstract void process(ReferenceSpec reference) throws AuthorOperationException;
}
