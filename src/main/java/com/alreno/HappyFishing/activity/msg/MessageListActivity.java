/*
 * Empty screen that only inherits BaseActivity behaviour.
 */
package com.alreno.HappyFishing.activity.msg;

import com.alreno.comm.activity.BaseActivity;

public class MessageListActivity extends BaseActivity {

}
