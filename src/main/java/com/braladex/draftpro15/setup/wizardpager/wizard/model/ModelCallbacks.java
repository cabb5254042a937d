/*
 * Listener told when one page's data changes or when the page tree changes.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

public interface ModelCallbacks {
    public void onPageDataChanged(Page page);
    public void onPageTreeChanged();
}
