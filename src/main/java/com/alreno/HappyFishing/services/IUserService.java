/*
 * Contract for a User store: save, delete, look up by id, and two separate ways of listing users.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.User;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IUserService {
	public int save(User user);
	public int delete(User user) throws SQLException;
	public User queryUserId(long id);
	public ArrayList<User> queryUser();
	
	ArrayList<User> groupsqueryUser();
}
