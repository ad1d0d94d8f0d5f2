#!/usr/bin/env bash
# Resource step of the build: puts the AARs' classes on the class path (target/classes), compiles
# src/main/res with the AARs' res/ through Debian's aapt into R classes and the resource package,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
# Usage: resources.sh BASE TARGET [GEN]; with GEN (the whole-tree compile) it only makes R there.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
gen=${3:-}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    [ -d "$aars/$name" ] || unzip -qo "$file" -d "$aars/$name"
done

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*/; do
    if [ -z "$gen" ]; then
        [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
        for lib in "$aar"libs/*.jar; do
            [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"
        done
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # material's clock and time picker layouts use attributes this aapt doesn't know
        rm -f "$aar"/res/layout*/material_clock* "$aar"/res/layout*/material_*timepicker*
        # this aapt reads ids declared as <item type="id">, not <id>
        find "$aar/res" -path "*/values*/*.xml" -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
        # nor percentages as dimensions (material >= 1.6): such a dimen becomes a fraction, with its references
        for name in $(grep -rhoE '<dimen name="[^"]*">[0-9.]+%</dimen>' "$aar/res" | cut -d'"' -f2 || true); do
            grep -rlE "\"$name\"|/$name<" "$aar/res" | xargs sed -i -E \
                -e "s|<dimen name=\"$name\">([0-9.]+%)</dimen>|<fraction name=\"$name\">\1</fraction>|" -e "s|@dimen/$name<|@fraction/$name<|g"
        done
        # nor API 31's system colours (material >= 1.6's dynamic palette): its -v31 folders are left out
        if grep -qs '@android:color/system_' "$aar"/res/values-v31/*.xml; then rm -rf "$aar"/res/*-v31; fi
        res_args+=(-S "$aar/res")
        packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf "$target/classes/META-INF"

if [ -n "$gen" ]; then
    mkdir -p "$gen"
    aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
        -I "$framework" "${res_args[@]}" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")"
    exit 0
fi

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=photo.hd.video.beauty.camera
PROPS
