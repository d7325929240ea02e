/*
 * Adds list state to CountryInfo: a checked flag that the adapter draws as a check icon, a group,
 * a catalog string used as the index letter, and extra searchable details.
 */
package com.welsalia.platform.country;

public class CreditCardCountry extends CountryInfo {
    public boolean checked;
    String group;//  用于分组
    public String catalog;
    /**
     * Starts as an empty CountryExtra and stays non-null until setDetails replaces it.
     */
    public CountryExtra details = new CountryExtra();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public CountryExtra getDetails() {
        return details;
    }

    public void setDetails(CountryExtra details) {
        this.details = details;
    }
}
