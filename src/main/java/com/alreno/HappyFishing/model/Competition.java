/*
 * Holds one fishing competition as an ORMLite-mapped row: each field marked with DatabaseField is
 * a column, and the id is generated by the database. The comment list carries no annotation, so it
 * is not stored with the row and must be supplied through setCompetitionComments. The remaining
 * members are plain accessors with no conversion or checks.
 */
package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

public class Competition implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String tag = Competition.class.getSimpleName();

	
	/**
	 * generatedId makes ORMLite assign the key when the row is created, so a newly built object
	 * holds 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String competitionTitle;
	
	@DatabaseField
	private String competitionContent;
	
	@DatabaseField
	private String competitionPic;
	
	/**
	 * Dates are kept as text; nothing here parses or checks their format.
	 */
	@DatabaseField
	private String competitionDate;  //比赛时间
	
	@DatabaseField
	private String competitionReleaseDate;  //比赛发布日期
	
	@DatabaseField
	private String competitionReleaseName;  //比赛发布人
	
	@DatabaseField
	private String competitionHost;   //比赛主办方

	
	/**
	 * Java serialization of this object succeeds only if the list's elements are themselves
	 * Serializable.
	 */
	private ArrayList<CompetitionComments> competitionComments;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getCompetitionTitle() {
		return competitionTitle;
	}

	public void setCompetitionTitle(String competitionTitle) {
		this.competitionTitle = competitionTitle;
	}

	public String getCompetitionContent() {
		return competitionContent;
	}

	public void setCompetitionContent(String competitionContent) {
		this.competitionContent = competitionContent;
	}

	public String getCompetitionPic() {
		return competitionPic;
	}

	public void setCompetitionPic(String competitionPic) {
		this.competitionPic = competitionPic;
	}

	public String getCompetitionDate() {
		return competitionDate;
	}

	public void setCompetitionDate(String competitionDate) {
		this.competitionDate = competitionDate;
	}

	public String getCompetitionReleaseDate() {
		return competitionReleaseDate;
	}

	public void setCompetitionReleaseDate(String competitionReleaseDate) {
		this.competitionReleaseDate = competitionReleaseDate;
	}

	public String getCompetitionReleaseName() {
		return competitionReleaseName;
	}

	public void setCompetitionReleaseName(String competitionReleaseName) {
		this.competitionReleaseName = competitionReleaseName;
	}

	public String getCompetitionHost() {
		return competitionHost;
	}

	public void setCompetitionHost(String competitionHost) {
		this.competitionHost = competitionHost;
	}


	public ArrayList<CompetitionComments> getCompetitionComments() {
		return competitionComments;
	}

	public void setCompetitionComments(
			ArrayList<CompetitionComments> competitionComments) {
		this.competitionComments = competitionComments;
	}

	

}
