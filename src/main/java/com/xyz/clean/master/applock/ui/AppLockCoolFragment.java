/*
 * Shows the device temperature, in the unit the user picked, as the guide text for the cooling
 * page. onViewCreated binds this layout's views, including the inherited lockedAppIcon and
 * lockedAppName fields, then fills in the description. The guide action hides the temperature
 * views, shows the locked app through the base class and stores the time under
 * app_lock_cooled_time.
 */
package com.xyz.clean.master.applock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.utils.CleanUtils;
import com.xyz.clean.master.policy.CleanPolicy;

public class AppLockCoolFragment extends AppLockBaseFragment {
    private ImageView temperatureLogo;
    private TextView descriptionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.applock_cool_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        descriptionText = (TextView) view.findViewById(R.id.temperature_description_TV);
        temperatureLogo = (ImageView) view.findViewById(R.id.temperature_logo);
        lockedAppIcon = (ImageView) view.findViewById(R.id.locked_app_icon_IV);
        lockedAppName = (TextView) view.findViewById(R.id.locked_app_name_TV);

        showTemperature();
    }

    private void showTemperature() {
        float temperature = CleanPolicy.getCoolerLevel(getActivity());
        String temperatureText;
        // A stored unit of 0, which is also the default passed when reading, means Celsius; any
        // other value converts through CleanUtils.toFahrenheit. For example, in the default case a
        // level of 40.0 prints as "40.0°C".
        int tempUnit = CleanUtils.getInt(getActivity(), 0,
                "USER_SELECT_TEMPARETURE_UNIT");
        if (tempUnit == 0) {
            //输出摄氏度
            temperatureText = String.valueOf(temperature) + "°C";
        } else {
            //输出华氏度
            temperatureText = String.valueOf(CleanUtils.toFahrenheit(temperature)) + "°F";
        }
        // The formatted value, with its unit suffix, is inserted into the app_lock_guide_cool
        // string.
        descriptionText.setText(getResources().getString(
                R.string.app_lock_guide_cool, temperatureText));
    }

    private void hideViews() {
        descriptionText.setVisibility(View.GONE);
        temperatureLogo.setVisibility(View.GONE);
    }

    @Override
    protected int getGuideType() {
        return 3;
    }

    @Override
    protected void onGuideAction() {
        super.onGuideAction();

        hideViews();
        showLockedApp();

        CleanUtils.putLong(getContext(), System.currentTimeMillis(),
                "app_lock_cooled_time");
    }
}
