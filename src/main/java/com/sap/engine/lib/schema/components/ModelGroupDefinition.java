/*
 * Names a model group; the tests show the automat accepts a particle whose term is such a
 * definition just like one holding the group itself.
 */
package com.sap.engine.lib.schema.components;

/**
 * A named model group.
 */
public class ModelGroupDefinition extends QualifiedBase {

  private ModelGroup modelGroup;

  /**
   * @param modelGroup the group that the definition names.
   */
  public ModelGroupDefinition(String targetNamespace, String name, ModelGroup modelGroup) {
    super(targetNamespace, name);
    this.modelGroup = modelGroup;
  }

  /**
   * @return the group that the definition names.
   */
  public ModelGroup getModelGroup() {
    return modelGroup;
  }
}
