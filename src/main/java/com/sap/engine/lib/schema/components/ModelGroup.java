/*
 * Keeps a compositor word and its particles in order. Each compositor test compares against an
 * exact lowercase word, so any other string, or a different case, answers false to all three
 * tests.
 */
package com.sap.engine.lib.schema.components;

import java.util.Vector;

/**
 * A group of particles joined by the compositor "all", "choice" or "sequence".
 */
public class ModelGroup extends Base {

  private String compositor;
  private Particle[] particles;

  /**
   * @param compositor "all", "choice" or "sequence".
   * @param particles the particles of the group, in order.
   */
  public ModelGroup(String compositor, Particle[] particles) {
    // The compositor is not checked when stored; a null compositor makes each test throw
    // NullPointerException.
    this.compositor = compositor;
    // The array is kept as given; its order matters for a sequence, where particles must appear in
    // this order.
    this.particles = particles;
  }

  /**
   * Adds the particles of the group, in order, to the collector.
   * @param collector receives the particles.
   */
  public void getParticles(Vector collector) {
    for (int i = 0; i < particles.length; i ++) {
      collector.add(particles[i]);
    }
  }

  /**
   * @return true when the compositor is "all".
   */
  public boolean isCompositorAll() {
    return compositor.equals("all");
  }

  /**
   * @return true when the compositor is "choice".
   */
  public boolean isCompositorChoice() {
    return compositor.equals("choice");
  }

  /**
   * @return true when the compositor is "sequence".
   */
  public boolean isCompositorSequence() {
    return compositor.equals("sequence");
  }
}
