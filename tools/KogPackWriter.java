/*
 * main reads packs.txt line by line and collects, for the current pack, a map from each
 * placeholder file to the entry names that point at it. It hands that map to write when the next
 * pack line comes or the file ends. The packs map keeps the entries of every earlier pack so that
 * a bundle line can copy them. write turns each placeholder into one stored block with store,
 * builds the index from the block sizes, and only then XORs the whole pack; expand, type and
 * writeInt are helpers for these steps.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the placeholder .kog packs that util/KogArchive reads, from the names list packs.txt and
 * the placeholder files beside it. Run at build time: java tools/KogPackWriter.java PACKS_DIR
 * ASSETS_OUT DOWNLOADS_OUT. A "pack" line may name earlier packs after its kind: that pack (a
 * bundle) holds their entries too.
 *
 * A pack: 3 free bytes, the entry count and the index size (little-endian ints), the index (per
 * name: name length, UTF-8 name without extension, type, absolute offset, size), then the data.
 * Every byte from offset 3 on is XORed with the low byte of CRC-32 table entry (offset + 20) mod
 * 256. A PNG's 8 and a moc's 3 signature bytes are stored blank, and after them every 100th
 * stored byte, the first included, is a filler that the reader drops.
 */
public class KogPackWriter {
    /**
     * The position in this array is the type byte written to the index, and store uses it to pick
     * the blanked signature length: 8 bytes for png (0) and 3 for moc (4).
     */
    private static final String[] TYPES = { "png", "wav", "plist", "mtn", "moc" };
    private static final int[] TABLE = new int[256];

    static {
        // Reflected CRC-32 table, of which write uses only the low byte of each entry; entry 0
        // stays 0, so the byte at position 236 ((236 + 20) & 255 = 0) is left unchanged.
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? 0xEDB88320 ^ (crc >>> 1) : crc >>> 1;
            TABLE[i] = crc;
        }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        String pack = null;
        Path out = null;
        // Lines that come before the first pack line land in this first map, which is replaced and
        // never written.
        Map<String, List<String>> entries = new LinkedHashMap<>();
        Map<String, Map<String, List<String>>> packs = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dir.resolve("packs.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] words = line.split("\\s+");
            if (words[0].equals("pack")) {
                if (pack != null) write(out.resolve(pack), dir, entries);
                pack = words[1];
                // words[2] must be present: download picks args[2], and any other kind picks
                // args[1].
                out = Paths.get(words[2].equals("download") ? args[2] : args[1]);
                entries = new LinkedHashMap<>();
                packs.put(pack, entries);
                // a bundle: the entries of the packs named after its kind, each name once
                for (int i = 3; i < words.length; i++) {
                    // Only packs named earlier in packs.txt are in packs, so a later or unknown
                    // name gives null here and a NullPointerException.
                    for (Map.Entry<String, List<String>> held : packs.get(words[i]).entrySet()) {
                        List<String> names = entries.computeIfAbsent(held.getKey(), k -> new ArrayList<>());
                        for (String name : held.getValue()) if (!names.contains(name)) names.add(name);
                    }
                }
            } else {
                List<String> names = entries.computeIfAbsent(words[0], k -> new ArrayList<>());
                // Names added here are not checked for duplicates, unlike the names copied from
                // bundled packs.
                for (int i = 1; i < words.length; i++) names.addAll(expand(words[i]));
            }
        }
        // Writes the last pack; with no pack line at all, nothing is written.
        if (pack != null) write(out.resolve(pack), dir, entries);
    }

    /** "abc{01..03}" gives abc01, abc02, abc03. */
    static List<String> expand(String name) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\d+)\\.\\.(\\d+)\\}").matcher(name);
        if (!m.find()) {
            names.add(name);
            return names;
        }
        // The width comes from the start number, so {01..03} pads to two digits while abc{8..10}
        // gives abc8, abc9, abc10; only the first brace group is expanded, and a start above the
        // end gives an empty list.
        String format = "%0" + m.group(1).length() + "d";
        for (int i = Integer.parseInt(m.group(1)); i <= Integer.parseInt(m.group(2)); i++) {
            names.add(name.substring(0, m.start()) + String.format(format, i) + name.substring(m.end()));
        }
        return names;
    }

    static void write(Path file, Path dir, Map<String, List<String>> entries) throws IOException {
        List<byte[]> blocks = new ArrayList<>();
        int indexSize = 0;
        for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
            // Each placeholder file is read and stored once, however many names point at it.
            blocks.add(store(Files.readAllBytes(dir.resolve(entry.getKey())), type(entry.getKey())));
            // Each index record is 4 (length) + name + 1 (type) + 4 (offset) + 4 (size), which is
            // 13 plus the name's UTF-8 bytes.
            for (String name : entry.getValue()) indexSize += 13 + name.getBytes(StandardCharsets.UTF_8).length;
        }
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        // Data starts after the 3 header bytes, two ints and the index: the names a and bb give an
        // indexSize of 14 + 15 = 29, so the first block starts at 40.
        int offset = 11 + indexSize;
        int count = 0;
        int block = 0;
        for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
            int size = blocks.get(block++).length;
            // All names of one placeholder get the same offset and size and so share its block;
            // offset moves on only after all of them.
            for (String name : entry.getValue()) {
                byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
                writeInt(index, bytes.length);
                index.write(bytes);
                index.write(type(entry.getKey()));
                writeInt(index, offset);
                writeInt(index, size);
                count++;
            }
            offset += size;
        }
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        pack.write("KOG".getBytes(StandardCharsets.US_ASCII));
        writeInt(pack, count);
        writeInt(pack, indexSize);
        index.writeTo(pack);
        for (byte[] data : blocks) pack.write(data);
        byte[] bytes = pack.toByteArray();
        // The XOR comes last, so offsets and sizes describe the plain layout; the compound
        // assignment keeps only the low byte of the table entry, and position 3 uses TABLE[23].
        for (int pos = 3; pos < bytes.length; pos++) bytes[pos] ^= TABLE[(pos + 20) & 255];
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    static int type(String placeholder) {
        String ext = placeholder.substring(placeholder.lastIndexOf('.') + 1);
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i].equals(ext)) return i;
        // An extension outside TYPES stops the whole build here.
        throw new IllegalArgumentException("no pack type for " + placeholder);
    }

    /** The signature blanked, then a filler byte before every 99 bytes of the rest. */
    static byte[] store(byte[] data, int type) {
        // The file's own signature bytes are not copied; the same number of zeros takes their
        // place, even when the file is shorter than that.
        int signature = type == 0 ? 8 : type == 4 ? 3 : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[signature], 0, signature);
        int written = 0;
        // written counts stored bytes after the signature, and i advances only on real data: 150
        // bytes after the signature become a filler, 99 bytes, a filler and 51 bytes, 152 in all;
        // nothing follows the last data byte, and an empty rest gets no filler.
        for (int i = signature; i < data.length; written++) {
            out.write(written % 100 == 0 ? 0 : data[i++]);
        }
        return out.toByteArray();
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        // Little-endian order: ByteArrayOutputStream.write keeps only the low eight bits, so 40 is
        // written as 28 00 00 00.
        for (int i = 0; i < 4; i++) out.write(value >>> (8 * i));
    }
}
