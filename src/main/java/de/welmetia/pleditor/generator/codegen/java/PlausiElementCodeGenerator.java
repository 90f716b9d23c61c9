/*
 * Derives a topic's generated class name by escaping TB_ plus its name; subclasses may extend
 * this.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

public class PlausiElementCodeGenerator extends JavaCodeGenerator
{
	protected String getTbClass(MetaThemenbereich tb)
	{
		return StringHelper.getEscapedName("TB_" + tb.getName());
	}
}
