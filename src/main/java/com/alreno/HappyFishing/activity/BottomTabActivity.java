/*
 * Hosts the app's five main screens as tabs of a TabActivity and switches between them from a
 * radio-button bar. onCreate registers one tab per tag, each running its own activity, and
 * onCheckedChanged maps each radio button id to one of those tags. The back key is intercepted so
 * that two presses within two seconds exit through the application object. onPause suppresses the
 * transition animation once when the application flag asks for it, and results for request code 1
 * either select the user tab or open the login screen.
 */
package com.alreno.HappyFishing.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointActivity;
import com.alreno.HappyFishing.activity.information.InformationActivity;
import com.alreno.HappyFishing.activity.more.MoreActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;
import com.alreno.comm.utils.Logger;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BottomTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

    public final static int EXIT_REQUESTCODE = 1000;
    
    public final static int EXIT_RESULRCODE  = 1000;

    // tab tag
    private static final String INFORMATION = "information";
    private static final String CATCHSOME   = "catchsome";
    private static final String BULK        = "bulk";
    private static final String USER        = "user";
    private static final String MORE        = "more";

    /**
     * Set in onCreate; onCheckedChanged and onActivityResult switch tabs through it, so they rely
     * on onCreate having run.
     */
    private TabHost mHost;
    private RadioGroup radioderGroup;
    private RadioButton radio_button0;
    private RadioButton radio_button1;
    private RadioButton radio_button2;
    private RadioButton radio_button3;
    private RadioButton radio_button4;

    /**
     * Uses startActivityForResult with EXIT_REQUESTCODE, so the launching activity gets an
     * onActivityResult with that code when this one finishes.
     */
    public static void launch(Activity activity) {
        final Intent intent = new Intent(activity, BottomTabActivity.class);
        activity.startActivityForResult(intent, EXIT_REQUESTCODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maintabs_activity);

        // 友盟更新 不仅wifi环境下更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Each tab is keyed by a tag constant and runs the given activity as its content;
        // onCheckedChanged selects by the same tags, so a tag changed here must change there too.
        mHost = this.getTabHost();
        mHost.addTab(mHost.newTabSpec(INFORMATION).setIndicator(INFORMATION).setContent(new Intent(this, InformationActivity.class)));
        mHost.addTab(mHost.newTabSpec(CATCHSOME).setIndicator(CATCHSOME).setContent(new Intent(this, FinshPointActivity.class)));
        mHost.addTab(mHost.newTabSpec(BULK).setIndicator(BULK).setContent(new Intent(this, BulkActivity.class)));
        mHost.addTab(mHost.newTabSpec(USER).setIndicator(USER).setContent(new Intent(this, UserActivity.class)));
        mHost.addTab(mHost.newTabSpec(MORE).setIndicator(MORE).setContent(new Intent(this, MoreActivity.class)));

        radioderGroup = (RadioGroup) this.findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is reset after use, so only the next pause skips the animation.
        boolean isClearAnimation = HappyFishingApplication.getInstance().isClearAnimation();
        Logger.i("TAB", "onPause:" + isClearAnimation);
        if (isClearAnimation) {
            clearActivityAnimation();
            HappyFishingApplication.getInstance().setClearAnimation(false);
        }
    }

    /**
     * Calls overridePendingTransition(0, 0) through reflection to turn off the enter and exit
     * animations; any reflection failure is printed and the animation is left as it was.
     */
    public void clearActivityAnimation() {
        try {
            Method localMethod = Activity.class.getDeclaredMethod("overridePendingTransition", new Class[] { int.class,
                    int.class });
            Object[] arrayOfObject = new Object[] { 0, 0 };
            localMethod.invoke(this, arrayOfObject);
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed, such as the -1 a RadioGroup reports when cleared, leave the current tab
        // unchanged.
        switch (checkedId) {
        case R.id.radio_button0:
            mHost.setCurrentTabByTag(INFORMATION);
            break;
        case R.id.radio_button1:
            mHost.setCurrentTabByTag(CATCHSOME);
            break;
        case R.id.radio_button2:
            mHost.setCurrentTabByTag(BULK);
            break;
        case R.id.radio_button3:
            mHost.setCurrentTabByTag(USER);
            break;
        case R.id.radio_button4:
            mHost.setCurrentTabByTag(MORE);
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Time of the last back press that showed the exit hint; starting at 1000 ms of epoch time
     * means the first press is far more than 2000 ms later and only shows the hint.
     */
    long exitTime = 1000;
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is handled. Example: a hint at 10,000 ms, then a press at 11,500 ms
        // (1,500 ≤ 2,000) exits; a press at 12,500 ms instead shows the hint again and restarts
        // the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                                Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                HappyFishingApplication.getInstance().exit();               
                finish();
            }
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: result 100 selects the user tab and -100 opens login;
        // other codes just go to the superclass.
        if (requestCode == 1) {        
            if (resultCode == 100) {
                mHost.setCurrentTabByTag(USER);
            }
            else if (resultCode == -100) {
                LoginActivity.launch(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
