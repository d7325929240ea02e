/*
 * Hands out lazily created Retrofit proxies for the service interfaces, each built from the
 * Retrofit instance held by BaseApp.getInstance(). Every getter checks its static field, creates
 * the proxy on the first call and returns the cached one afterwards, giving one proxy per
 * interface for the whole process. BaseApp must hold a configured Retrofit before any getter runs.
 * A cached proxy keeps using the Retrofit it was created from, even if that instance is later
 * replaced.
 */
package com.welsalia.platform.service;

import com.welsalia.conductor.base.controllers.base.BaseApp;

public class ServiceFactory {
    /**
     * Each field starts null and is assigned once by its getter; settingsService holds the
     * ReportApi proxy and configService holds the AccountApi proxy.
     */
    private static ReportApi settingsService;
    private static MessageService messageService;
    private static TradeService tradeService;
    private static LoginService loginService;
    private static PayService payService;
    private static UserInfoService userInfoService;
    private static AccountApi configService;
    private static AccountService accountService;

    public static ReportApi getSettingsService() {
        if (settingsService == null){
            settingsService = BaseApp.getInstance().getRetrofit().create(ReportApi.class);
        }
        return settingsService;
    }
    public static AccountApi getConfigService() {
        if (configService == null){
            configService = BaseApp.getInstance().getRetrofit().create(AccountApi.class);
        }
        return configService;
    }

    public static MessageService getMessageService() {
        if (messageService == null) {
            messageService = BaseApp.getInstance().getRetrofit().create(MessageService.class);
        }
        return messageService;
    }

    public static TradeService getTradeService() {
        if (tradeService == null) {
            tradeService = BaseApp.getInstance().getRetrofit().create(TradeService.class);
        }
        return tradeService;
    }

    public static LoginService getLoginService() {
        if (loginService == null) {
            loginService = BaseApp.getInstance().getRetrofit().create(LoginService.class);
        }
        return loginService;
    }

    public static PayService getPayService() {
        if (payService == null) {
            payService = BaseApp.getInstance().getRetrofit().create(PayService.class);
        }
        return payService;
    }

    public static UserInfoService getUserInfoService() {
        if (userInfoService == null) {
            userInfoService = BaseApp.getInstance().getRetrofit().create(UserInfoService.class);
        }
        return userInfoService;
    }

    /**
     * Two calls to getAccountService return the same object, and only the first call runs
     * Retrofit.create.
     */
    public static AccountService getAccountService() {
        if (accountService == null) {
            accountService = BaseApp.getInstance().getRetrofit().create(AccountService.class);
        }
        return accountService;
    }
}
