/*
 * Plain holder for one team's league-table row, with every field a string defaulting to empty.
 */
package com.lanvezo.soccer.data;

public class TeamScore{
	public String position="";
	public String scoreWin="";
	public String scoreDraw="";
	public String scoreLose="";
	public String scoreIn="";
	public String scoreNum="";
	public String scoreOut="";
	public String scoreTotal="";
	public String teamId="";
	public String teamName=""; 
	public String totalMatch=""; 
}
