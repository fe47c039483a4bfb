package com.sap.engine.lib.schema.validator.automat;

import com.sap.engine.lib.schema.Constants;
import com.sap.engine.lib.schema.components.Base;
import com.sap.engine.lib.schema.components.ComplexTypeDefinition;
import com.sap.engine.lib.schema.components.ElementDeclaration;
import com.sap.engine.lib.schema.components.ModelGroup;
import com.sap.engine.lib.schema.components.ModelGroupDefinition;
import com.sap.engine.lib.schema.components.Particle;
import com.sap.engine.lib.schema.components.Wildcard;

import java.util.Vector;

/**
 * This class represents automata for complex type content.
 * When a complex type has element child elements an automaton is built.
 * Parent element and all his child elements that appear go through this automaton
 * during document validation.
 * Review State and DescendentMappingStructure classes for more information.
 */
public class ContentAutomat implements Constants {

  /**
   * firstState is where every parent element starts and lastState is the accepting end;
   * currentState moves between them as child elements are matched.
   */
  private State firstState;
  private State currentState;
  private State lastState;

  /**
   * Constructs new content automat.
   * @param complexTypeDef the component that containst the structure.
   */
  public ContentAutomat(ComplexTypeDefinition complexTypeDef) {
    init(complexTypeDef);
  }

  /**
   * Initializes new content automat.
   * The method prepares the automat for production work.
   * @param complexTypeDef the component that containst the structure.
   */
  private void init(ComplexTypeDefinition complexTypeDef) {
    firstState = new State();
    lastState = new State();
    currentState = firstState;
    // A null content model links start to end by one redirection only, so no child element can be
    // matched and an empty parent is accepted.
    init_Particle(complexTypeDef.getContentTypeContentModel(), new State[]{firstState, lastState}, null);
  }

  /**
   * Initializes automat for particle component.
   * @param particle the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_Particle(Particle particle,
                             State[] firstAndLast,
                             ModelGroup  scopeModelGroupAll) {

    // step 1: check if it is possible to close the automaton
    // currently only in case particle is null
    if (particle == null) {

      // no necessary particle - allowed to close the automaton
      firstAndLast[0].addDescendent("redirect.automat.rib", firstAndLast[1]);

      return;
    }

    // A redirection ("redirect.automat.rib") is a move that consumes no element. Every branch
    // below must leave firstAndLast[1] reachable from firstAndLast[0] for each allowed number of
    // appearances of the term.
    State firstState = null;
    State lastState = null;

    // step 2: get necessary properties of the particle
    int minOccurs = particle.getMinOccurs();
    int maxOccurs = particle.getMaxOccurs();
    boolean isUnbounded = particle.isMaxOccursUnbounded();
    Base term = particle.getTerm();

    // step 3: check if minOccurs == 0 and maxOccurs != unbounded
    if (minOccurs == 0 && isUnbounded == false) {

      // create first state
      firstState = firstAndLast[0];

      // create last state
      lastState = new State();

      // create first automate appearance
      init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);

      // the appearance is optional so the first state redirects to the last
      firstState.addDescendent("redirect.automat.rib", lastState);
      // Example maxOccurs 3: start -t-> s1 -t-> s2 -t-> s3. Start redirects to s1, and s1, s2 and
      // s3 each redirect to the end, so zero to three appearances are accepted.
      lastState.addDescendent("redirect.automat.rib", firstAndLast[1]);

      // process other [maxOccurs - 1] possible appearances
      for (int i = 0; i < maxOccurs - 1; i ++) {

        // shuffle states
        firstState = lastState;
        lastState = new State();

        // create an appearance
        init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);
        // the middle of the contained elements for that state should be a redirection
        lastState.addDescendent("redirect.automat.rib", firstAndLast[1]);
      }
    }

    // step 4: check if minOccurs == 0 and maxOccurs == unbounded
    else if (minOccurs == 0 && isUnbounded == true) {

      // create first state
      firstState = new State();

      // create last state
      lastState = firstAndLast[1];

      // create the single appearance
      init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);
      // redirect first state
      firstState.addDescendent("redirect.automat.rib", lastState);

      // recursive redirection - link the last state to the first and vice - versa
      lastState.addAllDescendents(firstState);
      // firstState is a fresh state that no choice leads to. Its choices are copied into the end
      // state, which forms the loop, and into the entry state. A fresh state is used because the
      // entry state may be shared, for example by every alternative of a choice, and copying it
      // would spread those other choices. The copies are snapshots, so init_Term must run before
      // them.
      firstAndLast[0].addAllDescendents(firstState);
    }

    // step 5: check if minOccurs > 0 and maxOccurs is !unbounded
    else if (minOccurs > 0 && isUnbounded == false) {

      // create first necessary appearances
      // no redirections are used
      firstState = firstAndLast[0];
      // minOccurs is above zero here, so this loop runs at least once and lastState is set before
      // it is used below.
      for (int i = 0; i < minOccurs; i ++) {

        // shuffle states
        firstState = (i == 0) ? firstState : lastState;
        // The last mandatory appearance ends on the end state only when no optional ones follow.
        // Otherwise it ends on a new state, which is where the optional chain starts.
        lastState = ( (i == minOccurs - 1) && (minOccurs == maxOccurs) ) ? firstAndLast[1] : (new State());

        // create an appearance
        init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);
      }

      // Example minOccurs 2, maxOccurs 4: start -t-> s1 -t-> s2 -t-> s3 -t-> s4. s2, s3 and s4
      // each redirect to the end, so two to four appearances are accepted.
      if (maxOccurs > minOccurs) {

        // redirect to the end before creating additional not necessary appearances
        lastState.addDescendent("redirect.automat.rib", firstAndLast[1]);

        // create additional (maxOccurs - minOccurs) not necessary appearances
        for (int i = 0; i < maxOccurs - minOccurs; i ++) {

          // shuffle states
          firstState = lastState;
          lastState = new State();

          // create an additional appearance
          init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);
          lastState.addDescendent("redirect.automat.rib", firstAndLast[1]);
        }
      }
    }

    // step 6: check if minOccurs > 0 and maxOccurs is unbounded
    else if (minOccurs > 0 && isUnbounded == true) {

      // create first necessary appearances
      // no redirections are used
      firstState = (minOccurs == 1) ? (new State()) : (firstAndLast[0]);
      // For minOccurs 1 a fresh state is used instead of the entry state, for the same reason as
      // in the unbounded optional case. Copying a shared entry state into the end state would add
      // its unrelated choices.
      for (int i = 0; i < minOccurs; i ++) {

        // shuffle states
        firstState = (i == 0) ? firstState : lastState;
        // The last mandatory appearance always ends on the end state; the repetition is added
        // afterwards by copying choices.
        lastState = (i == minOccurs - 1) ? firstAndLast[1] : (new State());

        // create an appearance
        init_Term(term, new State[]{firstState, lastState}, scopeModelGroupAll);
      }

      // redirect from second to first
      firstAndLast[1].addAllDescendents(firstState);
      // After the loop firstState is the start of the last appearance, and the end state has just
      // received its choices, so the term can repeat from the end. Example minOccurs 2: start -t->
      // s1 -t-> end, plus end -t-> end. With minOccurs 1 the fresh state is otherwise never
      // entered, so the entry state gets its choices too.
      if (minOccurs == 1) {
        firstAndLast[0].addAllDescendents(firstState);
      }
    }
  }

  /**
   * Initializes automat for term component.
   * @param term the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_Term(Base term,
                         State[] firstAndLast,
                         ModelGroup  scopeModelGroupAll) {

    if (term instanceof ElementDeclaration) {
      init_ElementDeclaration((ElementDeclaration)term, firstAndLast, false, scopeModelGroupAll);
    }
    else if (term instanceof Wildcard) {
      init_Wildcard((Wildcard)term, firstAndLast);
    }
    else if (term instanceof ModelGroup) {
      init_ModelGroup((ModelGroup)term, firstAndLast);
    }
    else if (term instanceof ModelGroupDefinition) {
      init_ModelGroupDefinition((ModelGroupDefinition)term, firstAndLast);
    }
  }

/**
   * Initializes automat for element declaration component.
   * @param elemDeclaration the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_ElementDeclaration(ElementDeclaration elemDeclaration,
                                       State[] firstAndLast,
                                       boolean isSubstitution,
                                       ModelGroup  scopeModelGroupAll) {

    // create the element declaration query
    firstAndLast[0].addDescendent(elemDeclaration, firstAndLast[1], isSubstitution, scopeModelGroupAll);

    // Each substitutable declaration gets its own choice between the same two states, flagged as a
    // substitution. Its own substitutable declarations are added by the recursive call. Choices
    // are keyed by qualified key, so a later choice with the same key replaces an earlier one.
    Vector substitutableElemDeclarsCollector = new Vector();
    elemDeclaration.getSubstitutableElementDeclarations(substitutableElemDeclarsCollector);

    // now accomplish recursive processing to treat all substitutable declarations
    for (int i = 0; i < substitutableElemDeclarsCollector.size(); i ++) {

      ElementDeclaration substElemDeclaration = (ElementDeclaration)substitutableElemDeclarsCollector.get(i);

      // treat substitutable element declaration as substitution
      init_ElementDeclaration(substElemDeclaration, firstAndLast, true, scopeModelGroupAll);
    }
  }

  /**
   * Initializes automat for wildcard component.
   * @param wildcard the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_Wildcard(Wildcard wildcard, State[] firstAndLast) {

    // create the wildcard query
    firstAndLast[0].addDescendent(wildcard, firstAndLast[1], false, null);
  }

  /**
   * Initializes automat for model group component.
   * @param modelGroup the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_ModelGroup(ModelGroup modelGroup, State[] firstAndLast) {

    Vector particlesCollector = new Vector();
    modelGroup.getParticles(particlesCollector);

    // check if particle size is 0
    if (particlesCollector.size() == 0) {

      // redirect all selected states
      firstAndLast[0].addDescendent("redirect.automat.rib", firstAndLast[1]);

      return;
    }

    // process particles according to the logical structure of the model group
    if (modelGroup.isCompositorChoice() == true) {
      init_ChoiceModelGroup(particlesCollector, firstAndLast);
    }
    else if (modelGroup.isCompositorSequence() == true) {
      init_SequenceModelGroup(particlesCollector, firstAndLast);
    }
    else if (modelGroup.isCompositorAll() == true) {
      // Only the all group passes itself on as scope. Choice and sequence pass null, so particles
      // nested inside them carry no all group scope.
      init_AllModelGroup(particlesCollector, firstAndLast, modelGroup);
    }
  }

  /**
   * Initializes automat for model group definition component.
   * @param modelGroupDefinition the component that containst the structure.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_ModelGroupDefinition(ModelGroupDefinition modelGroupDefinition, State[] firstAndLast) {
    init_ModelGroup(modelGroupDefinition.getModelGroup(), firstAndLast);
  }

  /**
   * Initializes automat for choice model group component.
   * @param particlesCollector collection of all contained particles.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_ChoiceModelGroup(Vector particlesCollector, State[] firstAndLast) {

    // Each alternative starts on the shared entry state but ends on its own intermediate state.
    // Repetition built by init_Particle copies choices into the end state it is given, so this
    // keeps one alternative's loop from being offered after another alternative.
    for (int i = 0; i < particlesCollector.size(); i ++) {

      Particle particle = (Particle)particlesCollector.get(i);

      // create intermediate automat start for each particle
      State intermediateState = new State();

      // init initial redirections
      init_Particle(particle, new State[]{firstAndLast[0], intermediateState}, null);

      // redirect to the end
      intermediateState.addDescendent("redirect.automat.rib", firstAndLast[1]);
    }
  }

  /**
   * Initializes automat for sequence model group component.
   * @param particlesCollector collection of all contained particles.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_SequenceModelGroup(Vector particlesCollector, State[] firstAndLast) {

    State first = null;
    State last = null;
    State hlp = null;

    // Particle i starts where particle i-1 ended, and hlp carries that state over. Example with
    // three particles: start -p0-> n1 -p1-> n2 -p2-> end. The vector is never empty here, because
    // init_ModelGroup returns early on an empty group.
    for (int i = 0; i < particlesCollector.size(); i ++) {
      Particle particle = (Particle)particlesCollector.get(i);

      hlp = last;
      last = (i == particlesCollector.size() - 1) ? (firstAndLast[1]) : (new State());
      first = (i == 0) ? (firstAndLast[0]) : (hlp);

      init_Particle(particle, new State[]{first, last}, null);
    }
  }

  /**
   * Initializes automat for all model group component.
   * @param particlesCollector collection of all contained particles.
   * @param firstAndLast the first and last automat states for the building process.
   */
  private void init_AllModelGroup(Vector particlesCollector,
                                  State[] firstAndLast,
                                  ModelGroup  modelGroup_All) {

    init_AllModelGroup(particlesCollector, firstAndLast[0], firstAndLast[1], modelGroup_All);
  }

  /**
   * This is a private recursive method for processing all model groups.
   * @param particlesCollector collection of all contained particles.
   * @param firstState the starting automat state for the building process.
   * @param lastState the final automat state for the building process.
   */
  private void init_AllModelGroup(Vector particlesCollector,
                                  State firstState,
                                  State lastState,
                                  ModelGroup  modelGroup_All) {

    // Builds every order of the particles: each particle is tried first, and the rest are built
    // recursively from where it ended, so a particle appears at most once on any path. Example:
    // three particles give 3 x 2 x 1 = 6 paths, so the number of states grows factorially with the
    // particle count.
    for (int i = 0; i < particlesCollector.size(); i ++) {

      Particle particle = (Particle)particlesCollector.get(i);

      if (particlesCollector.size() == 1) {
        init_Particle(particle, new State[]{firstState, lastState}, modelGroup_All);
      }
      else {
        // A trimmed copy is used so the caller's vector keeps its indices for the remaining
        // iterations.
        Vector newCollector = new Vector(particlesCollector);
        newCollector.remove(i);

        State lastInitState = new State();

        init_Particle(particle, new State[]{firstState, lastInitState}, modelGroup_All);

        // disallow an element to be used twice in the model group in force
        init_AllModelGroup(newCollector, lastInitState, lastState, modelGroup_All);
      }
    }
  }

  /**
   * Execute the next state according to the stated parameters.
   * Instead of returning the next state directly a mapping structure is
   * used which provides different detalization options for the current state.
   * @param uri the namespace uri of the element that tries to switch state.
   * @param name the local name of the element that tries to switch state.
   * @return a mappling structure representing the current state.
   */
  public DescendentMappingStructure switchState(String uri, String name) {

    // When nothing matches, null is returned and the current state stays unchanged.
    DescendentMappingStructure structure = currentState.getDescendent(uri, name);

    if (structure != null) {
      currentState = structure.getState();
    }

    return structure;

  }

  /**
   * Tells if the validator is in the final automat's state.
   * If yes it means that all necessary appearances are be made
   * and the processed parent element is valid.
   * @return true if automat is in its final state.
   */
  public boolean isInFinalState() {

    // The end state is final. So is any state from which the end is reachable through redirections
    // alone, which means every remaining appearance is optional.
    if (currentState == lastState) {
      return true;
    }

    // check whether the end state is reachable by redirections
    return currentState.redirectToState(lastState);
  }

  /**
   * Tells if the validator is in the starting automat's state.
   * @return true if automat is in its starting state.
   */
  public boolean isInStartingState() {

    // Only the start state itself counts; no redirection is followed.
    return currentState == firstState;
  }

  /**
   * Re-sets the automat into the starting state.
   */
  public void reset() {
    // The built graph is kept, so the same automat can be run again for the next parent element.
    currentState = firstState;
  }

  /**
   * Displays the structure of the content automat.
   */
  public void display() {

    System.out.println("first state : " + firstState.getId());
    System.out.println("last state : " + lastState.getId());
    System.out.println();
    firstState.display();
  }
}
