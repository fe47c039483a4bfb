/*
 * Pairs a term with its occurrence bounds. An unlimited maximum is marked by a separate flag
 * rather than by a special maxOccurs value, so callers must test isMaxOccursUnbounded before
 * trusting getMaxOccurs.
 */
package com.sap.engine.lib.schema.components;

/**
 * A term with the number of times it may appear.
 */
public class Particle extends Base {

  private int minOccurs;
  /**
   * For example, Particle(1, 0, true, item) means one or more items; the 0 stored here is ignored.
   */
  private int maxOccurs;
  private boolean maxOccursUnbounded;
  /**
   * The term is typed only as Base, so readers must tell its kinds apart by its class; no check
   * ties minOccurs to maxOccurs.
   */
  private Base term;

  /**
   * @param minOccurs the least number of appearances.
   * @param maxOccurs the greatest number of appearances; not read when maxOccursUnbounded is true.
   * @param maxOccursUnbounded true when the term may appear any number of times.
   * @param term an ElementDeclaration, Wildcard, ModelGroup or ModelGroupDefinition.
   */
  public Particle(int minOccurs, int maxOccurs, boolean maxOccursUnbounded, Base term) {
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
    this.maxOccursUnbounded = maxOccursUnbounded;
    this.term = term;
  }

  /**
   * @return the least number of appearances.
   */
  public int getMinOccurs() {
    return minOccurs;
  }

  /**
   * @return the greatest number of appearances, when not unbounded.
   */
  public int getMaxOccurs() {
    return maxOccurs;
  }

  /**
   * @return true when the term may appear any number of times.
   */
  public boolean isMaxOccursUnbounded() {
    return maxOccursUnbounded;
  }

  /**
   * @return the term that appears.
   */
  public Base getTerm() {
    return term;
  }
}
