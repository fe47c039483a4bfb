package com.sap.engine.lib.schema.validator.automat;

import com.sap.engine.lib.schema.Constants;
import com.sap.engine.lib.schema.components.Base;
import com.sap.engine.lib.schema.components.ModelGroup;
import com.sap.engine.lib.schema.components.QualifiedBase;
import com.sap.engine.lib.schema.util.Tools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a state in the automat structure.
 * The structure is used for dom structure processing during validation.
 * Hashtables and Vectors are used for mapping storing.
 */
class State implements Constants {

  // this hashtable is used to provide the locality of dom structure
  // keys - qualified keys of the descendents
  // elements - DescendentMappingStructures
  private Hashtable qualifiedDescendentCollector = new Hashtable();

  // this vector is used to provide redirections of the automat
  // elements - DescendentMappingStructures
  private Vector redirectedDescendentCollector = new Vector();

  // this is some kind of id manager
  private static int idCounter = 0;

  // this is keeps the id of the current state
  private int id = idCounter ++;

  /**
   * Adds new outgoing choice by mapping structure.
   * @param base the base that indicates the outgoing choice.
   * @param descendentState the state to go if choice is the one that is being made.
   * @param isSubstitution if the descendant substitutes base component.
   */
  void addDescendent(Base base,
                     State descendentState,
                     boolean isSubstitution,
                     ModelGroup scopeModelGroupAll) {

    addDescendent(createRib(base), new DescendentMappingStructure(base, descendentState, isSubstitution, scopeModelGroupAll));
  }

  /**
   * Adds new outgoing choice by rib.
   * @param newRib the rib that indicates the outgoing choice.
   * @param descendentState the state to go if choice is the one that is being made.
   */
  void addDescendent(String newRib, State descendentState) {

    addDescendent(newRib, new DescendentMappingStructure(descendentState));
  }

  /**
   * Adds new outgoing choice.
   * @param newRib is required.
   * @param structure is required.
   */
  void addDescendent(String newRib, DescendentMappingStructure structure) {

    // Redirections go to the vector and are followed only when nothing on this state matches. Any
    // other rib goes to the table, where it replaces an existing entry with the same key.
    if (newRib.equals("redirect.automat.rib") == true) {

      // do not add identical redirection
      if (redirectedDescendentCollector.contains(structure) == false) {

        // do not process redirection to itself
        if (this != structure.getState()) {

          // DescendentMappingStructure does not override equals, so the duplicate check above only
          // recognises the same object.
          redirectedDescendentCollector.add(structure);
        }
      }
    }
    else {
      qualifiedDescendentCollector.put(newRib, structure);
    }
  }

  /**
   * Adds all possible outgoing choices that have been reached
   * by the destination state parameter.
   * @param destState the state whose choices are copied.
   */
  void addAllDescendents(State destState) {

    // The same structure objects are referenced, not new ones, and entries with matching keys are
    // replaced. Redirections are merged under the same rules as in addDescendent.
    qualifiedDescendentCollector.putAll(destState.qualifiedDescendentCollector);

    for (int i = 0; i < destState.redirectedDescendentCollector.size(); i ++) {

      DescendentMappingStructure structure = (DescendentMappingStructure)destState.redirectedDescendentCollector.get(i);

      // do not add identical redirection
      // allow only if it does not exist
      if (redirectedDescendentCollector.contains(structure) == false) {

        // do not process redirection to itself
        if (this != structure.getState()) {

          redirectedDescendentCollector.add(structure);
        }
      }
    }
  }

  /**
   * Adds outgoing choices each one with corresponding qualified name that
   * have been reached by the destination state parameter.
   * @param destState the state whose qualified choices are copied.
   */
  void addQualifiedDescendents(State destState) {

    qualifiedDescendentCollector.putAll(destState.qualifiedDescendentCollector);
  }

  /**
   * Adds the given outgoing choices each one with corresponding qualified name.
   * @param qualifiedDescendentCollector_ the choices to add.
   */
  void addAllDescendents(Hashtable qualifiedDescendentCollector_) {

    qualifiedDescendentCollector.putAll(qualifiedDescendentCollector_);
  }

  /**
   * Gets the first match after mapping the parameters according to
   * the current state of the automat.
   * The method takes into consideration the addings into redirected
   * collectors.
   * @param namespace is not required
   * @param name is required.
   */
  DescendentMappingStructure getDescendent(String namespace, String name) {
    // The generated key must have the same form as QualifiedBase.getQualifiedKey, because both
    // index the same table.
    return getDescendent(Tools.generateKey(namespace, name));
  }

  /**
   * Gets the first match after mapping the parameters according to
   * the current state of the automat.
   * The method takes into consideration the addings into redirected
   * collectors.
   */
  DescendentMappingStructure getDescendent(String rib) {
    return getDescendent(rib, new Vector());
  }

  /**
   * Gets the first match after mapping the parameters according to
   * the current state of the automat.
   * The method takes into consideration the addings into redirected
   * collectors.
   */
  private DescendentMappingStructure getDescendent(String rib, Vector processedForRedirectionStatesCollector) {

    // Lookup order is the exact key, then the wildcard on this state, then redirections
    // depth-first in insertion order. The first hit wins, so a wildcard here beats an exact match
    // that is reachable only through a redirection.
    DescendentMappingStructure structure = null;

    // first check for locality
    structure = (DescendentMappingStructure)qualifiedDescendentCollector.get(rib);

    if (structure != null) {
      return structure;
    }

    // then check for wildcards
    structure = (DescendentMappingStructure)qualifiedDescendentCollector.get("any.state.automat.rib");

    if (structure != null) {
      return structure;
    }

    // The visited check comes after the local lookups. It stops recursion through cyclic
    // redirections.
    if (processedForRedirectionStatesCollector.contains(this) == true) {
      return null;
    }
    else {
      processedForRedirectionStatesCollector.add(this);
    }

    for (int i = 0; i < redirectedDescendentCollector.size(); i ++) {

      structure = (DescendentMappingStructure)redirectedDescendentCollector.get(i);

      State redirectedState = structure.getState();
      structure = redirectedState.getDescendent(rib,  processedForRedirectionStatesCollector);

      // A hit without a base is a redirection and not a choice, so it is passed over.
      if (structure != null && structure.getBase() != null) {
        return structure;
      }
    }

    return null;
  }

  /**
   * Gets the first match after mapping the parameters according to
   * the current state of the automat.
   * The method takes into consideration the addings into redirected
   * collectors.
   */
  DescendentMappingStructure getDescendent(Base base) {

    String rib = createRib(base);

    return getDescendent(rib);
  }

  /**
   * Maps base components into rib for automat to process routing.
   */
  private String createRib(Base descendentBase) {

    // Any base that is not a QualifiedBase maps to one shared wildcard key, so the wildcards on a
    // state share a single entry.
    if (descendentBase instanceof QualifiedBase) {
      return ((QualifiedBase)descendentBase).getQualifiedKey();
    }

    // means it is a wildcard
    return "any.state.automat.rib";
  }

  /**
   * Checks if current automat state is able to redirect to
   * the destination state.
   */
  boolean redirectToState(State destState) {

    return redirectToState(destState, new Vector());
  }

  /**
   * Checks if current automat state is able to redirect to
   * the destination state.
   */
  private boolean redirectToState(State destState, Vector processedForRedirectionStatesCollector) {

    // Only redirections are followed here, never element choices. A state that was already visited
    // contributes false, which ends cycles.
    if (processedForRedirectionStatesCollector.contains(this) == true) {
      return false;
    }
    else {
      processedForRedirectionStatesCollector.add(this);
    }

    DescendentMappingStructure structure = null;
    for (int i = 0; i < redirectedDescendentCollector.size(); i ++) {

      structure = (DescendentMappingStructure)redirectedDescendentCollector.get(i);

      State redirectedState = structure.getState();
      if (redirectedState == destState || redirectedState.redirectToState(destState,  processedForRedirectionStatesCollector)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Display structure of the current state.
   */
  void display() {

    display(new Vector());
  }

  /**
   * id comes from a counter shared by all states, so ids keep increasing across every automat that
   * is built.
   */
  String getId() {
    return "" + id;
  }

  private void display(Vector displayedStatesCollector) {

    String rib = "";
    DescendentMappingStructure structure = null;
    State state = null;

    // The state is marked before recursing so that cycles, such as an end state that loops to
    // itself, print each state only once.
    displayedStatesCollector.add(this);

    System.out.println("=====================================================================================");
    System.out.println("State : " + getId());

    System.out.println("Descendents :");

    Enumeration keys = qualifiedDescendentCollector.keys();

    while (keys.hasMoreElements()) {

      rib = (String)keys.nextElement();
      structure = (DescendentMappingStructure)qualifiedDescendentCollector.get(rib);

      System.out.println("Rib : " + rib + " State : " + structure.getState().getId());
    }

    for (int i = 0; i < redirectedDescendentCollector.size(); i ++) {

      structure = (DescendentMappingStructure)redirectedDescendentCollector.get(i);

      System.out.println("Rib : redirect.automat.rib State : " + structure.getState().getId());
    }

    System.out.println("=====================================================================================");
    System.out.println();

    keys = qualifiedDescendentCollector.keys();

    while (keys.hasMoreElements()) {

      rib = (String)keys.nextElement();
      structure = (DescendentMappingStructure)qualifiedDescendentCollector.get(rib);

      state = structure.getState();

      if (displayedStatesCollector.contains(state) == false) {

        state.display(displayedStatesCollector);
      }
    }

    for (int i = 0; i < redirectedDescendentCollector.size(); i ++) {

      structure = (DescendentMappingStructure)redirectedDescendentCollector.get(i);

      state = structure.getState();
      if (displayedStatesCollector.contains(state) == false) {

        state.display(displayedStatesCollector);
      }
    }
  }
}
