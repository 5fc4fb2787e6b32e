package com.jalnoren.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Region checks from the device locale's country.
 */
public class CountryUtil {

    /** The countries of Europe (EU, EEA, UK, Switzerland and the rest) and the US. */
    private static final Set<String> EUROPE_OR_US = new HashSet<>(Arrays.asList(
            "US",
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "CH", "GB", "AD", "MC", "SM", "VA", "AL", "BA", "ME", "MK", "RS",
            "MD", "UA", "BY", "XK"));

    public static boolean isEuropeOrUS() {
        String country = Locale.getDefault().getCountry();
        return country != null && EUROPE_OR_US.contains(country.toUpperCase(Locale.ROOT));
    }
}
