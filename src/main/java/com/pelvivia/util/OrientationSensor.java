package com.pelvivia.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor {
	private SensorManager sensorManager = null;
	private volatile float lastValue = -10000;
	private SensorEventListener listener = null;

	private static volatile OrientationSensor instance;

	private OrientationSensor() {
		/* Do Nothing */
	}

	public static OrientationSensor getInstance() {
		if (instance == null) {
			synchronized (OrientationSensor.class) {
				if (instance == null) {
					instance = new OrientationSensor();
				}
			}
		}
		return instance;
	}

	public void startListening(Context context) {
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sensorManager == null) {
			return;
		}
		// Orientation Sensor
		int orientationType = Sensor.TYPE_ORIENTATION;
		Sensor m_orientation_sensor = null;
		m_orientation_sensor = sensorManager.getDefaultSensor(orientationType);
		if (m_orientation_sensor == null) {
			return;
		}

		SensorEventListener mListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				/* Do Nothing */
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event == null || event.values == null) {
					return;
				}
				if (event.values.length < 2) {
					return;
				}
				if (Math.abs(event.values[1] - lastValue) > 5 || lastValue == -10000) {
					lastValue = event.values[1];
				}
			}
		};
		if (listener != null) {
			sensorManager.unregisterListener(listener);
		}
		sensorManager.registerListener(mListener, m_orientation_sensor, SensorManager.SENSOR_DELAY_NORMAL);
		listener = mListener;
	}

	public Float getValue() {
		return Math.round(lastValue * 1000) / 1000f;
	}
}
