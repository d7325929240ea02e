/*
 * Holds a country's name, code, pinyin and icon.
 */
package com.welsalia.platform.country;

import android.graphics.drawable.Drawable;

public class Country {  
   public String name;  
   public String code;  
   public String normalizedCode;  
   public String pinyin;  
     
    public Drawable icon;  
  
   public Country(String name, String code,String pinyin) {  
      this.name = name;  
      this.code = code;  
      this.pinyin = pinyin;  
      // The normalized code drops hyphens and whitespace, so "+1 684" becomes "+1684". It stays
      // null when the code is null.
      if (code!=null)  
         this.normalizedCode = code.replaceAll("\\-|\\s", "");  
   }  
     
}
