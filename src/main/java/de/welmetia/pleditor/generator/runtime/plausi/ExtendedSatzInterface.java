package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Erweitertes Satz-Interface, stellt Methoden zum
 * Manipulieren von Wiederholungen bereit.
 * 
 */
public interface ExtendedSatzInterface extends SatzInterface {
  public void appendSatz(FeldDeskriptorInterface descriptor)
      throws NoSuchFieldException;
  public void removeSatz(FeldDeskriptorInterface descriptor)
      throws ArrayIndexOutOfBoundsException, NoSuchFieldException;
}
