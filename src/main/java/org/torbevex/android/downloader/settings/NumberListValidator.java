/*
 * Accepts only runs of digits separated by single commas over the whole text: "5,10,30" passes,
 * while "5,,10" and "5, 10" fail.
 */
package org.torbevex.android.downloader.settings;

class NumberListValidator implements ValueValidator {
    
    final AdvancedPreferences screen;

    NumberListValidator(AdvancedPreferences screen) {
        this.screen = screen;
    }

    @Override
    public boolean validate(String value) {
        return value.matches("[0-9]+(,[0-9]+)*");
    }
}
