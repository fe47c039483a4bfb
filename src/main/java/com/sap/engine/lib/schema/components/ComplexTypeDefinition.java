/*
 * Holds a complex type's name and the one particle describing its content; the tests show that a
 * null particle gives an automat that is final from the start and rejects every child.
 */
package com.sap.engine.lib.schema.components;

/**
 * A complex type definition with its content model.
 */
public class ComplexTypeDefinition extends TypeDefinitionBase {

  private Particle contentTypeContentModel;

  /**
   * @param contentTypeContentModel the content particle, or null for empty content.
   */
  public ComplexTypeDefinition(String targetNamespace, String name, Particle contentTypeContentModel) {
    super(targetNamespace, name);
    this.contentTypeContentModel = contentTypeContentModel;
  }

  /**
   * @return the content particle, null for empty content.
   */
  public Particle getContentTypeContentModel() {
    return contentTypeContentModel;
  }
}
