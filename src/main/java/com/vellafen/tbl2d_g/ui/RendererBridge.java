/*
 * Forwards tilt readings from the motion listener to the renderer of the scene manager's touch
 * view. Any exception from that call chain is printed and swallowed, so it never reaches the
 * caller of onTilt.
 */
package com.vellafen.tbl2d_g.ui;

import com.vellafen.tbl2d_g.motion2.TiltListener;

class RendererBridge implements TiltListener {
    final Live2DSceneManager sceneManager;
    
    RendererBridge(Live2DSceneManager sceneManager) {
        super();
        this.sceneManager = sceneManager;
    }
    
    @Override
    public void onTilt(float x, float y, float z) {
        try {
        	sceneManager.touchView.getRenderer().setTilt(x, y, z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
