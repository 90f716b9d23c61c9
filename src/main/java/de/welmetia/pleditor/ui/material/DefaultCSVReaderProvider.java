package de.welmetia.pleditor.ui.material;

import java.io.File;
import java.io.IOException;

/**
 * Ermittelt den zu verwendenen CSVReader fuer eine Datei.
 */
public class DefaultCSVReaderProvider implements CSVReaderProvider
{

	/**
	 * Ermittle einen CSVReader fuer die uebergebene Datei.
	 *
	 * @param file	Aktuelle Datei
	 * @return unterschiedliche Implementationen zum Lesen von CSV-Dateien.
	 * @throws IOException
	 */
	public CSVReader getCSVReader(File file) throws IOException
	{
		return new DefaultCSVReader();
	}

}
