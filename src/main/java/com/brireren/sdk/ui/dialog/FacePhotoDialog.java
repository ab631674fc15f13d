/*
 * A full-screen, non-cancelable slideshow of images described by a JSON array, where each element
 * is an object with img_url and jump_url. currentPosition is the shared index that the loader, the
 * click handlers and the lookups all use. Tapping the image opens the current jump_url in the
 * system browser when it is present. The close button moves to the next image and dismisses the
 * dialog on the last one.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brireren.sdk.thread.ImageLoaderTask;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 动态大图
 */
public class FacePhotoDialog extends BaseDialog {

    private Activity activity;

    private static final String LAYOUT_ID = "xm_dialog_face_photo";
    private static final String ID_IMG_PHOTO = "xm_img_face_photo";
    private static final String ID_IMG_CLOSE = "xm_img_close";


    private JSONArray dataList;
    private int currentPosition = 0;

    private ImageView imgPhoto;
    private ImageView imgClose;

    public FacePhotoDialog(Activity context, JSONArray dataList) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        activity    = context;
        this.dataList = dataList;

        // The views are found right after setContentView, because setOnclick and setDataList both
        // need them.
        this.imgPhoto = findViewById(ResourceUtil.getResId(ID_IMG_PHOTO));
        this.imgClose = findViewById(ResourceUtil.getResId(ID_IMG_CLOSE));

        setOnclick();

        setDataList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after BaseDialog's onStart and replaces its screen-width layout with full
        // screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void setOnclick(){

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpUrl = getCurrentJumpUrl();
                if(!TextUtils.isEmpty(jumpUrl)){
                    WebViewUtil.openSystemWeb(activity,jumpUrl);
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty array no image is ever loaded and the close button does nothing.
                if(dataList.length() == 0){
                    return;
                }

                // Closing on the last image dismisses.
                if(dataList.length() == currentPosition + 1){
                    dismiss();
                    return;
                }

                if(dataList.length() > currentPosition){
                    currentPosition ++;

                    setDataList();
                }
            }
        });
    }

    private void setDataList(){
        if(dataList.length() == 0){
            return;
        }

        // A missing img_url gives null, and that null is still passed to the loader.
        String imgUrl = getCurrentImgUrl();

        //显示图片
        ImageLoaderTask task = new ImageLoaderTask(imgPhoto);
        task.execute(imgUrl);
    }

    private String getCurrentImgUrl() {
        return getCurrentJSONData("img_url");
    }

    private String getCurrentJumpUrl() {
        return getCurrentJSONData("jump_url");
    }

    /**
     * Any failure returns null: an index out of range, an element that is not an object, or a
     * missing key. Callers must handle null, as the jump_url check does with TextUtils.isEmpty.
     */
    private String getCurrentJSONData(String key){
        JSONObject obj = null;
        String value = null;
        try {
            obj = (JSONObject)dataList.get(currentPosition);
            value =  obj.getString(key);
        }catch (Throwable e){
            value = null;
        }

        return  value;
    }
}
