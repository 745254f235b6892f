/*
 * Forwards accelerometer readings from the Android sensor service to the owning TiltSensor's
 * current listener. Each axis is converted from m/s² into a negated multiple of standard gravity,
 * so a device lying flat (z ≈ 9.81) reports z ≈ -1.
 */
package com.vellafen.tbl2d_g.motion2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * センサー変化時に通知を受け取るクラス
 */
class SensorBridge implements SensorEventListener {

	final TiltSensor owner;

	SensorBridge(TiltSensor owner) {
        this.owner = owner;
    }

	@Override
	public void onAccuracyChanged(Sensor s, int i) {
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		// Events from other sensor types are dropped, and so are events that arrive before a
		// listener is set.
		if(e.sensor.getType() != Sensor.TYPE_ACCELEROMETER ||  owner.listener==null) 
			return;
		owner.listener.onTilt(-e.values[0] / SensorManager.GRAVITY_EARTH,-e.values[1] / SensorManager.GRAVITY_EARTH,-e.values[2] / SensorManager.GRAVITY_EARTH);
    }
}
