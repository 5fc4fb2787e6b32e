package com.jalnoren.aiolos;

import java.util.Collections;
import java.util.Map;

/**
 * One AB test of the server's config: its groups by test type.
 * {@code getABTest(id).request(type).getValue()} gives the group of the type, "" when none.
 */
public class ABTest {

    private final Map<String, String> groups;
    private String type;

    ABTest(Map<String, String> groups) {
        this.groups = groups == null ? Collections.<String, String>emptyMap() : groups;
    }

    /** Chooses the test type whose group getValue() gives. */
    public ABTest request(String type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        String value = type == null ? null : groups.get(type);
        return value == null ? "" : value;
    }
}
