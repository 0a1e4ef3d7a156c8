#!/usr/bin/env bash
# Run by the Maven build (generate-sources). Unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes in target/aar-classes and target/aar-test-classes, links the
# app's and the libraries' resources with Debian's aapt into R.java (for the app and every library
# package) and target/resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-test" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/ids"
mkdir -p "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/ids/values" "$T/test-classes/com/android/tools"

unpack() { # aar folder, unpack folder, classes folder
    for f in "$1"/*.aar; do
        [ -f "$f" ] || continue
        d="$2/$(basename "$f" .aar)"
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
        done
    done
}
unpack "$T/aars" "$T/aar" "$T/aar-classes"
unpack "$T/test-aars" "$T/aar-test" "$T/aar-test-classes"

# aapt v1 rejects some library values: <id name="x"/> and formats on android: attributes.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +

# Declares every @+id of all res folders, so that ids used before their declaration resolve.
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res | sed 's#@+id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"

res=()
pkgs=()
for d in "$T"/aar/*; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" -S "$T/ids" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lansanix.shortcut\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
