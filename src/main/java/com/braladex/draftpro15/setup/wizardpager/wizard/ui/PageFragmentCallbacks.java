package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.util.ArrayList;

/**
 * The callbacks interface that each of the wizard fragments uses to obtain its wizard Page object
 * and to notify the wizard manager when something changed (if they need to show review data).
 */
public interface PageFragmentCallbacks {

    public void setLogo ();

    public void setTeamName (String name);

    public void setOwnerName (String name);

    public void setOkToRegister (boolean value);

    /**
     * NumberSetterFragment casts the result to NumberSetterPage, so its key must map to such a
     * page.
     */
    public Page onGetPage(String key);

    public String getMyTeam ();

    public void setAsOnline (boolean online);

    public void setMyTeam (int team);

    public void setCustomScoring (boolean custom);

    public ArrayList<String> getArray (String key);
}
