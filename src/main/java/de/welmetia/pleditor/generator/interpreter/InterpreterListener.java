/*
 * Receives each line number that setCurrentLine reports during execution.
 */
package de.welmetia.pleditor.generator.interpreter;

public interface InterpreterListener {
  void lineReached(int line);
}
