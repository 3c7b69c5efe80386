/*
 * Runs a form screen for composing and publishing an activity. The user fills text fields, picks
 * start and end times in a wheel dialog, chooses a map point, selects participants and adds
 * photos, then taps the header's right button to submit. Results from the screens it launches come
 * back through onActivityResult, which updates the shared photo list, Geo and participant list.
 * New photo picks from the base class are appended to the same list. On submit, checkoutEditText
 * must pass before an Activities object is built from the fields and passed to saveActivities,
 * which closes the screen on success.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.alreno.comm.utils.ToastUtil;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.adapter.userAdapter.MoodImagesGrideViewAdapter;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.HappyFishing.widget.datewidget.WheelDateDialog;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.Validation;
import com.alreno.comm.widget.CustomGridView;
import com.alreno.comm.widget.ProgressDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class UserFaBuHuoDongActivity extends ImageSelectHelperActivity {

    private static final String tag = UserFaBuHuoDongActivity.class.getSimpleName();

    /**
     * Paths of the photos shown in the grid and uploaded with the activity. New picks are appended
     * to it, and the list returned for request code 202 replaces it wholesale.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Participants returned for request code 1. It starts empty, so a submit without picking
     * anyone sends an empty list.
     */
    private ArrayList<User> activeObjects = new ArrayList<User>();
    /**
     * Set to 0 or 1 by the first spinner. The default of 1 lasts only until that spinner reports a
     * selection.
     */
    private int isRecvReport = 1;
    private int displayStatus = 0;
    /**
     * Null until a map point is returned, or until submit creates an empty Geo to carry the typed
     * address.
     */
    private Geo geo = null;
    private MoodImagesGrideViewAdapter gridadapter = null;
    private EditText fbhd_title;
    private EditText fbhd_content;
    private EditText fbhd_activitys_object;
    private ImageButton fbhd_map_btn;
    private EditText fbhd_address;
    private EditText fbhd_start_time;
    private EditText fbhd_end_time;
    private EditText fbhd_actmsg;
    private EditText fbhd_limitnum;
    private EditText fbhd_tel;
    private EditText fbhd_contact;
    private Spinner fbhd_isRecvReport;
    private Spinner fbhd_displayStatus;
    private CustomGridView fbhd_image_CustomGridView;
    /**
     * Thumbnail size and spacing in pixels. They are read at the end of onCreate and used by the
     * grid's layout listener to work out the column count.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;

    /**
     * Shared by the address field and the map button. It opens the point picker, and
     * onActivityResult reads the chosen Geo under request code 1001.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MapSelectedPointActivity.launch(UserFaBuHuoDongActivity.this);
        }
    };

    /**
     * Shared by the start and end time fields. The clicked field's current text seeds the dialog,
     * and the chosen date-time is written back to that same field.
     */
    private View.OnClickListener DateOnclick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            String time = ((EditText) v).getText().toString();
            WheelDateDialog dateDialog = new WheelDateDialog(UserFaBuHuoDongActivity.this, time,
                    WheelDateDialog.WheelDateType.dateAndTime);
            dateDialog.setWheelClick(new WheelDateDialog.WheelClick() {

                @Override
                public void onOkButtonClick(String dateTime) {
                    // Only the two time fields register this listener, so v is always an EditText
                    // here.
                    if (v instanceof EditText) {
                        ((EditText) v).setText(dateTime);
                    }
                }
            });
            dateDialog.show();
        }
    };

    /**
     * Shows a progress dialog, then sends the activity, the photo list, the constant "1" and the
     * current user id. On success the dialog is closed and the screen finishes. On failure the
     * dialog is closed and a toast is shown, so the filled form stays open for another try.
     */
    private void saveActivities(Activities a) {

        ProgressDialogUtils.showProgressDialog(this, "正在发布活动...");

        IActivitiesContentProvide provide = new ActivitiesContentProvideImpl(this);
        provide.addActivities(a, list, String.valueOf(1), HappyFishingApplication
                .getInstance().getUserId_2(), new LeheContentProvideHandler.ILeheContentResponseProvide() {

            @Override
            public void onContentSuccess(Object t) {
                // The success message is set and the dialog is cancelled straight away, so the
                // message may not be seen before the screen closes.
                ProgressDialogUtils.setProgressMsg(UserFaBuHuoDongActivity.this, "发布成功");
                ProgressDialogUtils.cancelDialog();
                finish();
            }

            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String msg) {
                ProgressDialogUtils.cancelDialog();
                ToastUtil.show(UserFaBuHuoDongActivity.this, "失败");
            }
        });
    }

    /**
     * Starts this screen from any Activity without extras; all initial state comes from the
     * application's current user.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, UserFaBuHuoDongActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_fabuhuodong_activity);

        // The header is set up before its title and buttons are configured.
        headerView.initHeaderView();

        setHeadTitle(getString(R.string.fabuhuodong));
        setDefaultLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setDefaultRightImageButton(R.drawable.release, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first; if any required field is empty, nothing is built or sent.
                if (checkoutEditText()) {

                    Activities a = new Activities();
                    a.setUserId(fbhd_contact.getText().toString());
                    a.setTitle(fbhd_title.getText().toString());
                    a.setContent(fbhd_content.getText().toString());
                    a.setStartTime(fbhd_start_time.getText().toString());
                    a.setActMsg(fbhd_actmsg.getText().toString());
                    a.setIsRecvReport(isRecvReport);
                    a.setDisplayStatus(displayStatus);
                    if (activeObjects != null) {
                        a.setActiveObjects(activeObjects);
                    }
                    // The limit is optional; an empty field leaves it unset. The value is parsed
                    // as a double, so "12.7" becomes 12 through the int cast. A value above
                    // Integer.MAX_VALUE is clamped first, so "3000000000" becomes 2147483646.
                    if (!TextUtils.isEmpty(fbhd_limitnum.getText().toString())) {
                        double dlimitnum = Double.parseDouble(fbhd_limitnum.getText().toString());
                        if (dlimitnum > Integer.MAX_VALUE) {
                            dlimitnum = Integer.MAX_VALUE - 1;
                        }

                        int limitnum = (int) (dlimitnum);
                        a.setLimitNum(limitnum);
                    }
                    a.setEndTime(fbhd_end_time.getText().toString());
                    a.setContact(fbhd_tel.getText().toString());

                    // A Geo is created only when no map point was picked; its address always
                    // follows the address field, which shows a picked point's address until edited.
                    if (UserFaBuHuoDongActivity.this.geo == null) {
                        UserFaBuHuoDongActivity.this.geo = new Geo();
                    }
                    UserFaBuHuoDongActivity.this.geo.setAddress(fbhd_address.getText().toString());

                    a.setGeo(geo);
                    saveActivities(a);
                }
            }
        });

        // Views are looked up after the header setup. The thumbnail dimensions read below are used
        // only by the layout listener, which runs later.
        initView();

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.user_timeline_album_image_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.user_timeline_album_space);
    }

    private void initView() {
        fbhd_title = (EditText) findViewById(R.id.fbhd_title);
        fbhd_content = (EditText) findViewById(R.id.fbhd_content);
        fbhd_activitys_object = (EditText) findViewById(R.id.fbhd_activitys_object);
        fbhd_activitys_object.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActiveObjectsActivity.launch(UserFaBuHuoDongActivity.this);
            }
        });

        fbhd_contact = (EditText) findViewById(R.id.fbhd_contact);
        // Contact name and phone are prefilled from the application's current user.
        fbhd_contact.setText(HappyFishingApplication.getInstance().getUser_2().getName());
        fbhd_tel = (EditText) findViewById(R.id.fbhd_tel);
        fbhd_tel.setText(HappyFishingApplication.getInstance().getUser_2().getMobile());
        fbhd_tel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error is shown whenever the text is neither a mobile number nor a telephone
                // number. The submit check only tests that this field is not empty.
                if (!Validation.isMobileNO(s.toString()) && !Validation.isTelephone(s.toString()))
                    fbhd_tel.setError(getString(R.string.msg_moble));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fbhd_address = (EditText) findViewById(R.id.fbhd_address);
        fbhd_address.setOnClickListener(clickListener);
        fbhd_start_time = (EditText) findViewById(R.id.fbhd_start_time);
        fbhd_start_time.setOnClickListener(DateOnclick);
        fbhd_end_time = (EditText) findViewById(R.id.fbhd_end_time);
        fbhd_end_time.setOnClickListener(DateOnclick);
        fbhd_actmsg = (EditText) findViewById(R.id.fbhd_actmsg);
        fbhd_limitnum = (EditText) findViewById(R.id.fbhd_limitnum);
        fbhd_limitnum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // The warning shows only while typing; submit still accepts the value and
                    // clamps it.
                    if (Double.parseDouble(s.toString()) > Integer.MAX_VALUE) {
                        fbhd_limitnum.setError("参加人数超出最大范围:" + Integer.MAX_VALUE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The display strings come from a resource array, and the selected string is mapped back
        // to a numeric flag.
        ArrayAdapter<String> isRecvReport_adapter = new ArrayAdapter<String>(this, R.layout.myspinner_item,
                getResources().getStringArray(R.array.ArrayisRecvReport));
        isRecvReport_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fbhd_isRecvReport = (Spinner) findViewById(R.id.fbhd_isRecvReport);
        fbhd_isRecvReport.setAdapter(isRecvReport_adapter);
        fbhd_isRecvReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // The selected text is compared with the array entries: the first gives 0 and the
                // second gives 1. Any other entry leaves isRecvReport unchanged.
                String sexstr = adapter.getAdapter().getItem(position).toString();
                if (sexstr.equals(getResources().getStringArray(R.array.ArrayisRecvReport)[0])) {
                    isRecvReport = 0;
                } else if (sexstr.equals(getResources().getStringArray(R.array.ArrayisRecvReport)[1])) {
                    isRecvReport = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> displayStatus_adapter = new ArrayAdapter<String>(this, R.layout.myspinner_item,
                getResources().getStringArray(R.array.ArraydisplayStatus));
        displayStatus_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fbhd_displayStatus = (Spinner) findViewById(R.id.fbhd_displayStatus);
        fbhd_displayStatus.setAdapter(displayStatus_adapter);
        fbhd_displayStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Maps the selection the same way as the first spinner: the first entry gives 0,
                // the second gives 1, and any other entry leaves displayStatus as it was.
                String sexstr = adapter.getAdapter().getItem(position).toString();
                if (sexstr.equals(getResources().getStringArray(R.array.ArraydisplayStatus)[0])) {
                    displayStatus = 0;
                } else if (sexstr.equals(getResources().getStringArray(R.array.ArraydisplayStatus)[1])) {
                    displayStatus = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter is given the same list object this screen appends to, so both share one list
        // until request 202 replaces it.
        fbhd_image_CustomGridView = (CustomGridView) findViewById(R.id.fbhd_image_CustomGridView);
        gridadapter = new MoodImagesGrideViewAdapter(this);
        gridadapter.setList(list);

        fbhd_image_CustomGridView.setAdapter(gridadapter);
        final CustomGridView mGridView = fbhd_image_CustomGridView;
        final ViewTreeObserver observer = mGridView.getViewTreeObserver();
        // Fires on every layout pass. The getNumColumns() == 0 guard means the columns are set
        // once, after the first pass with a usable width.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gridadapter.getNumColumns() == 0) {
                    // Integer division already truncates, so floor changes nothing. For example, a
                    // width of 720, a thumb of 200 and spacing of 10 give 720 / 210 = 3 columns,
                    // and each item is 720 / 3 - 10 = 230 pixels high.
                    final int numColumns = (int) Math.floor(mGridView.getWidth()
                            / (mImageThumbSize + mImageThumbSpacing));
                    // Before the grid has a width, this yields 0 columns; nothing is set and the
                    // next layout pass tries again.
                    if (numColumns > 0) {

                        final int columnWidth = (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
                        Logger.i(tag, "columnWidth:" + columnWidth + ",numColumns:" + numColumns);
                        gridadapter.setNumColumns(numColumns);
                        gridadapter.setItemHeight(columnWidth);

                        Log.d(tag, "onCreateView - numColumns set to " + numColumns);
                    }
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // The last item triggers picking a photo from the gallery.
                if (position == adapterView.getAdapter().getCount() - 1) {
                    // The size bound is set before startSelectImage so it applies to this pick.
                    setImageSizeBoundary(960);
                    startSelectImage();
                } else {
                    // Every other item opens the viewer with the whole list and the tapped
                    // position.
                    PhotoViewPageAndDeleteActivity.launch(UserFaBuHuoDongActivity.this, list, position);
                }
            }
        });

        fbhd_map_btn = (ImageButton) findViewById(R.id.fbhd_map_btn);
        fbhd_map_btn.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The adapter's old list is cleared and replaced with the returned list. The list field is
        // reassigned too, so later picks and the submit both use the returned list.
        if (requestCode == 202 && data != null) {
            list = data.getStringArrayListExtra("imageUris");
            gridadapter.getList().clear();
            gridadapter.setList(list);
        }

        if (requestCode == 1001 && data != null) {
            // The picked point replaces any earlier Geo and fills the address field, which the
            // user can still edit before submitting.
            geo = (Geo) data.getSerializableExtra("extra_geo");
            fbhd_address.setText(geo.getAddress());
        }

        // processing active person
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // processing active person data return
            activeObjects = (ArrayList<User>) data.getSerializableExtra("usersActiveObjects");

            // Joins participant names with commas and no trailing comma; for example, three users
            // A, B and C give "A,B,C".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < activeObjects.size(); i++) {
                sb.append(activeObjects.get(i).getName());
                if (i < activeObjects.size() - 1)
                    sb.append(",");
            }

            fbhd_activitys_object.setText(sb.toString());
        }

    }

    /**
     * Every check runs, with no early return, so all empty required fields show their errors
     * together. The description and the participant limit are optional.
     */
    private boolean checkoutEditText() {

        boolean isfbhd_title = true;
        if (TextUtils.isEmpty(fbhd_title.getText().toString())) {
            fbhd_title.setError("活动标题不能为空");
            isfbhd_title = false;
        }

        boolean isfbhd_content = true;
        if (TextUtils.isEmpty(fbhd_content.getText().toString())) {
            fbhd_content.setError("活动内容不能为空");
            isfbhd_content = false;
        }
        boolean isfbhd_address = true;
        if (TextUtils.isEmpty(fbhd_address.getText().toString())) {
            fbhd_address.setError("活动地址不能为空");
            isfbhd_address = false;
        }
        boolean isfbhd_start_time = true;
        if (TextUtils.isEmpty(fbhd_start_time.getText().toString())) {
            fbhd_start_time.setError("活动开始时间不能为空");
            isfbhd_start_time = false;
        }
        boolean isfbhd_end_time = true;
        if (TextUtils.isEmpty(fbhd_end_time.getText().toString())) {
            fbhd_end_time.setError("活动结束时间不能为空");
            isfbhd_end_time = false;
        }
        boolean isfbhd_tel = true;
        if (TextUtils.isEmpty(fbhd_tel.getText().toString())) {
            fbhd_tel.setError("联系方式不能为空");
            isfbhd_tel = false;
        }
        boolean isfbhd_contact = true;
        if (TextUtils.isEmpty(fbhd_contact.getText().toString())) {
            fbhd_contact.setError("发起人不能为空");
            isfbhd_contact = false;
        }

        return isfbhd_title && isfbhd_content && isfbhd_address && isfbhd_start_time && isfbhd_end_time && isfbhd_tel
                && isfbhd_contact;
    }

    @Override
    public void doActivityImageSelectFinalProcess(final File f) {
        list.add("file://" + f.getPath());
        gridadapter.setList(list);
    }

    @Override
    public void doActivityImageSelectFail() {
        // Shows a toast asking the user to choose the image again; the photo list is left as it
        // was.
        ToastUtil.show(this, "选择图片失败了，请重新选择!");
    }

}
