/*
 * Lets the user pick Chinese, English or following the system language, storing the choice in
 * preferences and applying it through BaseApp. On open, initViews shows the check icon for
 * whichever choice the "default" and "language" preferences record. A tap on one of the three rows
 * updates the icons, writes both preferences, sets the static selectedLanguage and may swap the
 * ShowPushStatus text between two fixed strings. Every tap then leaves the screen. A merchantType
 * of "1" with position "3" pushes MoreController, and any other combination replaces the router
 * root with a new MainController tagged "Main".
 */
package com.welsalia.platform.controllers;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;

/** 语系控制器设置 */

public class LanguageController extends BaseController {

    @BindView(R.id.language_cn)         LinearLayout    languageCn;
    @BindView(R.id.language_en)         LinearLayout    languageEn;
    @BindView(R.id.language_defaultSet)     LinearLayout       defaultSet;

    @BindView(R.id.image_cn)              ImageView imageCn;
    @BindView(R.id.image_en)          ImageView imageEn;
    @BindView(R.id.image_default)        ImageView imgDefault;

    @BindView(R.id.follow_system)   TextView follow_system;
    @BindView(R.id.chinese)    TextView chinese;
    @BindView(R.id.english) TextView english;

    private String languageCode;

    /**
     * Static, so it keeps the last choice across instances: 1 for Chinese, 2 for English and 3 for
     * following the system. It stays 0 until a row is tapped in this process.
     */
    public static int selectedLanguage;//Setting语言状态

    @BindView(R.id.ShowPushStatus)TextView ShowPushStatus;

    @BindView(R.id.ShowStartTime)TextView ShowStartTime;

    @BindView(R.id.ShowEndTime)TextView ShowEndTime;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.language);
        languageCn.setOnClickListener(languageClickListener);
        languageEn.setOnClickListener(languageClickListener);
        defaultSet.setOnClickListener(languageClickListener);

        // A "default" value of "0" means follow the system and takes priority over any stored
        // language. Otherwise the stored code picks the icon, and a null code leaves all three
        // icons as the layout set them.
        if (PrefsHelper.getString("default").equals("0")) {
            updateLanguageIcons("0");
        }
        else {
            String language = PrefsHelper.getString("language");
            if (language != null) {
                updateLanguageIcons(language);
            }
        }
    }

    private View.OnClickListener languageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In every case both preferences are written before the navigation at the end of this
            // method.
            switch (v.getId()) {
                case R.id.language_cn:
                    updateLanguageIcons("zh");
                    PrefsHelper.put("default", "1");
                    PrefsHelper.put("language", "zh");
                    BaseApp.getInstance().setLanguage("zh");
                    selectedLanguage = 1;
                    // Only the exact English string is replaced, so any other text in
                    // ShowPushStatus is left as it is.
                    if (ShowPushStatus.getText().toString().equals("Every hour")){
                        ShowPushStatus.setText("每小时推送一次");
                    }
                    break;
                case R.id.language_en:
                    updateLanguageIcons("en");
                    PrefsHelper.put("default", "1");
                    PrefsHelper.put("language", "en");
                    BaseApp.getInstance().setLanguage("en");
                    selectedLanguage = 2;
                    if (ShowPushStatus.getText().toString().equals("每小时推送一次")){
                        ShowPushStatus.setText("Every hour");
                    }
                    break;
                case R.id.language_defaultSet:
                    // The icons go to the default state whatever the system language turns out to
                    // be.
                    updateLanguageIcons("0");
                    if (ShowPushStatus.getText().toString().equals("Every hour")){
                        ShowPushStatus.setText("每小时推送一次");
                    }
                    PrefsHelper.put("default", "0");
                    // Resources.getSystem() reports the device locale rather than the app's own
                    // configuration, so this reads the system language even after setLanguage
                    // changed the app. Only "zh" and "en" are applied. For any other system
                    // language, such as French, the stored "language" and BaseApp's language keep
                    // the previous choice.
                    String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                    if (language.equals("zh")) {
                        PrefsHelper.put("language", "zh");
                        BaseApp.getInstance().setLanguage("zh");
                    }
                    else if (language.equals("en")) {
                        PrefsHelper.put("language", "en");
                        BaseApp.getInstance().setLanguage("en");

                    }
                    // Set to 3 even when the system language was neither "zh" nor "en".
                    selectedLanguage = 3;
                    break;
                default:
                    break;
            }

            // This runs after the switch for every tap, so leaving the screen is part of every
            // selection.
            String merchantType = PrefsHelper.getString("merchantType");
            String position = PrefsHelper.getString("position");
            // With the literals on the left, a missing preference (null) does not throw and simply
            // takes the else branch.
            if ("1".equals(merchantType) && "3".equals(position)) {
                Bundle args = new BundleBuilder(new Bundle()).putBoolean("fro", true).build();
                pushController2(new MoreController(args));
            } else {
                Bundle bundle = new BundleBuilder(new Bundle()).putBoolean("fromSet", true).build();
                // setRoot replaces the whole back stack with this one MainController, passing
                // fromSet as true.
                getRouter().setRoot(RouterTransaction.with(new MainController(bundle)).tag("Main"));
            }

         }
     };

    @Override
    protected void initData() {

    }

    /**
     * Maps a language code to exactly one visible check icon. "zh" shows the Chinese icon, and "0"
     * shows the default icon. Any value not tested here, such as "en", falls to the last branch
     * and shows the English icon.
     */
    private void updateLanguageIcons(String language) {

        if (language.equals("zh")) {
            imageCn.setVisibility(View.VISIBLE);
            imageEn.setVisibility(View.GONE);
            imgDefault.setVisibility(View.GONE);
        }
        else if (language.equals("") || language.equals(" ")) {
            imageCn.setVisibility(View.GONE);
            imageEn.setVisibility(View.GONE);
            imgDefault.setVisibility(View.VISIBLE);

        }
        else if (language.equals("0")) {
            imageCn.setVisibility(View.GONE);
            imageEn.setVisibility(View.GONE);
            imgDefault.setVisibility(View.VISIBLE);
        }
        else {
            imageEn.setVisibility(View.VISIBLE);
            imageCn.setVisibility(View.GONE);
            imgDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBack() {
        return super.handleBack();
    }
}
