/*
 * Holds app-wide settings as static members. It has constants for the API company key, its header
 * and the database file, and feature switches that return fixed values. A few mutable statics, the
 * calendar cell mode and the start-immediately flag, are shared across the process and can be
 * changed at runtime by any caller. The bin-type list is built on first request and cached. The
 * currency is derived from the locale, so changing the locale also changes the currency symbol.
 */
package com.ixdarix.domesticmobileapp.models;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class Company {

    public static final String COMPANY_KEY = "COMPANY_KEY_PLACEHOLDER";
    /**
     * Pre-formatted header line in "name: value" form, built from whatever COMPANY_KEY holds.
     */
    public static final String COMPANY_KEY_HEADER = "companykey: " + COMPANY_KEY;
    public static final String DATABASE_NAME = "domesticMobileAppBinman.db";

    /**
     * Only read in this class; unlike CELL_MODE it has no setter.
     */
    private static AccountNumberBoxStyle BOX_STYLE = AccountNumberBoxStyle.ONE;
    /**
     * Public, so callers can write it directly as well as through the setter below; it starts
     * true.
     */
    public static boolean shouldStartImmediately = true;
    private static CalendarCellMode CELL_MODE = CalendarCellMode.BLOCK;
    private static LoginMethod LOGIN_METHOD = LoginMethod.ACCOUNT_NUMBER_AND_PIN;

    public static AccountNumberBoxStyle getAccountNumberBoxStyle() {
        return BOX_STYLE;
    }

    private static List<BinType> sBinTypes;

    /**
     * Builds the three bin types on the first call and caches them in sBinTypes, in the order
     * Black, Blue, Brown. Later calls return that same list instance, so a change one caller makes
     * to it is seen by every later caller.
     */
    public static List<BinType> getBinTypes() {
        if (sBinTypes == null) {
            List<BinType> binTypes = new ArrayList<>();
            binTypes.add(new BinType(R.drawable.ic_black_bin, "Black", R.color.binman_black, "Waste", "Waste"));
            binTypes.add(new BinType(R.drawable.ic_blue_bin, "Blue", R.color.binman_blue, "Recyc", "Recycle"));
            binTypes.add(new BinType(R.drawable.ic_brown_bin, "Brown", R.color.binman_brown, "Compost", "Compost"));
            sBinTypes = binTypes;
        }

        return sBinTypes;
    }

    public static PaymentMode getPaymentMode() {
        // Fixed value, so RealexFragment's switch always takes its PRODUCTION branch.
        return PaymentMode.PRODUCTION;
    }

    public static LoginMethod getLoginMethod() {
        return LOGIN_METHOD;

    }

    /**
     * Replaces the single process-wide mode that getCalendarCellMode returns; there is no
     * per-screen copy.
     */
    public static void setCalendarCellMode(CalendarCellMode calendarCellMode) {
        CELL_MODE = calendarCellMode;
    }

    public static CalendarCellMode getCalendarCellMode() {
        return CELL_MODE;
    }

    public static WebApiManager getWebApiManager() {
        return WebApiManager.getInstance();
    }

    public static void setShouldStartImmediately(boolean shouldStart) {
        shouldStartImmediately = shouldStart;
    }

    public static boolean shouldStartImmediately() {
        return shouldStartImmediately;
    }

    public static boolean feedbackDialogIsDisabled() {
        return false;
    }

    public static boolean skipHireIsUnavailable() {
        return true;
    }

    public static boolean shouldHideLegend() {
        return false;
    }

    public static boolean liftsAreUnavailable() {
        return false;
    }

    public static boolean requestsAreUnavailable() {
        return false;
    }

    public static boolean liftStatsAreInPieChartForm() {
        return false;
    }

    public static boolean hasNewHub() {
        return false;
    }

    public static boolean intercomIsEnabled() {
        return false;
    }

    public static boolean nextCollectionsAreUnavailable() {
        return false;
    }

    public static boolean forgotAccountNumberOrPINAvailable() {
        return true;
    }

    public static boolean hasTransactionFiles() {
        return true;
    }

    public static boolean liftStatsAreUnavailable() {
        return false;
    }

    /**
     * When true, RealexFragment posts account and vault fields to the request URL. When false, as
     * here, it posts account number and PIN to the payment_site_url resource.
     */
    public static boolean newPaymentSiteUnavailable() {
        return false;
    }

    public static boolean shouldShowPeriodStartEnd() {
        return true;
    }

    public static boolean shouldShowSkipBanner() {
        return false;
    }

    public static boolean skipHireShouldOpenWebpageImmediately() {
        return true;
    }

    public static PINBoxStyle getPINBoxStyle() {
        return PINBoxStyle.ONE;
    }

    public static boolean shouldShowDownloadCalendarButton() {
        return false;
    }

    public static boolean shouldShowWheelBinContactDetailsSection() {
        return false;
    }

    public static Locale getLocale() {
        // A new Locale is created on each call, with language en and country IE.
        return new Locale("en", "IE");
    }

    public static String getCurrency() {
        // Looks up the currency of the locale's country (IE gives EUR). It returns that currency's
        // symbol as rendered for the default display locale, so the text can differ between
        // devices.
        return Currency.getInstance(getLocale()).getSymbol();
    }

    public static int lastUpdateTimeDifference() {
        return -60;
    }
}
