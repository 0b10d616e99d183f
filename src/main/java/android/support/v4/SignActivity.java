/*
 * Captures a handwritten signature on a touch canvas, checks an optional mobile number, saves the
 * signature as a 200x100 PNG and passes it to an upload call, then returns a result to the calling
 * activity. Order identifiers come from the SIGN_INFO intent extra or from static
 * TransactionContext fields. In the two TransactionContext sign modes, queryOrder runs first so
 * that orderId/payOrderId are filled before the save. The save runs on an AsyncTask. Save failure,
 * query failure and success all arrive at the shared handler as message codes, and the handler
 * finishes with a result, offers retry through retryListener, or starts printTicket. On API 23+
 * submitSign runs only once the storage permission is held.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import android.support.annotation.NonNull;

public class SignActivity extends BaseActivity2 {
    private Button clearButton;
    private Button submitButton;

    private EditText signMobileEdit;
    private RelativeLayout signArea;
    private TextView signTipText;
    private SignView signView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set true by any touch event in SignView and reset by the clear button; submitSign refuses to
     * continue while it is false.
     */
    private boolean hasSigned = false;
    private String phone;
    /**
     * Built by saveBitmap from AppConfig.signFilePath and orderId, reset to empty when that path
     * leaves the directory, and passed to PayFlow.uploadSignImage.
     */
    private String imagePath = "";
    /**
     * Taken on the UI thread in submitSign before the background task reads it; it is the
     * SignView's own backing bitmap returned by getBitmap, not a copy.
     */
    private Bitmap signBitmap = null;
    /**
     * Starts from SIGN_INFO or TransactionContext.orderNo and is overwritten by query results; it
     * names the saved PNG and is returned as ORDER_ID.
     */
    private String orderId = "";
    /**
     * Set only in the isGeneralSignAliorWx mode, from the query result, and checked there before
     * saving.
     */
    private String payOrderId = "";
    /**
     * Key used both for the ticket query and for the upload; it never changes after readSignInfo.
     */
    private String transId = "";
    private String payOrDiscard = "";
    private String payChannel = "";

    /**
     * Filled only in the handler's non-plugin success branch by re-parsing SIGN_INFO; printTicket
     * and onActivityResult read it afterwards.
     */
    private JSONObject signInfo;
    /**
     * Request code handed to AndPermission so its callback can be matched to this storage request.
     */
    public static final int REQUEST_CODE_STORAGE = 303;


    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A malformed SIGN_INFO is swallowed so the layout is still built; fields then keep
            // their empty-string defaults or whatever was set before the parse failed.
            readSignInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    /**
     * Fills orderId, transId and payOrDiscard, preferring the SIGN_INFO JSON extra over
     * TransactionContext. optString yields "" for absent keys, so
     * {"PAY_ORDER_ID":"A1","transId":"T9"} gives orderId "A1", transId "T9" (from the lowercase
     * fallback key) and payOrDiscard "".
     */
    private void readSignInfo() throws JSONException {
        String str = getIntent().getStringExtra("SIGN_INFO");
        if (!TextUtils.isEmpty(str)) {
            JSONObject obj = new JSONObject(str);
            orderId = obj.optString("PAY_ORDER_ID");
            payOrDiscard = obj.optString("PAY_OR_DISCARD");
            transId = obj.optString("TRANS_ID");
            if (TextUtils.isEmpty(transId)) {
                transId = obj.optString("transId");
            }
        } else {
            // Used when the extra is null or empty; in that case nothing is read from the intent.
            orderId = TransactionContext.orderNo;
            transId = TransactionContext.institution_order_id;
            payOrDiscard = TransactionContext.payORDiscard;
        }
    }

    private void initViews() {
        setContentView(ResourceHelper.getLayoutId("R.layout.sign_activity"));
        //标题栏
        TitleBarBuilder.with((Activity) this).setTitle("签 名").setOnBackClickListener(new TextViewClickLogger(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The title-bar back button takes the same cancel path as the hardware back key.
                finishWithCancel();
            }
        });
        clearButton = (Button) findViewById(ResourceHelper.getViewId("R.id.clear_sign_btn"));
        submitButton = (Button) findViewById(ResourceHelper.getViewId("R.id.submit_button"));
        signArea = (RelativeLayout) findViewById(ResourceHelper.getViewId("R.id.sign_area"));
        signTipText = (TextView) findViewById(ResourceHelper.getViewId("R.id.sign_tip_text"));
        signMobileEdit = (EditText) findViewById(ResourceHelper.getViewId("R.id.sign_mobile_edit"));
        // Screen size must be read before SignView is created, because SignView.initialize sizes
        // its first bitmap from screenWidth and screenHeight.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        signView = new SignView(this);
        signArea.addView(signView);
        // Focus goes to the drawing view so touches land on it straight away.
        signView.requestFocus();

        setListeners();
    }

    private void setListeners() {
        submitButton.setOnClickListener(new TextViewClickLogger(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Runtime permission checks apply from API 23; on older devices the storage
                // permission is granted at install, so the submit goes straight through.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (AndPermission.hasPermission(mInstance, Permission.STORAGE)) {
                        submitSign();
                    } else {
                        // Without the permission an explanation dialog is shown first; only the
                        // positive button starts the system request, and the negative one just
                        // closes the dialog.
                        DialogHelper.showLabeledChoice(mInstance, "电子签名需要申请系统存储权限", new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int whichButton, View v) {
                                dismissDialog();
                                requestStoragePermission();
                            }
                        }, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int whichButton, View v) {
                                dismissDialog();
                            }
                        }, "去申请", "取消");
                    }
                } else {
                    submitSign();
                }
            }
        });
        // Clearing swaps in a fresh SignView instead of erasing strokes, so the new view starts
        // with a new empty bitmap; hasSigned is reset so a new signature is required before
        // submit.
        clearButton.setOnClickListener(new TextViewClickLogger(this, "清除签名") {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                hasSigned = false;
                signArea.removeView(signView);
                signView = new SignView(SignActivity.this);
                signArea.addView(signView);
                signView.requestFocus();
            }
        });
    }

    /**
     * Asks for the storage permission through AndPermission. A grant goes straight to submitSign.
     * A denial offers the app settings page. When the system reports that the user refused before,
     * the rationale dialog decides whether the request continues.
     */
    private void requestStoragePermission() {
        AndPermission.with(mInstance)
                .requestCode(REQUEST_CODE_STORAGE)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        submitSign();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Rechecks the denied list, and if those permissions turn out to be held
                        // anyway the submit proceeds.
                        if (AndPermission.hasPermission(mInstance, deniedPermissions)) {
                            submitSign();
                        } else {
                            // Permission is still missing, so the only way forward offered is the
                            // app details settings screen.
                            DialogHelper.showLabeledChoice(mInstance, "您已拒绝了存储权限,请在设置中授权,否则无法正常签名", new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int whichButton, View v) {
                                    dismissDialog();
                                    openAppSettings();
                                }
                            }, new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int whichButton, View v) {
                                    dismissDialog();
                                }
                            }, "去设置", "忽略");
                        }
                    }
                }).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                // Only the first button calls rationale.resume() to continue the request; the
                // second just dismisses, and the request goes no further.
                DialogHelper.showLabeledChoice(mInstance, "你已拒绝过存储权限,没有存储权限无法正常签名", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int whichButton, View v) {
                        dismissDialog();
                        rationale.resume();
                    }
                }, new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int whichButton, View v) {
                        dismissDialog();
                    }
                }, "开启", "忽略");
            }
        }).start();
    }

    /**
     * Order of checks: a signature must exist, then the phone is validated, then the bitmap is
     * taken. An entered phone must be exactly 11 characters after trimming the ends and pass
     * AmountUtil.isMobileNumber, so "138 0000 0000" (13 characters with inner spaces) is rejected.
     * An empty field falls back to TransactionContext.userPhone.
     */
    private void submitSign() {
        if (!hasSigned) {
            Toast.makeText(this, "请签名", Toast.LENGTH_LONG).show();
            return;
        }
        phone = signMobileEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() != 11 || !AmountUtil.isMobileNumber(phone)) {
                Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            phone = TransactionContext.userPhone;
        }

        signBitmap = signView.getBitmap();
        // Both query modes look up the order by transId before saving, because the file name and
        // upload depend on the order id the query returns; any other mode saves straight away with
        // the id from readSignInfo.
        if (TransactionContext.isPluginGeneralSign()) {
            showDialog("查询流水订单...");
            queryOrder(transId);//查询订单
        } else if (TransactionContext.isGeneralSignAliorWx()) {
            showDialog("查询流水订单...");
            queryOrder(transId);
        } else {
            saveAndUpload();
        }
    }

    /**
     * Creates the signature directory if needed, scales and writes the PNG off the UI thread, and
     * returns the caught exception or null to onPostExecute.
     */
    private void saveAndUpload() {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // The directory path is computed once and cached in the static
                    // AppConfig.signFilePath, so later saves reuse it.
                    if (TextUtils.isEmpty(AppConfig.signFilePath)) {
                        AppConfig.signFilePath = IntentUtil.getSignImageDir(SignActivity.this);
                    }
                    File dirFile = new File(AppConfig.signFilePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // saveBitmap wraps write errors in a RuntimeException so they reach this catch
                    // and become the task result.
                    Bitmap bm = scaleBitmap(signBitmap);
                    saveBitmap(bm);
                } catch (Exception e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // This runs on the UI thread after the background save. If the save threw, a
                // retry is offered instead of the upload.
                if (o instanceof Exception) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = "签名保存失败";
                    handler.sendMessage(msg);
                    return;
                }
                // When saveBitmap rejected the path without throwing, imagePath is empty here and
                // is passed on as is.
                PayFlow.uploadSignImage(SignActivity.this, handler, imagePath, transId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed(), which also finishes the activity,
        // so the caller gets that code.
        finishWithCancel();
        super.onBackPressed();
    }

    /**
     * Records the same code both in the static AppConfig.RESULT_CODE and as this activity's
     * result, then closes.
     */
    private void finishWithCancel() {
        AppConfig.RESULT_CODE = 10007;
        setResult(AppConfig.RESULT_CODE);
        finish();
    }

    /**
     * Stretches the signature to a fixed 200x100, each axis scaled on its own, so a 1080x600 view
     * becomes 200x100 with the width shrunk 5.4 times and the height 6 times. It then draws the
     * result into an ARGB_4444 bitmap and round-trips it through PNG, which is lossless and
     * ignores the quality value 80, and decodes a new bitmap from those bytes.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int scaleWidth = 200;
        int scaleHeight = 100;

        Bitmap newbm = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(newbm);

        Paint paint = new Paint();
        cv.drawBitmap(Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false), 0, 0, paint);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newbm.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bb = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bb, 0, bb.length);
    }

    private void saveBitmap(Bitmap bitmap) {
        // The file name is the order id, for example signFilePath "/x/sign" and orderId "A1" give
        // "/x/sign/A1.png"; an empty orderId gives "/x/sign/.png".
        imagePath = AppConfig.signFilePath + File.separator + orderId + ".png";
        // An orderId containing segments such as "../" resolves outside the signature directory;
        // such a path is rejected and imagePath cleared instead of writing there.
        if (!isInDirectory(new File(AppConfig.signFilePath), new File(imagePath))) {
            Logger.debug("SignActivity", "saveFile error");
            imagePath = "";
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(imagePath);
            // createNewFile returns false for an existing file, but FileOutputStream then
            // truncates it, so a second save for the same order overwrites the first.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Logger.debug("SignActivity", "saveFile error");
            throw new RuntimeException(e);
        } finally {
            // Flush and close failures are ignored; an error from compress has already been
            // rethrown above.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
     * separator stops a sibling from matching, so "/x/sign2/a.png" fails against dir "/x/sign". An
     * IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finished strokes are kept in an offscreen bitmap; the stroke being drawn lives in path and
     * is painted over that bitmap in onDraw until the finger lifts and it is committed.
     */
    class SignView extends View {

        private Paint paint;
        private Canvas canvas;
        private Path path;
        private Bitmap bitmap;
        private float lastX;
        private float lastY;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public SignView(Context context) {
            super(context);
            initialize();
        }

        private void initialize() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(7);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(ResourceHelper.getColorId("R.color.g666666")));
            path = new Path();
            // The first bitmap is only 1% of the screen, for example 10x19 on a 1080x1920 display;
            // onSizeChanged enlarges it to the view size once the view is laid out.
            bitmap = Bitmap.createBitmap((int) (screenWidth * 0.01), (int) (screenHeight * 0.01),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int curW = bitmap != null ? bitmap.getWidth() : 0;
            int curH = bitmap != null ? bitmap.getHeight() : 0;
            if (curW >= w && curH >= h) {
                return;
            }
            if (curW < w)
                curW = w;
            if (curH < h)
                curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            canvas.drawColor(Color.TRANSPARENT);

            if (bitmap != null) {
                newCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            bitmap = newBitmap;
            canvas = newCanvas;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            signTipText.setVisibility(View.GONE);
            hasSigned = true;
            float eventX = event.getX();
            float eventY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = eventX;
                    lastY = eventY;
                    path.moveTo(lastX, lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(lastX, lastY, eventX, eventY);
                    lastX = eventX;
                    lastY = eventY;
                    break;
                case MotionEvent.ACTION_UP:
                    canvas.drawPath(path, paint);
                    path.reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Redraws on every event so the open path shows while the finger moves.
            invalidate();
            return true;
        }
    }

    //查询支付主订单
    public void queryOrder(String payOrderId) {
        PrivadorApiClient.getInstance().printTicket(payOrderId, new TradeMsgCallback() {
            @Override
            public void success(IntfTradeMsg msg) {
                dismissDialog();
                final String json = IntfTradeMsgJson.toJSONString(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("printTicket", json);
                        // The JSON is parsed inside runOnUiThread so the dialogs started from here
                        // are created on the UI thread.
                        com.alibaba.fastjson.JSONObject jb = JSON.parseObject(json, com.alibaba.fastjson.JSONObject.class);
                        com.alibaba.fastjson.JSONObject IntfTrade = jb.getJSONObject("IntfTrade");
                        final com.alibaba.fastjson.JSONObject jsonObject = IntfTrade == null ? null : IntfTrade.getJSONObject("IntfTradeParams");
                        if (jsonObject == null) {
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        Logger.debug("jsonObject", jsonObject.toString());
                        if (!CommonUtils.isEmptyValue(jsonObject)) {
                            // orderId is overwritten in both modes, so it both names the PNG and
                            // decides which branch retryListener takes later.
                            orderId = jsonObject.getString("payOrderId");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TransactionContext.isPluginGeneralSign()) {
                                        if (!CommonUtils.isNullOrBlank(orderId)) {
                                            saveAndUpload();
                                        } else {
                                            DialogHelper.showLabeledChoice(SignActivity.this, " 没有查询到订单，是否重试?", retryListener, null, "重试", "返回");
                                        }
                                    } else if (TransactionContext.isGeneralSignAliorWx()) {
                                        // In this mode the separate payOrderId field is what gets
                                        // checked before the save.
                                        SignActivity.this.payOrderId = jsonObject.getString("payOrderId");
                                        if (!CommonUtils.isNullOrBlank(SignActivity.this.payOrderId)) {
                                            saveAndUpload();
                                        } else {
                                            DialogHelper.showLabeledChoice(SignActivity.this, " 没有查询到订单，是否重试?", retryListener, null, "重试", "返回");
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void fail(final String code, final String errorMsg) {
                Logger.debug("onError:" + errorMsg);
                dismissDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorMsg + "(" + code + ")");
                    }
                });
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = "查询失败(" + errorMsg + "(" + code + "))";
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread
     * constructing the activity. Codes: 0 is success, 1 a save failure with a text in obj, 3 a
     * JSONObject of order fields, and 4 a failed order query.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // In plugin mode the result reuses getIntent() with isNormalSign added, so the
            // caller's own extras come back; normal sign adds successResult when a pay result
            // exists and returns 10000, otherwise 10010.
            if (msg.what == 0) {
                ToastUtil.show((String) msg.obj);
                Intent intent = new Intent();
                intent.putExtra("ORDER_ID", orderId);
                intent.putExtra("IS_SIGN", true);
                if (AppConfig.isPluginEnabled) {
                    if (TransactionContext.isNormalSign){
                        Intent result = getIntent().putExtra("isNormalSign", TransactionContext.isNormalSign);
                        if (TransactionContext.getPayresultobj() != null) {
                            result.putExtra("successResult", TransactionContext.getPayresultobj().toString());
                        }
                        setResult(10000, result);
                        finish();
                    }else {
                        setResult(10010, getIntent().putExtra("isNormalSign", TransactionContext.isNormalSign));
                        finish();
                    }
                } else {

                    // Outside plugin mode SIGN_INFO is parsed again to read IS_ELECTRONIC_SIGN and
                    // keep the object for printTicket; a parse failure leaves the flag false.
                    String signInfo = getIntent().getStringExtra("SIGN_INFO");
                    boolean IS_ELECTRONIC_SIGN = false;
                    try {
                        if (signInfo != null) {
                            SignActivity.this.signInfo = new JSONObject(signInfo);
                            IS_ELECTRONIC_SIGN = SignActivity.this.signInfo.optBoolean("IS_ELECTRONIC_SIGN", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Auto-print needs all four: IS_AUTO_PRINT on, a non-empty SIGN_INFO, no
                    // electronic-sign flag, and channelType one of the three listed codes;
                    // anything else finishes at once with 10000 and ORDER_ID.
                    if (TransactionContext.IS_AUTO_PRINT && !TextUtils.isEmpty(signInfo) && !IS_ELECTRONIC_SIGN
                            && ("0022".equals(TransactionContext.channelType)
                            || "0081".equals(TransactionContext.channelType)
                            || "0019".equals(TransactionContext.channelType))) {
                        printTicket();
                    } else {
                        AppConfig.RESULT_CODE = 10000;
                        setResult(AppConfig.RESULT_CODE, intent);
                        finish();
                    }
                }
            } else if (msg.what == 1) {
                // A save failure offers retry; the second button has no listener.
                DialogHelper.showLabeledChoice(SignActivity.this, ((String) msg.obj) + "  是否重试?", retryListener, null, "重试", "返回");
            } else if (msg.what == 3) {
                dismissDialog();
                JSONObject jObject = (JSONObject) msg.obj;
                // Takes the order fields from the message object (transType, pkid as orderId,
                // payChannel), then follows the same mode choice as a successful queryOrder.
                payOrDiscard = jObject.optString("transType");
                orderId = jObject.optString("pkid");
                payChannel = jObject.optString("payChannel");
                if (TransactionContext.isPluginGeneralSign()) {
                    if (!CommonUtils.isNullOrBlank(orderId)) {
                        saveAndUpload();
                    } else {
                        DialogHelper.showLabeledChoice(SignActivity.this, " 没有查询到订单，是否重试?", retryListener, null, "重试", "返回");
                    }
                } else if (TransactionContext.isGeneralSignAliorWx()) {
                    payOrderId = jObject.optString("payOrderId");
                    if (!CommonUtils.isNullOrBlank(payOrderId)) {
                        saveAndUpload();
                    } else {
                        DialogHelper.showLabeledChoice(SignActivity.this, " 没有查询到订单，是否重试?", retryListener, null, "重试", "返回");
                    }
                }
            } else if (msg.what == 4) {//查询流水失败
                dismissDialog();
                DialogHelper.showLabeledChoice(SignActivity.this, " 没有查询到订单，是否重试?", retryListener, null, "重试", "返回");
            }
        }
    };

    /**
     * In either query mode a blank orderId means the query has not succeeded yet, so it is run
     * again; otherwise, and in every other mode, only the save and upload are repeated.
     */
    private BaseDialog.ButtonClickListener retryListener = new BaseDialog.ButtonClickListener() {

        @Override
        public void onButtonClick(int whichButton, View v) {
            if (TransactionContext.isPluginGeneralSign()) {
                if (CommonUtils.isNullOrBlank(orderId)) {
                    showDialog("查询流水订单...");
                    queryOrder(transId);
                } else {
                    saveAndUpload();
                }
            } else if (TransactionContext.isGeneralSignAliorWx()) {
                if (CommonUtils.isNullOrBlank(orderId)) {
                    showDialog("查询流水订单...");
                    queryOrder(transId);
                } else {
                    saveAndUpload();
                }
            } else {
                saveAndUpload();
            }
        }
    };


    /**
     * Prints straight away for the four listed device types. Otherwise it builds and filters the
     * channel's device list, shows a toast if the list is empty, and loads the stored device
     * config. A supported device gets its connection settings copied into TransactionContext
     * before printing. An unsupported one opens DeviceSelectActivity (request 17). With no
     * signInfo it just finishes with 10000.
     */
    private void printTicket() {
        if (signInfo != null) {
            TransactionContext.setVoucherType(signInfo.optString("vectorType"));
            TransactionContext.setPayChannel(signInfo.optString("payChannel"));
            if (TransactionContext.deviceType.equals("1011")
                    || TransactionContext.deviceType.equals("1014")
                    || TransactionContext.deviceType.equals("1020")
                    || TransactionContext.deviceType.equals("1105")) {
                PayFlow.handlePrintRequest(mInstance, signInfo.toString());
            } else {
                //进行支持和选择
                PayFlow.applyDeviceTypeList(signInfo);
                PayFlow.filterDeviceTypeList();
                Logger.debug("webHost", String.valueOf(TransactionContext.channelDeviceTypeList));
                if (TransactionContext.channelDeviceTypeList == null || TransactionContext.channelDeviceTypeList.size() < 1) {
                    showToast("暂无支持打印的设备");
                } else {
                    // deviceType is overwritten from the stored device config before the support
                    // check runs.
                    TransactionContext.deviceType = CardStore.getDeviceConfig(mInstance).optString("DEVICE_ID");
                    if (PayFlow.isChannelDeviceTypeSupported()) {
                        TransactionContext.deviceName = CardStore.getDeviceConfig(mInstance).optString("DEVICE_NAME");
                        TransactionContext.connectMode = CardStore.getDeviceConfig(mInstance).optString("CONNECT_MODE");
                        TransactionContext.bluetoothMac = CardStore.getDeviceConfig(mInstance).optString("BLUETOOTH_MAC");
                        TransactionContext.bluetoothName = CardStore.getDeviceConfig(mInstance).optString("BLUETOOTH_NAME");
                        TransactionContext.isSoftKeyboard = CardStore.getDeviceConfig(mInstance).optBoolean("SOFT_KEYBOARD");
                        PayFlow.handlePrintRequest(mInstance, signInfo.toString());
                    } else {
                        Intent intent = new Intent(this, DeviceSelectActivity.class);
                        startActivityForResult(intent, 17);
                    }
                }
            }
        } else {
            setResult(10000);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11) {
            Intent intent = new Intent(mInstance, SignActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("IS_SIGN", true);
            intent.putExtra("isNormalSign", TransactionContext.isNormalSign);
            setResult(resultCode, intent);
            finish();
        } else if (requestCode == 17 && resultCode == 3) {//BLUETOOTH
            // Without data, the Bluetooth result is ignored and no print starts.
            if (data != null) {
                // 选择设备页蓝牙返回的数据
                TransactionContext.setBluetoothMac(data.getStringExtra("BLUETOOTH_MAC"));
                TransactionContext.setBluetoothName(data.getStringExtra("BLUETOOTH_NAME"));
                PayFlow.handlePrintRequest(mInstance, signInfo.toString());
            }
        } else if (requestCode == 17 && resultCode == 1) {
            PayFlow.handlePrintRequest(mInstance, signInfo.toString());
        }
    }

    /**
     * Opens the system app-details screen for this package so the user can grant storage there; a
     * failure to start it is only logged.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        try {
            mInstance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
