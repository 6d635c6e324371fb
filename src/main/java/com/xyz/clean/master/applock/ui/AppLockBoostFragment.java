/*
 * Shows a spinning scan icon while installed apps are listed on the work thread, then swaps it for
 * up to four app icons, a hint with the total app count and the inherited action view.
 * onViewCreated binds the views and starts the load. The work-thread result is posted back to the
 * main thread, which touches views only if the fragment is still added. When the guide action
 * fires, the icons and hint are hidden, the base class's locked-app display is shown and the time
 * is stored under app_lock_boosted_time.
 */
package com.xyz.clean.master.applock.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanex.base.utils.ThreadHelper;
import com.xyz.clean.master.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.utils.CleanUtils;

import java.util.List;

public class AppLockBoostFragment extends AppLockBaseFragment {
    private View appIconContainer;
    private ImageView[] appIcons;
    private ImageView scanningIcon;
    private TextView hintText;
    /**
     * Created in startRotateAnimation and cancelled both when the app list arrives and in
     * onDestroy.
     */
    private ObjectAnimator rotateAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.applock_boost_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appIconContainer = view.findViewById(R.id.appIconContainer);
        int[] appIconIds = {R.id.appIcon1, R.id.appIcon2, R.id.appIcon3, R.id.appIcon4};
        appIcons = new ImageView[appIconIds.length];
        for (int i = 0; i < appIconIds.length; i ++) {
            appIcons[i] = (ImageView) view.findViewById(appIconIds[i]);
        }
        scanningIcon = (ImageView) view.findViewById(R.id.scanningAppTV);
        hintText = (TextView) view.findViewById(R.id.hintTV);

        loadScanningApps();
    }

    /**
     * Must run after the views are bound, since the animator targets scanningIcon and the callback
     * writes to every view field.
     */
    private void loadScanningApps() {
        startRotateAnimation();
        ThreadHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<AppItem> scanningApps = CleanUtils.getInstalledApps(getContext());
                // A null or empty list posts nothing, so the icon keeps spinning and the
                // container, hint and action view stay as the layout left them until the fragment
                // is destroyed.
                if (scanningApps != null && scanningApps.size() > 0) {
                    ThreadHelper.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The scan may finish after the fragment is detached; isAdded guards
                            // the getString call and the view writes.
                            if (isAdded()) {
                                stopRotateAnimation();
                                scanningIcon.setVisibility(View.GONE);
                                appIconContainer.setVisibility(View.VISIBLE);
                                hintText.setVisibility(View.VISIBLE);
                                actionView.setVisibility(View.VISIBLE);
                                hintText.setText(getString(R.string.app_lock_guide_boost,
                                        scanningApps.size()));
                                // Icons are filled from the front and the rest are hidden. With 2
                                // apps, showAppCount is 2, slots 0 and 1 get icons and slots 2 and
                                // 3 are set to GONE. With 10 apps only the first 4 are shown,
                                // while the hint still says 10.
                                int showAppCount = Math.min(scanningApps.size(), appIcons.length);
                                for (int i = 0; i < showAppCount; i ++) {
                                    appIcons[i].setBackgroundDrawable(scanningApps.get(i).getIcon());
                                }
                                for (int i = showAppCount; i < appIcons.length; i ++) {
                                    appIcons[i].setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void startRotateAnimation() {
        rotateAnimator = ObjectAnimator.ofFloat(scanningIcon,
                "rotation", 0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // With a linear interpolator this is one full turn every 500 ms, repeated until cancel.
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    protected int getGuideType() {
        return 1;
    }

    @Override
    protected void onGuideAction() {
        super.onGuideAction();

        appIconContainer.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        showLockedApp();

        CleanUtils.putLong(getContext(), System.currentTimeMillis(),
                "app_lock_boosted_time");
    }

    @Override
    public void onDestroy() {
        stopRotateAnimation();
        super.onDestroy();
    }
}
