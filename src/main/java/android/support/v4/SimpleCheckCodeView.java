/*
 * A captcha widget that draws its own image. ImageCodec.createBitmap renders a picture at the
 * ImageView's size and density, and the typed text is compared, ignoring case, with
 * ImageCodec.expectedCode. The view starts GONE. Making it VISIBLE schedules a pre-draw listener
 * that measures the ImageView and draws an image once layout has sized it. A wrong entry or a tap
 * on the image redraws using the stored size and density.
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

public class SimpleCheckCodeView extends LinearLayout implements View.OnClickListener {
	private View container;
	private ImageView imageView;
	private EditText inputEdit;
	private Context context;
	/**
	 * Captured on the pre-draw pass, after layout has given the ImageView its real size. They stay
	 * 0 until then, so a redraw before that pass is asked for 0 by 0.
	 */
	private int bitmapWidth = 0, bitmapHeight = 0;
	private float density = 0;

	private boolean loaded = false;

	public SimpleCheckCodeView(Context context) {
		super(context);
		init(context);
	}

	public SimpleCheckCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId("R.layout.new_com_checkcode_layout"),null);
		container = view.findViewById(ResourceHelper.getViewId("R.id.chkcode_chinamobile"));
		inputEdit = (EditText) container.findViewById(ResourceHelper.getViewId("R.id.chkcode_chinamobile_et"));
		imageView = (ImageView) container.findViewById(ResourceHelper.getViewId("R.id.chkcode_chinamobile_image"));
		imageView.setOnClickListener(this);
		// init registers one listener, and each later setVisibility(View.VISIBLE) adds another.
		loadBitmapOnPreDraw();
		addView(view);
		// Starts hidden; callers show it with setVisibility(View.VISIBLE), which also schedules a
		// fresh image.
		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Each VISIBLE call resets loaded and adds a listener, so the image is redrawn at the size
		// the view has when it reappears.
		if (visibility == View.VISIBLE) {
			loadBitmapOnPreDraw();
		}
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
		// A hidden view passes, so a form without the captcha is never blocked by it.
		if (getVisibility() != View.GONE) {
			String input = inputEdit.getText().toString();
			// equalsIgnoreCase does not trim, so surrounding spaces make an entry wrong. For
			// example, "ab12 " fails against "AB12".
			if (!ImageCodec.expectedCode.equalsIgnoreCase(input)) {
				// A failed check draws a new image, so the same picture cannot be guessed twice.
				Bitmap bitmap = ImageCodec.createBitmap(bitmapWidth,bitmapHeight, density);
				imageView.setImageBitmap(bitmap);
				return false;
			}
		}
		return true;
	}

	/**
	 * 校验码是否为空<br/>
	 * 
	 * @return true 为空<br/>
	 *         false 不为空
	 */
	public boolean isCheckCodeEmpty() {
		// Unlike the validity check, this trims, so input of only spaces counts as empty.
		if (getVisibility() != View.GONE && inputEdit.getText().toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == imageView) {
			// If a redraw throws, the error is printed and the old image stays.
			try {
				Bitmap bitmap = ImageCodec.createBitmap(bitmapWidth,bitmapHeight, density);
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadBitmapOnPreDraw() {
		try {
			loaded = false;
			// Density is passed to createBitmap together with the pixel size.
			density = context.getApplicationContext().getResources().getDisplayMetrics().density;
			
			imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// Each call adds a listener that removes itself after its first pass;
							// they share loaded, so only the first to fire after a reset draws;
							// true lets drawing continue.
							if (!loaded) {
								bitmapWidth = imageView.getWidth();
								bitmapHeight = imageView.getHeight();
								Bitmap bitmap = ImageCodec.createBitmap(bitmapWidth,bitmapHeight, density);
								imageView.setImageBitmap(bitmap);
								loaded = true;
							}
							imageView.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		} catch (Exception e) {
			loaded = false;
		}
	}
}
