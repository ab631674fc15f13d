package com.brireren.sdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataCheckUtilsTest {

    @Test
    public void rulesFollowTheToasts() {
        String[] names = {"abc", "Abc123def456ghi789", "ab", "Abc123def456ghi789x", "abc-1", null};
        String[] passwords = {"123456", "12345678901234567890", "12345", "123456789012345678901", ""};
        String[] phones = {"13800138000", "19912345678", "12800138000", "1380013800", "138001380000", "2380013800a"};
        String[] codes = {"123456", "000000", "12345", "1234567", "12345a"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], i < 2, DataCheckUtils.isUserName(names[i]));
        }
        for (int i = 0; i < passwords.length; i++) {
            assertEquals(passwords[i], i < 2, DataCheckUtils.isPassword(passwords[i]));
        }
        for (int i = 0; i < phones.length; i++) {
            assertEquals(phones[i], i < 2, DataCheckUtils.isPhoneNumber(phones[i]));
        }
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], i < 2, DataCheckUtils.isPhoneCode(codes[i]));
        }
    }
}
