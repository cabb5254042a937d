package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import java.util.ArrayList;

/**
 * Node in the wizard's page tree. It can find a page by key or append the current branch's pages
 * in order.
 */
public interface PageTreeNode {
    public Page findByKey(String key);
    public void flattenCurrentPageSequence(ArrayList<Page> dest);
}
