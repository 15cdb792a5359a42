package com.zenvorio.thirdparty;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
    @Test(timeout = 60000)
    public void execAndGetProperty() {
        CommandUtil command = CommandUtil.getSingleInstance();
        assertEquals("HELLO\n", command.exec("echo hello | tr a-z A-Z"));
        // more than a pipe holds, on both outputs, and a last line after a pause: all of the
        // output, none of the errors
        String big = command.exec("head -c 300000 /dev/zero >&2; head -c 300000 /dev/zero; sleep 0.3; echo b");
        assertEquals(300002, big.length());
        assertTrue(big.endsWith("\0b\n"));
        assertEquals("robolectric", command.getProperty("ro.product.model"));
        assertEquals("", command.getProperty("no.such.property"));
    }
}
