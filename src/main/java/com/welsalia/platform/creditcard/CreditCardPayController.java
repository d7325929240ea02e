/*
 * Shows a card payment form for an order passed in through the constructor's Bundle, checks the
 * input and submits it to the pay service. initViews reads the order fields and binds the views
 * and the expiry-date wheel; initData then wires the date, submit and city-focus listeners.
 * Pressing submit runs validateForm, which fills requestParams, and then submitPayment, which
 * sends the signed parameters. The reply goes either straight to showPayResult or, for one failure
 * code, to a WebSocket wait whose callback calls showPayResult later. countryCode and
 * selectedCityCode are shared by the country dialog, the state pickers and validateForm.
 */
package com.welsalia.platform.creditcard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsalia.widget.picker.DateWheelDialog;
import com.welsalia.widget.picker.ListPickerDialog;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.controllers.QrcodePayResultController;
import com.welsalia.platform.country.CountryInfo;
import com.welsalia.platform.model.CreditCardPay;
import com.welsalia.platform.model.TradeDeal;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.PopupManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditCardPayController extends BaseController {
    TradeDeal tradeDeal;
    /**
     * merchantName, orderId and payAmount come from the arguments Bundle in initViews; expiryDate
     * is set by the date listener to the month followed by the two-digit year.
     */
    String merchantName, orderId, payAmount, expiryDate;
    /**
     * expiryMonth and expiryYear stay null until a date is picked; validateForm only lets a
     * submission through once the expiry label no longer shows the month_year placeholder, and the
     * same listener that changes that label also sets these two.
     */
    private String currencyCode, cardType, remark, expiryMonth, expiryYear;

    private TextView nameView, amountView, orderIdView, payTypeView, expiryDateView;
    private EditText cardNumberInput, firstNameInput, lastNameInput, securityCodeInput, cityInput, certifiedPhoneInput, certifiedEmailInput, addressInput, postCodeInput;
    private View primaryTipsView, secondaryTipsView;
    private Button submitButton;
    private TextView countryView;

    /**
     * Expiry picker built in initViews and opened from expiryDateView's click listener in
     * initData.
     */
    DateWheelDialog dateDialog;
    String TAG = "PayMainController";
    /**
     * Kept as a field and refilled on each valid submit, so keys from an earlier attempt remain
     * unless they are overwritten or removed; submitPayment signs whatever it holds.
     */
    Map<String, String> requestParams = new HashMap<>();
    /**
     * Starts as an empty string rather than null so the equals calls in the country listener and
     * validateForm work before any country is picked; an empty code matches neither CA nor US, so
     * the typed city text is sent.
     */
    private String countryCode = "";
    Bundle arguments;
    /**
     * Holds the last pay-service reply, set in both onSuccess and handleFailure; showPayResult
     * reads it, including when it is called later from paymentCallback.
     */
    CreditCardPay creditCardPay;

    ListPickerDialog payTypePicker;
    ListPickerDialog caStatePicker;
    ListPickerDialog usStatePicker;
    /**
     * Each list is filled once from loadStates when its picker is first built, and its order
     * matches that picker's item list, so a picked index maps directly to its entry.
     */
    List<CountryInfo> caStates, usStates;
    /**
     * State code picked from the CA or US list; cleared when a different country is chosen so a
     * code from the previous country is not sent.
     */
    String selectedCityCode;
    /**
     * Country selection dialog, built on the first country click and reused afterwards.
     */
    Dialog   statePickerDialog;

    /**
     * The Bundle is only stored here; its values are read in initViews.
     */
    public CreditCardPayController(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }


    /**
     * Receives the outcome of the WebSocket wait started in handleFailure. finished is set on
     * success so that a later message or error cannot replace the success screen with a second
     * result screen.
     */
    private WebSocketHelper.SocketCallback paymentCallback = new WebSocketHelper.SocketCallback() {
        private boolean finished = false;
        @Override
        public void onSuccess() {
            dismissLoading();
            finished = true;
            // finished is set before this check so that later callbacks stay ignored even while
            // the controller is going away; navigation is skipped once destruction has begun.
            if (isBeingDestroyed()) return;
            dismissLoading();
            showPayResult(34233);
        }

        @Override
        public void onMessage(String message) {
            // A message that arrives before success leads to the same result, 34235, as an error
            // does.
            if (finished) return;
            if (isBeingDestroyed()) return;
            dismissLoading();
            showPayResult(34235);
        }

        @Override
        public void onError(String error) {
            if (finished) return;
            if (isBeingDestroyed()) return;
            dismissLoading();
            showPayResult(34235);
        }
    };


    /**
     * One listener is shared by the two tips views, the pay-type view and the country view; it
     * tells them apart by reference, and the pickers it opens are built on the first click and
     * reused after that.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == primaryTipsView) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.tips)
                        .content(R.string.content)
                        .positiveText(R.string.agree)
                        .positiveColorRes(R.color.l_blue)
                        .show();
            }


            if (view == payTypeView) {
                if (payTypePicker == null) {
                    String[] payTypes = getResources().getStringArray(R.array.payTypes);

                    payTypePicker = new ListPickerDialog(activity, payTypes);

                    configureListPicker(payTypePicker);

                    payTypePicker.setOnItemSelectedListener(new ListPickerDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int id, String selectedText) {
                            // Only the label changes; the request always sends payType 4, whatever
                            // is picked here.
                            payTypeView.setText(selectedText);
                            payTypeView.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }

                payTypePicker.show();
            }

            if (view == secondaryTipsView) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.tips1)
                        .content(R.string.content1)
                        .positiveText(R.string.agree)
                        .positiveColorRes(R.color.l_blue)
                        .show();
            }

            if (view == countryView) {
                if (statePickerDialog == null) {
                    statePickerDialog = new Dialog(activity, com.welsalia.platform.R.style.Animation_Popup);//dialog样式
                    statePickerDialog.setCanceledOnTouchOutside(true);
                    OnCountryCodeListener countrycodelistener = new OnCountryCodeListener() {

                        @Override
                        public void onCountryCodeSelected(String c) {
                            // Changing the country clears any picked state code, since that code
                            // belongs to the old country's list; picking the same country again
                            // keeps it.
                            if (!countryCode.equals(c)) {
                                selectedCityCode = null;
                            }
                            countryCode = c;
                        }
                    };

                    CountryDialog cd = new CountryDialog(activity, statePickerDialog, countryView);
                    cd.setOnSelectListener(countrycodelistener);  // 设置国家选择回调监听

                    statePickerDialog.setContentView(cd.view);

                    Window window = statePickerDialog.getWindow(); // 得到当前窗体
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM); // 设置显示在底部
                }

                // Focus is moved off cityInput first because the state pickers open from
                // cityInput's focus-gain event; if it still held focus, tapping it after changing
                // the country would not open the new country's list.
                cityInput.clearFocus();
                countryView.requestFocus();
                statePickerDialog.show();
            }
        }


    };

    /**
     * For CA and US, focusing the city field opens a state list instead of leaving the field to
     * plain typing; for any other countryCode it stays a normal text input. Each list is read from
     * the assets and built only on its first use.
     */
    private void setupCityFocusListener() {
        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if ("CA".equals(countryCode)) {
                        if (caStatePicker == null) {
                            caStates = PayXmlHelper.loadStates(activity, true);
                            ArrayList<String> stateNames = new ArrayList<String>();
                            for (CountryInfo state : caStates) {
                                stateNames.add(state.getName());
                            }

                            caStatePicker = new ListPickerDialog(activity, stateNames);

                            configureListPicker(caStatePicker);
                        }

                        caStatePicker.show();
                        caStatePicker.setOnItemSelectedListener(new ListPickerDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int id, String selectedText) {
                                // id indexes caStates, which produced stateNames in the same
                                // order; the STATE_CODE kept in bankCode is what gets sent as
                                // city, while the field itself shows the state name.
                                selectedCityCode = caStates.get(id).getBankCode();
                                cityInput.setText(selectedText);
                            }

                        });
                        // Focus is handed back to countryView on dismiss so that the next tap on
                        // cityInput gains focus again and reopens the list.
                        caStatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                cityInput.clearFocus();
                                countryView.requestFocus();
                            }
                        });
                    } else if ("US".equals(countryCode)) {
                        if (usStatePicker == null) {
                            usStates = PayXmlHelper.loadStates(activity, false);
                            ArrayList<String> stateNames = new ArrayList<String>();
                            for (CountryInfo state : usStates) {
                                stateNames.add(state.getName());
                            }

                            usStatePicker = new ListPickerDialog(activity, stateNames);
                            configureListPicker(usStatePicker);
                        }
                        ;

                        usStatePicker.show();
                        usStatePicker.setOnItemSelectedListener(new ListPickerDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int id, String selectedText) {
                                // Same as the CA branch, but indexing usStates.
                                selectedCityCode = usStates.get(id).getBankCode();
                                cityInput.setText(selectedText);

                            }
                        });
                        usStatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                cityInput.clearFocus();
                                countryView.requestFocus();
                            }
                        });


                    }

                }
            }
        });
    }

    /**
     * Returns true only after every check passes and requestParams has been filled; otherwise it
     * returns false and writes nothing to the map.
     */
    private boolean validateForm() {
        String cardNumber = cardNumberInput.getText().toString().trim();
        String payType = payTypeView.getText().toString().trim();
        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String expiryDate = expiryDateView.getText().toString().trim();
        String securityCode = securityCodeInput.getText().toString().trim();
        String country = countryView.getText().toString().trim();
        String city = cityInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String postCode = postCodeInput.getText().toString().trim();
        String phone = certifiedPhoneInput.getText().toString().trim();
        String email = certifiedEmailInput.getText().toString().trim();

        // Fields are checked in a fixed order and only the first problem is shown as a toast, so
        // an empty first name together with a bad email shows only the first-name message. Expiry
        // and country are checked by comparing their labels with the placeholder strings. Card
        // number, security code, post code and phone are only checked for being non-empty.
        if (ParamUtils.isEmpty(cardNumber))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.card_vadite));
        else if (ParamUtils.isEmpty(firstName))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.fname));
        else if (!ParamUtils.isValidText(firstName))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.fname_vaite));
        else if (ParamUtils.isEmpty(lastName))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.lname));
        else if (!ParamUtils.isValidText(lastName))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.lname_vaite));
        else if (ParamUtils.isEmpty(securityCode))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.scode));
        else if (expiryDate.equals(activity.getString(R.string.month_year)))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.sdate));
        else if (country.equals(activity.getString(R.string.please_select)))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.enddate));
        else if (ParamUtils.isEmpty(city))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.city_vaite));
        else if (!ParamUtils.isValidText(city))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.city_vaites));
        else if (ParamUtils.isEmpty(address))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.address_vaite));
        else if (!ParamUtils.isValidText(address))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.address_vaites));
        else if (ParamUtils.isEmpty(postCode))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.postcode_vatile));
        else if (ParamUtils.isEmpty(phone))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.phone_valite));
        else if (ParamUtils.isEmpty(email))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.email_isEmpty));
        else if (!ParamUtils.isEmail(email))
            PopupManager.getInstance().showToast(activity, activity.getString(R.string.email_vaite));
        else {
            // merchantId and authCode are the encrypted values BaseApp provides.
            String encryptedMerchantId = BaseApp.getInstance().getEncryptedMerchantId();
            String userId = BaseApp.getInstance().getCurrentUserId();

            requestParams.put("merchantId", encryptedMerchantId);
            requestParams.put("authCode", BaseApp.getInstance().getEncryptedAuthCode());
            requestParams.put("userId", userId);
            requestParams.put("payAmount", payAmount);
            requestParams.put("currencyCode", currencyCode);
            requestParams.put("cardType", cardType);
            requestParams.put("merchantOrderId", orderId);

            requestParams.put("cardNumber", cardNumber);
            requestParams.put("firstName", firstName);
            requestParams.put("lastName", lastName);
            requestParams.put("expiryYear", expiryYear);
            requestParams.put("expiryMonth", expiryMonth);
            requestParams.put("securityCode", securityCode);
            requestParams.put("country", countryCode + "");

            // For CA and US the picked state code is sent. If no state was chosen from the list,
            // no "city" value is sent.
            if (countryCode.equals("CA") || countryCode.equals("US")) {
                if (selectedCityCode != null) {
                    requestParams.put("city", selectedCityCode);
                } else {
                    // The removal is needed because requestParams persists across presses: a city
                    // left from an earlier attempt with another country would otherwise still be
                    // sent.
                    requestParams.remove("city");
                }
            } else {
                // Outside CA and US the typed text is sent as entered, after trimming.
                requestParams.put("city", city);
            }

            requestParams.put("address", address);
            requestParams.put("postCode", postCode);
            requestParams.put("certifiedPhone", phone);
            requestParams.put("certifiedEmail", email);
            // payType is a fixed value; remark comes straight from the arguments Bundle and is
            // null if that key was absent.
            requestParams.put("payType", "4");
            requestParams.put("remark", remark);
            return true;
        }

        return false;
    }

    /**
     * Signs requestParams into one string, sends it and routes the reply; the subscription is
     * bound to the controller's lifecycle through BaseSubscriber.bindLifecycle.
     */
    private void submitPayment() {
        String paramSignValue = ParamUtils.buildParams(requestParams, 0);
        ServiceFactory.getPayService().payCreditCard(paramSignValue).compose(BaseSubscriber.<CreditCardPay>bindLifecycle()).subscribe(new BaseSubscriber<CreditCardPay>() {
            @Override
            public void onError(Throwable e) {
                // Errors are left to BaseSubscriber's handling, and no result screen is shown
                // here.
                super.onError(e);

            }

            @Override
            public void onSuccess(CreditCardPay response) {
                handlePayResult(response);
            }

            public void handlePayResult(CreditCardPay response) {
                creditCardPay = response;
                showPayResult(34233);
            }

            @Override
            protected void handleFailure(CreditCardPay response, String message) {
                // The reply is stored before branching because on the WebSocket path showPayResult
                // is reached later through paymentCallback, which carries no reply of its own.
                creditCardPay = response;
                // B000078 shows a loading toast after 50 ms and opens a WebSocket for the reply's
                // merchant order id, leaving paymentCallback to pick the result; B000077 goes
                // straight to result 34234; any other code falls back to BaseSubscriber's
                // handling.
                if (message.equals("B000078")) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showToast(getResources().getString(R.string.content_loading), false);
                        }
                    }, 50);

                    WebSocketHelper.connect(response.getMerchantOrderId(), BaseApp.getInstance().getEncryptedMerchantId(), paymentCallback, activity);
                } else if (message.equals("B000077"))
                    showPayResult(34234);
                else
                    super.handleFailure(response, message);
            }
        });
    }


    /**
     * Builds the TradeDeal for the result screen from the last reply plus this controller's
     * merchantName and remark, then replaces this controller with QrcodePayResultController. The
     * amount comes from the reply, not from payAmount, and resultType is passed through as
     * qrcodeResult. It reads creditCardPay, and each call in this class comes after a reply has
     * been stored.
     */
    private void showPayResult(int resultType) {
        tradeDeal = new TradeDeal();
        // Appending "" turns the order id and time into Strings, whatever their types.
        tradeDeal.setMerchantOrderId(creditCardPay.getMerchantOrderId() + "");
        tradeDeal.setOrderDate(creditCardPay.getWelsaliaTime() + "");
        tradeDeal.setMerchantName(merchantName);
        tradeDeal.setPayStyle(TradeDeal.CREDITCARD);
        tradeDeal.setRemark(remark);
        tradeDeal.setOrderAmount(creditCardPay.getPayAmount());
        Bundle bundle = new Bundle();
        tradeDeal.setQrcodeResult(resultType);
        // The currency symbol is always the USD_symbol string, whatever the currencyCode argument
        // is.
        tradeDeal.setCurrecyCode(activity.getString(R.string.USD_symbol));
        bundle.putSerializable("tradeDeal", tradeDeal);
        replaceController(new QrcodePayResultController(bundle));
    }

    /**
     * Callback through which CountryDialog reports the chosen country code; this controller's
     * implementation updates countryCode.
     */
    public interface OnCountryCodeListener {
        public void onCountryCodeSelected(String c);
    }


    /**
     * Gives the pay-type picker and both state pickers the same blue Cancel and Save buttons and
     * the same text sizes.
     */
    private void configureListPicker(ListPickerDialog pickerDialog) {
        pickerDialog.setCancelTextColor(getResources().getColor(R.color.l_blue));
        pickerDialog.setConfirmTextColor(getResources().getColor(R.color.l_blue));
        pickerDialog.setCancelTextSize(15);
        pickerDialog.setConfirmTextSize(15);
        pickerDialog.setItemTextSize(16);

        pickerDialog.setCancelText("Cancel");
        pickerDialog.setConfirmText("Save");
    }

    /**
     * Reads the order fields from the arguments Bundle, binds every view the other methods use and
     * sets up the expiry-date wheel; initData and validateForm rely on these fields being assigned
     * here.
     */
    @Override
    protected void initViews(@NonNull View view) {
        setTitle(R.string.Inter_Pay);

        cardType = arguments.getString("cardType");
        orderId = arguments.getString("merchantOrderId");
        merchantName = arguments.getString("merchantName");
        payAmount = arguments.getString("payAmount");
        remark = arguments.getString("remark");
        currencyCode = arguments.getString("currencyCode");

        nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(merchantName);

        amountView = (TextView) view.findViewById(R.id.amount);
        // For example, currencyCode USD and payAmount 10.00 show as USD 10.00; a missing key shows
        // as null.
        amountView.setText(currencyCode + " " + payAmount);
        orderIdView = (TextView) view.findViewById(R.id.orderId);
        orderIdView.setText(orderId);

        payTypeView = (TextView) view.findViewById(R.id.type);

        cardNumberInput = (EditText) view.findViewById(R.id.cardn);
        firstNameInput = (EditText) view.findViewById(R.id.fname);
        lastNameInput = (EditText) view.findViewById(R.id.lname);

        expiryDateView = (TextView) view.findViewById(R.id.edate);
        securityCodeInput = (EditText) view.findViewById(R.id.scode);
        secondaryTipsView = view.findViewById(R.id.tips2);
        primaryTipsView = view.findViewById(R.id.tips1);

        submitButton = (Button) view.findViewById(R.id.submitPay);

        countryView = (TextView) view.findViewById(R.id.country);

        cityInput = (EditText) view.findViewById(R.id.city);
        addressInput = (EditText) view.findViewById(R.id.address);
        postCodeInput = (EditText) view.findViewById(R.id.post_code);
        certifiedPhoneInput = (EditText) view.findViewById(R.id.certified_phone);
        certifiedEmailInput = (EditText) view.findViewById(R.id.certified_Email);

        primaryTipsView.setOnClickListener(clickListener);
        secondaryTipsView.setOnClickListener(clickListener);

        countryView.setOnClickListener(clickListener);
        payTypeView.setOnClickListener(clickListener);

        // The wheel allows dates from 1979-01-01 to 2199-01-01 and opens on the current year and
        // month.
        dateDialog = new DateWheelDialog(activity, 1);
        dateDialog.setStartDate(1979, 1, 1);

        dateDialog.setCancelTextColor(getResources().getColor(R.color.l_blue));
        dateDialog.setConfirmTextColor(getResources().getColor(R.color.l_blue));
        dateDialog.setCancelTextSize(15);
        dateDialog.setConfirmTextSize(15);

        dateDialog.setCancelText("Cancel");
        dateDialog.setConfirmText("Save");


        dateDialog.setEndDate(2199, 1, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March is 2 and is passed as 3.
        dateDialog.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        dateDialog.setLabels("", "", "");

        dateDialog.setOnDateSelectedListener(new DateWheelDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(String fullDate, String selectedDate) {

                // fullDate must have at least two characters, and its last two become the year. If
                // fullDate ends in 2027 and selectedDate is 05, the label reads 05/27, expiryMonth
                // is 05, expiryYear is 27 and expiryDate is 0527.
                String selectedYear = fullDate.substring(fullDate.length() - 2, fullDate.length());

                expiryDateView.setText(selectedDate + "/" + selectedYear);
                expiryDateView.setTextColor(getResources().getColor(R.color.black));


                expiryMonth = selectedDate;
                expiryYear = selectedYear;
                expiryDate = selectedDate + selectedYear;
            }

        });
    }

    /**
     * Wires the click and focus listeners; it uses views assigned in initViews, so those fields
     * must already be set.
     */
    @Override
    protected void initData() {
        expiryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Submission only follows a passing check, because validateForm both checks the
                // form and fills requestParams.
                if (validateForm())
                    submitPayment();
            }
        });

        setupCityFocusListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_main;
    }
}
