package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for libpag's PAGFile (org.libpag): the served library is native-only and cannot run on
 * this JVM. Nothing is decoded; {@link #Load(AssetManager, String)} reads the asset, so a missing or
 * unreadable file gives null as in the real library.
 */
public class PAGFile {

    private PAGFile() {
    }

    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // read to the end, as the real loader does
            }
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }
}
