/*
 * Reads named files out of packed archives whose bytes are XOR-scrambled by position. Construction
 * builds a 256-entry key table, then loadPack reads each pack's header and index into m_packIndex,
 * keyed by pack name. The public load methods walk fixed lists of pack names and use findEntrySize
 * to find a pack that lists the file. readEntry then reopens that pack, reads and unscrambles the
 * entry, writes its signature back and drops filler bytes. Packs come from app assets (type 0) or
 * from a file under the external storage path (type 1), and each read must pass the type that pack
 * was loaded with; init must run before getInstance returns non-null.
 */
package com.vellafen.tbl2d_g.util;

import android.content.Context;
import android.util.Log;

import com.vellafen.tbl2d_g.ui.LayoutConstants;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * One shared instance, created by init and dropped by release; it keeps no stream open between
 * calls, because every read reopens its pack.
 */
public class KogArchive implements LayoutConstants {
    /**
     * Null until init runs and again after release; getInstance returns it as is.
     */
    private static KogArchive s_instance = null;
    private Context m_activityContext;
    /**
     * Key table filled by buildCrcTable; xorDecrypt uses the low byte of one entry per scrambled
     * byte.
     */
    private int[] m_crcTable;
    /**
     * Maps a pack name to a HashMap holding "infos" (PackEntry[]) and "fileCount" (Integer); only
     * loadPack adds to it.
     */
    private HashMap m_packIndex;

    /**
     * Returns the indexed size of the first entry whose name, extension included, equals fileName,
     * or -1 when the pack was never loaded or has no such entry. Callers test size > 0, so a
     * zero-size entry counts as absent too.
     */
    private int findEntrySize(String fileName, String packName) {
        boolean found = false;
        HashMap meta = (HashMap)this.m_packIndex.get(packName);
        if (meta == null) return -1;
        // fileCount is stored as an Integer; toString and parseInt turn it back into an int.
        int count = Integer.parseInt(meta.get("fileCount").toString());
        PackEntry[] entries = (PackEntry[])meta.get("infos");
        PackEntry target = null;
        for (int i = 0; i < count; i++) {
            target = entries[i];
            if (fileName.equals(target.fileName)) { found = true; break; }
        }
        return (!found) ? -1 : target.size;
    }

    public static KogArchive getInstance() { return s_instance; }

    public static void init(Context context) { s_instance = new KogArchive(context); }

    /**
     * Builds a little-endian int, so bytes 01 02 00 00 at off give 0x0201 = 513; off+3 must lie
     * inside buf.
     */
    private int readIntLe(byte[] buf, int off) {
        return (buf[off+3] & 255) << 24 | (buf[off+2] & 255) << 16 | (buf[off+1] & 255) << 8 | (buf[off+0] & 255) << 0;
    }

    /**
     * keyBase is the pack position of buf[offset], and each byte is XORed with the low byte of
     * table entry (position + 20) mod 256. A header byte at position 3 uses entry 23, and the
     * index at position 11 starts at entry 31. XOR undoes itself, so the same call both scrambles
     * and unscrambles.
     */
    private void xorDecrypt(byte[] buf, int offset, int keyBase, int length) {
        int k = (keyBase + 20) & 255;
        for (int i = 0; i < length; i++) {
            buf[offset + i] = (byte)(buf[offset + i] ^ (this.m_crcTable[k] & 255));
            k++;
            k &= 255;
        }
    }

    /**
     * Writes into dst from index 0, so dst must hold at least length bytes.
     */
    private void copyBytes(byte[] src, int srcOff, int length, byte[] dst) {
        for (int i = 0; i < length; i++) dst[i] = src[srcOff + i];
    }

    /**
     * The key table is built before any load because loadPack unscrambles headers with it. Asset
     * packs (type 0) load first, then the external packs (type 1). A pack that fails to open or
     * parse leaves no m_packIndex entry, so lookups in it return -1.
     */
    private KogArchive(Context context) {
        this.m_activityContext = context;
        Log.d("TAG", "Cipher call init");
        this.m_packIndex = null;
        // Must exist before buildCrcTable fills it.
        this.m_crcTable = new int[256];
        buildCrcTable();
        this.m_packIndex = new HashMap();
        loadPack("all_pack_C.kog", 0);
        loadPack("all_pack_T.kog", 0);
        loadPack("all_pack_B.kog", 0);
        loadPack("all_pack_I.kog", 0);
        loadPack("all_pack_K.kog", 0);
        loadPack("item_icon.kog", 0);
        loadPack("item_icon2.kog", 0);
        loadPack("tiger_trial_model.kog", 0);
        loadPack("tiger_trial_bg.kog", 0);
        loadPack("motion/tb_first_motion.kog", 0);
        loadPack("motion/tb_first_motion2.kog", 0);
        loadPack("jihou/tiger_jihou_voice_01.kog", 0);
        loadPack("jihou/tiger_jihou_voice_02.kog", 0);
        loadPack("jihou/tiger_jihou_voice_03.kog", 0);
        loadPack("jihou/tiger_jihou_voice_04.kog", 0);
        loadPack("jihou/bunny_jihou_voice_01.kog", 0);
        loadPack("jihou/bunny_jihou_voice_02.kog", 0);
        loadPack("jihou/bunny_jihou_voice_03.kog", 0);
        loadPack("jihou/bunny_jihou_voice_04.kog", 0);
        loadPack("voice/tiger_trial_voice_01.kog", 0);
        loadPack("voice/tiger_trial_voice_02.kog", 0);
        loadPack("voice/tiger_common_voice_01.kog", 0);
        loadPack("voice/tiger_common_voice_02.kog", 0);
        loadPack("voice/tiger_common_voice_03.kog", 0);
        loadPack("voice/tiger_common_voice_04.kog", 0);
        loadPack("voice/tiger_birth_voice_01.kog", 0);
        loadPack("voice/tiger_birth_voice_02.kog", 0);
        loadPack("voice/bunny_common_voice_01.kog", 0);
        loadPack("voice/bunny_common_voice_02.kog", 0);
        loadPack("voice/bunny_common_voice_03.kog", 0);
        loadPack("voice/bunny_common_voice_04.kog", 0);
        loadPack("voice/bunny_birth_voice.kog", 0);
        loadPack("voice/ivan_common_voice_01.kog", 0);
        loadPack("voice/ivan_common_voice_02.kog", 0);
        loadPack("voice/ivan_common_voice_03.kog", 0);
        loadPack("voice/ivan_common_voice_04.kog", 0);
        loadPack("voice/ivan_common_voice_05.kog", 0);
        loadPack("voice/ivan_common_voice_06.kog", 0);
        loadPack("voice/ivan_common_voice_07.kog", 0);
        loadPack("voice/ivan_common_voice_08.kog", 0);
        loadPack("voice/ivan_birth_voice_01.kog", 0);
        loadPack("voice/ivan_birth_voice_02.kog", 0);
        loadPack("voice/keith_common_voice_01.kog", 0);
        loadPack("voice/keith_common_voice_02.kog", 0);
        loadPack("voice/keith_common_voice_03.kog", 0);
        loadPack("voice/keith_common_voice_04.kog", 0);
        loadPack("voice/keith_common_voice_05.kog", 0);
        loadPack("voice/keith_common_voice_06.kog", 0);
        loadPack("voice/keith_common_voice_07.kog", 0);
        loadPack("voice/keith_common_voice_08.kog", 0);
        loadPack("voice/keith_common_voice_09.kog", 0);
        loadPack("voice/keith_birth_voice_01.kog", 0);
        loadPack("comp_cg.kog", 0);
        loadPack("thum/collection_thum_1.kog", 0);
        loadPack("thum/collection_thum_2.kog", 0);
        loadPack("thum/collection_thum_3.kog", 0);
        loadPack("thum/collection_thum_4.kog", 0);
        loadPack("thum/collection_thum_5.kog", 0);
        loadPack("thum/collection_thum_6.kog", 0);
        loadPack("thum/collection_thum_7.kog", 0);
        loadPack("thum/collection_thum_8.kog", 0);
        loadPack("thum/collection_thum_9.kog", 0);
        loadPack("thum/collection_thum_10.kog", 0);
        loadPack("thum/collection_thum_11.kog", 0);
        loadPack("thum/collection_thum_12.kog", 0);

        // These type 1 packs are opened from the app folder under the external storage path; every
        // later read of them must pass type 1 as well.
        loadPack("tiger_apo.kog", 1);
        loadPack("tiger_tra.kog", 1);
        loadPack("tiger_roo.kog", 1);
        loadPack("tiger_bar.kog", 1);
        loadPack("bunny_apo.kog", 1);
        loadPack("bunny_tra.kog", 1);
        loadPack("bunny_roo.kog", 1);
        loadPack("bunny_tow.kog", 1);
        loadPack("tiger_all.kog", 1);
        loadPack("bunny_all.kog", 1);
        loadPack("tiger_ori.kog", 1);
        loadPack("tiger_por.kog", 1);
        loadPack("bunny_str.kog", 1);
        loadPack("bunny_ska.kog", 1);
        loadPack("ivan_aca.kog", 1);
        loadPack("ivan_tra.kog", 1);
        loadPack("keith_par.kog", 1);
        loadPack("keith_tra.kog", 1);
    }

    /**
     * Clears the index and drops the instance, so getInstance returns null until init runs again.
     * Called before init, it throws NullPointerException because s_instance is null.
     */
    public static void release() {
        s_instance.m_packIndex.clear();
        s_instance.m_packIndex = null;
        s_instance = null;
    }

    /**
     * For each index 0–255, eight rounds shift the value right by one and XOR in the fixed
     * constant when the low bit was 1. The mask clears the sign bit so the shift fills with zero.
     * The table depends on nothing else, so every instance gets the same keys.
     */
    private void buildCrcTable() {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x1) != 0)
                    crc = -306674912 ^ crc >> 1 & Integer.MAX_VALUE;
                else
                    crc = crc >> 1 & Integer.MAX_VALUE;
            }
            this.m_crcTable[i] = crc;
        }
    }

    /**
     * Reads the header and index of one pack and records them under archiveName; a later call with
     * the same name replaces the earlier record. The layout is 3 skipped bytes, a 4-byte file
     * count at position 3, a 4-byte index size at 7, then the index from 11, all little-endian and
     * scrambled by position. It returns false on an empty or unopenable stream, a bad count,
     * length or offset, or any exception, and m_packIndex is then left unchanged.
     */
    public boolean loadPack(String archiveName, int type) {
        InputStream in = null;
        try {
            if (type == 1) {
                String path = System.getenv("EXTERNAL_STORAGE");
                path = path + "/Android/data/com.vellafen.tbl2d_g/" + archiveName;
                in = new FileInputStream(path);
            } else {
                in = this.m_activityContext.getAssets().open(archiveName);
            }
            // The value from available() serves as the pack length for every bounds check below.
            if (in.available() == 0) { in.close(); return false; }
            int streamLen = in.available();

            byte[] tmp = new byte[4];
            byte[] nameBuf = new byte[256];
            // The keyBase values 3, 7 and 11 below are the stream positions reached after this
            // skip and each 4-byte read.
            in.skip(3L);
            in.read(tmp, 0, 4);
            xorDecrypt(tmp, 0, 3, 4);
            int fileCount = readIntLe(tmp, 0);

            in.read(tmp, 0, 4);
            xorDecrypt(tmp, 0, 7, 4);
            int indexSize = readIntLe(tmp, 0);
            // The index must fit after the 11 header bytes.
            if (indexSize < 0 || indexSize > streamLen - 11) return false;
            // An index record takes at least 13 bytes (4 name length, 1 type, 4 offset, 4 size,
            // empty name), so an indexSize of 130 allows at most 10 entries.
            if (fileCount < 0 || fileCount > indexSize / 13) return false;

            PackEntry[] entries = new PackEntry[fileCount];
            byte[] indexBuf = new byte[indexSize];
            in.read(indexBuf, 0, indexSize);
            xorDecrypt(indexBuf, 0, 11, indexSize);

            // Read cursor into indexBuf.
            int offset = 0;
            // an unknown type keeps the extension of the entry before it
            String ext = null;
            for (int i = 0; i < fileCount; i++) {
                // 4 bytes are needed for the name length.
                if (offset > indexSize - 4) return false;
                int nameLen = readIntLe(indexBuf, offset);
                offset += 4;
                // The name must fit nameBuf (256 bytes) and leave 9 bytes for type, offset and
                // size; with indexSize 40 and offset 4, nameLen may be at most 27.
                if (nameLen < 0 || nameLen > nameBuf.length || nameLen > indexSize - offset - 9) return false;
                copyBytes(indexBuf, offset, nameLen, nameBuf);
                byte[] nb = new byte[nameLen];
                System.arraycopy(nameBuf, 0, nb, 0, nameLen);
                // Names are decoded as UTF-8, and the type's extension is appended below.
                String filename = new String(nb, "UTF-8");
                offset += nameLen;

                entries[i] = new PackEntry(this);
                PackEntry entry = entries[i];
                byte fileType = indexBuf[offset]; offset++;
                // Types 0–4 map to extensions, and lookups must pass the name with that extension.
                if (fileType == 0) ext = "png";
                else if (fileType == 1) ext = "wav";
                else if (fileType == 2) ext = "plist";
                else if (fileType == 3) ext = "mtn";
                else if (fileType == 4) ext = "moc";
                filename = filename + "." + ext;
                entry.fileType = fileType;
                entry.fileName = filename;
                // The offset is an absolute pack position, because readEntry skips to it from the
                // start of the stream.
                entry.offset = readIntLe(indexBuf, offset);
                offset += 4;
                entry.size = readIntLe(indexBuf, offset);
                offset += 4;
                // The entry must lie within streamLen; the long sum keeps a large offset plus a
                // large size from wrapping to a negative int.
                if (entry.offset < 0 || entry.size < 0 || (long) entry.offset + entry.size > streamLen) return false;
            }

            int dataOffset = 11 + indexSize;
            HashMap packInfo = new HashMap();
            packInfo.put("infos", entries);
            packInfo.put("fileCount", fileCount);
            // The record is stored only after every entry passed its checks, so a half-read index
            // is never visible.
            this.m_packIndex.put(archiveName, packInfo);
        } catch (Exception ex) {
            return false;
        } finally {
            // Closes the stream on every path, including the early returns inside try.
            if (in != null) try { in.close(); } catch (Exception ignored) {}
        }
        return true;
    }

    /**
     * Returns the unscrambled bytes of fileName from packFile. It returns null when the pack is
     * not indexed, the name is absent, the entry is too short for its signature, or the pack
     * cannot be opened or read in full. Steps: find the entry, reopen the pack with the same type,
     * skip to its offset, read the entry, unscramble it by position, write the signature back and
     * drop filler bytes.
     */
    private byte[] readEntry(String fileName, int size, String packFile, int type) {
        byte[] result = null;
        boolean found = false;
        HashMap meta = (HashMap)this.m_packIndex.get(packFile);
        if (meta == null) return result;
        int count = Integer.parseInt(meta.get("fileCount").toString());
        PackEntry[] entries = (PackEntry[])meta.get("infos");
        PackEntry entry = null;
        for (int i = 0; i < count; i++) {
            entry = entries[i];
            if (fileName.equals(entry.fileName)) { found = true; break; }
        }
        if (!found) return result;
        if (entry.size < 0 || entry.offset < 0) return result;
        // The signature takes 8 bytes for type 0 and 3 for type 4; shorter entries return null so
        // the signature writes stay in bounds.
        if ((entry.fileType == 0 && entry.size < 8) || (entry.fileType == 4 && entry.size < 3)) return result;

        InputStream in = null;
        try {
            if (type == 1) {
                String path = System.getenv("EXTERNAL_STORAGE");
                path = path + "/Android/data/com.vellafen.tbl2d_g/" + packFile;
                in = new FileInputStream(path);
            } else {
                in = this.m_activityContext.getAssets().open(packFile);
            }
            if (in == null) return result;
        } catch (Exception ex) {
            if (in != null) { try { in.close(); } catch (Exception ignored) {} in = null; }
            return result;
        }

        int entrySize = entry.size;
        int entryOffset = entry.offset;
        byte fileType = entry.fileType;
        byte[] buf = new byte[entrySize];

        try {
            // Skipping from the stream start makes entryOffset an absolute position, which matches
            // its use as keyBase.
            // A pack cut short since it was indexed gives no entry.
            if (in.skip(entryOffset) != entryOffset) return result;
            // readFully loops until entrySize bytes arrive, where a single read may return fewer;
            // a short stream throws EOFException, which the catch turns into null.
            new java.io.DataInputStream(in).readFully(buf, 0, entrySize);
        } catch (Exception ex) {
            return result;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignored) {}
        }

        // keyBase is entryOffset because buf[0] sits at that pack position.
        xorDecrypt(buf, 0, entryOffset, entrySize);

        int start = 0;
        int removed = 0;
        // start is the write index, pos the number of bytes after the signature to scan, and
        // removed the count of bytes dropped.
        int pos = 0;
        // restore the file signature that the pack does not store
        if (fileType == 0) {
            // For type 0, bytes 0–7 are overwritten with the fixed signature.
            buf[0] = -119; buf[1] = 80; buf[2] = 78; buf[3] = 71; buf[4] = 13; buf[5] = 10; buf[6] = 26; buf[7] = 10;
            start = 8;
            pos = entrySize - 8;
        } else if (fileType == 1) {
            start = 0; pos = entrySize;
        } else if (fileType == 2) {
            start = 0; pos = entrySize;
        } else if (fileType == 3) {
            start = 0; pos = entrySize;
        } else if (fileType == 4) {
            // For type 4, the first 3 bytes get the fixed signature.
            buf[0] = 109; buf[1] = 111; buf[2] = 99;
            start = 3; pos = entrySize - 3;
        } else {
            // Unknown types get no signature, and filtering starts at byte 0.
            start = 0; pos = entrySize;
        }

        // every 100th byte after the signature is filler and gets dropped
        int before = start;
        // Compacts in place, with before as the read index and start as the write index, both
        // starting after the signature. start never passes before, so no unread byte is
        // overwritten. idx counts from the first byte after the signature, so idx 0 is dropped
        // along with 100, 200 and so on. A 208-byte type 0 entry has pos 200, drops idx 0 and 100,
        // and yields 206 bytes, signature included.
        for (int idx = 0; idx < pos; idx++) {
            if (idx % 100 == 0) {
                removed++;
            } else {
                buf[start] = buf[before];
                start++;
            }
            before++;
        }
        // total includes the signature, which stays at the front.
        int total = entrySize - removed;
        byte[] out = new byte[total];
        for (int k = 0; k < total; k++) out[k] = buf[k];
        return out;
    }

    /**
     * Searches the asset packs (type 0) in list order, then the external packs (type 1). The first
     * pack that lists the name with size > 0 and reads successfully wins, so an earlier pack hides
     * a same-named entry in a later one. A failed read falls through to the next pack, and null
     * means none succeeded.
     */
    public byte[] loadCommonAsset(String assetName) {
        String[] packs = {
                "all_pack_C.kog", "all_pack_T.kog", "all_pack_B.kog", "all_pack_I.kog", "all_pack_K.kog",
                "tiger_trial_model.kog", "tiger_trial_bg.kog", "item_icon.kog", "item_icon2.kog", "comp_cg.kog",
                "thum/collection_thum_1.kog", "thum/collection_thum_2.kog", "thum/collection_thum_3.kog", "thum/collection_thum_4.kog",
                "thum/collection_thum_5.kog", "thum/collection_thum_6.kog", "thum/collection_thum_7.kog", "thum/collection_thum_8.kog",
                "thum/collection_thum_9.kog", "thum/collection_thum_10.kog", "thum/collection_thum_11.kog", "thum/collection_thum_12.kog"
        };
        for (int i = 0; i < packs.length; i++) {
            int size = findEntrySize(assetName, packs[i]);
            if (size > 0) {
                byte[] data = readEntry(assetName, size, packs[i], 0);
                if (data != null) return data;
            }
        }
        // These packs were loaded with type 1, so readEntry must open them from external storage
        // as well.
        String[] extPacks = {
                "tiger_apo.kog", "tiger_tra.kog", "tiger_roo.kog", "tiger_bar.kog",
                "bunny_apo.kog", "bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog", "tiger_all.kog", "bunny_all.kog", "tiger_ori.kog", "tiger_por.kog", "bunny_str.kog", "bunny_ska.kog", "ivan_aca.kog", "ivan_tra.kog", "keith_par.kog", "keith_tra.kog"
        };
        for (int i = 0; i < extPacks.length; i++) {
            int size = findEntrySize(assetName, extPacks[i]);
            if (size > 0) {
                byte[] data = readEntry(assetName, size, extPacks[i], 1);
                if (data != null) return data;
            }
        }
        return null;
    }

    /**
     * The same first-match search over motion packs; the first two are asset packs and the rest
     * external, and the type passed follows that split.
     */
    public byte[] loadMotion(String motionName) {
        String[] packs = {
                "motion/tb_first_motion.kog", "motion/tb_first_motion2.kog",
                "tiger_apo.kog", "tiger_tra.kog", "tiger_roo.kog", "tiger_bar.kog",
                "bunny_apo.kog", "bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog", "tiger_all.kog", "bunny_all.kog", "tiger_ori.kog", "tiger_por.kog", "bunny_str.kog", "bunny_ska.kog", "ivan_aca.kog", "ivan_tra.kog", "keith_par.kog", "keith_tra.kog"
        };
        for (int i = 0; i < packs.length; i++) {
            int size = findEntrySize(motionName, packs[i]);
            if (size > 0) {
                byte[] data = null;
                // i < 2 covers the two asset packs at the head of the list; putting another asset
                // pack there means raising this bound.
                if (i < 2) data = readEntry(motionName, size, packs[i], 0);
                else data = readEntry(motionName, size, packs[i], 1);
                if (data != null) return data;
            }
        }
        return null;
    }

    /**
     * Picks a pack list by characterIndex 0–3, and any other value returns null without searching.
     * Each list puts asset packs first and external packs after them. The bound tested against i
     * equals the number of asset packs in that list.
     */
    public byte[] loadVoice(String voiceName, int characterIndex) {
        if (characterIndex == 0) {
            String[] packs = {
                    "voice/tiger_trial_voice_01.kog", "voice/tiger_trial_voice_02.kog",
                    "voice/tiger_common_voice_01.kog", "voice/tiger_common_voice_02.kog",
                    "voice/tiger_common_voice_03.kog", "voice/tiger_common_voice_04.kog",
                    "voice/tiger_birth_voice_01.kog", "voice/tiger_birth_voice_02.kog",
                    "jihou/tiger_jihou_voice_01.kog", "jihou/tiger_jihou_voice_02.kog", "jihou/tiger_jihou_voice_03.kog", "jihou/tiger_jihou_voice_04.kog",
                    "tiger_apo.kog", "tiger_tra.kog", "tiger_roo.kog", "tiger_bar.kog", "tiger_all.kog", "tiger_ori.kog", "tiger_por.kog"
            };
            for (int i = 0; i < packs.length; i++) {
                int size = findEntrySize(voiceName, packs[i]);
                if (size > 0) {
                    byte[] data = null;
                    // The first 12 packs, under voice/ and jihou/, are assets; the rest are
                    // external.
                    if (i < 12) data = readEntry(voiceName, size, packs[i], 0);
                    else data = readEntry(voiceName, size, packs[i], 1);
                    if (data != null) return data;
                }
            }
        } else if (characterIndex == 1) {
            String[] packs = {
                    "voice/bunny_common_voice_01.kog", "voice/bunny_common_voice_02.kog",
                    "voice/bunny_common_voice_03.kog", "voice/bunny_common_voice_04.kog", "voice/bunny_birth_voice.kog",
                    "jihou/bunny_jihou_voice_01.kog", "jihou/bunny_jihou_voice_02.kog", "jihou/bunny_jihou_voice_03.kog", "jihou/bunny_jihou_voice_04.kog",
                    "bunny_apo.kog", "bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog", "bunny_all.kog", "bunny_str.kog", "bunny_ska.kog"
            };
            for (int i = 0; i < packs.length; i++) {
                int size = findEntrySize(voiceName, packs[i]);
                if (size > 0) {
                    byte[] data = null;
                    // The first 9 packs are assets.
                    if (i < 9) data = readEntry(voiceName, size, packs[i], 0);
                    else data = readEntry(voiceName, size, packs[i], 1);
                    if (data != null) return data;
                }
            }
        } else if (characterIndex == 2) {
            String[] packs = {
                    "voice/ivan_common_voice_01.kog", "voice/ivan_common_voice_02.kog", "voice/ivan_common_voice_03.kog", "voice/ivan_common_voice_04.kog",
                    "voice/ivan_common_voice_05.kog", "voice/ivan_common_voice_06.kog", "voice/ivan_common_voice_07.kog", "voice/ivan_common_voice_08.kog",
                    "voice/ivan_birth_voice_01.kog", "voice/ivan_birth_voice_02.kog",
                    "ivan_aca.kog", "ivan_tra.kog"
            };
            for (int i = 0; i < packs.length; i++) {
                int size = findEntrySize(voiceName, packs[i]);
                if (size > 0) {
                    byte[] data = null;
                    // The first 10 packs are assets.
                    if (i < 10) data = readEntry(voiceName, size, packs[i], 0);
                    else data = readEntry(voiceName, size, packs[i], 1);
                    if (data != null) return data;
                }
            }
        } else if (characterIndex == 3) {
            String[] packs = {
                    "voice/keith_common_voice_01.kog", "voice/keith_common_voice_02.kog", "voice/keith_common_voice_03.kog", "voice/keith_common_voice_04.kog",
                    "voice/keith_common_voice_05.kog", "voice/keith_common_voice_06.kog", "voice/keith_common_voice_07.kog", "voice/keith_common_voice_08.kog",
                    "voice/keith_common_voice_09.kog", "voice/keith_birth_voice_01.kog",
                    "keith_par.kog", "keith_tra.kog"
            };
            for (int i = 0; i < packs.length; i++) {
                int size = findEntrySize(voiceName, packs[i]);
                if (size > 0) {
                    byte[] data = null;
                    // The first 10 packs are assets.
                    if (i < 10) data = readEntry(voiceName, size, packs[i], 0);
                    else data = readEntry(voiceName, size, packs[i], 1);
                    if (data != null) return data;
                }
            }
        }
        return null;
    }

    /**
     * Searches only external (type 1) packs, in list order, and returns the first successful read
     * or null.
     */
    public byte[] loadCharacterAsset(String assetName) {
        String[] packs = {
                "tiger_apo.kog", "tiger_tra.kog", "tiger_roo.kog", "tiger_bar.kog",
                "bunny_apo.kog", "bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog", "tiger_all.kog", "bunny_all.kog", "tiger_ori.kog", "tiger_por.kog", "bunny_str.kog", "bunny_ska.kog", "ivan_aca.kog", "ivan_tra.kog", "keith_par.kog", "keith_tra.kog"
        };
        for (int i = 0; i < packs.length; i++) {
            int size = findEntrySize(assetName, packs[i]);
            if (size > 0) {
                byte[] data = readEntry(assetName, size, packs[i], 1);
                if (data != null) return data;
            }
        }
        return null;
    }
}
