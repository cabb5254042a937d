/*
 * Hosts the draft-creation wizard: a ViewPager shows the model's current page sequence plus a
 * final review page, with a step strip and Next/Previous buttons kept in step with the pager. The
 * pager's count is cut off at the first required page that is not yet completed, so the user
 * cannot swipe past it. Pages report back through the callback interfaces, setting the online,
 * custom-scoring and ok-to-register flags. While ok-to-register is set, Next first asks the server
 * whether the draft name is taken. Finish renames the TEMP.DB working database and the TEMP folder
 * to the draft's name, then runs stat recalculation in the background before opening the next
 * activity.
 */
package com.braladex.draftpro15.setup.wizardpager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braladex.draftpro15.ActivityShareOnline;
import com.braladex.draftpro15.ActivitySmall;
import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.DraftSyncStart;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.PostMortemReportExceptionHandler;
import com.braladex.draftpro15.core.SimpleCrypto;
import com.braladex.draftpro15.core.StatCalculator;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.online.AlertDialogManager;
import com.braladex.draftpro15.online.ConnectionDetector;
import com.braladex.draftpro15.online.ServerUtilities;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.AbstractWizardModel;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.ModelCallbacks;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.PageFragmentCallbacks;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.ReviewFragment;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.StepPagerStrip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WizardActivity extends FragmentActivity implements
        PageFragmentCallbacks,
        ReviewFragment.Callbacks,
        ModelCallbacks {
	
	/**
	 * Ids chosen by the switch in showMyDialog.
	 */
	private static final int DIALOG_BACK = 0;
	private static final int DIALOG_FINISH = 1;
	private static final int DIALOG_LOADING = 2;
	private static final int DIALOG_CALCULATING = 3;
	
	private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    private Button mNextButton;
    private Button mPrevButton;
    private String draftId, draftName;
    /**
     * Set through setOkToRegister. While true, Next runs checkForExisting instead of moving.
     * Previous clears it, and so does a check that finds the name free.
     */
    private boolean checkRegistered = false;
    /**
     * Set through setAsOnline. onCreate passes its current value to Tools.newDB, and
     * calculateStats reads it to choose the activity that opens after finishing.
     */
    private boolean online;

    /**
     * Refreshed in onPageTreeChanged. A pager index equal to its size is the review page.
     */
    private List<Page> mCurrentPageSequence;
    private StepPagerStrip mStepPagerStrip;
    /**
     * True after the review page sends the user back to edit a page. Next then jumps straight to
     * the last pager item instead of the following page. Any user-driven page change clears it.
     */
    private boolean mEditingAfterReview;
    /**
     * Swallows the one onPageSelected event raised by setCurrentItem in onEditScreenAfterReview;
     * without it that event would clear mEditingAfterReview at once.
     */
    private boolean mConsumePageSelectedEvent;
    

    AsyncTask<Void, Void, Void> mRegisterTask; 
    
    /**
     * Selects the branch taken in checkForExisting's onPostExecute; this class only assigns
     * "register".
     */
    String purpose = "register";
    AlertDialogManager alert = new AlertDialogManager();
    private AbstractWizardModel mWizardModel = new DraftWizardModel(this);
    
    /**
     * Set through setCustomScoring. When false, calculateStats skips StatCalculator and only
     * dismisses the dialog and moves on.
     */
    boolean customScoring = false;
    
    protected PostMortemReportExceptionHandler mDamageReport;
    
    AsyncTask<Void, Void, Void> calculateTask;
    
    /**
     * Shared by the name-check and calculating dialogs; whichever was shown last is the one a task
     * dismisses.
     */
    MaterialDialog loadingDialog;
    
    Context con;
    
    public WizardActivity() {
        mDamageReport = new PostMortemReportExceptionHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity_main);  
        
        con = this;
        
        // The model state is restored before the listener is registered and before
        // onPageTreeChanged reads the page sequence.
        if (savedInstanceState != null) {
            mWizardModel.load(savedInstanceState.getBundle("model"));
        }
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // After registration, model changes arrive as onPageTreeChanged and onPageDataChanged.
        mWizardModel.registerListener(this);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        mStepPagerStrip = (StepPagerStrip) findViewById(R.id.strip);
        mStepPagerStrip.setOnPageSelectedListener(new StepPagerStrip.OnPageSelectedListener() {
            @Override
            public void onPageStripSelected(int position) {
                // Clamps a strip tap to the last reachable item. For example, with cut-off 2 the
                // count is 3, so tapping step 5 selects page 2.
                position = Math.min(mPagerAdapter.getCount() - 1, position);
                if (mPager.getCurrentItem() != position) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        
        // Creates the TEMP.DB working database and marks it as the draft being edited. The finish
        // dialog renames it, and the discard dialog deletes it.
        Tools.newDB(this, "TEMP.DB", online);
        Tools.setEditingDraft("TEMP.DB");

        mNextButton = (Button) findViewById(R.id.next_button);
        mPrevButton = (Button) findViewById(R.id.prev_button);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mStepPagerStrip.setCurrentPage(position);

                // The step strip is updated even for a swallowed event, so it always matches the
                // pager.
                if (mConsumePageSelectedEvent) {
                    mConsumePageSelectedEvent = false;
                    return;
                }

                mEditingAfterReview = false;
                updateBottomBar();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {            	
            	// The name check takes priority over both finishing and normal paging. On the
            	// review page (index equal to the sequence size) Next asks to finish. After an
            	// edit from review, Next returns to the last item instead of the next page.
            	if(checkRegistered)
            		checkForExisting();
            	else if (mPager.getCurrentItem() == mCurrentPageSequence.size()) {
            		showMyDialog(DIALOG_FINISH);
               } else {
                   if (mEditingAfterReview) {
                       mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
                   } else {
                       mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                   }
               }
            }
        });

        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(checkRegistered)
            		checkRegistered = false;
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        // Sets the initial sequence, cut-off and strip count before the first bar update.
        onPageTreeChanged();
        updateBottomBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
        	// Every back key press goes to the discard dialog.
        	showMyDialog(DIALOG_BACK);
        	// The dialog decides whether to leave; don't let the back key finish the activity
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    void showMyDialog(int id) {
    	switch(id) {
    	 case DIALOG_FINISH:
         	AlertDialog.Builder builder = new AlertDialog.Builder(this);
         	builder.setMessage(R.string.submit_confirm_message)	
         	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         	           public void onClick(DialogInterface dialog, int id) {
         	        	  // Order on confirm: mark the draft current, rename the editing database
         	        	  // to "DBDraft" + name + ".DB", copy DraftSyncDB.DB, move the TEMP folder
         	        	  // to the draft's name, then recalculate stats. For a draft named League,
         	        	  // the database becomes DBDraftLeague.DB.
         	        	  String thisDraft = Tools.getTempCurrent();
         	        	  Log.i("DS", "tempCurrent draft name = "+thisDraft);
         	        	  
         	        	  Tools.setCurrentDraft(thisDraft);
         	        	  Tools.renameDatabase(Tools.getEditingDraft(), "DBDraft" + thisDraft + ".DB");
         	        	  try {
     						Tools.copyDataBase(con, "DraftSyncDB.DB", Tools.getTempCurrent());
     					} catch (IOException e) {
     						// A failed copy is only logged; the folder rename and stat calculation
     						// still run.
     						e.printStackTrace();
     					}
         	        	  
         	        	  //Move draft from TEMP folder to that of the draft name
         	        	  Tools.renameFileOrFolder(Environment.getExternalStorageDirectory().getPath()+File.separator+".data/DraftSync/Drafts/TEMP",Environment.getExternalStorageDirectory().getPath()+File.separator+".data/DraftSync/Drafts/"+thisDraft);
         	        	  
         	        	  calculateStats(thisDraft);
         	           }
         	       })
         	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
         	           public void onClick(DialogInterface dialog, int id) {
         	                dialog.cancel();
         	           }
         	       });
         	AlertDialog alert = builder.create();
         	
         	alert.show();
     	   // Buttons are recoloured after show(), because AlertDialog creates its buttons then;
     	   // the null checks skip any button the dialog lacks.
     	   if(alert.getButton(DialogInterface.BUTTON_NEGATIVE)!=null) {
    	    	alert.getButton(DialogInterface.BUTTON_NEGATIVE)
    	        .setTextColor(con.getResources().getColor(android.R.color.black));
     	   }   
     	   if(alert.getButton(DialogInterface.BUTTON_POSITIVE)!=null) {
    	    	alert.getButton(DialogInterface.BUTTON_POSITIVE)
    	        .setTextColor(con.getResources().getColor(R.color.dark_blue));
    	    }
    	   break;
    	   
    	 case DIALOG_BACK:
 	      	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        	// Not cancelable, so only Yes or No can close it.
        	builder2.setMessage("Discard Changes?")	
        	       .setCancelable(false)
        	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
        	        	   // TEMP.DB is deleted only if it is still the draft being edited. The
        	        	   // user then returns to DraftSyncStart and this activity finishes.
        	        	   if(Tools.getEditingDraft().equals("TEMP.DB"))
        	        		   deleteDatabase("TEMP.DB");
      	        	       Intent start = new Intent(WizardActivity.this, DraftSyncStart.class);
      	        	       startActivity(start);
      	        	       WizardActivity.this.finish();
        	           }
        	       })
        	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
        	                dialog.cancel();
        	           }
        	       });
        	AlertDialog alert2 = builder2.create();
        	
        	alert2.show();
    	   if(alert2.getButton(DialogInterface.BUTTON_NEGATIVE)!=null) {
   	    	alert2.getButton(DialogInterface.BUTTON_NEGATIVE)
   	        .setTextColor(con.getResources().getColor(android.R.color.black));
    	   }   
    	   if(alert2.getButton(DialogInterface.BUTTON_POSITIVE)!=null) {
   	    	alert2.getButton(DialogInterface.BUTTON_POSITIVE)
   	        .setTextColor(con.getResources().getColor(R.color.dark_blue));
   	    }
   	   break;
   	   
    	 case DIALOG_LOADING:
    		 // Not cancelable, so Next can't start a second name check while this one runs.
    		 loadingDialog = new MaterialDialog.Builder(this)
    		    .title("Please Wait")
    		    .content("Checking the draft name.")
    		    .progress(true, 0).progressIndeterminateStyle(true).widgetColorRes(R.color.blue)
    		    .cancelable(false)
    		    .show();
   		break;
   		
    	 case DIALOG_CALCULATING:
 		   
    		 loadingDialog = new MaterialDialog.Builder(this)
    		    .title("Please Wait")
    		    .content("Calculating rankings based on your scoring.  This may take a few minutes.")
    		    .progress(true, 0).progressIndeterminateStyle(true).widgetColorRes(R.color.blue)
    		    .show();
 		    
    		 
   		break;
    	}
    }
    
    @Override
    public void onPageTreeChanged() {
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
        recalculateCutOffPage();
        // The strip count is one more than the sequence size, because the review step is added.
        mStepPagerStrip.setPageCount(mCurrentPageSequence.size() + 1); // + 1 = review step
        mPagerAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    private void updateBottomBar() {
        int position = mPager.getCurrentItem();
        // On the review page the button reads Finish. Elsewhere it reads Review or Next, and it is
        // disabled while standing on the cut-off page, the first required page that is not yet
        // complete. Previous is hidden on the first page.
        if (position == mCurrentPageSequence.size()) {
            mNextButton.setText(R.string.finish);
        } else {
            mNextButton.setText(mEditingAfterReview ? R.string.review : R.string.next);
            mNextButton.setBackgroundResource(R.drawable.selectable_item_background);
            mNextButton.setEnabled(position != mPagerAdapter.getCutOffPage());
        }

        mPrevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWizardModel.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("model", mWizardModel.save());
    }

    @Override
    public AbstractWizardModel onGetModel() {
        return mWizardModel;
    }

    @Override
    public void onEditScreenAfterReview(String pageKey) {
        // Searches from the end, so the last page with a matching key is the one opened.
        for (int i = mCurrentPageSequence.size() - 1; i >= 0; i--) {
            if (mCurrentPageSequence.get(i).getKey().equals(pageKey)) {
                mConsumePageSelectedEvent = true;
                mEditingAfterReview = true;
                mPager.setCurrentItem(i);
                updateBottomBar();
                break;
            }
        }
    }

    @Override
    public void onPageDataChanged(Page page) {
        // Only required pages can move the cut-off. The adapter and bar are refreshed only when
        // the cut-off actually changed.
        if (page.isRequired()) {
            if (recalculateCutOffPage()) {
                mPagerAdapter.notifyDataSetChanged();
                updateBottomBar();
            }
        }
    }

    @Override
    public Page onGetPage(String key) {
        return mWizardModel.findByKey(key);
    }

    private boolean recalculateCutOffPage() {
        // Cut off the pager adapter at first required page that isn't completed
        int cutOffPage = mCurrentPageSequence.size() + 1;
        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            Page page = mCurrentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                cutOffPage = i;
                break;
            }
        }

        if (mPagerAdapter.getCutOffPage() != cutOffPage) {
            mPagerAdapter.setCutOffPage(cutOffPage);
            return true;
        }

        return false;
    }


    @Override
    public void setAsOnline(boolean isOnline) {
    	// Writes 1 to the Online column of TEMP.DB's Scoring table only when going online; false
    	// just updates the field.
    	if(isOnline)	Tools.writeIntToDB(con, "TEMP.DB", "Scoring", 1, "Online", 1);
    	online = isOnline;
    }
    
    @Override
    public void setCustomScoring(boolean scoring) {
    	customScoring = scoring;
    }

    @Override
    public void setOkToRegister(boolean ok) {
    	checkRegistered = ok;
    }
    
    public void checkForExisting() {
    	ConnectionDetector cd = new ConnectionDetector(con);
        // Without a connection only an alert is shown, and the pager stays where it is.
        if (!cd.isConnectingToInternet()) {
           alert.showAlertDialog(con, "Internet Connection Error",
                   "Please connect to working Internet connection", false);
        } else {
        	
        	showMyDialog(DIALOG_LOADING);
        	
        	mRegisterTask = new AsyncTask<Void, Void, Void>() {
        		
        		// The password and draft name are read on the UI thread when the task is built,
        		// before doInBackground runs.
        		private String pass = Tools.getOnlinePassword();
        		private byte[] encryptedPass;
        		private String draft = Tools.getTempCurrent();
        		private String exists;
        		
        		@Override
        		protected Void doInBackground(Void... arg0) {
        			SimpleCrypto mCrypt = new SimpleCrypto();
					
        			// If encryption throws, encryptedPass stays null and is still passed to the
        			// server call.
        			try {
						encryptedPass = mCrypt.encrypt(pass);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					exists = ServerUtilities.checkForExisting(con, draft, encryptedPass);
        			return null;
        		}
        		
        		@Override
        		protected void onPostExecute(Void result) {
        			
        			if(loadingDialog != null)
        				loadingDialog.dismiss();

        			if(purpose.equals("join")) {
        				
        				if(exists.equals("registered")) {
        					
        				}
        				
        			} else if(purpose.equals("register")) {
        			
        				// A null result is treated like a free name: the pager advances one page
        				// and the flag is cleared, so the next Next press pages normally.
        				if(exists!=null && exists.equals("registered")) {
        					alert.showAlertDialog(con, "Unable to Register", "A draft with this name already exists.", false);
        				} else {        					
        					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        					checkRegistered = false;
        				}
        				
        			}
        		}
			};
			
			mRegisterTask.execute(null, null, null);
			 
        }
    }
    
    /**
     * Shows the calculating dialog, runs the StatCalculator steps in the background only when
     * custom scoring is set, then dismisses the dialog and starts the follow-up activity.
     */
    public void calculateStats(final String CURRENT_DRAFT) {
    	
    	showMyDialog(DIALOG_CALCULATING);
    	
    	calculateTask = new AsyncTask<Void, Void, Void>() {
    		@Override
    		protected Void doInBackground(Void... arg0) {
    			
    			if(customScoring) {
	    			// A pooled worker thread keeps the looper of an earlier run.
	    			if(Looper.myLooper() == null) Looper.prepare();
	    			
	    			StatCalculator calculator = new StatCalculator();
					calculator.writeTotalTD(CURRENT_DRAFT, con);
					calculator.writeProjectedPoints(CURRENT_DRAFT, con);
					calculator.writeRank(CURRENT_DRAFT);
					calculator.writePositionRank(CURRENT_DRAFT);
					
    			}
				return null;
    		}
    		
    		@Override
    		protected void onPostExecute(Void result) {
    			
    			loadingDialog.dismiss();
    			
				// An online draft opens ActivityShareOnline with the draft name, the online
				// password and new=true; otherwise ActivitySmall opens. In both cases the wizard
				// finishes.
				if(online) {
					Intent draft = new Intent(WizardActivity.this, ActivityShareOnline.class);
              	    Bundle b = new Bundle();
              	    b.putString("draft", Tools.getTempCurrent());
              	    b.putString("pass", Tools.getOnlinePassword());
              	    b.putBoolean("new", true);
              	    
              	    draft.putExtras(b);
             	    startActivity(draft);	
             	    WizardActivity.this.finish();
				}
				
				else {
					Intent draft;
					// Both sides of the Constants.big test start ActivitySmall.
					if(Constants.big) {
						draft = new Intent(WizardActivity.this, ActivitySmall.class);
					}
					else
						draft = new Intent(WizardActivity.this, ActivitySmall.class);
					
		     	    startActivity(draft);
		     	    WizardActivity.this.finish();
				}
    			
    		}
    	};
    	calculateTask.execute(null,null,null);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private int mCutOffPage;
        
        private Fragment mPrimaryItem;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Any index at or past the sequence size returns the review page.
            if (i >= mCurrentPageSequence.size()) {
                return new ReviewFragment();
            }

            return mCurrentPageSequence.get(i).createFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the visible fragment keeps its position. Every other page is rebuilt after
            // notifyDataSetChanged, so a changed branch replaces the later pages.
            if (object == mPrimaryItem) {
                // Re-use the current fragment (its position never changes)
                return POSITION_UNCHANGED;
            }

            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryItem = (Fragment) object;
        }

        @Override
        public int getCount() {
            // Before the first sequence is read, the count is just the cut-off.
            if (mCurrentPageSequence == null) {
                return mCutOffPage;
            }
            // Shows the pages up to and including the cut-off page, and never more than the
            // sequence plus review.
            return Math.min(mCutOffPage + 1, mCurrentPageSequence.size() + 1);
        }

        public void setCutOffPage(int cutOffPage) {
            // A negative cut-off becomes Integer.MAX_VALUE, meaning no limit; getCount then
            // returns size + 1.
            if (cutOffPage < 0) {
                cutOffPage = Integer.MAX_VALUE;
            }
            mCutOffPage = cutOffPage;
        }

        public int getCutOffPage() {
            return mCutOffPage;
        }
    }

	/**
	 * The team-page callbacks below do nothing in this activity; the getters return null.
	 */
	@Override
	public void setMyTeam(int i) {}

	@Override
	public String getMyTeam() {return null;}

	@Override
	public ArrayList<String> getArray(String s) {return null;}

	@Override
	public void setTeamName(String s) {}

	@Override
	public void setOwnerName(String s) {}

	@Override
	public void setLogo() {}

}
