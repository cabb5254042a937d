package com.braladex.draftpro15.database;

/**
 * Holds one team's draft entry: name, owner, logo string and pick number. The empty constructor
 * leaves the strings null and the ints 0.
 */
public class Teams {

	// property help us to keep data
	int _id;
	String TeamName;
	String Owner;
	String Logo;
	int Pick;
	
	// Empty constructor
	public Teams(){
		
	}
	// constructor
	public Teams(int id, String team, String owner, String logo, int pick){
		this._id = id;
		this.TeamName = team;
		this.Owner = owner;
		this.Logo = logo;
		this.Pick = pick;
	}
	
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting team name
	public String getTeamName(){
		return this.TeamName;
	}
	
	// setting name
	public void setName(String teamName){
		// The setter is named setName, while its getter is getTeamName.
		this.TeamName = teamName;
	}

	// getting owner
	public String getOwner(){
		return this.Owner;
	}
	
	// setting owner
	public void setOwner(String owner){
		this.Owner = owner;
	}
	
	// getting logo
	public String getLogo(){
		return this.Logo;
	}
	
	// setting logo
	public void setLogo(String logo){
		this.Logo = logo;
	}
	
	// getting pick
	public int getPick(){
		return this.Pick;
	}
	
	// setting pick
	public void setPick(int pick){
		this.Pick = pick;
	}
}
