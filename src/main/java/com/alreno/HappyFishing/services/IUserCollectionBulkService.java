/*
 * Contract for reading stored Bulk records, either all of them or one by id.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.Bulk;

import java.util.ArrayList;

public interface IUserCollectionBulkService {

    ArrayList<Bulk> queryUserAllBulk();

    public Bulk queryBulkId(long bulkId);
}
