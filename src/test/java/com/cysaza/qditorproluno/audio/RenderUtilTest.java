package com.cysaza.qditorproluno.audio;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The version numbers the upgrade and trial checks compare come from the dotted date form. */
public class RenderUtilTest {
    @Test
    public void parseDateToIntReadsTheDottedDateAndRefusesOtherForms() {
        assertEquals(20150120, RenderUtil.parseDateToInt("2015.01.20"));
        assertEquals(120304, RenderUtil.parseDateToInt("12.3.4"));
        assertEquals(0, RenderUtil.parseDateToInt("2015.01"));
        assertEquals(0, RenderUtil.parseDateToInt("2015.x.20"));
    }
}
