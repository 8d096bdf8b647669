/*
 * Accepts text that parses as an int above zero: "15" passes; "0", "-3", "abc", null and numbers
 * beyond the int range fail, since parse errors are caught.
 */
package org.torbevex.android.downloader.settings;

class PositiveIntegerValidator implements ValueValidator {
    
    final AdvancedPreferences screen;

    PositiveIntegerValidator(AdvancedPreferences screen) {
        this.screen = screen;
    }

    @Override
    public boolean validate(String value) {
        try {
            int num = Integer.parseInt(value);
            return num > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
