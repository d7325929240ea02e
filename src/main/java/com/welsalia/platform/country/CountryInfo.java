/*
 * Plain data holder for a country's code, local and English names, dialing code and currency. It
 * also carries a bank name and bank code that only the setters fill. The five-argument constructor
 * leaves the bank fields null, and the no-argument one leaves every field null.
 */
package com.welsalia.platform.country;

public class CountryInfo {     
    /**
     * Package-private, unlike the other fields, so code outside this package reads it through
     * getCode.
     */
    String code;
    public String bankName;
    public String bankCode;
    public String name;
    public String englishName;
    public String dialingCode;
    public String currency;

    public CountryInfo(String code,String name,String englishName,String dialingCode, String currency) {
        this.code = code;
        this.name = name;
        this.englishName = englishName;
        this.dialingCode = dialingCode;
        this.currency = currency;
    }

    /**
     * Lets callers build an instance field by field through the setters.
     */
    public CountryInfo(){

    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
