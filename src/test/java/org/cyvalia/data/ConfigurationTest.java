/*
 * Builds a two-level Configuration and checks how named subgroups and items are looked up. It
 * checks that an item of the same name is replaced, and the bounds and value type of a numerical
 * item. It checks an option item's map of choices and an enum item. A value set on an item must be
 * visible when it is read back through the parent's subgroup lookup.
 */
package org.cyvalia.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.annotation.RetentionPolicy;
import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    @Test
    void holdsNamedItemsInNamedGroups() {
        // With no name given, the group is named "Main", as asserted below.
        Configuration main = new Configuration();
        Configuration layout = new Configuration("Layout");
        main.addSubgroup(layout);
        layout.addItem(new Configuration.ConfigurationItem("Title", "rings"));
        layout.addItem(new Configuration.ConfigurationNumericalItem("Radius", 10.0, 1.0, 100.0));
        layout.addItem(new Configuration.ConfigurationOptionItem("Mode", Map.of(0, "flat", 1, "radial"), 1));
        layout.addItem(new Configuration.ConfigurationEnumItem<RetentionPolicy>("Policy",
            EnumSet.allOf(RetentionPolicy.class), RetentionPolicy.CLASS));
        // an item of the same name replaces the old one
        layout.addItem(new Configuration.ConfigurationItem("Title", "shells"));

        assertEquals("Main", main.getName());
        assertSame(layout, main.getSubgroup("Layout"));
        assertNull(main.getSubgroup("Display"));
        // Items belong to their own group: "Title" lives in Layout, and the parent's lookup does
        // not descend into it.
        assertFalse(main.hasItem("Title"));
        // Five items were added and one replaced, which leaves four.
        assertEquals(4, layout.getAllItems().size());
        assertEquals("shells", layout.getItem("Title").getValue());

        Configuration.ConfigurationNumericalItem radius = (Configuration.ConfigurationNumericalItem) layout.getItem("Radius");
        assertEquals(100.0, radius.getMaxValue());
        radius.setValue(20.0);
        assertEquals(Double.class, radius.getValueType());
        // The new value shows through main's lookup, so getSubgroup returns the very group that
        // holds the changed item.
        assertEquals(20.0, main.getSubgroup("Layout").getItem("Radius").getValue());

        Configuration.ConfigurationOptionItem mode = (Configuration.ConfigurationOptionItem) layout.getItem("Mode");
        // The option item's value, 1, is a key into its map and selects "radial".
        assertEquals("radial", mode.getOptions().get((Integer) mode.getValue()));
        assertEquals(RetentionPolicy.CLASS, layout.getItem("Policy").getValue());
    }
}
