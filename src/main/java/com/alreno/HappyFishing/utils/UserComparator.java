/*
 * Orders users by the first letter of the spelling that PingYinUtil.converterToFirstSpell gives
 * for their names, for sorting user lists alphabetically.
 */
package com.alreno.HappyFishing.utils;

import com.alreno.HappyFishing.model.User;
import com.alreno.comm.utils.Logger;

import java.util.Comparator;

public class UserComparator implements Comparator<User> {
    
    @Override
    public int compare(User user0, User user1) {
        String username0 = user0.getName();
        String username1 = user1.getName();
        
        String temp0 = PingYinUtil.converterToFirstSpell(username0);
        String temp1 = PingYinUtil.converterToFirstSpell(username1);
        
        // Only the first character is compared, so spellings such as zs and zl both reduce to z
        // and return 0, keeping their relative order under a stable sort.
        if (temp0.length() > 1)
            temp0 = temp0.substring(0, 1);
        
        if (temp1.length() > 1)
            temp1 = temp1.substring(0, 1);
        
        Logger.i("UserComparator", "temp0:" + temp0 + ",temp1:" + temp1);
        return temp0.compareTo(temp1);
    }
    
}
