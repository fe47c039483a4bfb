/*
 * Names a simple type and carries the facets that turn its literals into comparable values;
 * OrderCheck passes such a type with each attribute value so parsed values can be compared.
 */
package com.sap.engine.lib.schema.components;

import com.sap.engine.lib.schema.components.impl.ffacets.FundamentalFacets;

/**
 * A simple type definition. Its fundamental facets read literals into its value space.
 */
public class SimpleTypeDefinition extends TypeDefinitionBase {

  private FundamentalFacets fundamentalFacets;

  /**
   * @param fundamentalFacets the facets that parse this type's literals.
   */
  public SimpleTypeDefinition(String targetNamespace, String name, FundamentalFacets fundamentalFacets) {
    super(targetNamespace, name);
    this.fundamentalFacets = fundamentalFacets;
  }

  /**
   * @return the facets that parse this type's literals.
   */
  public FundamentalFacets getFundamentalFacets() {
    return fundamentalFacets;
  }
}
