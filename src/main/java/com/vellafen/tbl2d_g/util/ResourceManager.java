/*
 * Finds a pack file name in a fixed list, stores the given status at the matching slot of the save
 * data and saves. When the status is 1, it then asks KogArchive to load the pack.
 */
package com.vellafen.tbl2d_g.util;

import java.util.ArrayList;

/**
 * Records the state of the downloaded resource packs.
 */
public class ResourceManager {
    /**
     * The pack at position i is stored at index i + 1 of resource_rev, so tiger_apo.kog goes to
     * index 1 and keith_tra.kog to index 18.
     */
    private static final String[] PACKS = { "tiger_apo.kog", "tiger_tra.kog", "tiger_roo.kog",
            "tiger_bar.kog", "bunny_apo.kog", "bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog",
            "tiger_all.kog", "bunny_all.kog", "tiger_ori.kog", "tiger_por.kog", "bunny_str.kog",
            "bunny_ska.kog", "ivan_aca.kog", "ivan_tra.kog", "keith_par.kog", "keith_tra.kog" };
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * Stores the pack's state in the save data's "resource_rev" (1: downloaded) and, once it is
     * downloaded, has KogArchive read it without a restart.
     */
    public void setStatus(String packName, int status) {
        for (int i = 0; i < PACKS.length; i++) {
            if (PACKS[i].equals(packName)) {
                GameSettings settings = GameSettings.getInstance();
                ((ArrayList) settings.getData().get("resource_rev")).set(i + 1, status);
                settings.save();
            }
        }
        // This runs for status 1 whether or not the name matched an entry in the list above.
        if (status == 1) {
            KogArchive.getInstance().loadPack(packName, 1);
        }
    }
}
