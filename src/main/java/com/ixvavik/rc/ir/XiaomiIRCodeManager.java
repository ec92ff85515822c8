/*
 * Builds a two-level table of IR pulse arrays for remote-control keys, keyed first by device group
 * and then by key function. The constructor reads Build.DEVICE and turns it into a DeviceGroup
 * label. From the same codename it picks one of four hand-written timing tables. It tiles each
 * table entry with the controller's repeat helper into IRSequence objects held on a short-lived
 * controller, then copies their pulses into four per-group maps. Only one timing table is chosen,
 * so all four group maps get equal contents; callers index functionCodes with deviceGroup and then
 * an IRFunction.
 */
package com.ixvavik.rc.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import java.util.HashMap;

/**
 * All work happens in the constructor; an instance afterwards only exposes its two final fields.
 */
public class XiaomiIRCodeManager {

    /**
     * Keys a caller may look up; only eleven of these sixteen receive entries, so CHANNEL_UP,
     * CHANNEL_DOWN, MUTE, SOURCE and SETTINGS have no entry and a lookup for them returns null.
     */
    public enum IRFunction {
        POWER, UP, DOWN, LEFT, RIGHT, OK, HOME, MENU, BACK,
        VOLUME_UP, VOLUME_DOWN, CHANNEL_UP, CHANNEL_DOWN, MUTE, SOURCE, SETTINGS
    }

    /**
     * Labels for families of device codenames; UNIVERSAL is the result for any codename not listed
     * in the constructor.
     */
    public enum DeviceGroup {
        MI4_SERIES, NOTE2, MI5_SERIES, UNIVERSAL
    }

    /**
     * Raw map from DeviceGroup to an inner raw map from IRFunction to int[] pulses, so callers
     * must cast at both levels; after construction it always holds all four groups.
     */
    public final HashMap functionCodes;
    /**
     * Group matched from the device codename; it is only a label for indexing functionCodes, since
     * the pulse values come from the separate hardware branch below.
     */
    public final DeviceGroup deviceGroup;

    public XiaomiIRCodeManager(Context context) {
        ConsumerIrManager irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);

        // The codename is read once and compared against fixed names both in the group decision
        // and in the timing-table branch.
        String hardware = Build.DEVICE;
        String device = hardware.toLowerCase();
        boolean isJupiter = "cancro".equals(device);
        boolean isMars = "libra".equals(device);
        boolean isPluto = "aqua".equals(device);

        // Tests run in order: three codenames give MI4_SERIES, then one gives NOTE2, then two give
        // MI5_SERIES, and anything else gives UNIVERSAL; an unmatched device still gets full
        // timing data from the fallback table.
        deviceGroup = (isJupiter || isMars || isPluto) ? DeviceGroup.MI4_SERIES
                : "scorpio".equals(hardware.toLowerCase()) ? DeviceGroup.NOTE2
                : ("gemini".equals(hardware.toLowerCase()) || "natrium".equals(hardware.toLowerCase())) ? DeviceGroup.MI5_SERIES
                : DeviceGroup.UNIVERSAL;

        // Left empty until the end of the constructor, when the four finished group maps are put
        // into it.
        functionCodes = new HashMap();

        // Local holder for the built sequences; it is not stored, and only copies of its pulses
        // outlive the constructor.
        XiaomiIRController irController = new XiaomiIRController();
        // Maps key names to raw pulse arrays for the matched hardware; every branch must put all
        // eleven names, because each one is fetched and handed to repeat, which reads the array's
        // length and would throw on a missing entry.
        HashMap brandCodes = new HashMap();

        // Uses case-insensitive checks on the same codenames as the group decision above, so the
        // chosen table follows the device; any other codename takes the else branch.
        if ("cancro".equalsIgnoreCase(hardware) || "libra".equalsIgnoreCase(hardware) || "aqua".equalsIgnoreCase(hardware)) {
            // Each entry is one base pattern of 24 values; for example this power array, tiled 18
            // times below, becomes a stored sequence of 18 × 24 = 432 values.
            brandCodes.put("power", new int[]{998, 560, 560, 560, 560, 1400, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 1400, 560, 10763});
            brandCodes.put("home", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 13115});
            brandCodes.put("ok", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1400, 560, 855, 560, 560, 560, 1400, 560, 12527});
            brandCodes.put("left", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1065, 560, 1400, 560, 855, 560, 855, 560, 12527});
            brandCodes.put("right", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1400, 560, 560, 560, 560, 560, 1065, 560, 13115});
            brandCodes.put("up", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 855, 560, 855, 560, 1065, 560, 1400, 560, 13997});
            brandCodes.put("down", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 855, 560, 1065, 560, 1065, 560, 560, 560, 13115});
            brandCodes.put("menu", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 855, 560, 560, 560, 1065, 560, 1065, 560, 13115});
            brandCodes.put("back", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 855, 560, 1400, 560, 1065, 560, 855, 560, 12527});
            brandCodes.put("volAdd", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1400, 560, 1065, 560, 560, 560, 560, 560, 13115});
            brandCodes.put("volSub", new int[]{998, 560, 560, 1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560, 560, 1400, 560, 1400, 560, 560, 560, 855, 560, 12527});
        } else if ("scorpio".equalsIgnoreCase(hardware)) {
            // Same eleven key names as the first branch, with this hardware's own values.
            brandCodes.put("power", new int[]{1009, 558, 558, 558, 568, 1430, 558, 1420, 588, 558, 558, 1420, 588, 558, 558, 1420, 588, 558, 558, 1420, 588, 1430, 558, 10763});
            brandCodes.put("home", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 1116, 588, 568, 548, 842, 588, 1146, 568, 13115});
            brandCodes.put("ok", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 558, 1420, 578, 862, 568, 538, 588, 1430, 548, 12527});
            brandCodes.put("left", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 1116, 578, 1440, 548, 800, 568, 842, 548, 12527});
            brandCodes.put("right", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 1420, 578, 568, 548, 538, 568, 1146, 548, 13115});
            brandCodes.put("up", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 832, 578, 862, 548, 1126, 578, 1440, 548, 13997});
            brandCodes.put("down", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 832, 578, 1146, 548, 1116, 578, 568, 548, 13115});
            brandCodes.put("menu", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 832, 578, 558, 558, 1116, 578, 1166, 558, 13115});
            brandCodes.put("back", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 842, 588, 1420, 548, 1116, 588, 842, 548, 12527});
            brandCodes.put("volAdd", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 1420, 578, 1146, 558, 538, 578, 568, 558, 13115});
            brandCodes.put("volSub", new int[]{1000, 568, 548, 1126, 568, 568, 548, 832, 568, 1146, 548, 548, 568, 568, 548, 1420, 578, 1470, 558, 538, 578, 862, 558, 12527});
        } else if ("gemini".equalsIgnoreCase(hardware) || "natrium".equalsIgnoreCase(hardware)) {
            // This branch covers two codenames that share one table.
            brandCodes.put("power", new int[]{995, 538, 588, 538, 558, 1400, 588, 1400, 558, 538, 588, 1400, 588, 538, 588, 1400, 558, 548, 588, 1400, 568, 1400, 588, 10763});
            brandCodes.put("home", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1146, 558, 548, 588, 842, 568, 1146, 588, 13115});
            brandCodes.put("ok", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1400, 558, 842, 588, 548, 568, 1400, 588, 12527});
            brandCodes.put("left", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1146, 558, 1400, 588, 842, 568, 842, 588, 12527});
            brandCodes.put("right", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1400, 558, 548, 588, 548, 568, 1146, 588, 13115});
            brandCodes.put("up", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 842, 558, 842, 588, 1146, 568, 1400, 588, 13997});
            brandCodes.put("down", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 842, 558, 1126, 588, 1146, 568, 538, 588, 13115});
            brandCodes.put("menu", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 842, 558, 548, 588, 1146, 568, 1146, 588, 13115});
            brandCodes.put("back", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 842, 558, 1400, 588, 1146, 568, 842, 588, 12527});
            brandCodes.put("volAdd", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1400, 558, 1146, 588, 548, 568, 538, 588, 13115});
            brandCodes.put("volSub", new int[]{995, 538, 588, 1166, 558, 538, 588, 862, 558, 1146, 588, 548, 558, 538, 588, 1400, 558, 1400, 588, 548, 568, 842, 588, 12527});
        } else {
            // Fallback table for every codename not matched above, including all devices labelled
            // UNIVERSAL.
            brandCodes.put("power", new int[]{1009, 588, 588, 588, 588, 1470, 588, 1470, 588, 588, 588, 1470, 588, 588, 588, 1470, 588, 588, 588, 1470, 588, 1470, 588, 10763});
            brandCodes.put("home", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 13115});
            brandCodes.put("ok", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1470, 588, 882, 588, 588, 588, 1470, 588, 12527});
            brandCodes.put("left", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1176, 588, 1470, 588, 882, 588, 882, 588, 12527});
            brandCodes.put("right", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1470, 588, 588, 588, 588, 588, 1176, 588, 13115});
            brandCodes.put("up", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 882, 588, 882, 588, 1176, 588, 1470, 588, 13997});
            brandCodes.put("down", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 882, 588, 1176, 588, 1176, 588, 588, 588, 13115});
            brandCodes.put("menu", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 882, 588, 588, 588, 1176, 588, 1176, 588, 13115});
            brandCodes.put("back", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 882, 588, 1470, 588, 1176, 588, 882, 588, 12527});
            brandCodes.put("volAdd", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1470, 588, 1176, 588, 588, 588, 588, 588, 13115});
            brandCodes.put("volSub", new int[]{1009, 588, 588, 1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588, 588, 1470, 588, 1470, 588, 588, 588, 882, 588, 12527});
        }

        // Some sequences are built but never stored
        irController.powerSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(18, (int[]) brandCodes.get("power")));
        new XiaomiIRController.IRSequence(XiaomiIRController.repeat(18, (int[]) brandCodes.get("home")));
        // OK is tiled 18 times like power, so both stored sequences hold 432 values, while every
        // other stored sequence is tiled 7 times.
        irController.okSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(18, (int[]) brandCodes.get("ok")));
        new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("power")));
        // Seven copies of this 24-value left array give 7 × 24 = 168 values in the stored
        // sequence.
        irController.leftSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("left")));
        irController.rightSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("right")));
        irController.upSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("up")));
        irController.downSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("down")));
        new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("ok")));
        irController.menuSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("menu")));
        // The stored homeSequence is this 7-times tiling.
        irController.homeSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("home")));
        irController.backSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("back")));
        // The volume sequences read the volAdd and volSub names, so renaming either key means
        // changing it in all four tables.
        irController.volumeUpSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("volAdd")));
        irController.volumeDownSequence = new XiaomiIRController.IRSequence(XiaomiIRController.repeat(7, (int[]) brandCodes.get("volSub")));

        // MI4Series configuration (includes all common functions)
        HashMap mi4Codes = new HashMap();
        // getPulses returns a new copy on each call, so every group map gets its own arrays;
        // changing one group's array leaves the other groups and the sequences unchanged.
        mi4Codes.put(IRFunction.POWER, irController.powerSequence.getPulses());
        mi4Codes.put(IRFunction.HOME, irController.homeSequence.getPulses());
        mi4Codes.put(IRFunction.LEFT, irController.leftSequence.getPulses());
        mi4Codes.put(IRFunction.RIGHT, irController.rightSequence.getPulses());
        mi4Codes.put(IRFunction.UP, irController.upSequence.getPulses());
        mi4Codes.put(IRFunction.DOWN, irController.downSequence.getPulses());
        mi4Codes.put(IRFunction.OK, irController.okSequence.getPulses());
        mi4Codes.put(IRFunction.MENU, irController.menuSequence.getPulses());
        mi4Codes.put(IRFunction.BACK, irController.backSequence.getPulses());
        mi4Codes.put(IRFunction.VOLUME_UP, irController.volumeUpSequence.getPulses());
        mi4Codes.put(IRFunction.VOLUME_DOWN, irController.volumeDownSequence.getPulses());
        // Note2 configuration (includes all common functions)
        HashMap note2Codes = new HashMap();
        // Same eleven entries from the same sequences as the MI4 map, so the values match while
        // the arrays are separate copies.
        note2Codes.put(IRFunction.POWER, irController.powerSequence.getPulses());
        note2Codes.put(IRFunction.HOME, irController.homeSequence.getPulses());
        note2Codes.put(IRFunction.LEFT, irController.leftSequence.getPulses());
        note2Codes.put(IRFunction.RIGHT, irController.rightSequence.getPulses());
        note2Codes.put(IRFunction.UP, irController.upSequence.getPulses());
        note2Codes.put(IRFunction.DOWN, irController.downSequence.getPulses());
        note2Codes.put(IRFunction.OK, irController.okSequence.getPulses());
        note2Codes.put(IRFunction.MENU, irController.menuSequence.getPulses());
        note2Codes.put(IRFunction.BACK, irController.backSequence.getPulses());
        note2Codes.put(IRFunction.VOLUME_UP, irController.volumeUpSequence.getPulses());
        note2Codes.put(IRFunction.VOLUME_DOWN, irController.volumeDownSequence.getPulses());
        // MI5Series configuration (includes all common functions)
        HashMap mi5Codes = new HashMap();
        // Again the same eleven entries, each a separate copy of the shared sequences.
        mi5Codes.put(IRFunction.POWER, irController.powerSequence.getPulses());
        mi5Codes.put(IRFunction.HOME, irController.homeSequence.getPulses());
        mi5Codes.put(IRFunction.LEFT, irController.leftSequence.getPulses());
        mi5Codes.put(IRFunction.RIGHT, irController.rightSequence.getPulses());
        mi5Codes.put(IRFunction.UP, irController.upSequence.getPulses());
        mi5Codes.put(IRFunction.DOWN, irController.downSequence.getPulses());
        mi5Codes.put(IRFunction.OK, irController.okSequence.getPulses());
        mi5Codes.put(IRFunction.MENU, irController.menuSequence.getPulses());
        mi5Codes.put(IRFunction.BACK, irController.backSequence.getPulses());
        mi5Codes.put(IRFunction.VOLUME_UP, irController.volumeUpSequence.getPulses());
        mi5Codes.put(IRFunction.VOLUME_DOWN, irController.volumeDownSequence.getPulses());

        // Universal configuration (fallback)
        HashMap universalCodes = new HashMap();
        // Filled like the other groups, so a device labelled UNIVERSAL gets the same keys as the
        // named groups.
        universalCodes.put(IRFunction.POWER, irController.powerSequence.getPulses());
        universalCodes.put(IRFunction.HOME, irController.homeSequence.getPulses());
        universalCodes.put(IRFunction.LEFT, irController.leftSequence.getPulses());
        universalCodes.put(IRFunction.RIGHT, irController.rightSequence.getPulses());
        universalCodes.put(IRFunction.UP, irController.upSequence.getPulses());
        universalCodes.put(IRFunction.DOWN, irController.downSequence.getPulses());
        universalCodes.put(IRFunction.OK, irController.okSequence.getPulses());
        universalCodes.put(IRFunction.MENU, irController.menuSequence.getPulses());
        universalCodes.put(IRFunction.BACK, irController.backSequence.getPulses());
        universalCodes.put(IRFunction.VOLUME_UP, irController.volumeUpSequence.getPulses());
        universalCodes.put(IRFunction.VOLUME_DOWN, irController.volumeDownSequence.getPulses());

        // All four groups are stored whatever deviceGroup was matched, so a lookup with any
        // DeviceGroup value finds a map.
        this.functionCodes.put(DeviceGroup.MI4_SERIES, mi4Codes);
        this.functionCodes.put(DeviceGroup.NOTE2, note2Codes);
        this.functionCodes.put(DeviceGroup.MI5_SERIES, mi5Codes);
        this.functionCodes.put(DeviceGroup.UNIVERSAL, universalCodes);
    }
}
