/*
 * Contract for persisting Information entries one at a time or in bulk, deleting one entry, and
 * listing all of them.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.Information;

import java.util.ArrayList;

public interface IInformationService {
	void save(Information information);
	void save(ArrayList<Information> information);
	void delete(Information information);
    ArrayList<Information> queryList();
}
