/*
 * A captcha widget that inflates a layout holding an input box and an image. It loads the image
 * through ImageLoader from ApiConstants.captchaUrl with a fresh 16-character random string
 * appended. The string is kept so callers can send it with the typed code through getRandom and
 * getCheckCode. Tapping the image, or failing the blank check in isCheckCodeValid, replaces the
 * string and requests a new image.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 校验码控件
 */
public class CheckCodeView extends LinearLayout implements View.OnClickListener {
	/** 图片验证码随机串 */
	private String randomCode = "";

	private View container;
	private ImageView imageView;
	private EditText inputEdit;
	private Context context;
	private DisplayImageOptions displayOptions;
	private int bitmapWidth = 0, bitmapHeight = 0;
	private float density = 0;

	private boolean loaded = false;

	// 验证码随机串长度
	private final int codeLength = 16;

	public CheckCodeView(Context context) {
		super(context);
		init(context);
	}

	public CheckCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The layout is inflated with a null parent and then added with addView, so its root's own
		// layout attributes are not applied.
		View view = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId("R.layout.com_checkcode_layout"),null);
		// Views are looked up through ResourceHelper by resource name strings rather than by
		// compiled R constants.
		container = view.findViewById(ResourceHelper
				.getViewId("R.id.chkcode_chinamobile"));
		inputEdit = (EditText) container.findViewById(ResourceHelper
				.getViewId("R.id.chkcode_chinamobile_et"));
		imageView = (ImageView) container.findViewById(ResourceHelper.getViewId("R.id.chkcode_chinamobile_image"));
		imageView.setOnClickListener(this);
		addView(view);
		setVisibility(View.VISIBLE);

		// Images are cached in memory and on disk by URL and decoded as RGB_565. Each refresh
		// appends a new random string, so the URL differs and a cached image is not reused for a
		// new code.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The first image is requested during construction, so randomCode is set before any caller
		// can read it.
		refreshCheckCode();
	}

	public View getCheckCodeEdView() {
		if (inputEdit != null)
			return inputEdit;
		return null;
	}

	/**
	 * 生成固定长度的随机字符串
	 * 
	 * @param length
	 *            长度
	 * @return 字符串
	 */
	private String generateRandom(int length) {
		// Returns null for a length of zero or less; codeLength is fixed at 16, so
		// refreshCheckCode passes a positive length.
		if (length > 0) {
			return ConfigUtil.randomString(length);
		}
		return null;
	}
	
	public String getRandom(){
		return randomCode;
	}


	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * 判断校验码是否合法<br/>
	 * 
	 * 如果不合法，会重新生成校验码图片<br/>
	 * 
	 * @return true 合法<br/>
	 *         false 非法
	 */
	public boolean isCheckCodeValid() {
		// A GONE view counts as valid, so a hidden captcha never blocks the caller.
		if (getVisibility() != View.GONE) {
			String input = inputEdit.getText().toString();
			// The code in the server's picture is checked by the server (getRandom, getCheckCode);
			// here only a blank input is invalid, and it requests a new picture.
			if (input.trim().length() == 0) {
				refreshCheckCode();
				return false;
			}
		}
		return true;
	}

	public void refreshCheckCode() {
		// The string is replaced before the request goes out, so getRandom matches the image most
		// recently requested.
		randomCode = generateRandom(codeLength);
		String url = ApiConstants.captchaUrl+randomCode;
		Logger.log("登录验证码", "验证码请求url:" + url);
		// The load is asynchronous; the ImageView changes when ImageLoader delivers the image.
		ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
	}

	/**
	 * 校验码是否为空<br/>
	 * 
	 * @return true 为空<br/>
	 *         false 不为空
	 */
	public boolean isCheckCodeEmpty() {
		// Unlike isCheckCodeValid, this only reports an empty entry and leaves the image
		// unchanged.
		if (getVisibility() != View.GONE
				&& inputEdit.getText().toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取校验码输入框中用户输入的校验码
	 * 
	 * @return 校验码
	 */
	public String getCheckCode() {
		// Lowercased and trimmed, so the same code typed in any case or with surrounding spaces
		// gives one value.
		return inputEdit.getText().toString().toLowerCase().trim();
	}

	@Override
	public void onClick(View v) {
		// Only the captcha image registers this listener; the check keeps other views from
		// triggering a refresh.
		if (v == imageView) {
			refreshCheckCode();
		}
	}

	private void loadBitmapOnPreDraw() {
		try {
			loaded = false;
			density = context.getApplicationContext().getResources().getDisplayMetrics().density;

			imageView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (!loaded) {
								bitmapWidth = imageView.getWidth();
								bitmapHeight = imageView.getHeight();
								Bitmap bitmap = ImageCodec.createBitmap(bitmapWidth,bitmapHeight, density);
								imageView.setImageBitmap(bitmap);
								loaded = true;
							}
							return true;
						}
					});
		} catch (Exception e) {
			loaded = false;
		}
	}
}
