/*
 * Stand-in: small replacement, written for this project, of the class of the same name in the outside
 * library de.werum.prosi, which no Maven registry serves. It holds only what the html documentation
 * generator (codegen.html) calls.
 */
package de.werum.prosi.common.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Hilfsmethoden fuer Ein-/Ausgabe.
 */
public final class IoUtil {

	private IoUtil() {
	}

	/**
	 * Schliesst den Strom; <code>null</code> und Fehler beim Schliessen werden ignoriert.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignorieren
			}
		}
	}
}
