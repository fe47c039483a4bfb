/*
 * Declares an element by namespace and name, and lets each declaration record the declarations
 * that name it as their substitution group head.
 */
package com.sap.engine.lib.schema.components;

import java.util.Vector;

/**
 * An element declaration. A declaration built with a substitution group head joins that head's
 * substitutable declarations.
 */
public class ElementDeclaration extends QualifiedBase {

  /**
   * Holds only direct members; a member of a member is added to its own head's list instead.
   */
  private Vector substitutableElementDeclarations = new Vector();

  /**
   * @param substitutionGroupAffiliation the head of this declaration's substitution group, or null.
   */
  public ElementDeclaration(String targetNamespace, String name, ElementDeclaration substitutionGroupAffiliation) {
    super(targetNamespace, name);
    if (substitutionGroupAffiliation != null) {
      // Registration happens in the constructor, so the head must already exist and its list grows
      // as members are built; for example, new ElementDeclaration(null, "m", h) adds m to h.
      substitutionGroupAffiliation.substitutableElementDeclarations.add(this);
    }
  }

  /**
   * Adds the declarations that name this one as their head to the collector. Their own members
   * are not added.
   * @param collector receives the declarations.
   */
  public void getSubstitutableElementDeclarations(Vector collector) {
    collector.addAll(substitutableElementDeclarations);
  }
}
