package com.ce.android.base.app;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import device.Device;

/** The ordering screens' tests start here: an order's menu, and the cart with an item in it. */
public final class Ordering {

    /**
     * Read when the class loads, before any test shifts it, so clockBack() restores the zone the
     * run started with.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private Ordering() {
    }

    /**
     * Sets the device's clock to about 03:00, when North Loop (open around the clock) takes orders
     * and Downtown (08:00-22:00) does not, and puts the backend's stores in the device's zone, so
     * that their day and hours are the device's; the test sets the clock back with clockBack().
     */
    public static void atThreeInTheMorning(Device device) {
        // Minutes from UTC's time to 03:00. E.g. at 10:00 UTC, (180 - 600 + 1440) % 1440 = 1020;
        // at 01:00 UTC, 120.
        int minutes = (180 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60 + 1440) % 1440;
        // Keeps the offset between -10:00 and +13:59: 1020 becomes -420, i.e. GMT-07:00, where it
        // is 03:00; 120 stays GMT+02:00.
        int offset = minutes >= 840 ? minutes - 1440 : minutes;
        // The seconds were dropped by the integer division, so the device's clock reads 03:00 to
        // within a minute.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // The stores take the same zone id, so their opening hours are read against the device's
        // 03:00.
        device.backend().seed.path("stores").forEach(store -> ((ObjectNode) store).put("timeZone", TimeZone.getDefault().getID()));
    }

    public static void clockBack() {
        TimeZone.setDefault(ZONE);
    }

    /** The seeded user's pickup order, as soon as possible, at the store open at 03:00 (North Loop), on its menu. */
    public static Device menu() throws Exception {
        Device device = SignedIn.home();
        atThreeInTheMorning(device);
        return menu(device);
    }

    /** From the home: the pickup order's menu, as soon as possible, at North Loop. */
    public static Device menu(Device device) {
        // The first "Order" is the home's button, the second the row of the one store open at
        // 03:00.
        device.tap("Order");
        device.tap("Order");
        device.tap("pickupTime");
        device.tap("As soon as possible (15 min)");
        device.tap("order_pickup_continue_button");
        return device;
    }

    /** From the menu: a classic burger as it comes (Cheddar), added and then the cart opened. */
    public static void cartWithBurger(Device device) {
        device.tap("Burgers");
        device.tap("Classic burger");
        device.tap("Add to order");
        device.tap("View cart (1)");
    }

    /** In the card entry: a Visa typed in (4242 4242 4242 4242, 11/2031, 78701) and Save card. */
    public static void typeCard(Device device) {
        device.type("Card number", "4242 4242 4242 4242");
        device.type("Expiration month (MM)", "11");
        device.type("Expiration year (YYYY)", "2031");
        device.type("Postal code", "78701");
        device.tap("Save card");
    }
}
