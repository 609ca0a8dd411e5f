/*
 * Checks the email test in LocalUtils, and checks that ProvinceModel and EmrgNumber both sort
 * Persian names in alphabet order. The name list includes the Arabic forms of kaf and yeh.
 */
package co.ixrinex.android.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ir.belvonix.samix.models.EmrgNumber;
import ir.belvonix.samix.models.ProvinceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalUtilsTest {

    @Test
    public void anEmailNeedsANameAndADomain() {
        assertTrue(LocalUtils.isEmailValid("sara@example.com"));
        // An empty string and null both count as invalid.
        assertFalse(LocalUtils.isEmailValid(""));
        assertFalse(LocalUtils.isEmailValid(null));
        // A name with "@" but no domain fails, and so does text with a space instead of "@".
        assertFalse(LocalUtils.isEmailValid("sara@"));
        assertFalse(LocalUtils.isEmailValid("sara example.com"));
    }

    @Test
    public void provincesAndNumbersSortInPersianAlphabeticalOrderWithArabicLettersInPlace() {
        // Arabic kaf and yeh stand where the Persian ones do; آ comes before ا, پ after ب, گ after ک.
        List<String> persianOrder = Arrays.asList("آذربایجان شرقی", "اصفهان", "بوشهر", "پارس", "زنجان", "ژیان",
                "فارس", "كرمان", "گیلان", "همدان", "يزد");
        List<ProvinceModel> provinces = new ArrayList<>();
        List<EmrgNumber> numbers = new ArrayList<>();
        for (String name : persianOrder) {
            ProvinceModel province = new ProvinceModel();
            province.name = name;
            // Adding at the front builds both lists in reverse order.
            provinces.add(0, province);
            EmrgNumber number = new EmrgNumber();
            number.Name = name;
            numbers.add(0, number);
        }
        // Provinces are also shuffled, while numbers stay reversed, so each sort starts from a
        // different wrong order.
        Collections.shuffle(provinces);
        Collections.sort(provinces);
        // EmrgNumber sorts through its own compareTo.
        Collections.sort(numbers);
        // The eleven names all start with different characters, so a first-character comparison
        // alone settles the full order.
        for (int i = 0; i < persianOrder.size(); i++) {
            assertEquals(persianOrder.get(i), provinces.get(i).name);
            assertEquals(persianOrder.get(i), numbers.get(i).Name);
        }
    }
}
