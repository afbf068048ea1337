#!/usr/bin/env bash
# Unzips each copied AAR: classes.jar into target/classes, res/ into target/aar-res/<name>/res,
# and writes target/aar-res/packages.txt, the R packages aapt must generate (--extra-packages).
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    work="$target/aar-res/$name"
    rm -rf "$work" && mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    if [ -f "$work/classes.jar" ]; then
        unzip -q -o "$work/classes.jar" -d "$target/classes"
    fi
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
        # Debian's aapt (Android 10) reads no <id> tag: write it as <item type="id">
        # nor the Android 12 attribute android:lStar
        sed -i -E -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\/>/d' "$work"/res/values/*.xml
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
    else
        rm -rf "$work/res"
    fi
done
(IFS=:; echo "${packages[*]}") > "$target/aar-res/packages.txt"
