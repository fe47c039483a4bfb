/*
 * Records a node's location as a list of steps. Callers extend a path by cloning it and appending
 * a step, and cut off a context node's prefix to get the relative path that Matcher tests.
 */
package com.sap.engine.lib.schema.validator.xpath;

import java.util.Vector;

/**
 * The path of a node, one XPathStepObject a step, from the document root or from a context node.
 */
public class XPathObject {

  private Vector steps = new Vector();

  /**
   * Adds a step at the end of the path.
   * @param step the step.
   */
  public void addXPathStepObject(XPathStepObject step) {
    steps.add(step);
  }

  /**
   * Adds the steps, in order, to the collector.
   * @param collector receives the steps.
   */
  public void getXPathStepObjects(Vector collector) {
    collector.addAll(steps);
  }

  /**
   * Gets the part of this path below a context node whose path starts it.
   * @param context the path of the context node.
   * @return the steps after the context's steps.
   */
  public XPathObject getSubXPathObject(XPathObject context) {
    XPathObject subXPathObj = new XPathObject();
    // Only the context's length is used and its steps are never compared; for example, [order,
    // item, @id] with context [order] gives [item, @id], and a longer context makes subList throw.
    subXPathObj.steps.addAll(steps.subList(context.steps.size(), steps.size()));
    return subXPathObj;
  }

  /**
   * @return the last step, or null for an empty path.
   */
  public XPathStepObject lastXPathStepObject() {
    // An empty path gives null rather than an exception.
    return steps.isEmpty() ? null : (XPathStepObject)steps.lastElement();
  }

  /**
   * @return a copy that later steps added to either path do not change.
   */
  public XPathObject cloneXPathObject() {
    XPathObject clone = new XPathObject();
    // The copy is shallow: step objects are shared, and XPathStepObject offers no setters.
    clone.steps.addAll(steps);
    return clone;
  }
}
