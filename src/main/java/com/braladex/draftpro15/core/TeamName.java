/*
 * Maps a team abbreviation, used as the method name, to that team's full display name; each method
 * takes no argument and returns a fixed string literal. The methods share no state and need no
 * call order.
 */
package com.braladex.draftpro15.core;

import android.app.Activity;

/**
 * Extends Activity, but the methods touch no Activity state, so their results do not depend on
 * whether the instance was ever started.
 */
public class TeamName extends Activity {

	/**
	 * There is no lookup by a string argument: callers pick the method whose name matches the
	 * abbreviation, so adding a team means adding a method.
	 */
	public String OAK()
	{
		return "Oakland Raiders";
	}
	
	public String KC()
	{
		return "Kansas City Chiefs";
	}
	
	public String NO()
	{
		return "New Orleans Saints";
	}
	
	public String JAC()
	{
		return "Jacksonville Jaguars";
	}
	
	public String GB()
	{
		return "Green Bay Packers";
	}
	
	public String NE()
	{
		return "New England Patriots";
	}
	
	public String DEN()
	{
		return "Denver Broncos";
	}
	
	public String ATL()
	{
		return "Atlanta Falcons";
	}
	
	public String WAS()
	{
		return "Washington Redskins";
	}
	
	public String CAR()
	{
		return "Carolina Panthers";
	}
	
	public String NYJ()
	{
		return "New York Jets";
	}
	
	public String BUF()
	{
		return "Buffalo Bills";
	}
	
	public String DAL()
	{
		return "Dallas Cowboys";
	}
	
	public String SEA()
	{
		return "Seattle Seahawks";
	}
	
	public String IND()
	{
		return "Indianapolis Colts";
	}
	
	public String DET()
	{
		return "Detroit Lions";
	}
	
	public String CIN()
	{
		return "Cincinnati Bengals";
	}
	
	public String TB()
	{
		return "Tampa Bay Buccaneers";
	}
	
	public String NYG()
	{
		return "New York Giants";
	}
	
	public String BAL()
	{
		return "Baltimore Ravens";
	}
	
	public String PIT()
	{
		return "Pittsburg Steelers";
	}
	
	public String HOU()
	{
		return "Houston Texans";
	}
	
	public String STL()
	{
		return "Saint Louis Rams";
	}
	
	public String ARI()
	{
		return "Arizona Cardinals";
	}
	
	public String SD()
	{
		return "San Diego Chargers";
	}
	
	public String TEN()
	{
		return "Tennessee Titans";
	}
	
	public String MIN()
	{
		return "Minnesota Vikings";
	}
	
	public String CHI()
	{
		return "Chicago Bears";
	}
	
	public String MIA()
	{
		return "Miami Dolphins";
	}
	
	public String CLE()
	{
		return "Cleveland Browns";
	}
	
	public String SF()
	{
		return "San Francisco 49ers";
	}
	
	public String PHI()
	{
		return "Philadelphia Eagles";
	}

}
