/*
 * Lets the player choose WeChat Pay or Alipay from the two items of a shared layout, showing only
 * those whose keys appear in the supplied list. The constructor sets itself up and shows itself
 * right away if the activity is still alive. A tap reports the matching PayImpl key to
 * onPayWayClick and closes the dialog; the back key reports onCancel instead.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_common";

    private static final String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private static final String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";

    private static final String ID_ITEM_TEXT = "xm_tv_dialog_item";
    private static final String ID_ITEM_IMG = "xm_img_dialog_item";


    private LinearLayout leftItem, rightItem;

    private onPayWayClick onPayWayClick;

    private String leftStr, rightStr, leftImgResName, rightImgResName;

    private List<String> payList;

    public PayDialog(Activity activity, List<String> pays, onPayWayClick onPayWayClick) {
        super(activity);
        // A null or empty list logs and returns before any content view or listener is set, so the
        // dialog is never shown and no callback fires.
        if (pays == null || pays.size() == 0) {
            LogUtils.e("后台不支持任何支付方式");
            return;

        }

        this.payList = pays;
        this.onPayWayClick = onPayWayClick;
        setTitle(null);
        // Unlike the login dialogs, the back key closes this one, after onBackPressed has called
        // onCancel.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setViewData();
        initView();
        // Showing a dialog over a finishing activity can fail with a bad window token, so the
        // dialog is only shown while the activity is alive.
        if (activity != null && !activity.isFinishing()){
            show();
        }
    }

    private void setViewData() {
        leftStr = "微信支付";
        leftImgResName = "xm_icon_pay_wechat";// 微信支付
        rightStr = "支付宝";
        rightImgResName = "xm_icon_pay_alipay";//支付宝
    }

    @Override
    public void onBackPressed() {
        if (onPayWayClick != null){
            onPayWayClick.onCancel();
        }
        super.onBackPressed();
    }

    private void initView() {

        leftItem = getViewByName(ID_DIALOG_ITEM_LEFT);
        // Both items hold children with the same ids, so each lookup is scoped to its own item's
        // subtree to reach the right text and image.
        TextView tvLeft = leftItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView imgLeft = leftItem.findViewById(getViewId(ID_ITEM_IMG));

        tvLeft.setText(leftStr);
        imgLeft.setBackgroundResource(ResourceUtil.getResDraw(leftImgResName));

        rightItem = getViewByName(ID_DIALOG_ITEM_RIGHT);
        TextView tvRight = rightItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView imgRight = rightItem.findViewById(getViewId(ID_ITEM_IMG));

        tvRight.setText(rightStr);
        imgRight.setBackgroundResource(ResourceUtil.getResDraw(rightImgResName));

        // The left item is always WeChat and the right item always Alipay. For example, a list
        // holding only PAY_TYPE_ALIPAY hides the left item and shows the right one.
        if (payList.contains(PayImpl.PAY_TYPE_WECHAT)) {
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
        }

        if (payList.contains(PayImpl.PAY_TYPE_ALIPAY)) {
            rightItem.setVisibility(View.VISIBLE);
        } else {
            rightItem.setVisibility(View.GONE);
        }

        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftItem) {
            setClickCallback(PayImpl.PAY_TYPE_WECHAT);
        } else if (v == rightItem) {
            setClickCallback(PayImpl.PAY_TYPE_ALIPAY);
        }
        // Runs after the callback for any tapped view, so a choice both reports its key and closes
        // the dialog.
        dismiss();
    }

    private void setClickCallback(String key) {
        if (onPayWayClick != null) {
            onPayWayClick.onPayClick(key);
        }
    }

    /**
     * onPayClick receives PAY_TYPE_WECHAT or PAY_TYPE_ALIPAY. onCancel is called only from the
     * back key.
     */
    public interface onPayWayClick {
        void onPayClick(String payWayKey);
        void onCancel();
    }
}
