package com.sap.engine.lib.schema.validator.automat;

import com.sap.engine.lib.schema.components.Base;
import com.sap.engine.lib.schema.components.ModelGroup;

/**
 * This class represents an option that can be chosen by an automaton state.
 * It contains every necessary information to make this possible -
 * something like a representation of a rib in a dom structure.
 * When a mapped pattern appears and the automaton can reach the running state
 * this choice will be taken.
 */
public class DescendentMappingStructure {

  private Base base;
  private State state;
  private boolean isSubstitution;
  private ModelGroup scopeModelGroupAll;

  DescendentMappingStructure(Base base,
                             State descendentState,
                             boolean isSubstitution,
                             ModelGroup  scopeModelGroupAll) {

    this.base = base;
    this.state = descendentState;
    this.isSubstitution = isSubstitution;
    this.scopeModelGroupAll = scopeModelGroupAll;
  }

  /**
   * With no base, isSubstitution false and no scope, this structure marks a redirection.
   * State.getDescendent relies on the null base to pass over such structures.
   */
  DescendentMappingStructure(State descendentState) {
    this.state = descendentState;
  }

  /**
   * Gets the base of the choice.
   * The base represent mapped structure and its state.
   * @return the base of the choice.
   */
  public Base getBase() {
    return base;
  }

  /**
   * @return the state to switch to when this choice is taken.
   */
  State getState() {
    return state;
  }

  /**
   * Checks if regular choice or substitution caused switching state.
   * @return true if substitution occured.
   */
  public boolean isSubstitution() {
    return isSubstitution;
  }

  /**
   * Non-null only for choices of particles placed directly under an all group.
   */
  public ModelGroup getScopeModelGroupAll() {
    return scopeModelGroupAll;
  }
}
