/*
 * Plain holder for one ranked player entry, where only teamId is numeric.
 */
package com.lanvezo.soccer.data;

public class TopPlayer{
	public String playerId="";
	public String playerName="";
	public int teamId=0;
	public String teamName="";
	public String text="";
	public String type="";
	public String logoUrl="";
	
}
