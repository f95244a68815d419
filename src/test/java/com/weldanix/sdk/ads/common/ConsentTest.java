/*
 * Checks consent end to end. The country of the default locale and the TC string stored under
 * IABTCF_TCString in the default shared preferences decide which gathering codes
 * GoogleUserMessagingPlatform sends to Unity and whether ads may be requested. IabTCFParser reads
 * the same string, and FirebaseSDK turns it into consent that is either all granted or all denied.
 * Each case restarts the app through Host so the singletons read fresh state.
 */
package com.weldanix.sdk.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.iabtcf.encoder.TCStringEncoder;
import com.valtetra.puzzle.block.match.Host;
import com.weldanix.sdk.firebase.FirebaseSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Logged when the string consents to both purpose 1 and vendor 755; the two partial strings in
     * the last test give ALL_DENIED instead.
     */
    private static final String ALL_GRANTED = "setConsent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}";
    private static final String ALL_DENIED = "setConsent {ANALYTICS_STORAGE=DENIED, AD_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}";
    /**
     * Captured when the test object is made, before any test changes the default locale, so
     * restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** A real TC string consenting to the given purposes and vendors ("" for none at all). */
    private static String tcString(int[] purposes, int... vendors) {
        // Fixed creation and update times and fixed header fields leave only the purposes and
        // vendors passed in to vary between strings.
        TCStringEncoder.Builder builder = TCStringEncoder.newBuilder().version(2)
                .created(Instant.parse("2024-05-01T00:00:00Z")).lastUpdated(Instant.parse("2024-05-01T00:00:00Z"))
                .cmpId(300).cmpVersion(1).consentLanguage("EN").vendorListVersion(50).tcfPolicyVersion(4);
        for (int purpose : purposes) builder.addPurposesConsent(purpose);
        for (int vendor : vendors) builder.addVendorConsent(vendor);
        return builder.encode();
    }

    private static void store(Context context, String tcString) {
        // commit writes synchronously, so the string is stored before the code under test reads
        // it; storing null removes the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", tcString).commit();
    }

    /** Starts the app in the country with the stored string, asks for consent, returns the codes sent. */
    private static List<String> consentCodes(Locale country, String tcString) {
        Context context = Host.start();
        Locale.setDefault(country); // after the start, which sets the device's locale
        store(context, tcString);
        // The launch in Host.start may already have sent messages, so only the messages sent after
        // this count are returned.
        int before = Host.unity().size();
        GoogleUserMessagingPlatform.getInstance().requestConsentInfo();
        Host.idle();
        List<String> sent = Host.unity();
        return sent.subList(before, sent.size());
    }

    @Test
    public void consentFlowReportsNotRequiredOutsideTheEea() {
        // For US the code is 1, ads may be requested and no privacy options are needed.
        assertEquals(List.of("GoogleUserMessagingPlatform.OnConsentGatheringComplete(1)"), consentCodes(Locale.US, ""));
        assertTrue(GoogleUserMessagingPlatform.getInstance().canRequestAds());
        assertFalse(GoogleUserMessagingPlatform.getInstance().isPrivacyOptionsRequired());
    }

    @Test
    public void consentFlowCodesFollowTheStoredPurpose4AndTheRequiredForm() {
        String code = "GoogleUserMessagingPlatform.OnConsentGatheringComplete(";
        // Purposes 1 and 4 give code 2, with ads allowed and privacy options required; with
        // purposes 1 and 2, and no purpose 4, the code is 3.
        assertEquals(List.of(code + "2)"), consentCodes(Locale.GERMANY, tcString(new int[] {1, 4}, 755)));
        assertTrue(GoogleUserMessagingPlatform.getInstance().canRequestAds());
        assertTrue(GoogleUserMessagingPlatform.getInstance().isPrivacyOptionsRequired());
        assertEquals(List.of(code + "3)"), consentCodes(Locale.GERMANY, tcString(new int[] {1, 2}, 755)));

        // EEA or UK without a string: the form is announced with "0"; nobody answers it, so no
        // final code follows and ads stay off.
        assertEquals(List.of(code + "0)"), consentCodes(Locale.UK, ""));
        assertFalse(GoogleUserMessagingPlatform.getInstance().canRequestAds());
        assertTrue(GoogleUserMessagingPlatform.getInstance().isPrivacyOptionsRequired());
        // The last UMP log line shows that the form was requested.
        List<String> ump = Host.logs("UMP");
        assertEquals("loadAndShowConsentFormIfRequired", ump.get(ump.size() - 1));
    }

    @Test
    public void tcfParserReadsTheStoredStringAndFirebaseGrantsConsentFromIt() {
        Context context = Host.start();
        // Purposes 1 and 4 and vendors 10 and 755 are consented, so purpose 3 and vendor 754 read
        // as not given.
        store(context, tcString(new int[] {1, 4}, 10, 755));
        IabTCFParser parser = IabTCFParser.getInstance();
        assertTrue(parser.canUse());
        assertTrue(parser.isPurposeConsentGivenFor(4));
        assertFalse(parser.isPurposeConsentGivenFor(3));
        assertTrue(parser.isVendorConsentGivenFor(755));
        assertFalse(parser.isVendorConsentGivenFor(754));

        // initialize comes first; monitorConsentString then reads the stored string and logs the
        // setConsent line for it.
        FirebaseSDK.getInstance().initialize();
        FirebaseSDK.getInstance().monitorConsentString();
        assertEquals(List.of(ALL_GRANTED), Host.logs("FirebaseAnalytics"));
    }

    @Test
    public void emptyStringGivesNothingAndPartialConsentDeniesEverything() {
        Context context = Host.start();
        FirebaseSDK.getInstance().initialize();
        IabTCFParser parser = IabTCFParser.getInstance();
        // missing, then empty: no consent and Firebase's consent is left alone
        for (String missing : new String[] {null, ""}) {
            // Storing null removes the key, so the first pass checks a missing string and the
            // second an empty one.
            store(context, missing);
            assertFalse(parser.canUse());
            assertFalse(parser.isPurposeConsentGivenFor(1));
            assertFalse(parser.isVendorConsentGivenFor(755));
            FirebaseSDK.getInstance().monitorConsentString();
        }
        assertEquals(List.of(), Host.logs("FirebaseAnalytics"));

        // purpose 1 without vendor 755, then vendor 755 without purpose 1
        store(context, tcString(new int[] {1, 4}, 10));
        // Purpose 1 is present but vendor 755 is not, so everything is denied; the next pair fails
        // the other way round.
        FirebaseSDK.getInstance().monitorConsentString();
        store(context, tcString(new int[] {2, 4}, 755));
        FirebaseSDK.getInstance().monitorConsentString();
        assertEquals(List.of(ALL_DENIED, ALL_DENIED), Host.logs("FirebaseAnalytics"));
    }
}
