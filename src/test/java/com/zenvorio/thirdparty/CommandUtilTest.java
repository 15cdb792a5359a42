package com.zenvorio.thirdparty;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    @Test
    public void execAndGetProperty() {
        CommandUtil command = CommandUtil.getSingleInstance();
        assertEquals("HELLO\n", command.exec("echo hello | tr a-z A-Z"));
        assertEquals("robolectric", command.getProperty("ro.product.model"));
        assertEquals("", command.getProperty("no.such.property"));
    }
}
