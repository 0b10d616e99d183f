package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.aak;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.acb;
import android.support.v4.acc;
import android.support.v4.acm;
import android.support.v4.acp;
import android.support.v4.acu;
import android.support.v4.acw;
import android.support.v4.adc;
import android.support.v4.adi;
import android.support.v4.ahk;
import android.support.v4.ahm;
import android.support.v4.aii;
import android.support.v4.aij;
import android.support.v4.vk;
import android.support.v4.vu;
import android.support.v4.wf;
import android.support.v4.ze;
import android.support.v4.zh;
import android.support.v4.zu;
import android.support.v4.zx;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.qd.pay.common.dialog.ServiceAgreeDialog;
import com.qd.pay.common.listener.AgreeLinkListener;
import com.qd.pay.common.listener.OnAgreementListener;
import com.qd.pay.common.utils.AppManager;
import com.qd.pay.common.view.NoLineClickSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.convertor.IntfBusiMsgJson;

@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {
    protected String entryUrl;
    private NewWebViewHostActivity instance;
    protected String latestEntryUrl;
    private String postData;
    private RelativeLayout parent_web_layout;
    private String latestLoadUrl;
	
	/* login页相关 */
    private RelativeLayout loginLay;
    private EditText mPhoneNumberEt;
    private EditText mPasswordEt;
    private TextView mSubmitBtn;
    private CheckBox mRemberPswCheckbox;
    private CheckBox mCb_conceal;
    private TextView txt_agreement;
    private CheckBox mSeepswTv;
    private TextView mFindpswTv, btn_regist;
    /* login页相关 */
    JSONObject obj;
    Handler mHandler;
    Handler JPushRegistHandler;

    public NewWebViewHostActivity getInstance() {
        return instance;
    }
    protected void initView() {
        setContentView(acu.d("R.layout.activity_login"));
        initLoginView();
        parent_web_layout = (RelativeLayout) findViewById(acu.i("R.id.parent_web_layout"));
        /**
         * 创建WebView
         */
        createWebView();

        setupWebview();
    }

    private void initLoginView() {
        loginLay = (RelativeLayout) findViewById(acu.i("R.id.lay_login"));
        mPhoneNumberEt = (EditText) findViewById(acu.i("R.id.et_phone"));
        mPasswordEt = (EditText) findViewById(acu.i("R.id.et_password"));
        mSubmitBtn = (TextView) findViewById(acu.i("R.id.btn_login"));
        mRemberPswCheckbox = (CheckBox) findViewById(acu.i("R.id.cb_rember_pwd"));
        mCb_conceal = (CheckBox) findViewById(acu.i("R.id.cb_agreement"));
        txt_agreement = (TextView) findViewById(acu.i("R.id.txt_agreement"));
        mFindpswTv = (TextView) findViewById(acu.i("R.id.findpsw_text"));
        mSeepswTv = (CheckBox) findViewById(acu.i("R.id.seepsw_text"));
        btn_regist = (TextView) findViewById(acu.i("R.id.btn_regist"));
        setAgreementStyle(txt_agreement);
        String phoneNumber = acc.a().d(mInstance, "PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberEt.setText(phoneNumber);
        }
        boolean rembPsw = acc.a().b(mInstance, "REMEMBER_PASSWORD");
        mRemberPswCheckbox.setChecked(rembPsw);
        boolean serviceAgreement = acc.a().b(mInstance, "SERVICE_AGREEMENT_LOGIN");
        mCb_conceal.setChecked(serviceAgreement);

        if (rembPsw) {
            String pwd = acc.a().d(mInstance, "PASSWORD");
            mPasswordEt.setText(pwd);
        }
        setLoginClickListener();
    }

    private void setAgreementStyle(TextView txt_agreement) {
        SpannableString spstr = new SpannableString("《注册及服务协议》");
        SpannableString spstr1 = new SpannableString("《用户隐私协议》");
        SpannableString spstr2 = new SpannableString("《收单服务协议》");
        spstr.setSpan(new NoLineClickSpan(spstr.toString(), new AgreeLinkListener() {
            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantRegistrationService", "《注册及服务协议》");
            }
        }), 0, spstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spstr1.setSpan(new NoLineClickSpan(spstr1.toString(), new AgreeLinkListener() {

            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantPrivacyPolicy", "《用户隐私协议》");
            }
        }), 0, spstr1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spstr2.setSpan(new NoLineClickSpan(spstr2.toString(), new AgreeLinkListener() {

            @Override
            public void onPress() {
                startServiceAgreeDialog("http://agreements.example/merchantAcquiringService", "《收单服务协议》");
            }
        }), 0, spstr2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txt_agreement.append(spstr);
        txt_agreement.append(spstr1);
        txt_agreement.append(spstr2);
        txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void setLoginClickListener() {
        mSubmitBtn.setOnClickListener(new zx(this, mSubmitBtn.getText().toString()) {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                String phoneNumber = mPhoneNumberEt.getText().toString();
                String password = mPasswordEt.getText().toString();
                login(phoneNumber, password);
            }
        });

        mFindpswTv.setOnClickListener(new zx(this, "点击找回密码按钮") {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = zh.a(instance, FindPwdActivity.class);
                startActivity(intent);
            }
        });
        btn_regist.setOnClickListener(new zx(this, "点击注册按钮") {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = zh.a(instance, RegistActivity.class);
                startActivity(intent);
            }
        });
        mSeepswTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSeepswTv.isChecked()) {
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                } else {
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
                }
            }
        });
    }

    private void remPwd(String psdStr) {
        boolean rembPassword = mRemberPswCheckbox.isChecked();
        if (rembPassword) {
            acc.a().a(mInstance, "PASSWORD", psdStr);
        }
        boolean mcb_conceal = mCb_conceal.isChecked();
        if (mcb_conceal) {
            acc.a().a(mInstance, "SERVICE_AGREEMENT_LOGIN", mcb_conceal);
        }
        String phoneNumber = mPhoneNumberEt.getText().toString();
        acc.a().a(mInstance, "PHONE_NUMBER", phoneNumber);
        acc.a().a(mInstance, "REMEMBER_PASSWORD", rembPassword);
    }

    private void startServiceAgreeDialog(String url, String title) {
        new ServiceAgreeDialog(mInstance, url, title, new OnAgreementListener() {

            @Override
            public void OnSure() {

            }
        }).show();
    }

    private void login(String phoneNumber, String psdStr) {
        if (phoneNumber.equals("") || psdStr.equals("")) {
            showToastById("R.string.login_input");
        } else if (!acm.a(phoneNumber)) {
            showToast("手机号格式不正确");
        } else if (!zh.g(psdStr)) {
            showToast("登录密码长度应为6-20位");
        } else if (!mCb_conceal.isChecked()) {
            showToast("请先阅读并勾选服务协议");
        } else {
            // login
            AppManager.getInstance(mInstance).initJPush();
            requestLoginForSdk(phoneNumber, psdStr);
        }
    }

    /**
     * sdk登录请求
     * @param mPhoneNumber
     * @param psdStr
     */
    public void requestLoginForSdk(final String mPhoneNumber, final String psdStr) {
        this.showDialog(acu.b(instance, "R.string.login_toast"));
        ahm.b().c(mPhoneNumber, psdStr, new ahk() {

            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        String jsonStr = IntfBusiMsgJson.toJSONString(intfBusiMsg);
                        acp.a("请求API登录返回数据");
                        JSONObject jsonobject = aak.a(jsonStr);
                        boolean isFailResponse = zh.c(jsonobject);

                        try {
                            if (!isFailResponse) {
                                JSONObject intfBusiParams = jsonobject.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");
                                // 登录成功
                                String appUserToken = intfBusiParams.getString("appUserToken");
                                JSONObject userInfo = intfBusiParams.getJSONObject("userInfo");
                                JSONObject mchUser = userInfo.getJSONObject("mchUser");
                                abm.setSessionId(appUserToken);
                                abm.setUserId(mchUser.getString("userId"));
                                abm.setUserPhone(mchUser.getString("phonenumber"));
                                abm.setUserRealName(mchUser.getString("nickName"));
                                abm.setAccount(mPhoneNumber);
                                try {
                                    abm.setMerchantId(mchUser.getString("mchNo"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                abm.IS_AUTO_PRINT = false;
                                // 通知 web 之前本地加载成功
                                if (ze.I && acw.b(instance, "localAdvertVer1_" + abm.merchantId, 0) > 0) {
                                    acp.a("通知web内页广告加载完毕");
                                    openUrl("javascript:loadAdvertSuc(2)");
                                }

                                registJPush(abm.merchantId, abm.userId);
                                // 记住密码
                                remPwd(psdStr);
                                // 保存sessionId用户信息等
                                acc.a().a(mInstance, "SESSION_ID", abm.sessionId);
                                // 保存到web页面上
                                obj.put("userinfo", userInfo.toString());
                                openUrl("javascript:initWebData()");
                                mSubmitBtn.setClickable(false);
                                showDialog("正在跳转，请稍候...");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("解析数据失败");
                        }
                    }
                });
            }

            @Override
            public void fail(final String errorcode, final String msg) {
                acp.a("登录失败", msg);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        showToast(msg + "(" + errorcode + ")");
                    }

                });
            }
        });
    }

    /**
     * 注册极光推送
     * @param merId
     * @param userId
     */
    private void registJPush(final String merId, final String userId) {
        JPushRegistHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String tag = merId + userId;
                String validateAlias = adc.x(mInstance, tag);
                if (!TextUtils.isEmpty(validateAlias)) {
                    aii tagAliasBean = new aii();
                    tagAliasBean.a = 2;
                    aij.a++;
                    tagAliasBean.c = validateAlias;
                    tagAliasBean.d = true;
                    aij.a().a(getApplicationContext(), aij.a, tagAliasBean);
                }
            }
        }, 2000);
    }

    /**
     * 取消极光推送
     */
    private void cancelJPush() {
        String tag = abm.merchantId + abm.userId;
        String validateAlias = adc.x(mInstance, tag);
        if (!TextUtils.isEmpty(validateAlias)) {
            aii tagAliasBean = new aii();
            tagAliasBean.a = 3;
            aij.a++;
            tagAliasBean.c = validateAlias;
            tagAliasBean.d = true;
            aij.a().a(getApplicationContext(), aij.a, tagAliasBean);
        }
    }

    private void copyAssetsFile(Activity activity, String module) {

        try {
            InputStream in = activity.getAssets().open(module + ".zip");

            adi.c(activity, "qdpay_emalls2d", module);

            File file = adi.d(mContext, "qdpay_emalls2d", module);

            if (!file.exists() || file.length() == 0) {
                FileOutputStream out = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }

                out.flush();
                in.close();
                out.close();
                acp.c("复制完毕");
                ze.D = file.getAbsolutePath();
                acw.a(mContext, "ZipPath", ze.D);
            } else {
                acp.c("文件已存在，无需复制");
                startFromVisitUrl("");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void checkSDWebRes() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/";

        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            showToast("无SD卡");
            return;
        }
        ze.D = path + "static.zip";
        File file = new File(ze.D);
        if (!file.exists()) {
            showToast("SD卡上无ZIP包");
        } else {
            acw.a(instance, "ZipPath", ze.D);
            vu.b();
            adi.b(instance);
            entryUrl = "http://localhost:" + vk.e() + "/index.html";

            openEntry();
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }

    }

    private void checkZipUpdate() {
        ahm.b().a("1001", new ahk() {

            @Override
            public void success(final IntfBusiMsg intfBusiMsg) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String jsonStr = IntfBusiMsgJson.toJSONString(intfBusiMsg);
                            JSONObject jsonobject = aak.a(jsonStr);
                            JSONObject intfBusiParams = jsonobject.getJSONObject("IntfBusi").getJSONObject("IntfBusiParams");
                            String signature = intfBusiParams.getString("signature");
                            int version = intfBusiParams.getInt("version");
                            String versionName = intfBusiParams.getString("version");
                            String downloadUrl = intfBusiParams.getString("downloadUrl");
                            acp.b("本地资源包版本:" + acw.b(instance, "localZipVer", 0));
                            if (version > acw.b(instance, "localZipVer", 0)) {
                                acp.b("检测到新的ZIP资源包,开始下载..");
                                showAppDownloadDialog(instance, "qdpay_emalls2d", versionName, version, downloadUrl, signature);
                            } else {
                                acp.b("未检测到新的ZIP资源包");
                                ze.E = adi.b(mInstance, "qdpay_emalls2d").getAbsolutePath();
                                acp.b("AppConfig.zipUnPath", ze.E);
                                // 文件不存在的时候也要走下载的逻辑
                                if (adi.a() == false) {
                                    acp.b("文件不存在", "去下载");
                                    showAppDownloadDialog(instance, "qdpay_emalls2d", versionName, version, downloadUrl, signature);
                                } else {
                                    openEntry();
                                }
                                mHandler.sendEmptyMessageDelayed(4, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            abd.a(NewWebViewHostActivity.this, acu.a(NewWebViewHostActivity.this, "解析网络资源包数据异常"), new abc.a() {

                                @Override
                                public void onButtonClick(int index, View v) {
                                    adc.b((Context) NewWebViewHostActivity.this);
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void fail(final String errorcode, final String msg) {
                dismissDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        abd.a(mInstance, msg + "(" + errorcode + ")", new abc.a() {

                            @Override
                            public void onButtonClick(int index, View v) {
                                adc.b((Context) mInstance);
                            }
                        });
                    }
                });
            }
        });
    }

    public void showAppDownloadDialog(wf base, String module, String version, int point, String downloadURL, String signature) {
        adi.a(base,module,version,downloadURL,signature,point,new acb.a() {
            @Override
            public void onSucess() {
                openEntry();
                mHandler.sendEmptyMessageDelayed(4, 1000);
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(3);
                abd.a(mInstance, errorMsg, new abc.a() {

                    @Override
                    public void onButtonClick(int index, View v) {
                        adc.b((Context) mInstance);
                    }
                });
            }
        });
    }

    private void initSoftKeyboard() {
    }

    /**
     * 直接请求之前传入的 URL 地址
     *
     * @param latestEntryUrl
     */
    private void startFromVisitUrl(String latestEntryUrl) {
        acp.a("entryUrl:" + latestEntryUrl);
        abm.setEntryUrl(latestEntryUrl);

        if (ze.y) {
            vu.b();
            adi.b(instance);
            abm.setEntryUrl("http://localhost:" + vk.e() + "/index.html");
        }
        initData(null);
        this.latestEntryUrl = entryUrl;
        openEntry();
    }

    protected void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            this.latestLoadUrl = savedInstanceState.getString("LATEST_URL");
            this.entryUrl = savedInstanceState.getString("ENTRY_URL");
            this.postData = savedInstanceState.getString("POST_DATA");
        } else {
            this.entryUrl = abm.entryUrl;
            this.postData = "userId=" + abm.userId + "&os=" + ze.p + "&sp="
                    + ze.aa + "&ver=" + ze.o + "&sig="
                    + zu.d(getCallAddress());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("LATEST_URL", this.latestLoadUrl);
            outState.putString("ENTRY_URL", this.entryUrl);
            outState.putString("POST_DATA", this.postData);
        }

    }

    protected void openEntry() {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    acp.b("监测终端开始执行openEntry");
                    acp.b("openEntryPath", ze.E + File.separator + "index.html");
                    webView.loadUrl("file://" + ze.E + File.separator + "index.html");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
