/*
 * Builds the page list for joining an existing draft. A required draft-details page comes first,
 * then a "Success!" DummyPage, then a required team choice offering the fixed values "1", "2" and
 * "3", then an optional page for editing that one team.
 */
package com.braladex.draftpro15.setup.wizardpager;

import android.content.Context;

import com.braladex.draftpro15.setup.wizardpager.wizard.model.AbstractWizardModel;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.ChooseTeamPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.DummyPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.JoinDraftInfoPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.PageList;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.SingleEditTeamPage;

public class JoinWizardModel extends AbstractWizardModel {
    public JoinWizardModel(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // The list is flat, with no branch pages, so the sequence has the same four pages whatever
        // is entered.
        return new PageList(
            new JoinDraftInfoPage(this, "Draft Details").setRequired(true),
            new DummyPage(this, "Success!"),
            new ChooseTeamPage(this, "Choose your team").setChoices("1", "2", "3").setRequired(true),
            new SingleEditTeamPage(this, "Edit Your Team").setRequired(false)
        );
    }
}
