/*
 * Contract for a History store: save or delete one entry, clear all entries, and list every entry.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.History;

import java.util.ArrayList;

public interface IUserHistoryService {

	void deleteHistory(History history);
	void saveHistory(History history);
	void clearHistory();
    ArrayList<History> queryAllHistory();

}
