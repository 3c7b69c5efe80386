/*
 * Screen for writing and publishing a status post with text, picked images and a visibility
 * choice. One list of image URIs is shared by the grid adapter, the image picker callback and the
 * photo viewer result, and after each change it is passed to the adapter again with setList. The
 * grid's last cell starts image selection, and any other cell opens that image in a viewer that
 * can delete it. Publishing sends the user id, text, spinner position and URI list to the status
 * provider. On success it calls ScoreUtils.updateScore and closes.
 */
package com.alreno.HappyFishing.activity.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.MoodImagesGrideViewAdapter;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.CustomGridView;
import com.alreno.comm.widget.ProgressDialogUtils;

import java.io.File;
import java.util.ArrayList;

/*
 * AddMoodActivity.java 
 * 
 * this class is the interface to add status
 */
public class AddMoodActivity extends ImageSelectHelperActivity {

    private CustomGridView mood_image_CustomGridView = null;// gridview
                                                            // 适配图片
    private MoodImagesGrideViewAdapter mood_image_adapter = null;// 发布说说GridView适配器
    private EditText edit_add_mood;
    private Spinner visible_range_spinner;
    /**
     * File URIs of the chosen images. onActivityResult may replace this reference, so the adapter
     * is handed the current list after every change.
     */
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Thumbnail size and spacing in pixels, read in onCreate and used by the layout listener to
     * work out the grid columns.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    /**
     * Position of the selected visibility spinner item, sent as a decimal string when publishing.
     */
    private int moodStatus = 0;

    private static final String tag = AddMoodActivity.class.getSimpleName();

    // 发布说说
    private void addAndPublishMood() {
        // Without a logged-in user the login screen opens and nothing is sent; publishing must be
        // tapped again afterwards.
        HappyFishingApplication application = HappyFishingApplication.getInstance();
        if (application.getUser_2() == null) {
            LoginActivity.launch(this);
        } else {

            final String text = edit_add_mood.getText().toString().trim();
            Logger.i(tag, "status:-->" + "text:" + text + ", isEmpty:" + TextUtils.isEmpty(text)

            + "imageCount:" + mood_image_CustomGridView.getAdapter().getCount());
            // Example: empty text with an adapter count of 1 shows the toast, while any text or a
            // count of 2 goes on to publish.
            if (TextUtils.isEmpty(text) && mood_image_CustomGridView.getAdapter().getCount() <= 1) {
                Toast.makeText(this, "请至少加入一张图片再发布心情", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed in onContentFinish, not in the success or failure
                // callbacks.
                ProgressDialogUtils.showProgressDialog(this, "正在发布中.....");
                IStatusContentProvide contentProvide = new StatusContentProvideImpl(this);
                // The user id comes from getUserId_2, and visibility is the spinner position as
                // text, e.g. "2" for the third entry.
                contentProvide.releaseStatus(String.valueOf(HappyFishingApplication.getInstance()
                        .getUserId_2()), text, String.valueOf(moodStatus), list,
                        new LeheContentProvideHandler.ILeheContentResponseProvide() {

                            @Override
                            public void onContentSuccess(Object arg0) {
                                ToastUtil.show(AddMoodActivity.this, "发布成功");
                                // The score update runs before the screen finishes, so it uses
                                // this activity as its context while it is still alive.
                                ScoreUtils.updateScore(1,
                                        AddMoodActivity.this);
                                AddMoodActivity.this.finish();
                            }

                            @Override
                            public void onContentStart() {
                            }

                            @Override
                            public void onContentFinish() {
                                ProgressDialogUtils.cancelDialog();
                            }

                            @Override
                            public void onContentFailre(String arg0) {
                                ToastUtil.show(AddMoodActivity.this, arg0);
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_mood_activity);

        initView();

        // Both dimensions must be set before the global layout listener below can run.
        Resources r = getResources();
        mImageThumbSize = r.getDimensionPixelSize(R.dimen.user_timeline_album_image_size);
        mImageThumbSpacing = r.getDimensionPixelSize(R.dimen.user_timeline_album_space);

        headerView.initHeaderView();

        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setDefaultRightImageButton(R.drawable.release, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addAndPublishMood();

            }
        });

        setHeadTitle(getString(R.string.add_mood_title));

        mood_image_adapter = new MoodImagesGrideViewAdapter(this);
        mood_image_adapter.setList(list);

        Logger.i(tag, "mood_image_adapter" + mood_image_adapter.getCount());
        mood_image_CustomGridView.setAdapter(mood_image_adapter);

        final GridView mGridView = mood_image_CustomGridView;

        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass but sets columns only while the adapter still
                        // reports 0, so the first pass with a usable width decides. Example: width
                        // 720, thumb 200 and spacing 10 give 720/210 = 3 columns, each 720/3 - 10
                        // = 230 pixels high.
                        if (mood_image_adapter.getNumColumns() == 0) {
                            final int numColumns = (int) Math.floor(mGridView.getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing));
                            // A width below one thumb plus spacing, such as 0 before layout, gives
                            // 0 columns, so nothing is set and a later pass tries again.
                            if (numColumns > 0) {
                                final int columnWidth = (mGridView.getWidth() / numColumns)
                                        - mImageThumbSpacing;
                                com.alreno.comm.utils.Logger.i(tag, "columnWidth:" + columnWidth
                                        + "," + "numColumns:" + numColumns);
                                mood_image_adapter.setNumColumns(numColumns);
                                mood_image_adapter.setItemHeight(columnWidth);
                                Log.d(tag, "onCreateView - numColumns set to " + numColumns);
                            }
                        }
                    }
                });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // 跳到发布说说选择图片
                if (i == adapterView.getAdapter().getCount() - 1) {
                    // The size boundary must be set before startSelectImage; the chosen file then
                    // arrives in doActivityImageSelectFinalProcess.
                    setImageSizeBoundary(960);
                    startSelectImage();
                } else {

                    // 跳转到浏览大图界面，可删除
                    PhotoViewPageAndDeleteActivity.launch(AddMoodActivity.this, list, i);
                }
            }
        });

        // The order of the visiblerangespinner entries sets which moodStatus value each choice
        // sends.
        String[] mItems = getResources().getStringArray(R.array.visiblerangespinner);
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, R.layout.myspinner_item,
                mItems);
        _Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        visible_range_spinner.setAdapter(_Adapter);
        visible_range_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                moodStatus = arg2;
            }

        });

    }

    /**
     * Must run right after setContentView, since the rest of onCreate uses these three views.
     */
    private void initView() {
        edit_add_mood = (EditText) findViewById(R.id.edit_add_mood);
        mood_image_CustomGridView = (CustomGridView) findViewById(R.id.mood_image_CustomGridView);
        visible_range_spinner = (Spinner) findViewById(R.id.visible_range_spinner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the photo view/delete screen
        if (requestCode == 202) {
            // The returned list replaces the old reference instead of merging, so later picks are
            // appended to it.
            list = (ArrayList<String>) data.getStringArrayListExtra("imageUris");
            mood_image_adapter.setList(list);
        }
    }

    @Override
    public void doActivityImageSelectFinalProcess(File imageFile) {
        list.add("file://" + imageFile.getPath());
        mood_image_adapter.setList(list);
        Logger.i(tag, "doImageSelectFinalProcess" + "+mood_image_adapter" + mood_image_adapter.getCount());
    }

    @Override
    public void doActivityImageSelectFail() {
        ToastUtil.show(AddMoodActivity.this, "选择图片失败了，请重新选择!");
    }

}
