/*
 * Builds a country-code picker inside a dialog supplied by the caller. The constructor inflates
 * the layout and creates an empty list and adapter in initViews, then init wires the listeners and
 * fills the list from PayXmlHelper.loadCountries, sorted with the comparator. Tapping a row moves
 * a single check mark and remembers that row's code. Save writes that code into targetView and
 * passes it to the optional listener. Cancel and save both dismiss the dialog and never show it;
 * the inflated layout is exposed through the public view field.
 */
package com.welsalia.platform.creditcard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalia.platform.R;
import com.welsalia.platform.country.CreditCardCountry;
import com.welsalia.platform.country.CreditCardCountryAdapter;
import com.welsalia.platform.country.CreditCardCountryComparator;
import com.welsalia.platform.country.CountryFilter;
import com.welsalia.platform.country.CountryInfo;
import com.welsalia.platform.country.PinyinConverter;
import com.welsalia.platform.country.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryDialog {

	public View  view;
	
	CreditCardCountryAdapter  adapter;
	private   List<CreditCardCountry> countries;
	private   CreditCardCountryComparator comparator;
	private   PinyinConverter   pinyinConverter;
	private   CountryFilter   sectionHelper;
	
	private   CreditCardPayController.OnCountryCodeListener  callback;
	
	/**
	 * The value -1 means no row is checked yet; a null selectedCode makes save act like cancel.
	 */
	int selectedPosition = -1;
	String selectedCode  = null;
	String selectedName =null;
	
  Activity  activity;
  TextView targetView;
  Dialog dialog;
  TextView   titleView,cancelButton,saveButton;
  SideBar   sideBar;
  ListView listView;
  
  public CountryDialog(Activity  activity, Dialog  dialog, TextView  targetView){
	  this.activity = activity;
	  this.targetView =targetView;
	  this.dialog = dialog;
	  initViews();
	  init();
  }
  
  public void setOnSelectListener(CreditCardPayController.OnCountryCodeListener   callback){
	  this.callback = callback;
  }
  
  protected void initViews(){
	  view = activity.getLayoutInflater().inflate(R.layout.dialog_country , null);
	  
	  titleView = (TextView) view.findViewById(R.id.country_dialog); 
	  cancelButton = (TextView) view.findViewById(R.id.cancle); 
	  saveButton = (TextView) view.findViewById(R.id.save); 
	  sideBar = (SideBar)view.findViewById(R.id.country_sidebar);
	  listView = (ListView)view.findViewById(R.id.country_lv_list); 
	  
	  sideBar.setTextView(titleView);
	  countries  = new ArrayList<CreditCardCountry>();
	  comparator = new CreditCardCountryComparator();
	  sectionHelper = new CountryFilter();
	  pinyinConverter = new PinyinConverter();
	  Collections.  sort(countries, comparator);
	  adapter = new CreditCardCountryAdapter(activity, countries);
	  listView.setAdapter(adapter);
  }
  
  protected  void init(){
	  setListeners();
	  loadCountries();
  }
  
  private  void  setListeners(){
	   sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		
		@Override
		public void onTouchingLetterChanged(String s) {
			// Only the first character of the touched letter is used; -1 means no row starts that
			// section, so the list stays where it is.
			int position = adapter.getPositionForSection(s.charAt(0));
			if(position != -1){
				listView.setSelection(position);
			}
		}
	});
	   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position indexes the same countries list that the adapter was given, so both
				// share one order once loadCountries has sorted it.
				CreditCardCountry  selected = countries.get(position);
				// clear the check mark of the previously selected row
				if(selectedPosition!= -1){
					CreditCardCountry previous = countries.get(selectedPosition);
					previous.setChecked(false);
					countries.set(selectedPosition, previous);
				}
				selectedCode = selected.getCode();
				selectedName = selected.getName();
				selected.setChecked(true);
				countries.set(position, selected);
				// The refresh happens after both flags change, so a single redraw moves the mark.
				// For example, tapping row 3 and then row 7 unchecks row 3, checks row 7 and
				// leaves selectedPosition at 7.
				adapter.notifyDataSetChanged();
				selectedPosition = position;
			}
	   });
	   
	    cancelButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	 });
	   
	    saveButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With nothing selected, the target view and the callback are left untouched.
			if(selectedCode == null){
				dialog.dismiss();
				return;
			}
			targetView.setText(selectedCode);
			// The text colour is switched to black so the chosen code shows in normal colour.
			targetView.setTextColor(activity.getResources().getColor(R.color.black));
			if(callback!= null){
				callback.onCountryCodeSelected(selectedCode);
			}
			dialog.dismiss();
		}
	    });
  }
  
  private  void loadCountries(){
	     List<CountryInfo>   infoList = PayXmlHelper.loadCountries(activity);
	     int size = infoList.size();
	     for(int i=0;i<size;i++){
	    	 CountryInfo  info = infoList.get(i);
	    	 String dialingCode = info.getDialingCode();
	    	 String englishName = info.getEnglishName();
	    	 // The pinyin group is derived from the dialing code, which also serves as the row's
	    	 // display name.
	    	 String pinyin = pinyinConverter.convert(dialingCode);
	    	 CreditCardCountry country = new CreditCardCountry();
	    	 country.setDialingCode(dialingCode);
	    	 country.setEnglishName(englishName);
	    	 country.setCode(info.getCode());
	    	 country.setName(dialingCode);
	    	 country.setGroup(pinyin);
	    	 // The initial comes from the pinyin form, and the raw dialing code is used when that
	    	 // gives no letter.
	    	 String initial = sectionHelper.getInitialLetter(pinyin);
	    	 if(initial == null){
	    		 initial = sectionHelper.getInitialLetter(dialingCode);
	    	 }
	    	 country.catalog =  initial;
	    	 countries.add(country);
	     }
	     // The list is sorted only once, after every country has been added, so that rows of one
	     // initial sit together for the side bar.
	     Collections. sort(countries, comparator);
	     adapter.setCountries(countries);
  }
}
