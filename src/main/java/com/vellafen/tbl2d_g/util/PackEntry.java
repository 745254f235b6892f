/*
 * Index record for one file in a pack, filled by KogArchive.loadPack.
 */
package com.vellafen.tbl2d_g.util;

class PackEntry {
    final KogArchive owner;
    byte fileType; String fileName; int offset; int size;

    PackEntry(KogArchive owner) { this.owner = owner; }
}
