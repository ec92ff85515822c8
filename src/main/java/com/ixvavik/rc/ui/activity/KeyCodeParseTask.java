/*
 * Reads a key-code response for one entity, writes the key code and frequency into that entity,
 * puts it back at its index in the host activity's list and then reports a match success. As a
 * Runnable, the thread on which it touches the activity depends on where it is run.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.model.IRDatabaseEntity;

import org.json.JSONObject;

public final class KeyCodeParseTask implements Runnable {
    public final JSONObject json;
    public final IRDatabaseEntity entity;
    public final IRTestActivity.GroupCodesCallback host;
    public final int index;

    public KeyCodeParseTask(IRTestActivity.GroupCodesCallback host, JSONObject json, IRDatabaseEntity entity, int index) {
        this.host = host;
        this.json = json;
        this.entity = entity;
        this.index = index;
    }

    @Override
    public final void run() {
        String keyCode;
        String frequency;

        try {
            // With a "data" object, a missing keyCode becomes an empty string and a missing
            // frequency becomes "38000". Without one, or if reading it throws, the whole JSON text
            // becomes the key code with frequency "38000".
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                keyCode = data.has("keyCode") ? data.getString("keyCode") : "";
                frequency = data.has("frequency") ? data.getString("frequency") : "38000";
            } else {
                keyCode = json.toString();
                frequency = "38000";
            }
        } catch (Exception e) {
            keyCode = json.toString();
            frequency = "38000";
        }

        entity.setKeyCode(keyCode);
        entity.setFrequency(frequency);
        // set replaces the existing slot, so index must already be within the list.
        host.activity.entities.set(this.index, entity);
        host.activity.reportMatchSuccess();

    }

}
