/*
 * Shows live readings from five sensors on a SurfaceView: a ball that rolls with accelerometer
 * tilt, a grey compass dial with two needles driven by the orientation and magnetic X values, and
 * text lines listing every value. Sensor callbacks write plain float fields, and a background
 * render thread reads them about every 50 ms to draw a frame under the holder's lock.
 * surfaceCreated draws one frame, registers the listeners and starts the thread, in that order.
 * surfaceDestroyed clears the running flag and unregisters the listeners. The constructor takes
 * the drawing area's width and height in pixels.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SensorTest extends SurfaceView implements
		SensorEventListener, SurfaceHolder.Callback, Runnable {

	/**
	 * Frame length in milliseconds; run spins until strictly more than this has passed since the
	 * frame began.
	 */
	public final static int TIME_IN_FRAME = 50;

	final int pointViewLeft = 0, pointViewTop = 0;
	int pointViewRight = 0;
	int pointViewBottom = 0;
	/**
	 * Ball radius, one thirtieth of the width; a width of 480 gives 16 px. It is also the margin
	 * used to clamp the ball.
	 */
	int circle = 0;

	/**
	 * Compass radius, a third of the shorter side; 480x800 gives 160. With its centre at (right -
	 * compassR, compassR), the dial touches the top and right edges.
	 */
	int compassR = 0;

	Paint accelerometerPaint = null;
	Paint magneticPaint = null;
	Paint orientationPaint = null;
	Paint bgCompassPaint = null;
	Paint mBgPaint = null;

	SurfaceHolder mSurfaceHolder = null;
	Canvas mCanvas = null;
	/**
	 * Both are volatile because start and stop write them on the caller's thread while the render
	 * loop reads them.
	 */
	volatile boolean mIsRunning = false;
	volatile Thread mThread = null;

	SensorManager mSensorMgr = null;
	// accelerometer，加速度
	Sensor sensorAccelerometer = null;
	// orientation,方向
	Sensor sensorOrientation = null;
	// magnetic，磁场
	Sensor sensorMagnetic = null;
	// light,光线
	Sensor sensorLight = null;
	// proximity,临近
	Sensor sensorProximity = null;
	/**
	 * Ball centre, starting at the middle by integer division, moved and clamped in
	 * onSensorChanged.
	 */
	float mPosX = 0.0f;
	float mPosY = 0.0f;
	// 加速度
	float accelerometerValueX = 0.0f;
	float accelerometerValueY = 0.0f;
	float accelerometerValueZ = 0.0f;
	// 方向
	float orientationValueX = 0.0f;
	float orientationValueY = 0.0f;
	float orientationValueZ = 0.0f;
	// 磁场
	float magneticValueX = 0.0f;
	float magneticValueY = 0.0f;
	float magneticValueZ = 0.0f;
	// 光线
	float brightnessValue = 0.0f;
	// 距离
	float proximityValue = 0.0f;

	/**
	 * The holder callback is added here so surfaceCreated can start rendering, but no sensor is
	 * registered until the surface exists.
	 */
	public SensorTest(Context context, int pointViewRight, int pointViewBottom) {

		super(context);
		this.pointViewRight = pointViewRight;
		this.pointViewBottom = pointViewBottom;
		// 画出的图形大小
		circle = pointViewRight / 30;
		// 指南针大小
		if (pointViewRight > pointViewBottom)
			compassR = pointViewBottom / 3;
		else
			compassR = pointViewRight / 3;
		// 图形初始位置居中
		mPosX = this.pointViewRight / 2;
		mPosY = this.pointViewBottom / 2;

		setFocusable(true);
		setFocusableInTouchMode(true);

		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);

		accelerometerPaint = new Paint();
		accelerometerPaint.setColor(Color.BLUE);

		mBgPaint = new Paint();
		mBgPaint.setColor(Color.YELLOW);

		bgCompassPaint = new Paint();
		bgCompassPaint.setColor(Color.GRAY);

		orientationPaint = new Paint();
		orientationPaint.setColor(Color.GREEN);

		magneticPaint = new Paint();
		magneticPaint.setColor(Color.RED);

		mSensorMgr = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

	}

	/**
	 * Expects mCanvas to be locked by the caller. Text lines are drawn 20 px apart, from y=20 down
	 * to y=220.
	 */
	private void Draw() {

		// 背景
		mCanvas.drawRect(0, 0, pointViewRight, pointViewBottom, mBgPaint);

		// 指南针
		mCanvas.drawCircle(pointViewRight - compassR, compassR, compassR,
				bgCompassPaint);

		// 方向
		mCanvas.save();
		// Turns about the compass centre by minus the azimuth, so the needle drawn straight up
		// from the centre follows the reading.
		mCanvas.rotate(-orientationValueX, pointViewRight - compassR, compassR);
		mCanvas.drawLine(pointViewRight - compassR, compassR, pointViewRight
				- compassR, 0, orientationPaint);

		// 磁场
		mCanvas.rotate(-magneticValueX + 180, pointViewRight - compassR,
				compassR);
		// No restore comes before this second rotation, so it adds to the first: the red needle
		// turns by 180 - orientationValueX - magneticValueX degrees in total, e.g. 30 and 40 give
		// 110.
		mCanvas.drawLine(pointViewRight - compassR, compassR, pointViewRight
				- compassR, 0, magneticPaint);
		// Undoes both rotations so the ball and the text are drawn upright.
		mCanvas.restore();

		// 加速
		mCanvas.drawCircle(mPosX, mPosY, circle, accelerometerPaint);

		// 数值
		mCanvas.drawText("AccelerometerX:" + accelerometerValueX, 0, 20,
				accelerometerPaint);
		mCanvas.drawText("AccelerometerY:" + accelerometerValueY, 0, 40,
				accelerometerPaint);
		mCanvas.drawText("AccelerometerZ:" + accelerometerValueZ, 0, 60,
				accelerometerPaint);

		mCanvas.drawText("OrientationX:" + orientationValueX, 0, 80,
				orientationPaint);
		mCanvas.drawText("OrientationY:" + orientationValueY, 0, 100,
				orientationPaint);
		mCanvas.drawText("OrientationZ:" + orientationValueZ, 0, 120,
				orientationPaint);

		mCanvas.drawText("MagneticX:" + magneticValueX, 0, 140, magneticPaint);
		mCanvas.drawText("MagneticY:" + magneticValueY, 0, 160, magneticPaint);
		mCanvas.drawText("MagneticZ:" + magneticValueZ, 0, 180, magneticPaint);

		mCanvas.drawText("Proximity:" + proximityValue, 0, 200,
				accelerometerPaint);

		mCanvas.drawText("Light::" + brightnessValue, 0, 220, orientationPaint);

	}

	/**
	 * Dispatches on the sensor type and copies that sensor's values; only accelerometer events
	 * move the ball.
	 */
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			accelerometerValueX = event.values[0];
			accelerometerValueY = event.values[1];
			accelerometerValueZ = event.values[2];

			// Moves 2 px per unit of acceleration on each event; X is subtracted, so X=1.5 moves
			// the ball 3 px left, while positive Y moves it down.
			mPosX -= accelerometerValueX * 2;

			mPosY += accelerometerValueY * 2;

			// Keeps the whole ball on screen: the centre stays within [circle, right - circle],
			// which is [16, 464] for a width of 480.
			if (mPosX < circle)
				mPosX = circle;
			else {
				if (mPosX > (pointViewRight - circle)) {
					mPosX = pointViewRight - circle;
				}
			}

			if (mPosY < circle)
				mPosY = circle;
			else {
				if (mPosY > (pointViewBottom - circle))
					mPosY = pointViewBottom - circle;
			}
		}

		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

			orientationValueX = event.values[0];
			orientationValueY = event.values[1];
			orientationValueZ = event.values[2];

		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

			magneticValueX = event.values[0];
			magneticValueY = event.values[1];
			magneticValueZ = event.values[2];
		}

		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

			proximityValue = event.values[0];

		}

		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

			brightnessValue = event.values[0];

		}
	}

	/**
	 * Accuracy changes are ignored.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * The loop ends when the flag is cleared or when a newer thread has replaced mThread, so after
	 * a quick stop and start only the newest loop keeps drawing.
	 */
	public void run() {
		while (mIsRunning && mThread == Thread.currentThread()) {
			long startTime = System.currentTimeMillis();
			// This is the same lock surfaceCreated uses for its first frame, so two draws never
			// overlap.
			synchronized (mSurfaceHolder) {

				mCanvas = mSurfaceHolder.lockCanvas();
				// lockCanvas can return null when the surface is not ready; that frame is then
				// skipped.
				if (mCanvas != null) {
					Draw();
					mSurfaceHolder.unlockCanvasAndPost(mCanvas);
				}
			}
			// Elapsed time of this frame. If the draw took 12 ms, the loop below yields for about
			// 39 ms more.
			int sleepTime = (int) (System.currentTimeMillis() - startTime);
			while (sleepTime <= TIME_IN_FRAME) {

				sleepTime = (int) (System.currentTimeMillis() - startTime);

				// 交出CPU
				java.lang.Thread.yield();
			}
		}

	}

	/**
	 * The first frame is drawn on the calling thread before the sensors and the render thread
	 * start.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		synchronized (mSurfaceHolder) {
			mCanvas = mSurfaceHolder.lockCanvas();
			Draw();
			mSurfaceHolder.unlockCanvasAndPost(mCanvas);
		}
		registerSensors();
		start();

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Stops the loop first, then drops every sensor registration.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
		unregisterSensors();
	}

	/**
	 * The flag guard keeps repeated calls from starting a second render thread while one is
	 * running.
	 */
	public void start() {
		if (!mIsRunning) {
			mIsRunning = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/**
	 * Only clears the flag, so the thread exits after its current frame. It also detaches this
	 * listener from every sensor.
	 */
	public void stop() {
		mIsRunning = false;
		if (mSensorMgr != null)
			mSensorMgr.unregisterListener(this);
	}

	// 注册accelerometer
	private void accelerometerRegister() {
		sensorAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// SENSOR_DELAY_GAME asks for a fast rate suited to games. The same pattern repeats for
		// each sensor below.
		mSensorMgr.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	// 注册orientation
	private void orientationRegister() {
		sensorOrientation = mSensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorMgr.registerListener(this, sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
	}

	// 注册magnetic
	private void magneticRegister() {
		sensorMagnetic = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mSensorMgr.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_GAME);
	}

	// 注册light
	private void lightRegister() {
		sensorLight = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
		mSensorMgr.registerListener(this, sensorLight, SensorManager.SENSOR_DELAY_GAME);
	}

	// 注册proximity
	private void proximityRegister() {
		sensorProximity = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mSensorMgr.registerListener(this, sensorProximity, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Registers this object for five sensor types, so every event arrives at onSensorChanged.
	 */
	public void registerSensors() {
		accelerometerRegister();
		orientationRegister();
		magneticRegister();
		magneticRegister();
		lightRegister();
		proximityRegister();
	}

	/**
	 * Removes this listener from every sensor it was registered for.
	 */
	public void unregisterSensors() {
		mSensorMgr.unregisterListener(this);
	}

}
