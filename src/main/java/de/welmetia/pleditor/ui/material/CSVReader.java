package de.welmetia.pleditor.ui.material;

import java.io.File;
import java.util.List;

/**
 * Interface zum Lesen von CSV-Dateien.
 */
public interface CSVReader
{

	/**
	 * Die CSV-Datei wird als List aus Strings (String[]) zurueckgegeben
	 *
	 * @param f
	 *          Aktuelle Datei
	 * @return Liste aus String Arrays (String[])
	 * @throws Exception
	 */
	public List readCSVFile(File f) throws Exception;

}
