/*
 * Shows an update notice in a dialog that cannot be cancelled. It extends Dialog directly and
 * passes a style found by resource name. The back icon closes the dialog. When a url is given, the
 * OK button calls TapTapUpdate.updateGame with the activity; otherwise it just dismisses. The url
 * string only decides which branch runs. openSystemWeb opens a link in a browser app and shows a
 * toast when no app can handle it.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class TipsDialog extends Dialog{
  private static final String LAYOUT_ID = "xm_dialog_tips";

  /**
   * Kept for the OK handler, because updateGame needs the Activity.
   */
  private Activity activity;
  private static final String ID_TV_BACK = "xm_tv_back";
  private static final String ID_TV_TITLE = "xm_tv_title";
  private static final String ID_TV_MSG = "xm_tv_dialog_tips";
  private static final String ID_TV_OK = "xm_tv_dialog_ok";


  private TextView tvMsg;
  private TextView tvOk;

  @Override
  protected void onStart() {
    super.onStart();

    // The window width comes from CommonUtils each time the dialog starts; the height wraps the
    // content.
    int width = CommonUtils.getWidth();
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    getWindow().setLayout(width,height);
  }


  public TipsDialog(Activity context, String msg, String url) {
   // The style id is looked up by name, because this constructor needs a numeric theme resource
   // id.
   super(context, ResourceUtil.getResStyle("xm_style_dialog"));
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

    activity=context;
    //返回操作
    ImageView back = findViewById(ResourceUtil.getResId(ID_TV_BACK));

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    TextView tvTitle = findViewById(ResourceUtil.getResId(ID_TV_TITLE));
    tvTitle.setText("版本更新");
    tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
    tvOk =  findViewById(ResourceUtil.getResId(ID_TV_OK));
    if (!TextUtils.isEmpty(msg)){
      tvMsg.setText(msg);
    }

    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

       // A null or empty url skips the update and only dismisses the dialog.
       if (!TextUtils.isEmpty(url)){
         TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
           @Override
           public void onCancel() {

           }
         });
       }else {
         dismiss();
       }
      }
    });
  }





  public void openSystemWeb(Activity context, String url){
    LogUtils.i("浏览器打开: "+url);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // resolveActivity checks that some installed app handles the VIEW intent. Without that check,
    // startActivity would throw ActivityNotFoundException on a device with no browser.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    }else {
        ToastUtil.showShort("未找到手机浏览器");
    }
  }

}
