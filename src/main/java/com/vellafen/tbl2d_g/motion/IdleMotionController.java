/*
 * Animates a Live2D model frame by frame and reacts to touch. The constructor loads every motion
 * list through loadAssets, using names the scene manager supplies. Each frame, update restores the
 * saved parameters and runs the current motion or a random idle. It then drives blinking or lip
 * sync, saves, and layers head easing, sine sway and a looping square path on top. Touch callbacks
 * set a target point in -1..1 that applyHeadSway chases over successive frames, and onTouchEnd
 * sends it back to center. startMotion records a motion name that the next finishMotion, called by
 * update every frame, reports to sceneManager.markLoaded.
 */
package com.vellafen.tbl2d_g.motion;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.EyeBlinkMotion;
import jp.live2d.motion.Live2DMotion;
import jp.live2d.motion.MotionQueueManager;
import jp.live2d.util.UtSystem;

/**
 * Drives the model's per-frame parameters: idle motion selection, easing the head toward a touch
 * point, lip sync from sceneManager.lipSyncData, and sine-based breathing and sway.
 */
public class IdleMotionController implements LayoutConstants {
    public Live2DMotion baseMotion;
    public ArrayList<Live2DMotion> etcMotions;
    public ArrayList<Live2DMotion> tapMotions;
    public ArrayList<Live2DMotion> flickMotions;
    public ArrayList<Live2DMotion> pinchMotions;
    public ArrayList<Live2DMotion> shakeMotions;
    public ArrayList<Live2DMotion> leaveMotions;
    public ArrayList<Live2DMotion> noticeMotions;
    public ArrayList<Live2DMotion> actMotions;
    public ArrayList<Live2DMotion> idleMotions;
    public ArrayList<Live2DMotion> sequenceMotions;
    public ArrayList<Live2DMotion> universalMotions;
    private Random random;
    /**
     * Re-entry guard for finishMotion: while it is true, a nested call returns at once without
     * touching the pending state.
     */
    private boolean updating;
    private MotionTimer mouthTimer;
    /**
     * True when the next nonzero lip-sync sample must restart mouthTimer; false while a mouth
     * cycle is already running.
     */
    private boolean mouthToggle;
    private EyeBlinkMotion blinkController;
    private String currentMotionName;
    /**
     * Motion handed to startMotion whose name has not yet been reported; hasPendingMotion tests it
     * and finishMotion clears it together with currentMotionName.
     */
    private Live2DMotion pendingMotion;
    private int motionNumber;
    private MotionQueueManager motionManager;
    MotionQueueManager queueManager;
    /**
     * Touch y mapped so that 0 gives -1 and 2000 gives 1; targetY is 1.5 times this value,
     * clamped.
     */
    private float normalizedY;
    /**
     * Head target in -1..1 set by the touch handlers; currentX/currentY chase it using
     * velocityX/velocityY in applyHeadSway.
     */
    private float targetX;
    private float targetY;
    private float currentX;
    private float currentY;
    private float velocityX;
    private float velocityY;
    /**
     * Time since startTime, refreshed by update and read by applyLoopParams.
     */
    private long elapsedMillis;
    private double elapsedSeconds;
    private long startTime;
    /**
     * Static, so the last point, path length and tap flags are shared by every instance rather
     * than kept per controller.
     */
    private static float lastTouchX;
    private static float lastTouchY;
    private static float touchDistance;
    private static boolean isTapCandidate;
    private static boolean tapPending;
    private long lastTapTime;
    private Live2DSceneManager sceneManager;
    private GameSettings characterSettings;
    private KogArchive assetLoader;

    public IdleMotionController() {
        mouthTimer = new MotionTimer(this);
        mouthToggle = true;
        blinkController = new EyeBlinkMotion();
        currentMotionName = null;
        pendingMotion = null;
        motionNumber = 1;
        motionManager = new MotionQueueManager();
        queueManager = new MotionQueueManager();
        normalizedY = 0.0f;
        targetX = 0.0f;
        targetY = 0.0f;
        currentX = 0.0f;
        currentY = 0.0f;
        velocityX = 0.0f;
        velocityY = 0.0f;
        elapsedMillis = 0L;
        elapsedSeconds = 0.0;
        startTime = UtSystem.getTimeMSec();
        lastTapTime = 0L;
        random = new Random();
        updating = false;
        sceneManager = Live2DSceneManager.getInstance();
        characterSettings = GameSettings.getInstance();
        assetLoader = KogArchive.getInstance();
        blinkController.setInterval(4000);
        startTime = UtSystem.getTimeMSec();
        loadAssets();
        sceneManager.reloadMode = 0;
    }

    private float clamp(float value, float min, float max) {
        if (value < min) value = min;
        if (value > max) value = max;
        return value;
    }

    /**
     * Appends the .mtn extension, reads the bytes through the archive loader and parses them; a
     * missing asset yields null, which the callers add to their lists as is.
     */
    private Live2DMotion loadMotion(String filename) {
        String path = filename + ".mtn";
        byte[] data = assetLoader.loadMotion(path);
        return data != null ? Live2DMotion.loadMotion(data) : null;
    }

    // Eases the head position towards the touch target with limited acceleration and speed.
    private void applyHeadSway(ALive2DModel target) {
        float dx = targetX - currentX;
        float dy = targetY - currentY;

        // Skipped when the head is already on target, which also keeps magnitude away from zero in
        // the divisions below; velocity and parameters are then left untouched.
        if (dx != 0.0f || dy != 0.0f) {
            float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
            // Desired velocity: the unit direction toward the target, scaled to length 0.08888889.
            float nx = (dx * 0.08888889f) / magnitude;
            float ny = (dy * 0.08888889f) / magnitude;
            float diffX = nx - velocityX;
            float diffY = ny - velocityY;
            float diffMag = (float) Math.sqrt(diffX * diffX + diffY * diffY);

            // Limits the per-frame change in velocity to length 0.009876544 by rescaling the
            // difference vector, so the head accelerates gradually.
            if (diffMag < -0.009876544f || diffMag > 0.009876544f) {
                diffX *= 0.009876544f / diffMag;
                diffY *= 0.009876544f / diffMag;
            }

            velocityX += diffX;
            velocityY += diffY;
            // Speed cap that shrinks with distance, since the two magnitude terms combine to
            // 0.07901235*magnitude. At magnitude 1 it is 0.5*(sqrt(0.0791099)-0.009877) ≈ 0.136,
            // above the 0.0889 desired speed. At magnitude 0.01 it is about 0.00996, and at 0
            // about 0, so the head settles instead of overshooting.
            float maxSpeed = 0.5f * ((float) Math.sqrt(9.7546115e-05f + 0.1580247f * magnitude - magnitude * 0.07901235f) - 0.009876544f);
            float speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);

            if (speed > maxSpeed) {
                velocityX *= maxSpeed / speed;
                velocityY *= maxSpeed / speed;
            }

            currentX += velocityX;
            currentY += velocityY;

            // Position maps to angle at 30 per unit, so currentX = 0.5 gives PARAM_ANGLE_X 15; the
            // Z tilt uses the product, so it is zero whenever either axis is centered.
            float angleX = currentX * 30.0f;
            float angleY = -currentY * 30.0f;
            float angleZ = currentX * currentY * 30.0f;

            target.setParamFloat("PARAM_ANGLE_X", clamp(angleX, -30.0f, 30.0f), 1.0f);
            target.setParamFloat("PARAM_ANGLE_Y", clamp(angleY, -30.0f, 30.0f), 1.0f);
            target.setParamFloat("PARAM_ANGLE_Z", clamp(angleZ, -30.0f, 30.0f), 1.0f);
            target.setParamFloat("PARAM_BODY_ANGLE_X", clamp(currentX * 5.0f, -10.0f, 10.0f), 1.0f);
            target.setParamFloat("PARAM_EYE_BALL_X", clamp(currentX, -1.0f, 1.0f), 1.0f);
            target.setParamFloat("PARAM_EYE_BALL_Y", clamp(-currentY, -1.0f, 1.0f), 1.0f);

            // Only when looking well down: currentY = -1 gives PARAM_BASE_Y of 20*0.5 = 10.
            if (currentY < -0.5f) {
                target.setParamFloat("PARAM_BASE_Y", 20.0f * (-currentY - 0.5f), 1.0f);
            }
        }
    }

    // Traces a square path over a 4000-step cycle for the loop parameters.
    private void applyLoopParams(ALive2DModel target) {
        // Halving elapsedMillis makes one 4000-step lap take 8000 ms. The path runs (0,0) to (1,0)
        // to (1,1) to (0,1) and back; for example, elapsedMillis 5000 gives phase 2500, the third
        // leg, so loopX is 0.5 and loopY is 1.
        float phaseMs = (elapsedMillis / 2L) % 4000L;
        float loopX;
        float loopY;

        if (phaseMs < 1000.0f) {
            loopX = phaseMs / 1000.0f;
            loopY = 0.0f;
        } else if (phaseMs < 2000.0f) {
            loopX = 1.0f;
            loopY = (phaseMs - 1000.0f) / 1000.0f;
        } else if (phaseMs < 3000.0f) {
            loopX = 1.0f - (phaseMs - 2000.0f) / 1000.0f;
            loopY = 1.0f;
        } else {
            loopX = 0.0f;
            loopY = 1.0f - (phaseMs - 3000.0f) / 1000.0f;
        }

        target.setParamFloat("PARAM_LOOP_4_SEC_X", loopX);
        target.setParamFloat("PARAM_LOOP_4_SEC_Y", loopY);
    }

    /**
     * Empties and drops the motion lists, baseMotion and mouthTimer; update, playRandomIdle and
     * the lip-sync path read these, so loadAssets must run again before the controller is used
     * further.
     */
    public void release() {
        etcMotions.clear();
        tapMotions.clear();
        flickMotions.clear();
        pinchMotions.clear();
        shakeMotions.clear();
        leaveMotions.clear();
        noticeMotions.clear();
        idleMotions.clear();
        actMotions.clear();
        universalMotions.clear();

        etcMotions = null;
        tapMotions = null;
        flickMotions = null;
        pinchMotions = null;
        shakeMotions = null;
        leaveMotions = null;
        noticeMotions = null;
        idleMotions = null;
        actMotions = null;
        universalMotions = null;
        baseMotion = null;
        mouthTimer = null;
    }

    /**
     * Starts a touch: maps the point to a head target and shortens the blink interval to 1500
     * until onTouchEnd. It also records the time read by checkIdle and resets tap tracking, with
     * only a single-pointer touch counted as a tap candidate.
     */
    public void onTouchBegin(float x, float y, int pointerCount) {
        normalizedY = 2.0f * (y - 1000.0f) / 2000.0f;
        // x = 0 maps to -1 and x = screenWidth to 1; y = 1500 gives normalizedY 0.5 and targetY
        // 0.75, while y above about 1667 saturates targetY at 1.
        targetX = 2.0f * (x / sceneManager.screenWidth) - 1.0f;
        targetY = clamp(1.5f * normalizedY, -1.0f, 1.0f);
        blinkController.setInterval(1500);
        lastTapTime = UtSystem.getTimeMSec();
        lastTouchX = x;
        lastTouchY = y;
        touchDistance = 0.0f;
        isTapCandidate = pointerCount == 1;
        tapPending = true;
    }

    /**
     * Replaces sequenceMotions with count motions named with a two-digit suffix starting at 01:
     * count 3 loads name01, name02 and name03, and count 0 or less leaves the list empty.
     */
    public void loadSequence(String name, int count) {
        sequenceMotions = new ArrayList<Live2DMotion>();
        DecimalFormat formatter = new DecimalFormat("00");

        for (int i = 1; i < count + 1; i++) {
            sequenceMotions.add(loadMotion(name + formatter.format(i)));
        }
    }

    /**
     * Writes a fixed starting pose and saves it, so the first loadParam in update restores this
     * pose rather than the model defaults.
     */
    public void applyInitialParams(ALive2DModel target) {
        target.setParamFloat("PARAM_BODY_DIR", 15.0f);
        target.setParamFloat("PARAM_ANGLE_X", -15.0f);
        target.setParamFloat("PARAM_ANGLE_Y", -3.0f);
        target.setParamFloat("PARAM_ANGLE_Z", -15.0f);
        target.setParamFloat("PARAM_EYE_BALL_X", 0.0f);
        target.setParamFloat("PARAM_EYE_BALL_Y", -0.0f);
        target.setParamFloat("PARAM_EYE_L_OPEN", 0.0f);
        target.setParamFloat("PARAM_EYE_R_OPEN", 0.0f);
        target.setParamFloat("PARAM_SMILE", 0.5f);
        target.setParamFloat("PARAM_MOUTH_FORM", 0.5f);
        target.setParamFloat("PARAM_MOUTH_OPEN_Y", 0.0f);
        target.setParamFloat("PARAM_TERE", -0.5f);
        target.saveParam();
    }

    /**
     * finishMotion runs first and clears pendingMotion, so the check below passes unless a
     * finishMotion call was already in progress. motion must be non-null because reinit is called
     * on it.
     */
    public boolean startMotion(Live2DMotion motion, String name) {
        boolean started = false;

        finishMotion();

        if (!hasPendingMotion()) {
            motion.reinit();
            // reinit has already restarted the motion; the queue's returned number goes to
            // motionNumber, and the name waits for the next finishMotion to be reported.
            int number = motionManager.startMotion(motion, false);
            pendingMotion = motion;
            motionNumber = number;
            currentMotionName = name;
            started = true;
        }

        return started;
    }

    /**
     * Each list holds the motions named in the settings list of its name: etc_list fills
     * etcMotions, tap_list tapMotions, and so on.
     */
    public void loadAssets() {
        etcMotions = new ArrayList<Live2DMotion>();
        tapMotions = new ArrayList<Live2DMotion>();
        flickMotions = new ArrayList<Live2DMotion>();
        pinchMotions = new ArrayList<Live2DMotion>();
        shakeMotions = new ArrayList<Live2DMotion>();
        actMotions = new ArrayList<Live2DMotion>();
        universalMotions = new ArrayList<Live2DMotion>();
        leaveMotions = new ArrayList<Live2DMotion>();
        noticeMotions = new ArrayList<Live2DMotion>();
        idleMotions = new ArrayList<Live2DMotion>();
        // baseMotion starts as an empty instance so it is non-null even when no character branch
        // below replaces it.
        baseMotion = new Live2DMotion();

        // Each list from the scene manager may be null, which leaves the matching motion list
        // empty; elements become motion names through String.valueOf.
        ArrayList etcList = sceneManager.getEtcList();
        if (etcList != null) {
            for (int i = 0; i < etcList.size(); i++) {
                etcMotions.add(loadMotion(String.valueOf(etcList.get(i))));
            }
        }

        ArrayList tapList = sceneManager.getTapList();
        if (tapList != null) {
            for (int i = 0; i < tapList.size(); i++) {
                tapMotions.add(loadMotion(String.valueOf(tapList.get(i))));
            }
        }

        ArrayList flickList = sceneManager.getFlickList();
        if (flickList != null) {
            for (int i = 0; i < flickList.size(); i++) {
                flickMotions.add(loadMotion(String.valueOf(flickList.get(i))));
            }
        }

        ArrayList pinchList = sceneManager.getPinchList();
        if (pinchList != null) {
            for (int i = 0; i < pinchList.size(); i++) {
                pinchMotions.add(loadMotion(String.valueOf(pinchList.get(i))));
            }
        }

        ArrayList shakeList = sceneManager.getShakeList();
        if (shakeList != null) {
            for (int i = 0; i < shakeList.size(); i++) {
                shakeMotions.add(loadMotion(String.valueOf(shakeList.get(i))));
            }
        }

        ArrayList leaveList = sceneManager.getLeaveList();
        if (leaveList != null) {
            for (int i = 0; i < leaveList.size(); i++) {
                leaveMotions.add(loadMotion(String.valueOf(leaveList.get(i))));
            }
        }

        ArrayList noticeList = sceneManager.getNoticeList();
        if (noticeList != null) {
            for (int i = 0; i < noticeList.size(); i++) {
                noticeMotions.add(loadMotion(String.valueOf(noticeList.get(i))));
            }
        }

        ArrayList actList = sceneManager.getActList();
        if (actList != null) {
            for (int i = 0; i < actList.size(); i++) {
                actMotions.add(loadMotion(String.valueOf(actList.get(i))));
            }
        }

        ArrayList universalList = sceneManager.getUniversalList();
        if (universalList != null) {
            for (int i = 0; i < universalList.size(); i++) {
                universalMotions.add(loadMotion(String.valueOf(universalList.get(i))));
            }
        }

        // Only character 0..3 load idle motions. Any other value leaves idleMotions empty and
        // baseMotion as a fresh empty instance.
        if (characterSettings.character == 0) {
            baseMotion = loadMotion("tig_jihou");
            idleMotions.add(loadMotion("tig_idl_01"));
            idleMotions.add(loadMotion("tig_idl_02"));
            idleMotions.add(loadMotion("tig_idl_03"));
        } else if (characterSettings.character == 1) {
            baseMotion = loadMotion("bun_jihou");
            idleMotions.add(loadMotion("bun_idl_01"));
            idleMotions.add(loadMotion("bun_idl_02"));
            idleMotions.add(loadMotion("bun_idl_03"));
        } else if (characterSettings.character == 2) {
            baseMotion = loadMotion("iva_jihou");
            idleMotions.add(loadMotion("iva_idl_01"));
            idleMotions.add(loadMotion("iva_idl_02"));
            idleMotions.add(loadMotion("iva_idl_03"));
        } else if (characterSettings.character == 3) {
            baseMotion = loadMotion("kei_jihou");
            idleMotions.add(loadMotion("kei_idl_01"));
            idleMotions.add(loadMotion("kei_idl_02"));
            idleMotions.add(loadMotion("kei_idl_03"));
        }

        // Idle motions fade in and out over 4000 ms, so switching to a new random idle blends
        // gradually.
        for (int i = 0; i < idleMotions.size(); i++) {
            idleMotions.get(i).setFadeIn(4000);
            idleMotions.get(i).setFadeOut(4000);
        }

        // A fresh mouth timer, so lip sync starts from a clean state after each load.
        mouthTimer = new MotionTimer(this);
    }

    /**
     * Moves the head target as onTouchBegin does and adds the distance since the last point to
     * touchDistance; a second pointer at any time clears isTapCandidate for the rest of the touch.
     */
    public void onTouchMove(float x, float y, int pointerCount) {
        normalizedY = 2.0f * (y - 1000.0f) / 2000.0f;
        targetX = 2.0f * (x / sceneManager.screenWidth) - 1.0f;
        targetY = clamp(1.5f * normalizedY, -1.0f, 1.0f);

        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        touchDistance = (float) (touchDistance + Math.sqrt(dx * dx + dy * dy));

        lastTouchX = x;
        lastTouchY = y;
        isTapCandidate = isTapCandidate && pointerCount == 1;

        // A single-finger drag whose total path exceeds 500 clears tapPending; moves of 300 and
        // then 300 reach 600 and clear it.
        if (isTapCandidate && touchDistance > 500.0f && tapPending) {
            tapPending = false;
        }
    }

    /**
     * Per-frame step; parameters saved at the end of the previous frame are restored first. Then
     * one of four branches runs: start a random idle when the queue is finished (if enabled), or
     * blink when updateParam returns false. Lip sync runs when it returns true and
     * sceneManager.lipSync is set; otherwise only mouthToggle is reset.
     */
    public void update(ALive2DModel target) {
        if (target != null) {
            finishMotion();

            elapsedMillis = UtSystem.getTimeMSec() - startTime;
            elapsedSeconds = elapsedMillis / 1000.0;
            // angle grows by 2π each second, so sin(angle / T) repeats every T seconds; breathing,
            // for example, cycles every 3.2345 s between 0 and 1.
            double angle = elapsedSeconds * 2.0 * 3.141592653589793;
            target.loadParam();

            if (motionManager.isFinished()) {
                if (sceneManager.idleMotionEnabled) {
                    // idleMotions must be non-empty, since modulo by zero throws
                    // ArithmeticException. With three idles, 150 splits evenly, so each index is
                    // equally likely; for example, 149 % 3 = 2.
                    int idleIndex = random.nextInt(150) % idleMotions.size();
                    System.out.printf("new motion idle . %d\n", idleIndex);
                    motionManager.startMotion(idleMotions.get(idleIndex), false);
                }
            } else if (!motionManager.updateParam(target)) {
                blinkController.setParam(target);
            } else if (sceneManager.lipSync) {
                // Lip sync: one sample every 85 ms since playback started.
                int frame = (int) (Calendar.getInstance().getTimeInMillis() - sceneManager.lipSyncStartTime) / 85;

                if (sceneManager.lipSyncData != null && sceneManager.lipSyncData.length > frame) {
                    if (sceneManager.lipSyncData[frame] != 0) {
                        // A nonzero sample after silence restarts the timer sweeping 0 to 6 over
                        // 150 ms. Later nonzero samples only advance it, and a zero sample closes
                        // the mouth and arms a restart.
                        if (mouthToggle) {
                            mouthToggle = false;
                            mouthTimer.start(0, 6, 150);
                            sceneManager.mouthOpenStep = 0;
                        } else {
                            mouthTimer.advance();
                            sceneManager.mouthOpenStep = mouthTimer.getCurrentValue();
                        }
                    } else {
                        sceneManager.mouthOpenStep = 0;
                        mouthToggle = true;
                    }
                } else {
                    // Past the end of lipSyncData, or with no data, lip sync stops by clearing
                    // lipSync.
                    sceneManager.mouthOpenStep = 0;
                    mouthToggle = true;
                    sceneManager.lipSync = false;
                }

                // The timer yields 0..5, so the mouth opens 0..1: a mouthOpenStep of 3 gives 0.6.
                float mouthValue = (sceneManager.mouthOpenStep / 5.0f) * 1.0f;
                target.setParamFloat("PARAM_MOUTH_OPEN_Y", mouthValue);
            } else {
                mouthToggle = true;
            }

            // Saved before head sway and the sine terms, so these are written fresh each frame on
            // top of the restored values instead of accumulating through loadParam.
            target.saveParam();
            applyHeadSway(target);

            target.setParamFloat("PARAM_BREATH", (float) (Math.sin(angle / 3.2345) * 0.5 + 0.5));
            // These writes pass weight 0.8; PARAM_ANGLE_X, Y and Z also receive values from
            // applyHeadSway just above.
            target.setParamFloat("PARAM_ALL_X", (float) (0.10000000149011612 * Math.sin(angle / 9.5345)), 0.8f);
            target.setParamFloat("PARAM_BODY_DIR", (float) (4.0 * Math.sin(angle / 15.5345)), 0.8f);
            target.setParamFloat("PARAM_ANGLE_X", (float) (15.0 * Math.sin(angle / 6.5345)), 0.8f);
            target.setParamFloat("PARAM_ANGLE_Y", (float) (8.0 * Math.sin(angle / 3.5345)), 0.8f);
            target.setParamFloat("PARAM_ANGLE_Z", (float) (10.0 * Math.sin(angle / 5.5345)), 0.8f);
            target.setParamFloat("PARAM_SMILE", (float) (Math.sin(angle / 12.5345) * 0.1), 0.8f);

            applyLoopParams(target);
        }
    }

    /**
     * Sends the head back to center through applyHeadSway's easing and restores the 4000 ms blink
     * interval set in the constructor.
     */
    public void onTouchEnd() {
        targetX = 0.0f;
        targetY = 0.0f;
        blinkController.setInterval(4000);
    }

    /**
     * lastTapTime is set by onTouchBegin, so this fires only once 3000 ms or more have passed
     * since the last touch began.
     */
    public void checkIdle() {
        // Fires only when sceneManager.active is false and at least 3000 ms have passed since
        // lastTapTime.
        if (!sceneManager.active && UtSystem.getTimeMSec() - lastTapTime >= 3000L) {
            sceneManager.playShakeVoice();
        }
    }

    public boolean hasPendingMotion() {
        return pendingMotion != null;
    }

    /**
     * Same pick as update, but it starts an idle whether or not the queue has finished, and it
     * needs a non-empty idleMotions for the same reason.
     */
    public void playRandomIdle() {
        int idleIndex = random.nextInt(150) % idleMotions.size();
        System.out.printf("new motion idle . %d\n", idleIndex);
        motionManager.startMotion(idleMotions.get(idleIndex), false);
    }

    /**
     * Reports currentMotionName to sceneManager.markLoaded and clears the pending state; does
     * nothing when no motion is pending or when a call is already in progress.
     */
    public void finishMotion() {
        if (!updating) {
            updating = true;

            if (pendingMotion != null) {
                if (sceneManager != null) {
                    sceneManager.markLoaded(currentMotionName);
                }

                if (pendingMotion != null) {
                    pendingMotion = null;
                }

                currentMotionName = null;
            }

            updating = false;
        }
    }
}
