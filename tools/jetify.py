#!/usr/bin/env python3
"""Points the class files under the given folders from the old support library at AndroidX (what the
Android build's Jetifier does): SmartRefreshLayout 2.x is built against android.support.*, which this
app does not have. Rewrites the names in each class file's constant pool; a file without such names is
left as it is, so running it again changes nothing."""
import os
import struct
import sys

MAPPING = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/", b"androidx/core/view/"),
    (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
    (b"android/support/v4/app/", b"androidx/fragment/app/"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
    (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
    (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
]

# constant pool tag -> size of its body (Utf8 = 1 is read apart)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack(">H", data[8:10])[0]
    out = [data[:10]]
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in MAPPING:
                text = text.replace(old, new)
            changed = changed or len(text) != length or text != data[pos + 3:pos + 3 + length]
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out) if changed else None


def main():
    for root in sys.argv[1:]:
        for folder, _, files in os.walk(root):
            for name in files:
                if name.endswith(".class"):
                    path = os.path.join(folder, name)
                    with open(path, "rb") as f:
                        result = jetify(f.read())
                    if result is not None:
                        with open(path, "wb") as f:
                            f.write(result)


if __name__ == "__main__":
    main()
