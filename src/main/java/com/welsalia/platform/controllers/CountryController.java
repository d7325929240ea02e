/*
 * Lets the user pick a country and dialling code and returns the choice to the target controller
 * through MapCallback. initViews creates the empty list, the adapter and the helpers; initData
 * then attaches the listeners and fills the list from a string-array resource chosen by locale.
 * Typing in the search box shows a filtered list, and the side bar jumps to the first entry for a
 * letter. Tapping an entry sends a map with countryName and countryNumber to the target and pops
 * this controller.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.country.CountryAdapter;
import com.welsalia.platform.country.CountryComparator;
import com.welsalia.platform.country.CountryFilter;
import com.welsalia.platform.country.IndexedCountry;
import com.welsalia.platform.country.PinyinConverter;
import com.welsalia.platform.country.SideBar;
import com.welsalia.platform.util.CommUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryController extends BaseController {

    @BindView(R.id.country_lv_list)
    ListView country_lv_countryList;
    @BindView(R.id.country_et_search)
    EditText country_edt_search;
    @BindView(R.id.country_iv_cleartext)
    ImageView country_iv_clearText;
    @BindView(R.id.country_dialog)
    TextView dialog;
    @BindView(R.id.country_sidebar)
    SideBar sideBar;

    /**
     * Full country list in comparator order; search results are built from it and never change it.
     */
    private List<IndexedCountry> countries;
    private CountryComparator pinyinComparator;
    private CountryFilter searcher;
    private PinyinConverter pinyinConverter;
    CountryAdapter adapter;

    public CountryController() {
    }

    /**
     * The type bound makes sure the target controller implements MapCallback, which the item-click
     * handler casts it to.
     */
    public <T extends Controller & MapCallback> CountryController(T callback) {
        setTargetController(callback);
    }

    @Override protected int getLayoutId() {
        return R.layout.coogame_country;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.select_country);

    }

    /**
     * Only creates the empty list and its helpers and binds the adapter; loadCountryCodes relies
     * on these objects, so this must run before initData.
     */
    @Override
    protected void initViews(@NonNull View view) {

        sideBar.setTextView(dialog);

        countries = new ArrayList<IndexedCountry>();

        pinyinComparator = new CountryComparator();

        searcher = new CountryFilter();

        pinyinConverter = new PinyinConverter();

        Collections.sort(countries, pinyinComparator);
        adapter = new CountryAdapter(activity, countries);
        country_lv_countryList.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        bindListeners();
        loadCountryCodes();
    }

    private void bindListeners() {
        country_iv_clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_edt_search.setText("");
                Collections.sort(countries, pinyinComparator);
                adapter.setCountries(countries);
            }

        });

        // The clear icon is visible only while the search text is not empty. A non-empty search
        // shows a filtered list and an empty one restores the full list; either way the view jumps
        // to the top.
        country_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String searchValue = country_edt_search.getText().toString();

                if (searchValue.equals("")) {
                    country_iv_clearText.setVisibility(View.INVISIBLE);
                } else {
                    country_iv_clearText.setVisibility(View.VISIBLE);
                }
                if (searchValue.length() > 0) {
                    // The cast requires filterCountries to return an ArrayList; any other List
                    // type would throw ClassCastException here.
                    ArrayList<IndexedCountry> countryList = (ArrayList<IndexedCountry>) searcher.filterCountries(searchValue, countries);
                    adapter.setCountries(countryList);
                } else {
                    adapter.setCountries(countries);
                }

                country_lv_countryList.setSelection(0);

            }

        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first entry for the touched letter by the letter's char; -1 means
                // no country starts with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    country_lv_countryList.setSelection(position);
                }
            }
        });

        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter may be showing search results, so the same filter is run again to
                // map the tapped position to a country. With no search text, the position indexes
                // the full list directly.
                String searchValue = country_edt_search.getText().toString();

                String countryName;
                String countryNumber;
                if (searchValue.length() > 0) {
                    ArrayList<IndexedCountry> countryList = (ArrayList<IndexedCountry>) searcher.filterCountries(searchValue, countries);
                    countryName = countryList.get(position).name;
                    countryNumber = countryList.get(position).code;
                } else {
                    countryName = countries.get(position).name;
                    countryNumber = countries.get(position).code;
                }

                //返回上层Controller的数据
                Map dateSelected = new HashMap<String, String>();

                dateSelected.put("countryName", countryName);
                dateSelected.put("countryNumber", countryNumber);

                ((MapCallback) getTargetController()).onResult(dateSelected);
                // Pops only after the target has the result, so it already holds the chosen
                // country when this controller leaves the stack.
                getRouter().popController(CountryController.this);
            }
        });
    }

    /**
     * Each resource entry holds a name and a code separated by "*". The name is converted to
     * pinyin for search, and the index letter comes from the pinyin or, when that yields null,
     * from the name itself.
     */
    private void loadCountryCodes() {

        String[] countryList;

        if (CommUtils.isChineseLocale(activity)) {
            countryList = getResources().getStringArray(R.array.country_code_list_ch);
        } else {
            countryList = getResources().getStringArray(R.array.country_code_list_en);
        }

        for (String record : countryList) {
            // The asterisk is escaped because split takes a regular expression; an entry with no
            // "*" leaves no second element and fails at index 1.
            String[] record_array = record.split("\\*");
            String countryName = record_array[0];
            String countryNumber = record_array[1];

            String pingyinSearch = pinyinConverter.convert(countryName);

            IndexedCountry country = new IndexedCountry(countryName, countryNumber, pingyinSearch);

            String firstLetter = searcher.getInitialLetter(pingyinSearch);

            if (firstLetter == null)
                firstLetter = searcher.getInitialLetter(countryName);

            country.letter = firstLetter;

            countries.add(country);
        }

        // 根据a-z进行排序
        Collections.sort(countries, pinyinComparator);
        adapter.setCountries(countries);

    }
}
