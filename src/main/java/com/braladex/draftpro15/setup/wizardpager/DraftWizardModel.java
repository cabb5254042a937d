/*
 * Builds the page tree for the wizard that creates a new draft. The tree has three top-level pages
 * (draft details, picking order and team setup), then a branch on flex positions. Each side of
 * that branch leads to player setup, optional team customization and a nested scoring branch.
 * WizardActivity creates this model and reads its current page sequence through
 * getCurrentPageSequence whenever onPageTreeChanged fires. Each page marked setRequired(true)
 * stops the activity's pager at that page until the page reports completion.
 */
package com.braladex.draftpro15.setup.wizardpager;

import android.content.Context;

import com.braladex.draftpro15.setup.wizardpager.wizard.model.AbstractWizardModel;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.BranchPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.DraftInfoPageLocal;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.EditTeamPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.FGSetterPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.MultipleFixedChoicePage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.NumberSetterPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.PageList;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.SingleFixedChoicePage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.YardageSetterPage;

public class DraftWizardModel extends AbstractWizardModel {
    public DraftWizardModel(Context context) {
        super(context);
    }

    /**
     * Both top-level branch pages are marked required, as is each nested Scoring branch page, so
     * the pager cannot pass any of them until a choice is made.
     */
    @Override
    protected PageList onNewRootPageList() {
        // Draft Details and Picking Order are required; Team Setup is not marked required here.
        // The Yes and No branches differ only in the optional Flex Positions Allowed page, which
        // is present under Yes. Both Player Setup pages still carry NumberOfFlex. In each Scoring
        // branch the custom choice adds seven pages, from Yardage Scoring to Kicker Scoring, while
        // Default passes none. The custom choice is labelled "Custom" under Yes and "Customize"
        // under No.
        return new PageList(
                new DraftInfoPageLocal(this, "Draft Details").setRequired(true),
                new SingleFixedChoicePage(this, "Picking Order")
                    .setChoices("Snake (1..10,10...1)", "Repeat (1..10,1..10)").setRequired(true),
                new NumberSetterPage(this, "Team Setup").setChoices("TeamCount", "Keepers"),

                new BranchPage(this, true, "Use Flex Positions")
                    .addBranch("Yes",
                            false,
                            new NumberSetterPage(this, "Player Setup").setChoices("NumberOfQB", "NumberOfRB", "NumberOfWR", "NumberOfTE", "NumberOfDST", "NumberOfK", "NumberOfFlex"),
                            new MultipleFixedChoicePage(this, "Flex Positions Allowed")
                            .setChoices("QB", "RB", "WR", "TE", "K", "DST").setRequired(false),
                            new EditTeamPage(this, "Customize Teams").setRequired(false),
                            new BranchPage(this, true, "Scoring")
                                    .addBranch("Custom",
                                            false,
                                            new YardageSetterPage(this, "Yardage Scoring").setChoices("Passing", "Rushing", "Receiving"),
                                            new NumberSetterPage(this, "Passing Scoring").setChoices("PassTD", "QBPassInt"),
                                            new NumberSetterPage(this, "Receiving Scoring").setChoices("RecTD", "PPR"),
                                            new NumberSetterPage(this, "Rushing Scoring").setChoices("RushTD", "PointsPerCarry", "FumbleLost"),
                                            new NumberSetterPage(this, "Defense Scoring").setChoices("DefTD", "DefInt", "DefForceFumble", "DefFumbleRec", "DefSack", "DefSafety"),
                                            new NumberSetterPage(this, "DST Points Allowed").setChoices("PtAgainst1Pts", "PtAgainst2Pts", "PtAgainst3Pts", "PtAgainst4Pts", "PtAgainst5Pts", "PtAgainst6Pts", "PtAgainst7Pts"),
                                            new FGSetterPage(this, "Kicker Scoring").setChoices("FG Short", "FG Med", "FG Long")
                                    )
                                    .addBranch("Default",
                                            false
                                    ).setRequired(true)
                    )
                    .addBranch("No",
                            false,
                            new NumberSetterPage(this, "Player Setup").setChoices("NumberOfQB", "NumberOfRB", "NumberOfWR", "NumberOfTE", "NumberOfDST", "NumberOfK", "NumberOfFlex"),
                            new EditTeamPage(this, "Customize Teams").setRequired(false),
                            new BranchPage(this, true, "Scoring")
                                    .addBranch("Customize",
                                            false,
                                            new YardageSetterPage(this, "Yardage Scoring").setChoices("Passing", "Rushing", "Receiving"),
                                            new NumberSetterPage(this, "Passing Scoring").setChoices("PassTD", "QBPassInt"),
                                            new NumberSetterPage(this, "Receiving Scoring").setChoices("RecTD", "PPR"),
                                            new NumberSetterPage(this, "Rushing Scoring").setChoices("RushTD", "PointsPerCarry", "FumbleLost"),
                                            new NumberSetterPage(this, "Defense Scoring").setChoices("DefTD", "DefInt", "DefForceFumble", "DefFumbleRec", "DefSack", "DefSafety"),
                                            new NumberSetterPage(this, "DST Points Allowed").setChoices("PtAgainst1Pts", "PtAgainst2Pts", "PtAgainst3Pts", "PtAgainst4Pts", "PtAgainst5Pts", "PtAgainst6Pts", "PtAgainst7Pts"),
                                            new FGSetterPage(this, "Kicker Scoring").setChoices("FG Short", "FG Med", "FG Long")
                                    )
                                    .addBranch("Default",
                                            false
                                    ).setRequired(true)
                    ).setRequired(true)
        );
    }
}
