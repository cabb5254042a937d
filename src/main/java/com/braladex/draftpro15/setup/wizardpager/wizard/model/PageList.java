/*
 * Holds pages in order and answers each tree query by asking every child in turn. The first match
 * in list order wins a key lookup, and flattening keeps the list's order.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import java.util.ArrayList;

/**
 * An ordered list of pages; a branch's children or the model's root.
 */
public class PageList extends ArrayList<Page> implements PageTreeNode {

	public PageList(Page... pages) {
		for (Page page : pages) {
			add(page);
		}
	}

	@Override
	public Page findByKey(String key) {
		for (Page childPage : this) {
			Page found = childPage.findByKey(key);
			if (found != null) {
				return found;
			}
		}

		return null;
	}

	@Override
	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		for (Page childPage : this) {
			childPage.flattenCurrentPageSequence(dest);
		}
	}
}
