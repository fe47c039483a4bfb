/*
 * Collects the namespace prefixes in scope at a DOM node by walking up through its ancestors and
 * reading their xmlns attributes, so expressions written in a schema can resolve their prefixes.
 */
package com.sap.engine.lib.xml.dom;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * Helper methods for DOM trees.
 */
public class DOM {

  /**
   * Maps each prefix declared on the node or its ancestors to its namespace uri. The nearest
   * declaration wins; the default namespace is mapped from the empty prefix.
   * @param node the node, or null for none.
   * @return prefix to uri.
   */
  public static Hashtable getNamespaceMappingsInScope(Node node) {
    Hashtable mappings = new Hashtable();
    for (; node != null; node = node.getParentNode()) {
      NamedNodeMap attributes = node.getAttributes();
      // Nodes other than elements may return null attributes, which this guard allows for.
      for (int i = 0; attributes != null && i < attributes.getLength(); i ++) {
        Node attribute = attributes.item(i);
        String name = attribute.getNodeName();
        // For example, "xmlns:p" gives prefix p, "xmlns" gives the empty prefix, and any other
        // attribute gives null and is skipped.
        String prefix = name.equals("xmlns") ? "" : name.startsWith("xmlns:") ? name.substring(6) : null;
        // The inner node is visited first and later declarations of the same prefix are skipped,
        // which is how the nearest declaration wins.
        if (prefix != null && mappings.containsKey(prefix) == false) {
          mappings.put(prefix, attribute.getNodeValue());
        }
      }
    }
    return mappings;
  }
}
