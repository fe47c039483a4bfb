/*
 * Stores a key, unique or keyref constraint as its category string, selector and field
 * expressions, plus an optional link to a referenced key and the schema node used to resolve
 * prefixes. The category is only ever compared with "key" and "unique", so a keyref is the case
 * where both tests answer false. Nothing here parses the expressions; getSelector, getFields and
 * getAssociatedDOMNode hand over the raw strings and the node, so that a path matcher can be built
 * from them and from the prefixes declared in scope.
 */
package com.sap.engine.lib.schema.components;

import org.w3c.dom.Node;

import java.util.Vector;

/**
 * A key, unique or keyref identity constraint definition.
 */
public class IdentityConstraintDefinition extends QualifiedBase {

  /**
   * The comparisons use exact equals, so "Key" counts as neither key nor unique, and a null
   * category throws NullPointerException in both tests.
   */
  private String identityConstraintCategory;
  private IdentityConstraintDefinition referencedKey;
  private String selector;
  /**
   * The array is kept as given, not copied, so later changes the caller makes to it show through
   * getFields.
   */
  private String[] fields;
  private Node associatedDOMNode;

  /**
   * @param identityConstraintCategory "key", "unique" or "keyref".
   * @param referencedKey the key that a keyref refers to, null for the other categories.
   * @param selector the selector's XPath expression.
   * @param fields the fields' XPath expressions, relative to the selector.
   * @param associatedDOMNode the schema element the definition came from, whose namespace
   * declarations resolve the prefixes of the expressions; null when built in code.
   */
  public IdentityConstraintDefinition(String targetNamespace, String name, String identityConstraintCategory,
                                      IdentityConstraintDefinition referencedKey, String selector, String[] fields,
                                      Node associatedDOMNode) {
    super(targetNamespace, name);
    this.identityConstraintCategory = identityConstraintCategory;
    // Nothing checks that the referenced key fits the category; OrderCheck passes itemKey only for
    // its keyref.
    this.referencedKey = referencedKey;
    this.selector = selector;
    this.fields = fields;
    this.associatedDOMNode = associatedDOMNode;
  }

  /**
   * @return the selector's XPath expression.
   */
  public String getSelector() {
    return selector;
  }

  /**
   * Adds the fields' XPath expressions, in order, to the collector.
   * @param collector receives the expressions.
   */
  public void getFields(Vector collector) {
    // Field i is put at collector position i, after whatever the collector already holds.
    for (int i = 0; i < fields.length; i ++) {
      collector.add(fields[i]);
    }
  }

  /**
   * @return the schema element the definition came from, or null.
   */
  public Node getAssociatedDOMNode() {
    return associatedDOMNode;
  }

  /**
   * @return true for a key.
   */
  public boolean isIdentityConstraintCategoryKey() {
    return identityConstraintCategory.equals("key");
  }

  /**
   * @return true for a unique.
   */
  public boolean isIdentityConstraintCategoryUnique() {
    return identityConstraintCategory.equals("unique");
  }

  /**
   * @return the key that a keyref refers to.
   */
  public IdentityConstraintDefinition getReferencedKey() {
    return referencedKey;
  }
}
