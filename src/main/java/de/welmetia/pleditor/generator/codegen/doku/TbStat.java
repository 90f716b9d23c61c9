/*
 * Keeps MetaThemenbereich entries in the inherited id table as DokuElements and records the ids of
 * those without any Pruefungen. That subset is exposed as a set, a count and a list that is either
 * resolved on demand or cached and sorted.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TbStat extends BaseStat {

	private HashSet withoutChecks = new HashSet();
	private ArrayList withoutChecksList = null;

	/**
	 * An entry whose id is already present is ignored, so the first one added wins. An entry
	 * counts as without checks when its getPruefungen iterator is empty at the moment it is added.
	 */
	public void add(MetaThemenbereich tb) {
		if(!idElementTable.containsKey(tb.getId()))
		{
			idElementTable.put(tb.getId(), new DokuElement(tb.getId(), tb.getName()));
			if(!tb.getPruefungen().hasNext())
				withoutChecks.add(tb.getId());
		}

	}



	public HashSet getWithoutChecks() {
		return withoutChecks;
	}

	/**
	 * Until initializeLists has run, this builds a new, unsorted list on every call without
	 * caching it.
	 */
	public List getWithoutChecksList() {
		if (withoutChecksList == null) {
			ArrayList tmpList = new ArrayList();
			Iterator it = withoutChecks.iterator();
			while (it.hasNext()) {
				tmpList.add(idElementTable.get(it.next()));
			}
			return tmpList;
		}
		return withoutChecksList;
	}

	public int getWithoutChecksCount() {
		return withoutChecks.size();
	}


	public void initializeLists() {
		initializeLists(false);
	}

	public void initializeLists(boolean force) {


		//Super Liste
		super.initializeLists(force);

		if (withoutChecksList == null || force) {
			withoutChecksList = new ArrayList();
			withoutChecksList.addAll(resolveIds(withoutChecks));
		}



	}


	/**
	 * Sorting needs DokuElement to be Comparable; the list is built without force, so a list that
	 * already exists is sorted in place.
	 */
	public void sortLists() {

		//super liste
		super.initializeLists();
		super.sortListsOnly();

		initializeLists();

		Collections.sort(withoutChecksList);
	}

}
