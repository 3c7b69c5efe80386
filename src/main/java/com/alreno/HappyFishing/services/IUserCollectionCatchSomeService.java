/*
 * Contract that returns all stored FishingPoint records as one list.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.FishingPoint;

import java.util.ArrayList;

public interface IUserCollectionCatchSomeService {
    ArrayList<FishingPoint> queryUserAllCatchsome();
}
