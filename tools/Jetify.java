// Build step (what Android's jetifier does for a Gradle build): SmartRefreshLayout 2.1.0 (io.github.scwang90) is
// compiled against the old support library. This rewrites the support-library class names in the unzipped classes
// to their AndroidX names, in place. Only the constant pool's UTF-8 entries change, so nothing else in a class file
// moves. Usage: java tools/Jetify.java <folder of .class files>...
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Walks each folder given on the command line and passes every .class file through rewrite, which
 * copies the class header, re-emits each constant pool entry, runs the UTF-8 entries through map,
 * and then copies the rest of the file unchanged with copy. Because the entry count and every
 * index stay the same, other parts of the class that refer to pool indices still line up. A file
 * is overwritten only when at least one entry actually changed.
 */
public class Jetify {

    /**
     * The entries are applied in insertion order, so the ViewPager entry must stay ahead of the
     * broader android/support/v4/view/ prefix; otherwise ViewPager would become
     * androidx/core/view/ViewPager.
     */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        NAMES.put("android/support/v4/view/", "androidx/core/view/");
        NAMES.put("android/support/v4/content/", "androidx/core/content/");
        NAMES.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        NAMES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        NAMES.put("android/support/v4/app/", "androidx/fragment/app/");
        NAMES.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        NAMES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        NAMES.put("android/support/annotation/", "androidx/annotation/");
    }

    public static void main(String[] args) throws IOException {
        // An argument that is not a directory is skipped without a message.
        for (String dir : args) {
            Path root = Path.of(dir);
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                // Turning the stream into an Iterable lets a plain for loop run, so an IOException
                // from rewrite or Files.write can leave main directly; a lambda could not throw
                // that checked exception.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(file);
                    byte[] out = rewrite(in);
                    // A null result means nothing was renamed, so the file and its timestamp are
                    // left untouched.
                    if (out != null) {
                        Files.write(file, out);
                    }
                }
            }
        }
    }

    /** The class with its names rewritten, or null when it names no support-library class. */
    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + 256);
        DataOutputStream out = new DataOutputStream(buffer);
        // Copies the magic number, then the minor and major version; count is the constant pool
        // count, and entries are numbered 1 to count-1.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the same length-prefixed modified UTF-8 as class
                    // files, so a renamed entry can change length without breaking the format.
                    String text = in.readUTF();
                    String mapped = map(text);
                    changed |= !mapped.equals(text);
                    out.writeUTF(mapped);
                    break;
                }
                // Long and Double entries take two pool slots, so i is advanced past the unusable
                // slot that follows the 8 data bytes.
                case 5: case 6:
                    copy(in, out, 8);
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    copy(in, out, 4);
                    break;
                // A MethodHandle entry holds a 1-byte kind and a 2-byte reference index.
                case 15:
                    copy(in, out, 3);
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                // An unknown tag ends the whole run with this exception; files that were already
                // rewritten keep their new bytes.
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        // readNBytes stops at the end of the stream, and fewer than bytes.length bytes remain, so
        // this copies the whole rest of the class.
        copy(in, out, bytes.length);
        return buffer.toByteArray();
    }

    private static String map(String text) {
        // Text without the prefix is returned as the same string, so it counts as unchanged.
        if (!text.contains("android/support/")) {
            return text;
        }
        // String.replace changes every occurrence, so a descriptor naming several classes has all
        // of them renamed. For example, Landroid/support/v4/view/ViewPager; becomes
        // Landroidx/viewpager/widget/ViewPager; at the first entry, and the later view/ prefix
        // then no longer matches.
        for (Map.Entry<String, String> name : NAMES.entrySet()) {
            text = text.replace(name.getKey(), name.getValue());
        }
        return text;
    }

    private static void copy(InputStream in, DataOutputStream out, int max) throws IOException {
        byte[] chunk = in.readNBytes(max);
        out.write(chunk);
    }
}
