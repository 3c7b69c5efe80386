package com.alreno.HappyFishing.model;

import java.io.Serializable;

/**
 * 比赛评论. Only held in Competition's list; no member is used.
 */
public class CompetitionComments implements Serializable {

	private static final long serialVersionUID = 1L;
}
