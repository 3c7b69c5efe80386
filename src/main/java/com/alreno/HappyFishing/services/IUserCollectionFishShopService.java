/*
 * Contract that returns all stored TackleShop records as one list.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.TackleShop;

import java.util.ArrayList;

public interface IUserCollectionFishShopService {

    ArrayList<TackleShop> queryUserAllFishShop();
}
