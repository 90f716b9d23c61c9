/*
 * Unchecked exception that carries a list of AbstractMessage objects beside its own message. This
 * lets several errors be gathered into one throw, merged from another instance and rendered as
 * plain text or HTML.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import de.welmetia.pleditor.generator.common.AbstractMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>SpecLangParseException</code> ist eine spezialisierte Exception
 * mit allen Meldungen in einem Vector.
 *  
 */
public class SpecLangParseException extends RuntimeException {

	private Vector messages = new Vector();
	
	public SpecLangParseException(String message) {
		super(message);
	}
	
	
	public void addMessage(AbstractMessage aMessage) {
		this.messages.add(aMessage);
	}

	public void addMessagesFrom(SpecLangParseException exc) {
		// Copies the other instance's messages in their order, appended after the ones already
		// held.
		Iterator it = exc.messageIterator();
		while (it.hasNext()) {
			this.messages.add(it.next());
		}
	}
	
	public Iterator messageIterator() {
		return this.messages.iterator();
	}
	
	public AbstractMessage[] messages() {
		// Returns a new array in insertion order; it is empty when no message was added.
		return (AbstractMessage[]) this.messages.toArray(new AbstractMessage[0]);
	}

	public String messagesAsText() {
		StringBuffer text = new StringBuffer();
		Iterator it = this.messageIterator();
		while (it.hasNext()) {
			AbstractMessage aMessage = (AbstractMessage) it.next();			
			text.append(aMessage.toString());
			// Every message, the last included, is followed by a newline; no messages give an
			// empty string.
			text.append('\n');
		}
		return text.toString();
	}

	public String messagesAsTextHTML() {

		StringBuffer text = new StringBuffer();
		int i = 0;
		Iterator it = this.messageIterator();
		while (it.hasNext()) {
			AbstractMessage aMessage = (AbstractMessage) it.next();
			// The separator goes only between messages: two messages a and b give a<BR></BR>b.
			if (i > 0) {					
				text.append("<BR></BR>");
			}
			text.append(aMessage.toStringHTML());
			i++;
		}
		return text.toString();
	}

}
