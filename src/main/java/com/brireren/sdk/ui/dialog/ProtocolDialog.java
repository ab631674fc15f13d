/*
 * Shows a consent dialog that closes only through its agree or deny buttons. The constructor
 * inflates the layout, wires both buttons to onClick and builds the consent sentence, in which
 * three bracketed titles become links that open a page in the system browser. onStart sizes the
 * window by screen orientation. A caller registers an InitCallback with setProtocolOnClickListener
 * before the user taps. Agree reports onSuccess, deny reports onError, and both then dismiss.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 隐私协议弹框
 *
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * Web pages opened by the three clickable titles in the consent sentence, through
     * openSystemWeb.
     */
    private static final String URL_USER_PROTOCOL = "http://resource.company.example/protocol.html";
    private static final String URL_PRIVACY_POLICY = "http://resource.company.example/privacy.html";
    private static final String URL_SDK_LIST = "http://resource.company.example/sdk_list.html";
    private static final String LAYOUT_ID = "xm_dialog_protocol";
    private static final String ID_TV_CONTENT = "xm_tv_protocol_content";
    private static final String ID_TV_USER_PROTOCOL = "xm_tv_user_protocol";
    private static final String ID_TV_AGREE = "xm_tv_protocol_agree";
    private static final String ID_TV_DENY = "xm_tv_protocol_deny";
    /**
     * Set only by setProtocolOnClickListener; while it is null the buttons still dismiss the
     * dialog but report nothing.
     */
    InitCallback callback;
    Activity activity;
    TextView tvContent;
    TextView tvAgree;
    TextView tvDeny;
    TextView tvProtocolUser;
    String urlProtocolUser;

    public ProtocolDialog(Activity activity) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        this.activity = activity;
        // Neither the back key nor an outside touch closes the dialog, so the user has to pick
        // agree or deny.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        tvContent = findViewById(ResourceUtil.getResId(ID_TV_CONTENT));
        tvProtocolUser = findViewById(ResourceUtil.getResId(ID_TV_USER_PROTOCOL));
        tvAgree = findViewById(ResourceUtil.getResId(ID_TV_AGREE));
        tvDeny = findViewById(ResourceUtil.getResId(ID_TV_DENY));
        tvAgree.setOnClickListener(this);
        tvDeny.setOnClickListener(this);
        setProtocolText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When width is greater than height (landscape), the window gets 3/5 of the width and 4/5
        // of the height; otherwise, including a square screen, it gets 4/5 of the width and 3/5 of
        // the height, so 1080x2340 becomes 864x1404, with integer division truncating.
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        if (width > height) { //横屏
            //宽度设置为屏幕的3/5
            width = width * 3 / 5;
            //高度设置为屏幕的4/5
            height = height * 4 / 5;
        } else {
            width = width * 4 / 5;
            height = height * 3 / 5;
        }
        getWindow().setLayout(width, height);
    }

    private void setProtocolText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、《隐私政策及儿童隐私保护声明》、《第三方信息共享清单》。");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F2573D"));
        // The colour runs from just after the lead-in text to the end, covering all three titles,
        // their separators and the closing full stop. Offsets are lengths of literal prefixes, so
        // any edit to the sentence must be repeated in every prefix below.
        spannableString.setSpan(foregroundColorSpan,
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆".length(),
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、《隐私政策及儿童隐私保护声明》、《第三方信息共享清单》。".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSystemWeb(activity, URL_USER_PROTOCOL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSystemWeb(activity, URL_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan sdkListSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openSystemWeb(activity, URL_SDK_LIST);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };


        // Each clickable range covers one title including its brackets, from the end of the text
        // before it to the end of its closing bracket; the separators between titles belong to no
        // link.
        spannableString.setSpan(userProtocolSpan, "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆".length(),
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、".length(),
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、《隐私政策及儿童隐私保护声明》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sdkListSpan, "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、《隐私政策及儿童隐私保护声明》、".length(),
                "点击同意或注册，使用云帆游戏均视为您已仔细阅读并同意云帆《用户协议》、《隐私政策及儿童隐私保护声明》、《第三方信息共享清单》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans get no touch events; the transparent
        // highlight hides the colour painted behind a link while it is pressed.
        tvProtocolUser.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolUser.setText(spannableString);
        tvProtocolUser.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public void onClick(View v) {
        // A click from any view other than the two buttons does nothing.
        if (v == tvDeny) {
            if (callback != null) {
                callback.onError("未同意用户协议和隐私协议，无法进入游戏");
            }
            dismiss();
        } else if (v == tvAgree) {
            if (callback != null) {
                callback.onSuccess();
            }
            dismiss();
        }
    }

    public void setProtocolOnClickListener(InitCallback initCallback) {
        this.callback = initCallback;
    }

    /**
     * Description：启动系统浏览器访问指定地址
     */
    public void openSystemWeb(Activity activity, String url) {
        LogUtils.i("浏览器打开: " + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //检查是否存在系统浏览器
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("未找到手机浏览器");
        }
    }
}
