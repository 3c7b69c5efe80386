/*
 * Contract for a local Status store. It adds statuses, optionally with images and comments. It
 * lists all statuses, or one user's statuses, with a page size. It also deletes a single status or
 * clears every stored status.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IStatusService {

	public int addStatus(Status status) throws SQLException;
	public int addStatus(Status status,ArrayList<String> viewImages,ArrayList<StatusComment> commentList) throws SQLException;
	public ArrayList<Status> queryStatus(int pagesize) throws SQLException;
	public ArrayList<Status> queryUserStatus(int userId,int pagesize) throws SQLException;

	int delete(Status status) throws SQLException;

	void clear();
}
