/*
 * Stand-in for the PDM client's object-link search window interface (the platform is not available
 * here): a window with a search result panel, which the condition pane fills.
 */
package dyna.framework.client.objectlink.component.swing;

import dyna.framework.client.objectlink.component.SearchResultPanel;

public interface DefaultSearch {
	public SearchResultPanel getSearchResultPanel();
}
