/*
 * Builds the app-lock guide dialog in one of two forms, chosen by the guide_type_key argument.
 * Type 2 gives a news-style guide with an image picked by country code; any other type gives a
 * guide built around installed apps. The standard guide starts with a fixed count. A work-thread
 * scan then replaces it with the real count and, when there are enough apps, four icons. Every
 * clickable view routes to onClick, which logs an event and then dismisses the dialog, finishes
 * the host or opens the app selection screen.
 */
package com.xyz.clean.master.applock.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.utils.EventTracker;
import com.xyz.clean.master.utils.CleanUtils;
import com.zendanex.base.utils.ThreadHelper;
import com.xyz.clean.master.model.AppItem;

import java.util.Arrays;
import java.util.List;

public class AppLockGuideDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String languageCode = "id";
    private static final String regionCode = "us";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // DO NOT CALL SUPER.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 获取view
        View dialogView = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Without arguments, dialogView stays null and the builder gets no custom view. With
        // arguments but no key, type defaults to 1, the standard guide.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int type = bundle.getInt("guide_type_key", 1);
            // 类型 2 为新闻引导，其余为普通引导
            if (type == 2) {
                EventTracker.logEvent("CATEGORY_DIALOG:app_lock_guide",
                        "show:news", null);
                dialogView = createNewsGuideView(getActivity(), inflater);
            } else {
                dialogView = createGuideView(getActivity(), inflater);
            }
        }
        // 自定义布局
        builder.setView(dialogView);
        return builder.create();
    }

    private View createGuideView(final Context context, final LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.app_lock_guide_layout, null);

        ImageView closeGuideView = (ImageView) contentView.findViewById(R.id.close_guide);
        final TextView descriptionText = (TextView) contentView.findViewById(R.id.app_lock_guide_des_tv);
        TextView protectText = (TextView) contentView.findViewById(R.id.app_lock_protect_tv);
        ImageView appIcon1 = (ImageView) contentView.findViewById(R.id.app_icon1);
        ImageView appIcon2 = (ImageView) contentView.findViewById(R.id.app_icon2);
        ImageView appIcon3 = (ImageView) contentView.findViewById(R.id.app_icon3);
        ImageView appIcon4 = (ImageView) contentView.findViewById(R.id.app_icon4);

        final List<ImageView> appIcons = Arrays.asList(appIcon1, appIcon2, appIcon3, appIcon4);
        // "35" is shown until the scan posts the real count; if the scan returns null or no apps,
        // the text keeps it.
        descriptionText.setText(getResources().getString(R.string.app_guide_description,
                "35"));

        ThreadHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<AppItem> list
                        = CleanUtils.getInstalledApps(context);
                if (list != null && list.size() > 0) {
                    ThreadHelper.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Checks that the fragment is still attached before getResources is
                            // used on the main thread.
                            if (isAdded()) {
                                // Icons are replaced only when at least four apps exist, so
                                // list.get(i) for i up to 3 stays in range. With three apps the
                                // layout's own images remain, but the text still reads 3.
                                if (list.size() >= 4) {
                                    for (int i = 0; i < appIcons.size(); i ++) {
                                        AppItem appInfo = list.get(i);
                                        appIcons.get(i).setImageDrawable(appInfo.getIcon());
                                    }
                                }
                                descriptionText.setText(getResources().getString(
                                        R.string.app_guide_description, String.valueOf(list.size())));
                            }
                        }
                    });
                }
            }
        });

        protectText.setOnClickListener(this);
        closeGuideView.setOnClickListener(this);
        return contentView;
    }

    private View createNewsGuideView(final Context context, final LayoutInflater inflater) {
        final View newsContentView = inflater.inflate(R.layout.app_lock_guide_news_layout, null);
        ImageView newsCloseView = (ImageView) newsContentView.findViewById(R.id.news_close_guide);
        ImageView newsIcon = (ImageView) newsContentView.findViewById(R.id.news_IV);
        TextView newsProtectText = (TextView) newsContentView.findViewById(R.id.app_lock_news_protect_tv);

        String country = CleanUtils.getCountryCode(context);
        // The news image is picked by comparing the country code with languageCode; any other
        // code, including null, gets the English image.
        if (languageCode.equals(country)) {
            newsIcon.setBackgroundResource(R.drawable.app_lock_in_news);
        } else {
            newsIcon.setBackgroundResource(R.drawable.app_lock_english_news);
        }
        newsCloseView.setOnClickListener(this);
        newsProtectText.setOnClickListener(this);
        return newsContentView;
    }

    @Override
    public void onClick(View v) {
        // The standard close case has no break. After logging click:close_guide it falls into the
        // news close case, where the id check skips the extra log and the dismiss steps are
        // shared.
        switch (v.getId()) {
            case R.id.close_guide:
                EventTracker.logEvent("CATEGORY_DIALOG:app_lock_guide",
                        "click:close_guide", null);
            case R.id.news_close_guide:
                // 新消息的关闭按钮
                if (v.getId() == R.id.news_close_guide) {
                    EventTracker.logEvent("CATEGORY_DIALOG:app_lock_guide", "click:close_news", null);
                }
                // A host other than MainActivity is finished along with the dialog; inside
                // MainActivity only the dialog goes away.
                if (!(getActivity() instanceof MainActivity)) {
                    getActivity().finish();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.app_lock_protect_tv:
                // 引导页的保护按钮
                EventTracker.logEvent("CATEGORY_DIALOG:app_lock_guide",
                        "click:lock_guide", null);
                // The protect button opens the selection screen and finishes the host whatever its
                // type, while the news protect button only dismisses.
                startActivity(new Intent(getActivity(), AppLockSelectActivity.class));
                getActivity().finish();
                dismissAllowingStateLoss();
                break;
            case R.id.app_lock_news_protect_tv:
                // 新消息引导的保护按钮
                EventTracker.logEvent("CATEGORY_DIALOG:app_lock_guide",
                        "click:lock_news", null);
                dismissAllowingStateLoss();
                break;
            // Any other id behaves like the close buttons but logs nothing.
            default:
                if (!(getActivity() instanceof MainActivity)) {
                    getActivity().finish();
                }
                dismissAllowingStateLoss();
                break;
        }
    }
}
