package com.orange.dgil.advanced;

/** This class defines the interface of MSH listener
 * The MSH FSM is internal the C++ layer and informs
 * the Java layer just when he changes its state */
public interface DgilMSHListenerInterface {

  /** This interface must be used to transmit the results of MSH
   * at application level */
  public interface ResultsListener {
    /** Method called when a multi-strokes symbolic pattern is recognized
     * as it is considered that the symbol is fully completed.
     * This method will be called regarding the configuration allowed on
     * "Apply Action on 'Maybe Completed'" in MSH
     * @param symName Potential name of symbol to apply the action on
     * (null if symbol match is not performed) */
      void MSHCompleted(String symName);
    /** Method called when a multi-strokes symbolic pattern is rejected
     * as it is considered that the symbol is completed but doesn't
     * match with a "valid" symbol */
    void MSHRejected();
    /** Method called when the timer completed of a symbol is reached.
     * Note that this method is only needed if the Applications
     * manages the transitions of ERROR or SUCCESS 'CompletedAt' done
     * to DEFAULT 'CompletedAt' */
    void MSHForceDefaultDragMode();
  }

  /** Same as {@link ResultsListener#MSHCompleted(String)}, received from MSH */
  void MSHCompleted(String symName);
  /** Same as {@link ResultsListener#MSHRejected()}, received from MSH */
  void MSHRejected();
  /** Same as {@link ResultsListener#MSHForceDefaultDragMode()}, received from MSH */
  void MSHForceDefaultDragMode();

  /** Methods associated to events happening during the completion
   * of the multi-strokes symbolic patterns */

  /** Method called when the Symbolic Multi-Strokes mode is actived
   * after the first stroke */
  void MSHStartFirstStroke();
  /** Method called when a move starts in the current stroke
   * under symbolic mode */
  void MSHStartMoveInStroke();
  /**
   * The third argument receives the resetSymbolicMode value of the MSH wait action.
   * DgilMSHBasicListener treats timeout as a delay in milliseconds and true as a not-completed
   * wait.
   */
  void MSHWaitNextStroke(int nbStrokes, int timeout, boolean notCompletedWait);
  /**
   * This is called for the MSH reset-timeout action. DgilMSHBasicListener cancels every pending
   * stroke timeout here.
   */
  void MSHResetTimeout();
  /** Method called on different occasions:
   * MSH can decide periodically to reset its internal states,
   * for example if it is not used for a long time or if it is sure that
   * no more stroke can be added to the symbol.
   * It is also called just before entering in symbolic state, which
   * 1st objective is to Reset the potential previous use of MSH
   * InProgress/SymbolicOnly Actions are done even if never visited */
  void MSHReset();
}
