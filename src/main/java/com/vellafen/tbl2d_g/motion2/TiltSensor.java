/*
 * Wraps the default accelerometer so callers can start and stop delivery of readings. While
 * started, each reading passes through a SensorBridge to whichever TiltListener was set last.
 * setListener works before or after start, because the bridge reads the field on every event.
 */
package com.vellafen.tbl2d_g.motion2;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class TiltSensor{
    private SensorManager sensorManager;
	private final Sensor accelerometer;
	/**
	 * Package-private so SensorBridge can read it on every event; while it is null, readings are
	 * discarded.
	 */
	TiltListener listener;
    public TiltSensor(Activity owner) {
        sensorManager = (SensorManager) owner.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private SensorBridge sensorListener = new SensorBridge(this);
    public void start() {
    	try{
    		sensorManager.registerListener(sensorListener, accelerometer,SensorManager. SENSOR_DELAY_NORMAL);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public void setListener(TiltListener tl){
    	listener=tl;
    }
    public void stop() {
    	try{
    		sensorManager.unregisterListener(sensorListener);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
