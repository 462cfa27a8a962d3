/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.Selmenix.downloadfreemusic.man.unitec.hwater.fiverrevequeenmusic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.Selmenix.downloadfreemusic.youtump3downloader.permission.C2D_MESSAGE";
    }
}
