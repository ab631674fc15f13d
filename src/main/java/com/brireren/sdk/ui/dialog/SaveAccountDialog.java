/*
 * Shows a given account name and password in read-only fields, reusing the login layout as a
 * confirmation screen. The title defaults to a fixed registration-success text, both with the
 * four-argument constructor and when the given title is empty. Pressing the confirm button stores
 * the pair through HistoryAccountImpl and then reports TAG_BACK_CLICK. The dialog never dismisses
 * itself, so closing is left to the callback, as ResetPasswordDialog's listener does.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;

public class SaveAccountDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";

    private EditText editAccount;
    private EditText editPassWord;
    private TextView tvRegister;
    private TextView tvLogin;
    private CommonDialog.OnItemClick onItemClick;
    private ImageView imgBack;
    private TextView tvTitle;
    public static final int TAG_BACK_CLICK = 0x04;
    private String title;
    private String username;
    private String password;




    /**
     * This form fixes the title to the registration-success text; the next constructor lets
     * callers such as ResetPasswordDialog pass their own.
     */
    public SaveAccountDialog(Activity context, String username, String password, CommonDialog.OnItemClick clickCallback) {
        super(context);
        this.onItemClick=clickCallback;
        this.title ="注册成功";
        this.username=username;
        this.password=password;
        setDialog();
    }
    public SaveAccountDialog(Activity context, String title , String username, String password, CommonDialog.OnItemClick clickCallback) {
        super(context);
        this.onItemClick=clickCallback;
        this.title =title;
        this.username=username;
        this.password=password;
        setDialog();
    }

    /**
     * Both constructors store username and password before calling here; they are written into the
     * fields only after initView has found them.
     */
    private void setDialog(){
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        editAccount.setText(username);
        editPassWord.setText(password);
    }

    private void initView(){
        imgBack=getViewByName(ID_IMG_BACK);
        tvTitle=getViewByName(ID_TV_TITLE);
        editAccount =getViewByName(ID_EDIT_ACCOUNT);
        editPassWord =getViewByName(ID_EDIT_PASSWORD);
        tvRegister =getViewByName(ID_TV_REGISTER);
        tvLogin =getViewByName(ID_TV_LOGIN);
        // A null or empty title falls back to the same text the four-argument constructor uses.
        if (TextUtils.isEmpty(title)){
            tvTitle.setText("注册成功");
        }else {
            tvTitle.setText(title);
        }
        // The register and login views are reused as a reminder to screenshot the credentials and
        // as a confirm button; only the confirm button gets a listener.
        tvRegister.setText("请截图保存好您的账号密码，以免丢失");
        tvLogin.setText("确 定");
        // Disabled fields show the credentials but do not allow edits.
        editAccount.setEnabled(false);
        editPassWord.setEnabled(false);
        // The account-history icon and the back button are hidden, leaving confirm as the visible
        // action in a dialog that cannot be cancelled.
        ImageView imgMore =getViewByName(ID_IMG_MORE_ACCOUNT);
        imgMore.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v== tvLogin) {
            // The account is saved before the callback fires, so it is recorded even if the
            // callback dismisses or replaces the dialog.
            HistoryAccountImpl.getInstance().addNewAccount(username,password);
            setClickCallback(TAG_BACK_CLICK);
        }
    }


    /**
     * With no callback, pressing confirm still saves the account, but nothing closes the dialog.
     */
    private void setClickCallback(int tag){
        if (onItemClick!=null){
            onItemClick.onItemClick(this,tag);
        }
    }

}
