/*
 * Static XML helpers: toXml and parseXml convert between a flat string map and simple one-level
 * XML, and loadCountries and loadStates read bundled asset files into CountryInfo lists with a
 * pull parser. Both loaders use one CountryInfo to collect the text of a row's child tags, then
 * append it and replace it when the ROW end tag arrives.
 */
package com.welsalia.platform.creditcard;

import android.content.Context;
import android.util.Xml;

import com.welsalia.platform.country.CountryInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayXmlHelper {
    private static String PARSE_ERROR_MESSAGE = "Problem parsing API response";

    /**
     * Writes each entry as a child of xml, with its value in a CDATA section and a newline after
     * each closing tag. For {b=2, a=1} it returns <xml><a><![CDATA[1]]></a>, a newline,
     * <b><![CDATA[2]]></b>, a newline, then </xml>. A null value is written as the text null, and
     * an empty map gives <xml></xml>.
     */
    public static String toXml(Map<String, String> data) {

        StringBuilder xmlBuilder = new StringBuilder();
        ArrayList<String> al = new ArrayList<String>(data.keySet());
        // Sorting makes the output independent of the map's iteration order.
        Collections.sort(al);

        xmlBuilder.append("<xml>");
        for (String key : al) {
            xmlBuilder.append("<").append(key).append(">");
            xmlBuilder.append("<![CDATA[").append(data.get(key)).append("]]>");
            xmlBuilder.append("</").append(key).append(">\n");
        }
        xmlBuilder.append("</xml>");

        return xmlBuilder.toString();
    }


    /**
     * Builds a flat map from tag name to trimmed text and ignores the root tag's name. For
     * <root><a> 1 </a><b>x</b></root> it returns {a=1, b=x}. A repeated tag keeps its last value,
     * and text after a nested child's end tag is dropped. Any parse exception makes it return null
     * rather than a partial map.
     */
    public static HashMap parseXml(String xml) {
        HashMap data = new HashMap<>();
        String tagName = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!parser.getName().equals("root"))
                            tagName = parser.getName().trim();
                        break;
                    case XmlPullParser.TEXT:
                        if (tagName != null) {
                            data.put(tagName, parser.getText().trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Resetting here keeps the whitespace between sibling tags from
                        // overwriting the value just stored with an empty string.
                        tagName = null;
                        break;
                }
                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Reads the countries asset into one CountryInfo per ROW element, storing the text of each
     * recognised child tag in a fixed field. If the asset cannot be opened the list is empty; on a
     * parse error the rows finished so far are returned.
     */
    public static List<CountryInfo> loadCountries(Context context) {

        List<CountryInfo> countries = new ArrayList<>();

        // Created before the loop, so child tags that appear before the first ROW end tag go into
        // the first entry.
        CountryInfo countryInfo = new CountryInfo();

        try (InputStream inputStream = context.getAssets().open("t_country_1.xml")) {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            int eventType;
            eventType = parser.getEventType();
            // nextText reads an element's text and leaves the parser on that element's end tag,
            // which the following next call skips, so the END_TAG case never sees the end tags of
            // children read this way.
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String currentName = parser.getName();

                        if (parser.getName().equals("ID")) {
                            countryInfo.setCode(parser.nextText());
                        } else if (currentName.equals("NAME")) {
                            countryInfo.setName(parser.nextText());
                        } else if (currentName.equals("CODE")) {
                            countryInfo.setEnglishName(parser.nextText());
                        } else if (currentName.equals("NAME_EN")) {
                            countryInfo.setDialingCode(parser.nextText());
                        } else if (currentName.equals("THREE_CODE")) {
                            countryInfo.setCurrency(parser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("ROW")) {
                            countries.add(countryInfo);

                            // A fresh object for each row keeps entries already added from being
                            // overwritten by the next row's values.
                            countryInfo = new CountryInfo();
                        }

                        break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Reads t_state_code.xml and keeps only the rows whose COUNTRY_CODE is "CA" when isCanada is
     * true, otherwise "US". COUNTRY_CODE is stored in bankName and STATE_CODE in bankCode. On
     * any exception, the states read so far are returned.
     */
    public static List<CountryInfo> loadStates(Context context, boolean isCanada){
        List<CountryInfo> states = new ArrayList<>();
        List<String> listVaule=new ArrayList<>();
        // One instance collects a row's fields and is replaced after every ROW end tag, whether
        // that row was kept or not.
        CountryInfo stateInfo = new CountryInfo();

        try (InputStream inputStream = context.getAssets().open("t_state_code.xml")) {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            int eventType;
            eventType = parser.getEventType();
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case (XmlPullParser.START_TAG):
                        String currentName = parser.getName();

                        if (parser.getName().equals("COUNTRY_CODE")) {
                            stateInfo.setBankName(parser.nextText());
                        } else if (currentName.equals("NAME")) {
                            stateInfo.setName(parser.nextText());
                        }
                        else if (currentName.equals("STATE_CODE")) {
                            stateInfo.setBankCode(parser.nextText());
                        }

                        break;
                    case (XmlPullParser.END_TAG):
                        if (parser.getName().equals("ROW")) {
                            // Filtering happens when the row closes, after all its child tags have
                            // been read, so the order of COUNTRY_CODE, NAME and STATE_CODE within
                            // a row does not matter.
                            if (isCanada) {
                                if (stateInfo.getBankName().equals("CA")){
                                    listVaule.add(stateInfo.getName());
                                    states.add(stateInfo);
                                }                            }
                            else{
                                if (stateInfo.getBankName().equals("US")){
                                    listVaule.add(stateInfo.getName());
                                    states.add(stateInfo);
                                }
                            }
                            stateInfo = new CountryInfo();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return states;
    }
}
