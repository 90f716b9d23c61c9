package de.welmetia.pleditor.ui.material;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Default zum Einlesen von CSV-Dateien.
 */
public class DefaultCSVReader implements CSVReader
{

	private static final String SEPERATOR = ",";

	/**
	 * Die CSV-Datei wird als List aus Strings (String[]) zurueckgegeben
	 *
	 * @param f	Aktuelle Datei
	 * @return Liste aus String Arrays (String[])
	 * @throws FileNotFoundException
	 * @throws IOException
	 */	
	public List readCSVFile(File f) throws FileNotFoundException, IOException
	{
		List data = new ArrayList();
		BufferedReader in;
		FileInputStream fstream = null;
		InputStreamReader inReader = null;
		try
		{
			fstream = new FileInputStream(f);
			inReader = new InputStreamReader(fstream);
			in = new BufferedReader(inReader);
			String line = null;
			while ((line = in.readLine()) != null)
			{
				String[] werte = line.split(SEPERATOR);
				data.add(werte);
			}
		}
		finally
		{
			if (inReader != null)
			{
				try
				{
					inReader.close();
				}
				catch (IOException e)
				{
				}
			}
			if (fstream != null)
			{
				try
				{
					fstream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return data;
	}

}
