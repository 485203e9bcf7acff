/*
 * Holds one name and value pair; PbURLEncodedUtils.format reads pairs through the getters to build
 * form-encoded strings.
 */
package com.galrero.pbkit.utils;

public class PbNameValuePair {

    public String name;
    public String value;

    public PbNameValuePair(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

}
