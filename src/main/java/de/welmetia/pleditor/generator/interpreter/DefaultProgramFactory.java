package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * ProgramFactory ohne Plausibilisierung: sie kennt keine Programme und liefert stets
 * <code>null</code>, der Interpreter meldet dann, dass das Programm nicht definiert ist.
 */
public class DefaultProgramFactory implements ProgramFactory {

	public ProgramDescriptor getFunction(String name, FeldDeskriptorImpl structure) {
		return null;
	}

	public ProgramDescriptor getFieldCheck(String name, FeldDeskriptorImpl structure) {
		return null;
	}

	public ProgramDescriptor getCheck(String name, FeldDeskriptorImpl structure) {
		return null;
	}

	public ProgramDescriptor getFlow(String name, FeldDeskriptorImpl structure) {
		return null;
	}
}
