package de.welmetia.pleditor.ui.material;

import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;

import java.io.File;

/**
 * Konfigurationsobjekt fuer den MaterialEditor.
 */
public class MaterialEditorConfig
{

	private final ReferenzMaterialienInterface satz;

	private final MetaPLMaterial material;

	private boolean allowCSVImport = false;

	private CSVReaderProvider csvReaderProvider;

	private File materialOrder = null;

	public MaterialEditorConfig(MetaPLMaterial material, ReferenzMaterialienInterface satz)
	{
		this.satz = satz;
		this.material = material;
	}

	/**
	 * @return Referenzmaterial-Satz
	 */
	public ReferenzMaterialienInterface getSatz()
	{
		return satz;
	}

	/**
	 * @return Metadaten des Referenzmaterials
	 */
	public MetaPLMaterial getMaterial()
	{
		return material;
	}

	/**
	 * @param allowCSVImport
	 *          Ob ein Import von CSV Dateien erlaubt ist
	 */
	public void setAllowCSVImport(boolean allowCSVImport)
	{
		this.allowCSVImport = allowCSVImport;
	}

	/**
	 * @return true, falls ein Import von CSVs menueseitig ermoeglicht werden soll
	 */
	public boolean isAllowCSVImport()
	{
		return allowCSVImport;
	}

	/**
	 * @param csvReaderProvider
	 *          Stellt den CSV-Reader bereit
	 */
	public void setCsvReaderProvider(CSVReaderProvider csvReaderProvider)
	{
		this.csvReaderProvider = csvReaderProvider;
	}

	/**
	 * @return Stellt den CSV-Reader bereit
	 */
	public CSVReaderProvider getCsvReaderProvider()
	{
		return csvReaderProvider;
	}

	/**
	 * Das Verzeichnis, indem das Material enthalten ist
	 *
	 * @return File (Verzeichnis)
	 */
	public File getMaterialOrder()
	{
		return materialOrder;
	}

	/**
	 * Das Verzeichnis, indem sich das Material befindet, muss hier
	 * entsprechend gesetzt werden
	 *
	 * @param materialOrder
	 */
	public void setMaterialOrder(File materialOrder)
	{
		this.materialOrder = materialOrder;
	}
}
