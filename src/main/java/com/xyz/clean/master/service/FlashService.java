/*
 * Runs once per start intent and then stops itself. A FLASH_ACTION intent flips the remembered
 * torch state through setTorch and redraws the resident notification with the result. Any other
 * intent only stops the service. The remembered state lives in a static field because each command
 * ends with stopSelf, so a later toggle usually runs in a fresh service instance.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.xyz.clean.master.policy.NotificationHelper;

/**
 * Turns the torch on or off on FLASH_ACTION, from the resident notification, then updates that
 * notification's button and stops.
 */
public class FlashService extends Service {
    /**
     * The last state setTorch reported, not the hardware's own state. A failed or unsupported call
     * leaves it false, so the next press tries to turn the torch on again.
     */
    private static boolean flashOn;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "FLASH_ACTION".equals(intent.getAction())) {
            // The notification is redrawn with what setTorch returned, not with the requested
            // state. A failed switch-on therefore still shows the torch as off.
            flashOn = setTorch(!flashOn);
            NotificationHelper.getInstance().showResidentNotification(this, flashOn);
        }
        // Stopping by startId ends the service only when no newer start request has arrived
        // meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Sets the torch of the first camera with a flash unit; returns whether the torch is on.
     */
    private boolean setTorch(boolean on) {
        // Torch mode without opening the camera needs API 23. Older devices always report off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first camera whose characteristics report a flash unit is switched. A list
            // with no such camera falls through to false.
            for (String cameraId : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing (null) characteristic as no flash instead
                // of failing on unboxing.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(cameraId, on);
                    return on;
                }
            }
        } catch (CameraAccessException e) {
            Log.w("FlashService", "torch not set", e);
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
