package de.welmetia.pleditor.generator.common;

import java.awt.Frame;
import java.io.IOException;

/**
 * Das Interface, das fuer ein Dienst implementieren muss, der EDT vom PE-Server zur Verfuegung
 * stellt.
 */
public interface EdtProviderServiceInterface {
	
	void setKontext(String kontext);
	void setDialogParent(Frame parent);
	
	String choseEDT();
	void provideEDT(String edtKey, String platzhalter) throws IOException;
	
}
