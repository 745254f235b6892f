/*
 * Receives accelerometer readings as three axis values, one call per sensor event.
 */
package com.vellafen.tbl2d_g.motion2;

public interface TiltListener {
	/**
	 * 重力加速度を1とした加速度（符号反転）を受け取る。
	 */
	void onTilt(float x, float y, float z);
}
