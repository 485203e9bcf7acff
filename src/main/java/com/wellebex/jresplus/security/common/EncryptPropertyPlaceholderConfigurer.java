/*
 * Spring placeholder configurer: convertProperty decrypts values that start with "HSP:" through
 * Decryption and returns all other values unchanged.
 */
package com.wellebex.jresplus.security.common;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    private boolean isEncryptProp(String propertiesStr) {
        if (StringUtils.isBlank(propertiesStr)) {
            return false;
        }
        if (propertiesStr.startsWith("HSP:")) {
            return true;
        }
        return false;
    }
    public String convertProperty(String propertyName, String propertyValue) {
        String s;
        if (isEncryptProp(propertyValue)) {
            // Element 1 of the split is the text after the prefix; for example, "HSP:abc" splits
            // into "" and "abc", so "abc" is decrypted.
            s = propertyValue.split("HSP:")[1];
            return Decryption.decrypt(s);
        } else {
            return propertyValue;
        }
    }
}
