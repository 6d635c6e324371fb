/*
 * Shared setup for the guide fragments. Once the view exists it finds the action button and the
 * optional locked-app views, and sends taps to onGuideAction, which subclasses may extend. The
 * default action logs the guide type, then hides the button. showLockedApp depends on
 * onViewCreated having run; before that the null views make it return at once.
 */
package com.xyz.clean.master.applock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.utils.EventTracker;

import java.util.Set;

/**
 * Base of the boost, clean and cool guide pages: binds the page's action button and the views of
 * a locked app, where the layout has them.
 */
public abstract class AppLockBaseFragment extends Fragment {
    protected View actionView;
    protected ImageView lockedAppIcon;
    protected TextView lockedAppName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every layout needs this button: if it is missing, findViewById gives null and
        // setOnClickListener below throws.
        actionView = view.findViewById(R.id.actionBtn);
        // These two may be missing; showLockedApp checks them for null.
        lockedAppIcon = (ImageView) view.findViewById(R.id.locked_app_icon_IV);
        lockedAppName = (TextView) view.findViewById(R.id.locked_app_name_TV);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideAction();
            }
        });
    }

    /**
     * 1 boost, 2 clean, 3 cool.
     */
    protected abstract int getGuideType();

    protected void onGuideAction() {
        // The guide type becomes the label, for example "2" on the clean page.
        EventTracker.logEvent("CATEGORY_APP_LOCK_GUIDE", "click:guide_action",
                String.valueOf(getGuideType()));
        // Hiding the button stops a second tap from logging again.
        actionView.setVisibility(View.GONE);
    }

    /**
     * Shows the first locked app that is installed, where the page has the views for it.
     */
    protected void showLockedApp() {
        Set<String> lockedPackages = CleanUtils.getStringSet(getContext(), null, "app_lock_packages");
        // The null default tells a missing set from an empty one; either way nothing is shown.
        if (lockedPackages == null || lockedAppIcon == null || lockedAppName == null) {
            return;
        }
        // Set order isn't fixed, so "first" is whichever installed package iteration reaches
        // first; packages getAppItem returns null for are skipped.
        for (String packageName : lockedPackages) {
            AppItem app = CleanUtils.getAppItem(getContext(), packageName);
            if (app != null) {
                lockedAppIcon.setImageDrawable(app.getIcon());
                lockedAppName.setText(app.getLabel());
                lockedAppIcon.setVisibility(View.VISIBLE);
                lockedAppName.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
