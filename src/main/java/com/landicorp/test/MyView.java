/*
 * A view that draws a blue circle of radius 10 centred at the public x and y fields, which start
 * at 20,20. Callers that change them must invalidate the view to see a redraw.
 */
package com.landicorp.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MyView extends View {
	public float x = 20;
	public float y = 20;
	Paint paint = new Paint();

	public MyView(Context context) {
		super(context);
		paint.setColor(Color.BLUE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(x, y, 10, paint);

	}
}
