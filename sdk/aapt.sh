#!/usr/bin/env bash
# Turns the manifest and res/ (with the AARs' res/) into R.java for each package and a resource apk,
# and writes the test config through which Robolectric loads that apk.
set -euo pipefail
main=$1 aars=$2 out=$3
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/gen" && mkdir -p "$out/gen" "$out/test-config/com/android/tools"
args=(-S "$main/res")
for res in "$aars"/*/res; do args+=(-S "$res"); done
# The example game's assets (src/test/assets) go only into this resource apk, which only the tests load.
assets=()
for dir in "$main/assets" "$main/../test/assets"; do
    if [ -d "$dir" ]; then assets+=(-A "$dir"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" -I "$framework" "${args[@]}" "${assets[@]}" \
    --extra-packages "$(cat "$aars/packages.txt")" \
    -J "$out/gen" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.velberia.fenredor.android
CONFIG
