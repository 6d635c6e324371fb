/*
 * Shows an estimate of the space a clean would free, split into a number and a unit. On the guide
 * action it hides those texts and the hint and records the time under app_lock_cleaned_time.
 */
package com.xyz.clean.master.applock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.model.MemorySizeInfo;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.policy.CleanPolicy;

public class AppLockCleanFragment extends AppLockBaseFragment {
    private TextView numberText;
    private TextView unitText;
    private TextView hintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.applock_clean_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberText = (TextView) view.findViewById(R.id.numTV);
        unitText = (TextView) view.findViewById(R.id.unitTV);
        hintText = (TextView) view.findViewById(R.id.hintTV);
        // CleanPolicy supplies the raw estimate, and MemorySizeInfo.from splits it into the
        // display number and unit strings; this is computed once, when the view is created.
        MemorySizeInfo sizeInfo = MemorySizeInfo.from(CleanPolicy.estimateSavings(getContext()));
        numberText.setText(sizeInfo.number);
        unitText.setText(sizeInfo.unit);
    }

    @Override
    protected int getGuideType() {
        return 2;
    }

    /**
     * Unlike the boost and cool pages, this page does not call showLockedApp after hiding its
     * views.
     */
    @Override
    protected void onGuideAction() {
        super.onGuideAction();
        numberText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        CleanUtils.putLong(getContext(), System.currentTimeMillis(),
                "app_lock_cleaned_time");
    }
}
