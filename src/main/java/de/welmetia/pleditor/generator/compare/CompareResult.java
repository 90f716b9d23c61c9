package de.welmetia.pleditor.generator.compare;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnisobjekt mit Navigationshilfsmethoden fuer den Vergleichsergebnisbaum.
 */
public class CompareResult {

	private ComparedNode rootNode;

	public CompareResult(final ComparedNode rootNode) {
		this.rootNode = rootNode;
	}

	public ComparedNode getRootNode() {
		return this.rootNode;
	}

	/**
	 * Ermittelt die Anzahl der Unterschiede eines Knotenobjekts durch Traversieren der Hierarchie.
	 * 
	 * @param node Knotenobjekt, darunter die Unterschiede gezaehlt werden sollen
	 * @return Anzahl der Unterschiede eines Knotens
	 */
	public int getDifferingCount(final ComparedNode node) {

		List list = new ArrayList();
		searchDifferingChild(node, list);

		return list.size();
	}

	private void searchDifferingChild(final ComparedNode parent, final List list) {

		ComparedNode child = null;
		if (parent.getChildCount() > 0) {
			int childcount = parent.getChildCount();
			for (int i = 0; i < childcount; i++) {
				child = parent.getChild(i);
				if (child.hasDifferentValues()) {
					list.add(child);
				}
				searchDifferingChild(child, list);
			}
		}
	}

	/**
	 * Holt den naechsten knoten, der Unterschiede besitzt.
	 * 
	 * @param node
	 *            jener knoten, der der bezugspunkt ist.
	 * @return der knoten der als naechstes auftritt
	 */
	public ComparedNode getNextDifferingNode(final ComparedNode node) {
		SearchResult searchResult = new SearchResult();
		searchNextDifferingNode(rootNode, node, searchResult);
		ComparedNode nextDifferingNode = searchResult.differingNode;
		if (nextDifferingNode == null) {
			nextDifferingNode = rootNode;
		}

		return nextDifferingNode;
	}

	private void searchNextDifferingNode(final ComparedNode parent,
											final ComparedNode currentNode,
											final SearchResult searchResult) {

		if (parent.equals(rootNode) && currentNode.equals(rootNode)) {
			searchResult.currentNodeReached = true;
		}

		if (parent.getChildCount() > 0) {

			int childcount = parent.getChildCount();
			for (int i = 0; (i < childcount) && (searchResult.differingNode == null); i++) {

				ComparedNode tmp = parent.getChild(i);

				if (tmp.equals(currentNode)) {
					searchResult.currentNodeReached = true;
				} else if (searchResult.currentNodeReached) {
					if (tmp.hasDifferentValues()) {
						searchResult.differingNode = tmp;
					}
				}

				if (searchResult.differingNode == null) {
					searchNextDifferingNode(tmp, currentNode, searchResult);
				}
			}
		}
	}

	/**
	 * Holt den vorhergehenden knoten, der Unterschiede besitzt.
	 * 
	 * @param node jener knoten, der der bezugspunkt ist.
	 * @return der knoten der als vorgaenger auftritt.
	 */
	public ComparedNode getPrevDifferingNode(final ComparedNode node) {

		SearchResult searchResult = new SearchResult();
		searchPrevDifferingNode(rootNode, node, searchResult);
		ComparedNode prev = searchResult.differingNode;
		if (prev == null) {
			prev = rootNode;
		}

		return prev;
	}

	private void searchPrevDifferingNode(final ComparedNode parent,
											final ComparedNode currentNode,
											final SearchResult searchResult) {

		ComparedNode tmp;

		if (parent.getChildCount() > 0) {

			int childcount = parent.getChildCount();
			for (int i = 0; (i < childcount) && !searchResult.currentNodeReached; i++) {

				tmp = parent.getChild(i);

				if (tmp.equals(currentNode)) {
					searchResult.currentNodeReached = true;
				} else if (tmp.hasDifferentValues()) {
					searchResult.differingNode = tmp;
				}

				if (!searchResult.currentNodeReached) {
					searchPrevDifferingNode(tmp, currentNode, searchResult);
				}
			}
		}
	}

	/**
	 * Intern verwendetes Ergebnisobjekt.
	 */
	private class SearchResult {
		ComparedNode differingNode = null;

		boolean currentNodeReached = false;
	}
}
